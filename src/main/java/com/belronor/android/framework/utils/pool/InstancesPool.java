package com.belronor.android.framework.utils.pool;

/**
 * A bounded pool of reusable instances: acquire hands out a kept instance or a new one, release
 * clears the instance and keeps it while fewer than the pool's size are kept.
 */
public class InstancesPool<T> {
	private final Object[] items;
	private final PooledInstanceFactory factory;
	private int count;

	InstancesPool(int size, PooledInstanceFactory factory) {
		this.items = new Object[size];
		this.factory = factory;
	}

	@SuppressWarnings("unchecked")
	public synchronized T acquire() {
		if (count == 0) {
			// An empty pool makes a new instance, so acquire never waits.
			return (T) factory.newInstance();
		}
		final Object item = items[--count];
		// The slot is cleared so the pool keeps no reference to what it handed out.
		items[count] = null;
		return (T) item;
	}

	public synchronized void release(T item) {
		factory.onRelease(item);
		// A full pool clears the instance and then drops it.
		if (count < items.length) {
			items[count++] = item;
		}
	}
}
