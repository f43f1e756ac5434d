package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PathEffect;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.settings.MapSettings;
import com.belronor.android.framework.utils.DimensionUtils;

/**
 * The overlay item passes color, path effect, drawer and region matching on to the front type.
 */
class WeatherFrontOverlayItemImpl extends AbstractPolylineGeoOverlayItem {

    /**
     * A fixed 4-unit stroke is converted to pixels once, when the class loads, and the resources
     * argument is ignored.
     */
    private static final float strokeWidth = DimensionUtils.toPixels(4.0);

    /* package */ WeatherFrontOverlayItemImpl(WeatherFront weatherFront) {

        super(weatherFront);
    }

    @Override
    public float getStrokeWidth(final Resources resources) {
        return strokeWidth;
    }

    @Override
    public int getColor(final Context context) {
        // Every style lookup goes through asWeatherFront, so the geo object must be a
        // WeatherFront.
        return getGeoObject().asWeatherFront().getFrontType().getColor(context);
    }

    @Override
    public String getLabel(final MapSettings settings, final Context context) {
        // Fronts carry no label.
        return null;
    }

    @Override
    public PathEffect getPathEffect() {
        return getGeoObject().asWeatherFront().getFrontType().getPathEffect();
    }

    @Override
    protected GeoOverlayItemDrawer getDrawer() {
        return getGeoObject().asWeatherFront().getFrontType().getDrawer();
    }

    @Override
    protected GeoOverlayItemRegionMatcher getRegionMatcher() {
        return getGeoObject().asWeatherFront().getFrontType().getRegionMatcher();
    }

    private WeatherFrontOverlayItemImpl(Parcel in) {
        // Nothing is read beyond the superclass state, since every style value is derived from the
        // geo object's front type.
        super(in);
    }

    public static final Parcelable.Creator<WeatherFrontOverlayItemImpl> CREATOR =
            new Parcelable.Creator<WeatherFrontOverlayItemImpl>() {

                @Override
                public WeatherFrontOverlayItemImpl createFromParcel(Parcel source) {
                    return new WeatherFrontOverlayItemImpl(source);
                }

                @Override
                public WeatherFrontOverlayItemImpl[] newArray(int size) {
                    return new WeatherFrontOverlayItemImpl[size];
                }
            };
}
