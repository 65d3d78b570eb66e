// Stand-in for AdMob's banner size: only the size MainActivity asks for.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Has no width or height here, unlike AdMob's LARGE_BANNER, which is 320x100.
	 */
	public static final AdSize LARGE_BANNER = new AdSize();
}
