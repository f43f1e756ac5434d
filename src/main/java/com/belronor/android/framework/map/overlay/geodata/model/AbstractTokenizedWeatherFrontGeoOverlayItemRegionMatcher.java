package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * Matches taps on the tokens of a weather front.
 */
abstract class AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher extends AbstractTokenizedPolylineGeoOverlayItemRegionMatcher {
}
