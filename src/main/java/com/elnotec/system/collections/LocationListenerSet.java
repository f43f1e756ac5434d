package com.elnotec.system.collections;

import java.util.LinkedHashSet;

/**
 * Listeners in the order they were added; while {@link #dispatching} is set, the owner parks
 * new listeners elsewhere instead of adding them.
 */
public class LocationListenerSet<T> extends LinkedHashSet<T> {
    /**
     * A plain field with no synchronization; the owner sets and clears it around dispatch.
     */
    public boolean dispatching = false;
}
