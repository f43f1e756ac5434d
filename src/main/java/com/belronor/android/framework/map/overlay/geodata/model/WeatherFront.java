package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * A polyline whose type decides its color, dash effect, drawer and hit test.
 */
public interface WeatherFront extends PolylineGeoObject {
    WeatherFrontType getFrontType();
}
