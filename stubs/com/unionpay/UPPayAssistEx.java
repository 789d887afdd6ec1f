/*
 * Starts an activity for a result, passing tn and mode; it always returns 0.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * 银联支付控件的替身(stand-in): 仓库里没有银联的支付控件, 这里只有ThirdPayStrategy调用的startPay。
 * 它把tn和mode交给银联支付页面(startActivityForResult), 支付结果以extra "pay_result"
 * (success, fail, cancel)回到调用方的onActivityResult。
 */
public class UPPayAssistEx {

	public static final String ACTION_PAY = "com.unionpay.PAY";

	public static final int REQUEST_CODE = 10;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
