package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.GeoObjectData;
import com.belronor.android.framework.map.settings.MapSettingsProvider;
import com.belronor.android.framework.map.settings.units.UnitsSettings;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The host's part: draws a few overlay items onto a bitmap and matches a tap (not part of the suite). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapExample {
	/** A plain projection: 100 pixels a degree, 37N 100W at the top left. */
	static PointF toPixel(LatLng point) {
		// For example 36.7N 99.7W maps to (30, 30), and 34.3N 97W maps to (300, 270).
		return new PointF((float) (point.longitude + 100) * 100, (float) (37 - point.latitude) * 100);
	}

	static WeatherFront front(WeatherFrontType type, double lat) {
		// The middle point lies 0.4 degrees south, 40 pixels lower, so each front bends into a V.
		return new WeatherFrontImpl(new GeoPointHolder(Arrays.asList(new LatLng(lat, -99.7), new LatLng(lat - 0.4, -98),
			new LatLng(lat, -96.3))), new GeoObjectData(GeoDataType.WEATHER_FRONTS), type);
	}

	@Test
	public void run() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		// The fronts are 0.6 degrees apart, so they are drawn 60 pixels apart.
		final List<GeoObject> objects = Arrays.asList(front(WeatherFrontType.WARM, 36.7), front(WeatherFrontType.STATIONARY, 36.1),
			front(WeatherFrontType.OCCLUDED, 35.5), front(WeatherFrontType.DRY_LINE, 34.9),
			new PressureCenterImpl(new LatLng(34.3, -99), GeoDataType.PRESSURE_CENTERS, "12Dec26 18:00", "L", PressureCenterStyle.LOW, 996),
			new EWSDStormCellImpl(new LatLng(34.3, -97), GeoDataType.STORM_CELLS, "cell-1", null, 45, 20, 1, 1, 4, 1));
		final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// The tap lands at (98, 268), two pixels off the low pressure centre at (100, 270).
		final PointF tap = toPixel(new LatLng(34.32, -99.02));
		for (GeoObject object : objects) {
			final List<PointF> pixels = new ArrayList<PointF>();
			// Objects must be polylines or single points; anything else fails the cast.
			for (LatLng point : object instanceof PolylineGeoObject ? ((PolylineGeoObject) object).getPoints()
					: Collections.singletonList(((SinglePointGeoObject) object).getLatLng())) {
				pixels.add(toPixel(point));
			}
			final GeoOverlayItem item = object.createOverlayItem();
			item.draw(canvas, pixels, 1000, ctx);
			if (item.matches(pixels, tap, 1000, ctx)) {
				System.out.println("tap matched " + object.getDataType() + (item instanceof AbstractTextGeoOverlayItem
					? ":\n" + ((AbstractTextGeoOverlayItem) item).buildCalloutText(new MapSettingsProvider(
						new UnitsSettings(UnitsSettings.PressureUnit.MILLIBARS)), ctx) : ""));
			}
		}
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/map-example.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
