// Stand-in for the ad service's client (AdSize): the ad service is not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	/** Height in dp. */
	final int height;

	AdSize(int height) {
		this.height = height;
	}
}
