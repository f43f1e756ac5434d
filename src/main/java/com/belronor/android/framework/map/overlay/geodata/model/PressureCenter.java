package com.belronor.android.framework.map.overlay.geodata.model;

import java.util.Date;

/**
 * Pressure center at one point; the valid time may be null.
 */
public interface PressureCenter extends SinglePointGeoObject {
	public Date getValidTime();
	public PressureCenterStyle getStyle();
	public int getPressure();
}
