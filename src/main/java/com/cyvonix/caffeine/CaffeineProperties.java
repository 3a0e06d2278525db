/*
 * Holds the cache settings bound from the configuration keys under the caffeine prefix, which
 * CaffeineConfiguration turns into Caffeine builder calls.
 */
package com.cyvonix.caffeine;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "caffeine")
public class CaffeineProperties {
	
	/**
	 * Every default is -1, meaning unset: the configuration applies a value only when it is above
	 * zero, so zero is treated as unset too. The three durations are counted in seconds.
	 */
	private long maximumSize = -1;
	private long expireAfterAccess = -1;
	private long expireAfterWrite = -1;
	private long refreshAfterWrite = -1;
	private int initialCapacity = -1;

	public long getMaximumSize() {
		return maximumSize;
	}

	public long getExpireAfterAccess() {
		return expireAfterAccess;
	}

	public long getExpireAfterWrite() {
		return expireAfterWrite;
	}

	public long getRefreshAfterWrite() {
		return refreshAfterWrite;
	}

	public int getInitialCapacity() {
		return initialCapacity;
	}

	public void setMaximumSize(final long maximumSize) {
		this.maximumSize = maximumSize;
	}

	public void setExpireAfterAccess(final long expireAfterAccess) {
		this.expireAfterAccess = expireAfterAccess;
	}

	public void setExpireAfterWrite(final long expireAfterWrite) {
		this.expireAfterWrite = expireAfterWrite;
	}

	public void setRefreshAfterWrite(final long refreshAfterWrite) {
		this.refreshAfterWrite = refreshAfterWrite;
	}

	public void setInitialCapacity(final int initialCapacity) {
		this.initialCapacity = initialCapacity;
	}

	

}
