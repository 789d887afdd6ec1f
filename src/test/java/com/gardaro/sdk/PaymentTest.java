/*
 * Drives each payment bridge method through ThirdPayStrategy and checks what it starts or shows
 * and the result code the cashier finishes with. Alipay statuses are also fed straight into
 * mHandler, and UnionPay results return through the activity result path as "pay_result".
 */
package com.gardaro.sdk;

import static com.gardaro.sdk.GardaRoSDK.PayResultCode.*;
import static com.gardaro.sdk.ExampleTest.bridge;
import static com.gardaro.sdk.ExampleTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private static final String NO_ALIPAY = "您尚未安装支付宝APP，请更换其他付款方式完成支付";

	/**
	 * Registers the Alipay package with the shadow package manager so Common.isAliPayInstalled
	 * returns true.
	 */
	private static void installAlipay() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aliPayEndsCashierWithPayTaskResult() throws InterruptedException {
		installAlipay();
		CashierActivity cashier = open();
		bridge(cashier).aliPay("{\"appId\":\"2021\",\"payInfo\":\"app_id=2021&biz_content=%7B%7D\"}");
		// Polls up to 600 times at 50 ms each, about 30 s, running the main looper every round so
		// the Alipay result message can reach mHandler and finish the cashier.
		for (int i = 0; i < 600 && !cashier.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		// The first log under the SDK tag is expected to be the result map with status 5000, which
		// is neither 9000 nor 6001 and so maps to FAIL_CODE.
		assertTrue(ShadowLog.getLogsForTag("GardaRoSDK").get(0).msg.contains("resultStatus=5000"));
		assertEquals(FAIL_CODE, shadowOf(cashier).getResultCode());
	}

	@Test
	public void aliPayResultStatusMapsToCode() {
		String[] status = { "9000", "6001", "4000" };
		int[] codes = { SUCCESS_CODE, CANCEL_CODE, FAIL_CODE };
		for (int i = 0; i < status.length; i++) {
			CashierActivity cashier = open();
			// Sends the what == 1 message straight to handleMessage, bypassing Alipay; "4000"
			// checks the fallback for a status that is not recognised.
			cashier.mHandler.handleMessage(cashier.mHandler.obtainMessage(1, Collections.singletonMap("resultStatus", status[i])));
			assertEquals(codes[i], shadowOf(cashier).getResultCode());
		}
	}

	@Test
	public void aliPayWithoutAppShowsToast() {
		// No Alipay package is installed here, so aliPay shows the toast and leaves the cashier
		// open.
		CashierActivity cashier = open();
		bridge(cashier).aliPay("{\"payInfo\":\"x\"}");
		idle();
		assertEquals(NO_ALIPAY, ShadowToast.getTextOfLatestToast());
		assertFalse(cashier.isFinishing());
	}

	@Test
	public void aliLitePayOpensSchemeAndRefusesUndefined() {
		installAlipay();
		CashierActivity cashier = open();
		bridge(cashier).aliLitePay("{\"scheme\":\"alipays://platformapi/startapp?appId=1\"}");
		idle();
		Intent started = shadowOf(cashier).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("alipays://platformapi/startapp?appId=1", started.getDataString());
		// The literal string "undefined" as scheme is refused with a toast, and nothing is
		// started.
		bridge(cashier).aliLitePay("{\"scheme\":\"undefined\"}");
		idle();
		assertEquals("缺少scheme参数", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cashier).getNextStartedActivity());
	}

	@Test
	public void unionPayHandsOrderToPluginAndMapsResult() {
		String[] results = { "success", "cancel", "fail" };
		int[] codes = { SUCCESS_CODE, CANCEL_CODE, FAIL_CODE };
		for (int i = 0; i < results.length; i++) {
			CashierActivity cashier = open();
			bridge(cashier).unionPay("{\"tn\":\"TN1\",\"mode\":\"01\"}");
			idle();
			ShadowActivity.IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
			assertEquals("TN1", started.intent.getStringExtra("tn"));
			assertEquals("01", started.intent.getStringExtra("mode"));
			// Each pass gives RESULT_OK, so only the "pay_result" extra decides the code, with
			// "fail" falling through to FAIL_CODE.
			shadowOf(cashier).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", results[i]));
			assertEquals(codes[i], shadowOf(cashier).getResultCode());
		}
	}

	@Test
	public void weChatPaymentsReachWeChatSdk() {
		CashierActivity cashier = open();
		// Clears the logs from opening the cashier so only lines from the two WeChat calls are
		// counted.
		ShadowLog.clear();
		bridge(cashier).wxPay("{\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		bridge(cashier).wxMPPay("{\"wxMPId\":\"gh_1\",\"wxMPPath\":\"/p\",\"mpType\":0}");
		idle();
		int created = 0, sent = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			created += item.msg.startsWith("createWXAPI, appId = wx123,") ? 1 : 0;
			sent += item.msg.startsWith("sendReq") ? 1 : 0;
		}
		// wxPay and wxMPPay must each send one request, and at least two WXAPI instances must be
		// created with the app id wx123 that HostActivity passed to createPayment.
		assertEquals(2, sent);
		assertTrue(created >= 2);
	}
}
