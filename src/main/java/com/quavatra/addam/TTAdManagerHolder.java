package com.quavatra.addam;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the Pangle (穿山甲) SDK once the Application has initialised it. AdHelper asks
 * isInit() before every Pangle request.
 */
public class TTAdManagerHolder {

	private static TTAdManager manager;

	/**
	 * Called once from Application.onCreate.
	 */
	public static void init(Context context) {
		if (manager == null) {
			manager = new TTAdManager(context.getApplicationContext());
		}
	}

	public static TTAdManager get() {
		if (manager == null) {
			throw new IllegalStateException("TTAdManagerHolder.init was not called");
		}
		return manager;
	}

	public static boolean isInit() {
		return manager != null;
	}
}
