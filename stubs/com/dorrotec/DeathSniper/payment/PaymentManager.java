// Stand-in for the billing service: there is no store here, so every purchase answers unpaid.
package com.dorrotec.DeathSniper.payment;

import com.engine.core.view.AnimatedView;

public final class PaymentManager {
	/** The buy button of the last purchase asked for. */
	public static AnimatedView lastRequest = null;

	private PaymentManager() {
	}

	public static boolean purchase(AnimatedView button) {
		lastRequest = button;
		return false;
	}
}
