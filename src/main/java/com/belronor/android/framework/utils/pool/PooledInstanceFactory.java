package com.belronor.android.framework.utils.pool;

/**
 * Makes the instances of an {@link InstancesPool} and clears each one as it goes back.
 */
public interface PooledInstanceFactory {
	Object newInstance();

	/**
	 * Called on every release, even when the pool is full and drops the item.
	 */
	void onRelease(Object item);

	String getPoolName();
}
