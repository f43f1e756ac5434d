package com.belronor.android.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateParsingUtils {
	private DateParsingUtils() {
	}

	/**
	 * Returns the parsed date, or null when the text does not fit the format. The format is locked
	 * while parsing, since one format may be shared by several threads.
	 */
	public static Date parse(String text, SimpleDateFormat format) {
		synchronized (format) {
			try {
				// Parsing starts at the text's start. Text left after a fitting date is ignored,
				// not treated as an error.
				return format.parse(text);
			} catch (ParseException e) {
				return null;
			}
		}
	}
}
