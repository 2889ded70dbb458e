// Stand-in for the ad network's interstitials: no ad service, so a request is only counted.
package com.androidads.ad;

public final class HualeAndroidAd {
	public static final HualeAndroidAd $this = new HualeAndroidAd();
	public int requests = 0;

	private HualeAndroidAd() {
	}

	public void showHualeContinueAds() {
		requests++;
	}

	public void showAd(boolean now, byte place, byte kind) {
		requests++;
	}
}
