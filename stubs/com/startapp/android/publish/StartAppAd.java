// Stand-in for the StartApp ad service: shows no ad and uses no network.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
