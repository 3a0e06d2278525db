/*
 * Builds the application's CaffeineCacheManager from the caffeine properties and exposes it
 * through a CaffeineCacheTemplate bean. Each builder setting is applied only when its property is
 * above zero, so the -1 defaults leave Caffeine's own behaviour, and durations are read as
 * seconds. A CacheLoader bean, when one exists, is handed to the manager.
 */
package com.cyvonix.caffeine;

import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.caffeine.CaffeineCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
@EnableConfigurationProperties(CaffeineProperties.class)
public class CaffeineConfiguration {
	
	@Resource
	private CaffeineProperties caffeineProperties;
	
	@Bean
	public CaffeineCacheManager caffeineCacheManager(ObjectProvider<CacheLoader<Object, Object>> cacheLoader) {
		Caffeine<Object, Object> cacheBuilder = Caffeine.newBuilder();
		
		if(caffeineProperties.getMaximumSize() > 0) {
			cacheBuilder.maximumSize(caffeineProperties.getMaximumSize());
		}
		
		if(caffeineProperties.getExpireAfterAccess() > 0) {
			cacheBuilder.expireAfterAccess(caffeineProperties.getExpireAfterAccess(), TimeUnit.SECONDS);
		}
		
		if(caffeineProperties.getExpireAfterWrite() > 0) {
			// For example an expireAfterWrite of 600 drops entries 600 seconds after they were
			// written.
			cacheBuilder.expireAfterWrite(caffeineProperties.getExpireAfterWrite(), TimeUnit.SECONDS);
		}
		
		// Refresh needs a loading cache, which Caffeine refuses to build without a loader, so a
		// refresh time set without a loader bean is ignored.
		if(caffeineProperties.getRefreshAfterWrite() > 0 && cacheLoader.getIfAvailable() != null) {
			cacheBuilder.refreshAfterWrite(caffeineProperties.getRefreshAfterWrite(), TimeUnit.SECONDS);
		}
		
		if(caffeineProperties.getInitialCapacity() > 0) {
			cacheBuilder.initialCapacity(caffeineProperties.getInitialCapacity());
		}
		
		
		CaffeineCacheManager caffeineCacheManager = new CaffeineCacheManager();
		caffeineCacheManager.setCaffeine(cacheBuilder);
		cacheLoader.ifAvailable(caffeineCacheManager::setCacheLoader);
		return caffeineCacheManager;
	}
	
	@Bean
	public CaffeineCacheTemplate caffeineCacheTemplate(CaffeineCacheManager caffeineCacheManager) {
		return new CaffeineCacheTemplate(caffeineCacheManager);
	}
	
}
