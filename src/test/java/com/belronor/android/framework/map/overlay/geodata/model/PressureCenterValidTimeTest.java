package com.belronor.android.framework.map.overlay.geodata.model;

import static org.junit.Assert.assertEquals;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * German resources are loaded, so the English month in 12Dec26 has to parse whatever the device
 * language is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class PressureCenterValidTimeTest {
	@Test
	public void validTimeIsReadOnADeviceInAnotherLanguage() {
		final PressureCenter center = new PressureCenterImpl(new LatLng(35.5, -97.25), GeoDataType.PRESSURE_CENTERS,
			"12Dec26 18:00", "H", PressureCenterStyle.HIGH, 1012);
		// 2026-12-12 18:00 UTC
		assertEquals(1797098400000L, center.getValidTime().getTime());
	}
}
