// Stand-in for the engine: the log tag and the device's language.
package com.engine.core.util;

import java.util.Locale;

public final class Tags {
	public static final String defaultTag = "DeathSniper";
	public static final String language = Locale.getDefault().getLanguage();

	private Tags() {
	}
}
