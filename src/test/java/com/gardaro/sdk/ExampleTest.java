/*
 * Shows the integration path from end to end: a host activity calls createPayment in onCreate, the
 * started intent opens CashierActivity, the page reports a result through the bridge, and the host
 * reads requestCode and resultCode. open and bridge are helpers shared with the other tests.
 */
package com.gardaro.sdk;

import static com.gardaro.sdk.GardaRoSDK.PayResultCode.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例: 接入方Activity调起收银台并在onActivityResult中读取结果
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

	public static class HostActivity extends Activity {
		int requestCode = -1;
		int resultCode = -1;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The four-argument overload, for which the test expects REQUEST_CODE_SFPAYMENT as the
			// request code.
			GardaRoSDK.createPayment(this, "orderNo=123&amount=100", "wx123", GardaRoSDK.GARDARO_ENV_SIT);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
		}
	}

	@Test
	public void paymentOpensCashierAndReturnsPageResult() {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		Intent intent = shadowOf(host).getNextStartedActivity();
		CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
		assertEquals(Constants.getCashierBaseUrl(GardaRoSDK.GARDARO_ENV_SIT) + "?orderNo=123&amount=100",
				shadowOf(cashier.mWebView).getLastLoadedUrl());

		bridge(cashier).payResult(SUCCESS_CODE);
		// Runs the work queued on the main looper so the finish posted by the bridge has happened
		// before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not pass results between activities by itself, so the cashier's result
		// code is delivered to the host by hand.
		shadowOf(host).receiveResult(intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
		assertEquals(GardaRoSDK.REQUEST_CODE_SFPAYMENT, host.requestCode);
		assertEquals(SUCCESS_CODE, host.resultCode);
	}

	/** 像接入方一样打开收银台 */
	static CashierActivity open() {
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		return Robolectric.buildActivity(CashierActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** 页面调用的JS接口 */
	static CashierActivity.PayBridge bridge(CashierActivity cashier) {
		// Fetches the object registered with addJavascriptInterface, which is the object page
		// script calls.
		return (CashierActivity.PayBridge) shadowOf(cashier.mWebView).getJavascriptInterface(CashierActivity.JS_BRIDGE_NAME);
	}
}
