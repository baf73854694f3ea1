/*
 * Stand-in for the Umeng analytics SDK (com.mobclick.android), a crash-report service that is not
 * rebuilt here: the app's call is accepted and nothing is sent.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}
}
