/*
 * Spring Boot tests for the cache template and for the caffeine.* settings it reads. The shared
 * test context, started without those settings, serves the put, get, evict and @Cacheable tests.
 * Each settings test starts its own TestApplication context with properties and closes it in
 * try-with-resources, so the shared beans stay unchanged. Settings are checked through the native
 * Caffeine Policy of the cache named "bounded".
 */
package com.cyvonix.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.cyvonix.caffeine.CaffeineCacheTemplate;
import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.Policy;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

@SpringBootTest
class CaffeineApplicationTests {
	
	@Autowired
	private CaffeineCacheTemplate caffeineCacheTemplate;
	
	@Autowired
	private TestApplication.Greeter greeter;
	
	/**
	 * Registered only in the refresh test's context, so a miss on key k there yields "loaded k".
	 */
	static class Loader {
		@Bean
		CacheLoader<Object, Object> cacheLoader() {
			return key -> "loaded " + key;
		}
	}
	
	/**
	 * The cast assumes the template hands back Spring's CaffeineCache, which is how the native
	 * Caffeine policy is reached.
	 */
	private static Policy<Object, Object> policy(CaffeineCacheTemplate template) {
		return ((CaffeineCache) template.getCache("bounded")).getNativeCache().policy();
	}
	
	@Test
	void templatePutsGetsEvictsAndClears() {
		caffeineCacheTemplate.put("users", "a", "Ann");
		caffeineCacheTemplate.put("users", "b", "Bob");
		assertThat(caffeineCacheTemplate.<String>get("users", "a")).isEqualTo("Ann");
		assertThat(caffeineCacheTemplate.<String>get("users", "never")).isNull();
		
		// For a present key, putIfAbsent keeps the stored value and returns it; for an absent key
		// it stores the value and returns null.
		assertThat(caffeineCacheTemplate.putIfAbsent("users", "a", "Amy")).isEqualTo("Ann");
		assertThat(caffeineCacheTemplate.<String>get("users", "a")).isEqualTo("Ann");
		assertThat(caffeineCacheTemplate.putIfAbsent("users", "c", "Cid")).isNull();
		assertThat(caffeineCacheTemplate.<String>get("users", "c")).isEqualTo("Cid");
		
		caffeineCacheTemplate.evict("users", "a");
		assertThat(caffeineCacheTemplate.<String>get("users", "a")).isNull();
		assertThat(caffeineCacheTemplate.<String>get("users", "b")).isEqualTo("Bob");
		
		caffeineCacheTemplate.clear("users");
		assertThat(caffeineCacheTemplate.<String>get("users", "b")).isNull();
		assertThat(caffeineCacheTemplate.<String>get("users", "c")).isNull();
	}
	
	@Test
	void unsetSettingsLeaveTheCacheUnbounded() {
		Policy<Object, Object> policy = policy(caffeineCacheTemplate);
		// No size bound and no expiry are expected when the properties are absent.
		assertThat(policy.eviction()).isEmpty();
		assertThat(policy.expireAfterWrite()).isEmpty();
		assertThat(policy.expireAfterAccess()).isEmpty();
	}
	
	@Test
	void settingsBoundTheCache() {
		try (ConfigurableApplicationContext context = new SpringApplicationBuilder(TestApplication.class)
				.properties("caffeine.maximum-size=10", "caffeine.expire-after-write=20", "caffeine.expire-after-access=30", "caffeine.refresh-after-write=40").run()) {
			Policy<Object, Object> policy = policy(context.getBean(CaffeineCacheTemplate.class));
			assertThat(policy.eviction().get().getMaximum()).isEqualTo(10);
			assertThat(policy.expireAfterWrite().get().getExpiresAfter(TimeUnit.SECONDS)).isEqualTo(20);
			assertThat(policy.expireAfterAccess().get().getExpiresAfter(TimeUnit.SECONDS)).isEqualTo(30);
			// Refresh is set to 40 here yet expected absent, because this context has no
			// CacheLoader bean.
			assertThat(policy.refreshAfterWrite()).isEmpty();
		}
	}
	
	@Test
	void refreshAfterWriteUsesTheApplicationsCacheLoader() {
		try (ConfigurableApplicationContext context = new SpringApplicationBuilder(TestApplication.class, Loader.class)
				.properties("caffeine.refresh-after-write=40").run()) {
			CaffeineCacheTemplate template = context.getBean(CaffeineCacheTemplate.class);
			assertThat(policy(template).refreshAfterWrite().get().getExpiresAfter(TimeUnit.SECONDS)).isEqualTo(40);
			// The miss is filled by Loader's bean instead of returning null.
			assertThat(template.<String>get("bounded", "never")).isEqualTo("loaded never");
		}
	}
	
	@Test
	void cacheableMethodIsCachedThroughTheManager() {
		assertThat(greeter.greet("Eve")).isEqualTo("hello Eve 1");
		// A second run of greet would return "hello Eve 2", so "hello Eve 1" shows the cached
		// value was served.
		assertThat(greeter.greet("Eve")).isEqualTo("hello Eve 1");
		assertThat(caffeineCacheTemplate.<String>get("greetings", "Eve")).isEqualTo("hello Eve 1");
	}
	
}
