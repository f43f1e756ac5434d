package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.utils.DateParsingUtils;
import com.belronor.android.framework.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PressureCenterImpl extends AbstractSinglePointGeoObject implements PressureCenter {
	private final String validTimeText;
	private final String label;
	private final PressureCenterStyle style;
	private final int pressure;

	/**
	 * Lazily parsed from validTimeText and not parcelled, so it is parsed again after
	 * unparcelling.
	 */
	private Date cachedValidTime;
	
	/**
	 * Text is read in the form "ddMMMyy HH:mm", with English month names whatever the device's
	 * language, in the default time zone. SimpleDateFormat is not thread-safe, and this one is
	 * shared by every instance.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("ddMMMyy HH:mm", Locale.US);

	static {
		DATE_FORMAT.setTimeZone(TimeUtils.DEFAULT_TIME_ZONE);
	}

	PressureCenterImpl (LatLng latLng, GeoDataType kind, String validTimeText, String label, PressureCenterStyle style, int pressure) {
		super(latLng, kind);
		this.validTimeText = validTimeText;
		this.label = label;
		this.style = style;
		this.pressure = pressure;
	}

	private PressureCenterImpl (Parcel in) {
		super(in);
		this.validTimeText = in.readString();
		this.label = in.readString();
		// Read order must mirror writeToParcel: text, label, style, pressure.
		this.style = (PressureCenterStyle) in.readSerializable();
		this.pressure = in.readInt();
	}

	@Override
	public Date getValidTime () {
		// Null or empty text yields null. A failed parse leaves the cache null, so parsing is
		// tried again on the next call.
		if (cachedValidTime == null && !TextUtils.isEmpty(validTimeText)) {
			cachedValidTime = DateParsingUtils.parse(validTimeText, DATE_FORMAT);
		}
		
		return cachedValidTime;
	}
	
	@Override
	public PressureCenterStyle getStyle() {
		return style;
	}

	@Override
	public int getPressure() {
		return pressure;
	}

	@Override
	public GeoOverlayItem createOverlayItem () {
		return new PressureCenterOverlayItemImpl(this);
	}

	public static final Parcelable.Creator<PressureCenter> CREATOR = new Parcelable.Creator<PressureCenter>() {
		public PressureCenter createFromParcel(Parcel in) {
			return new PressureCenterImpl(in);
		}

		public PressureCenter[] newArray(int size) {
			return new PressureCenter[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(validTimeText);
		dest.writeString(label);
		dest.writeSerializable(style);
		dest.writeInt(pressure);
	}

	@Override
	public PressureCenter asPressureCenter() {
		return this;
	}
}
