package com.belronor.android.framework.utils.pool;

public final class InstancesPools {
	private InstancesPools() {
	}

	public static <T> InstancesPool<T> newPool(int size, PooledInstanceFactory factory) {
		// The factory's instances must be of type T, since acquire casts without a check.
		return new InstancesPool<T>(size, factory);
	}
}
