/*
 * Sends log lines to the host's registered GardaRoLog, or else to android.util.Log under one tag,
 * and tests whether the Alipay app is installed.
 */
package com.gardaro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gardaro.sdk.GardaRoSDK;

public class Common {

	private static final String TAG = "GardaRoSDK";

	/**
	 * 打印日志: 接入方设置了回调时交给回调, 否则交给android.util.Log
	 * 
	 * @param level
	 *            日志级别 [v,d,i,w,e]
	 * @param msg
	 *            日志内容
	 */
	public static void printLogUtil(String level, String msg) {
		// While a logger is registered, Logcat gets nothing.
		if (GardaRoSDK.mGardaRoLog != null) {
			GardaRoSDK.mGardaRoLog.printLog(level, msg);
			return;
		}
		switch (level) {
		case "v":
			Log.v(TAG, msg);
			break;
		case "d":
			Log.d(TAG, msg);
			break;
		case "w":
			Log.w(TAG, msg);
			break;
		case "e":
			Log.e(TAG, msg);
			break;
		// Any level other than v, d, w or e, including "i", logs at info.
		default:
			Log.i(TAG, msg);
		}
	}

	/**
	 * 是否安装了支付宝APP
	 */
	public static boolean isAliPayInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which turns
			// into false.
			context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
