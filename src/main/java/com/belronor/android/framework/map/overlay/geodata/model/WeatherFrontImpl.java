package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.geodata.GeoObjectData;

/**
 * The front type is stored in the parcel after the superclass fields, and reading must follow the
 * same order.
 */
class WeatherFrontImpl extends AbstractPolylineGeoObject implements WeatherFront {

    private final WeatherFrontType frontType;

    /* package */ WeatherFrontImpl(final GeoPointHolder geoPointHolder,
                                   final GeoObjectData data,
                                   final WeatherFrontType frontType) {
        super(geoPointHolder, data);
        this.frontType = frontType;
    }

    @Override
    public WeatherFrontType getFrontType() {
        return frontType;
    }

    @Override
    public GeoOverlayItem createOverlayItem() {
        return new WeatherFrontOverlayItemImpl(this);
    }

    @Override
    public WeatherFront asWeatherFront() {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the superclass state; the Parcel constructor reads it back in this same
        // position.
        dest.writeSerializable(frontType);
    }

    private WeatherFrontImpl(Parcel in) {
        super(in);
        // Must come after super(in) so the read order matches writeToParcel.
        this.frontType = (WeatherFrontType) in.readSerializable();
    }

    public static final Parcelable.Creator<WeatherFront> CREATOR =
            new Parcelable.Creator<WeatherFront>() {

                @Override
                public WeatherFront createFromParcel(Parcel source) {
                    return new WeatherFrontImpl(source);
                }

                @Override
                public WeatherFront[] newArray(int size) {
                    return new WeatherFront[size];
                }
            };
}
