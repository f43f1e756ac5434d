package com.belronor.android.framework.map.settings.units;

import com.belronor.android.framework.map.settings.MapSettings;

public class UnitsSettings implements MapSettings {
	public enum PressureUnit {
		MILLIBARS, INCHES_OF_MERCURY
	}

	/**
	 * Chooses how formatPressure shows pressures. Any value but inches of mercury gives millibars.
	 */
	private final PressureUnit pressureUnit;

	public UnitsSettings(PressureUnit pressureUnit) {
		this.pressureUnit = pressureUnit;
	}

	public PressureUnit getPressureUnit() {
		return pressureUnit;
	}
}
