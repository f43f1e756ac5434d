package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * A storm cell at one point, tracked by its id over the radar frames.
 */
public interface StormCellBase extends SinglePointGeoObject {
}
