/*
 * Wraps a Spring CaffeineCacheManager so callers read, write and remove entries by cache name and
 * string key; each method fetches the named cache through getCache and makes one call on it.
 */
package com.cyvonix.caffeine;

import org.springframework.cache.Cache;
import org.springframework.cache.Cache.ValueWrapper;
import org.springframework.cache.caffeine.CaffeineCacheManager;

public class CaffeineCacheTemplate {

	private CaffeineCacheManager caffeineCacheManager;
	
	protected CaffeineCacheTemplate(CaffeineCacheManager caffeineCacheManager) {
		this.caffeineCacheManager = caffeineCacheManager;
	}
	
	public Cache getCache(String name) {
		return caffeineCacheManager.getCache(name);
	}

	/**
	 * The cast is unchecked, so a wrong T fails only where the result is used; null means a
	 * missing key or a stored null.
	 */
	public <T> T get(String name, String key) {
		Cache cache = getCache(name);
		
		ValueWrapper valueWrapper = cache.get(key); 
		
		// a missing key yields no wrapper
		return valueWrapper != null ? (T) valueWrapper.get() : null;
	}
	
	public <T> void put(String name, String key, T value) {
		Cache cache = getCache(name);
		
		cache.put(key, value);
	}
	
	/**
	 * Returns the value already stored, which is kept, or null once the given value has been
	 * stored.
	 */
	public <T> T putIfAbsent(String name, String key, T value) {
		Cache cache = getCache(name);
		
		ValueWrapper valueWrapper = cache.putIfAbsent(key, value);
		
		// no wrapper when there was no previous value
		return valueWrapper != null ? (T) valueWrapper.get() : null;
	}
	
	public void evict(String name, String key) {
		Cache cache = getCache(name);
		
		cache.evict(key);
	}
	
	public void clear(String name) {
		Cache cache = getCache(name);
		
		cache.clear();
	}
	
}
