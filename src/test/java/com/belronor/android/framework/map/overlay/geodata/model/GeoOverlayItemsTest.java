package com.belronor.android.framework.map.overlay.geodata.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.GeoObjectData;
import com.belronor.android.framework.map.settings.MapSettingsProvider;
import com.belronor.android.framework.map.settings.units.UnitsSettings;
import com.belronor.android.framework.utils.pool.InstancesPool;
import com.belronor.android.framework.utils.pool.InstancesPools;
import com.belronor.android.framework.utils.pool.PooledInstanceFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Native graphics mode makes Canvas draw real pixels, so getPixel checks what was actually
 * rendered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeoOverlayItemsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private static final GeoObjectData FRONTS = new GeoObjectData(GeoDataType.WEATHER_FRONTS);
	// a front drawn along y = 100: tokens 8..20 (mid 14), 36..48 (mid 42), ...
	private static final List<PointF> LINE = Arrays.asList(new PointF(0, 100), new PointF(300, 100));

	private static WeatherFront front(WeatherFrontType type) {
		return new WeatherFrontImpl(new GeoPointHolder(Arrays.asList(new LatLng(35, -100), new LatLng(35, -97))), FRONTS, type);
	}

	private static EWSDStormCell cell(String id, int type) {
		return new EWSDStormCellImpl(new LatLng(35, -97), GeoDataType.STORM_CELLS, id, null, 45, 30, 2, 3, type, 1);
	}

	private static PressureCenter pressureCenter(String validTime) {
		return new PressureCenterImpl(new LatLng(35.5, -97.25), GeoDataType.PRESSURE_CENTERS, validTime, "H", PressureCenterStyle.HIGH, 1012);
	}

	private Bitmap draw(GeoOverlayItem item, List<PointF> pixels) {
		// 300 by 200 covers LINE at y = 100. Pixels nothing was drawn on read 0, the value the
		// expected tables use for no ink.
		final Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(bitmap), pixels, 1000, ctx);
		return bitmap;
	}

	@Test
	public void frontsDrawTheirTokensInTheirColourAndEffectAndMatchTapsNearThem() {
		final int red = Color.RED, blue = Color.BLUE;
		final int occluded = ctx.getColor(com.belronor.android.framework.R.color.weather_front_occluded);
		final int dry = ctx.getColor(com.belronor.android.framework.R.color.weather_front_dry_line);
		// in token 0, in token 1, the tip of a token 0 end cap, the line where a dash leaves a gap
		final int[][] expected = {
			{red, red, 0, red},
			{blue, red, blue, blue},
			{occluded, occluded, occluded, occluded},
			{dry, dry, 0, 0}};
		// Rows of expected are indexed by ordinal, so they follow the declaration order of
		// WeatherFrontType and a new type needs a new row.
		for (WeatherFrontType type : WeatherFrontType.values()) {
			final GeoOverlayItem item = front(type).createOverlayItem();
			final AbstractTokenizedWeatherFrontGeoOverlayItemDrawer drawer = (AbstractTokenizedWeatherFrontGeoOverlayItemDrawer) item.getDrawer();
			final AbstractTokenizedPolylineGeoOverlayItemRegionMatcher matcher = (AbstractTokenizedPolylineGeoOverlayItemRegionMatcher) item.getRegionMatcher();
			// Taking one state from each pool and handing it back leaves exactly that instance
			// pooled, so the checks below show that drawing and matching returned it.
			final AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.DrawState drawState = drawer.obtainState();
			final AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchState matchState = matcher.obtainState();
			drawer.releaseProcessor(drawState);
			matcher.releaseProcessor(matchState);
			final Bitmap bitmap = draw(item, LINE);
			// x = 14 is the middle of token 0, and x = 39 lies in token 1 (36..48).
			final int[] pixels = {bitmap.getPixel(14, 96), bitmap.getPixel(39, 97), bitmap.getPixel(14, 92), bitmap.getPixel(33, 100)};
			assertArrayEquals(type.name(), expected[type.ordinal()], pixels);
			// Ten pixels above token 0 still hits, while a point 50 pixels off the line does not.
			assertTrue(type.name(), item.matches(LINE, new PointF(14, 90), 1000, ctx));
			assertFalse(type.name(), item.matches(LINE, new PointF(150, 150), 1000, ctx));
			// the states drawn and matched with went back to their pools
			assertSame(drawState, drawer.obtainState());
			assertSame(matchState, matcher.obtainState());
		}
	}

	@Test
	public void poolsHandOutReleasedInstancesAndKeepNoMoreThanTheirSize() {
		final List<Object> released = new ArrayList<Object>();
		final InstancesPool<Object> pool = InstancesPools.newPool(1, new PooledInstanceFactory() {
			public Object newInstance() {
				return new Object();
			}

			public void onRelease(Object item) {
				released.add(item);
			}

			public String getPoolName() {
				return "test";
			}
		});
		final Object first = pool.acquire();
		final Object second = pool.acquire();
		pool.release(first);
		pool.release(second);
		// onRelease runs on every release, including for the second instance that a pool of size 1
		// has no room to keep.
		assertEquals(Arrays.asList(first, second), released);
		assertSame(first, pool.acquire());
		final Object third = pool.acquire();
		assertNotSame(first, third);
		assertNotSame(second, third);
	}

	@Test
	public void stormCellsTakeColourAndIconByTypeAndSortHigherTypesFirst() {
		// Both tables are indexed by cell type 0..5. Rings are read 18 pixels right of the centre,
		// icons at the centre.
		final int[] rings = {Color.GREEN, Color.BLUE, Color.BLUE, Color.YELLOW, Color.RED, Color.RED};
		final int[] icons = {0xFF00C000, 0xFF00BFFF, 0xFF00BFFF, 0xFFFFD700, 0xFFFF0000, 0xFF9400D3};
		for (int type = 0; type < 6; type++) {
			final Bitmap bitmap = draw(cell("c", type).createOverlayItem(), Collections.singletonList(new PointF(30, 30)));
			assertEquals(rings[type], bitmap.getPixel(48, 30));
			assertEquals(icons[type], bitmap.getPixel(30, 30));
		}

		final GeoObject pressureCenter = pressureCenter(null);
		final List<GeoObject> objects = new ArrayList<GeoObject>(Arrays.asList(
			cell("b", 1), cell("z", 4), pressureCenter, cell("a", 0), cell("a", 4)));
		// Expected order: the pressure centre first, then cells by type from highest to lowest.
		Collections.sort(objects);
		final List<String> order = new ArrayList<String>();
		for (GeoObject object : objects) {
			order.add(object == pressureCenter ? "pc" : object.asEWSDStormCell().getCellType() + "");
		}
		assertEquals(Arrays.asList("pc", "4", "4", "1", "0"), order);
		// compareWith has to agree with the order the two type-4 cells were sorted into.
		assertTrue(objects.get(1).compareWith(objects.get(2)) < 0);
	}

	@Test
	public void pressureCentersAreHitWhereTheirTextIsDrawnAndTellTheirCallout() {
		final GeoOverlayItem item = pressureCenter("12Dec26 18:00").createOverlayItem();
		final List<PointF> at = Collections.singletonList(new PointF(50, 50));
		final Bitmap bitmap = draw(item, at);
		int inked = 0;
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				// Every clearly inked pixel, tested at its centre, must count as a hit, so the hit
				// area covers the drawn text.
				if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
					inked++;
					assertTrue(x + "," + y, item.matches(at, new PointF(x + 0.5f, y + 0.5f), 1000, ctx));
				}
			}
		}
		// Keeps a blank drawing from passing the loop above without a single check.
		assertTrue(inked > 20);
		assertFalse(item.matches(at, new PointF(50, 70), 1000, ctx));

		// 18:00 UTC shows as 12:00 in Chicago, six hours behind in December. The zone is restored
		// in finally so later tests see the default again.
		final TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		try {
			final AbstractTextGeoOverlayItem callout = (AbstractTextGeoOverlayItem) item;
			ShadowSettings.set24HourTimeFormat(false);
			assertEquals("Pressure: 1012 mb\nLatitude: 35.50\nLongitude: -97.25\nValid: Dec 12, 12:00 PM", callout.buildCalloutText(
				new MapSettingsProvider(new UnitsSettings(UnitsSettings.PressureUnit.MILLIBARS)), ctx));
			ShadowSettings.set24HourTimeFormat(true);
			final MapSettingsProvider inches = new MapSettingsProvider(new UnitsSettings(UnitsSettings.PressureUnit.INCHES_OF_MERCURY));
			// 1012 mb is 29.88 inHg, taking 1 mb as 0.02953 inHg.
			assertEquals("Pressure: 29.88 inHg\nLatitude: 35.50\nLongitude: -97.25\nValid: Dec 12, 12:00", callout.buildCalloutText(inches, ctx));
			// A valid time not in the 12Dec26 18:00 form leaves the Valid line out.
			assertEquals("Pressure: 29.88 inHg\nLatitude: 35.50\nLongitude: -97.25",
				((AbstractTextGeoOverlayItem) pressureCenter("Dec 12").createOverlayItem()).buildCalloutText(inches, ctx));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void everythingSurvivesAParcelRoundTrip() {
		final List<GeoObject> objects = new ArrayList<GeoObject>(Arrays.asList(pressureCenter("12Dec26 18:00"), cell("a", 5)));
		for (WeatherFrontType type : WeatherFrontType.values()) {
			objects.add(front(type));
		}
		for (GeoObject object : objects) {
			final GeoOverlayItem item = object.createOverlayItem();
			assertArrayEquals(bytes(object), bytes(roundTrip(object)));
			final GeoOverlayItem back = roundTrip(item);
			assertSame(item.getClass(), back.getClass());
			assertArrayEquals(bytes(item), bytes(back));
			// The drawer and region matcher come back as the very same instances.
			assertSame(item.getDrawer(), roundTrip(item.getDrawer()));
			assertSame(item.getRegionMatcher(), roundTrip(item.getRegionMatcher()));
		}
	}

	private static <T extends Parcelable> T roundTrip(T value) {
		final Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(value, 0);
		// Rewinds to the start, since reading from the write position would find nothing.
		parcel.setDataPosition(0);
		final T result = parcel.readParcelable(GeoOverlayItemsTest.class.getClassLoader());
		parcel.recycle();
		return result;
	}

	private static byte[] bytes(Parcelable value) {
		final Parcel parcel = Parcel.obtain();
		// Uses writeToParcel rather than writeParcelable, so only the fields are compared, without
		// the class name header.
		value.writeToParcel(parcel, 0);
		final byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}
}
