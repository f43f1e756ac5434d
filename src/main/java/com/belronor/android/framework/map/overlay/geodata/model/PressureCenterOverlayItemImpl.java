package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.R;
import com.belronor.android.framework.map.settings.MapSettingsProvider;
import com.belronor.android.framework.map.settings.units.UnitsSettings;
import com.belronor.android.framework.utils.FormattingUtils;
import com.belronor.android.framework.utils.TimePatternUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class PressureCenterOverlayItemImpl extends AbstractTextGeoOverlayItem {
	PressureCenterOverlayItemImpl(PressureCenter object) {
		super(object);
	}

	private PressureCenterOverlayItemImpl(Parcel in) {
		super(in);
	}

	@Override
	protected GeoOverlayItemDrawer getDrawer() {
		return PressureCenterOverlayItemImplDrawerImpl.INSTANCE;
	}

	@Override
	protected GeoOverlayItemRegionMatcher getRegionMatcher() {
		return PressureCenterOverlayItemImplRegionMatcherImpl.INSTANCE;
	}
	
	@Override
	public String buildCalloutText (MapSettingsProvider settings, Context ctx) {
		// The callout has up to four lines: pressure, latitude, longitude, and, only when a valid
		// time exists, the time.
		final PressureCenter pc = getGeoObject().asPressureCenter();
		final StringBuilder result = new StringBuilder();

		result.append(ctx.getString(R.string.geo_callout_pc_pressure)).append(" ");
		result.append(
			FormattingUtils.formatPressure(ctx.getResources(), pc.getPressure(), 
				settings.getSettings(UnitsSettings.class))
		);
		result.append("\n");

		final LatLng latLng = pc.getLatLng();
		
		result.append(ctx.getString(R.string.geo_callout_pc_latitude)).append(" ").
			append(FormattingUtils.formatNumber((float)latLng.latitude, "####0.00")).append("\n");
		result.append(ctx.getString(R.string.geo_callout_pc_longitude)).append(" ").
			append(FormattingUtils.formatNumber((float)latLng.longitude, "####0.00"));

		final Date validTime = pc.getValidTime();
		
		if (validTime != null) {
			result.append("\n").append(ctx.getString(R.string.geo_callout_pc_validtime)).append(" ");
			
			// A new formatter per call avoids sharing one across threads and uses the default time
			// zone. The pattern depends on the 12 or 24 hour setting.
			final SimpleDateFormat validTimeFormat = new SimpleDateFormat();
			
			validTimeFormat.applyPattern(
				TimePatternUtils.selectTimePattern(
					R.string.geo_callout_time_pattern, 
					R.string.geo_callout_time_pattern_h24, 
					ctx
				)
			);
			
			result.append(validTimeFormat.format(validTime));
		}

		return result.toString();
	}

	/**
	 * Shared by the drawer and the region matcher so that drawing and hit testing measure the same
	 * style text.
	 */
	static void drawPressureCenter(GeoOverlayItem item, Paint paint, double metersPerPixel, Context ctx) {
		item.getGeoObject().asPressureCenter().getStyle().draw(paint, metersPerPixel, ctx);
	}

	@Override
	public String getStyleName() {
		return getGeoObject().asPressureCenter().getStyle().getName();
	}

	public static final Parcelable.Creator<PressureCenterOverlayItemImpl> CREATOR = new Parcelable.Creator<PressureCenterOverlayItemImpl>() {
		public PressureCenterOverlayItemImpl createFromParcel(Parcel in) {
			return new PressureCenterOverlayItemImpl(in);
		}

		public PressureCenterOverlayItemImpl[] newArray(int size) {
			return new PressureCenterOverlayItemImpl[size];
		}
	};
	
	@Override
	public boolean isTextVisible() {
		return true;
	}
}
