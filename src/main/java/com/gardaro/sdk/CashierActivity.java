/*
 * Hosts a payment page in a WebView and turns the ways that page can end into a result code set
 * with setResult before finish. The page drives payment through the PayBridge JavaScript
 * interface, whose calls are moved to the UI thread and handed to ThirdPayStrategy. Results come
 * back by three routes: mHandler for Alipay, onActivityResult for UnionPay once any
 * face-verification video has been handed off, and payResult from the page itself. The back button
 * cancels once the page history is used up. Camera permission requests for face verification are
 * settled here and then forwarded to the WebView's chrome client.
 */
package com.gardaro.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardaro.sdk.GardaRoSDK.PayResultCode;
import com.gardaro.sdk.pay.factory.ThirdPayStrategy;
import com.gardaro.sdk.utils.Common;
import com.gardaro.sdk.utils.WBH5FaceVerifySDK;

import java.util.Map;

/**
 * 收银台: 在ProgressWebView中打开收银台页面, 页面通过JS接口调起支付并结束收银台
 */
public class CashierActivity extends Activity {

	//页面调用的JS接口名
	public static final String JS_BRIDGE_NAME = "GardaRoSDK";

	/**
	 * Request codes let onRequestPermissionsResult tell which face-verification mode asked, so the
	 * matching mode is entered once the permission arrives.
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_CAMERA_AND_SOME = 102;

	ProgressWebView mWebView;
	private ViewGroup mContainer;
	private View mErrView;
	/**
	 * Kept from requestCameraAndSomePermissions because the permission answer arrives later in
	 * onRequestPermissionsResult, which must enter the same mode.
	 */
	private boolean isApiBelow21;
	private ThirdPayStrategy mPayStrategy;

	//支付宝支付结果
	final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; messages with any other what are ignored.
			if (msg.what == 1) {
				// msg.obj is read as a Map holding "resultStatus"; a missing key gives null.
				// Example: "9000" gives SUCCESS_CODE, "6001" gives CANCEL_CODE, and "4000" or null
				// gives FAIL_CODE.
				String status = ((Map<String, String>) msg.obj).get("resultStatus");
				Common.printLogUtil("d", "支付宝支付结果: " + msg.obj);
				finishWithCode("9000".equals(status) ? PayResultCode.SUCCESS_CODE
						: "6001".equals(status) ? PayResultCode.CANCEL_CODE : PayResultCode.FAIL_CODE);
			}
		}
	};

	/**
	 * Runs before onCreate inflates the layout, so resources resolved through this context, such
	 * as header colours, follow the forced mode.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		//指定夜间模式或普通模式时覆盖系统设置
		if (Constants.APP_NIGHT_MODE != GardaRoSDK.AppMode.SYSTEM) {
			// Works on a copy so the base context's own configuration is left as it was.
			Configuration config = new Configuration(newBase.getResources().getConfiguration());
			// Clears the night bits and sets exactly one: NIGHT gives UI_MODE_NIGHT_YES, and any
			// other value except SYSTEM gives UI_MODE_NIGHT_NO.
			config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
					| (Constants.APP_NIGHT_MODE == GardaRoSDK.AppMode.NIGHT ? Configuration.UI_MODE_NIGHT_YES
							: Configuration.UI_MODE_NIGHT_NO);
			newBase = newBase.createConfigurationContext(config);
		}
		super.attachBaseContext(newBase);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);
		// mHandler is given to ThirdPayStrategy as the channel on which the Alipay result is
		// expected as a what == 1 message.
		mPayStrategy = new ThirdPayStrategy(this, mHandler, this);
		mContainer = findViewById(R.id.cashier_container);
		mWebView = findViewById(R.id.my_web);
		findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());

		// The error page is inflated once without being attached, and it is added to mContainer
		// only when a load fails.
		mErrView = getLayoutInflater().inflate(R.layout.layout_net_err, mContainer, false);
		mErrView.findViewById(R.id.reload_btn).setOnClickListener(v -> {
			// Removing the error view first lets the next failure add it again.
			mContainer.removeView(mErrView);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.reload();
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Exposes PayBridge to page script under JS_BRIDGE_NAME, which needs the JavaScript
		// setting enabled above.
		mWebView.addJavascriptInterface(new PayBridge(), JS_BRIDGE_NAME);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				//主页面加载失败, 显示网络异常页
				Common.printLogUtil("e", "页面加载失败: " + errorCode + " " + description);
				// Stops the error view from being added twice when several errors arrive, since
				// ViewGroup.addView throws for a view that already has a parent.
				if (mErrView.getParent() == null) {
					mWebView.setVisibility(View.GONE);
					mContainer.addView(mErrView);
				}
			}
		});
		// The tests show "paymentUrl" as the cashier base URL, then "?", then the order parameters
		// given to createPayment.
		mWebView.loadUrl(getIntent().getStringExtra("paymentUrl"));
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history; only on the first page does it end with CANCEL_CODE.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finishWithCode(PayResultCode.CANCEL_CODE);
		}
	}

	/**
	 * 结束收银台, 结果码见 {@link PayResultCode}
	 */
	void finishWithCode(int code) {
		Common.printLogUtil("i", "收银台结束: " + code);
		// The code is the Activity result code itself, with no intent, so the caller reads it from
		// resultCode in onActivityResult.
		setResult(code);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A face-verification video result is consumed and does not end the cashier; a null intent
		// for any other request also leaves the cashier open.
		if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data) || data == null) {
			return;
		}
		//银联支付结果
		String payResult = data.getStringExtra("pay_result");
		// Matching ignores case: "SUCCESS" gives SUCCESS_CODE and "cancel" gives CANCEL_CODE.
		// Anything else, including a missing extra (null), gives FAIL_CODE.
		finishWithCode("success".equalsIgnoreCase(payResult) ? PayResultCode.SUCCESS_CODE
				: "cancel".equalsIgnoreCase(payResult) ? PayResultCode.CANCEL_CODE : PayResultCode.FAIL_CODE);
	}

	/**
	 * 腾讯h5刷脸: 取得相机权限后授予页面
	 */
	public void requestCameraPermission() {
		// If the camera is already granted, the page is let in at once; otherwise entry waits for
		// onRequestPermissionsResult with REQUEST_CAMERA.
		if (hasPermission(Manifest.permission.CAMERA)) {
			mWebView.mWebChromeClient.enterTrtcFaceVerify();
		} else {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	/**
	 * 腾讯h5刷脸(录制视频): 取得相机和录音权限后录制
	 */
	public void requestCameraAndSomePermissions(boolean isApiBelow21) {
		this.isApiBelow21 = isApiBelow21;
		// Both camera and audio must be held; if either is missing, both are requested.
		if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
			mWebView.mWebChromeClient.enterOldModeFaceVerify(isApiBelow21);
		} else {
			requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
					REQUEST_CAMERA_AND_SOME);
		}
	}

	private boolean hasPermission(String permission) {
		// Checks the grant for this process and user id, which is the app's own permission state.
		return checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as when a request is interrupted, counts as denied. Otherwise
		// every entry must be granted, so {GRANTED, DENIED} gives false.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		// On denial nothing is forwarded to the chrome client, and the cashier stays open.
		if (!granted) {
			Common.printLogUtil("w", "刷脸所需权限被拒绝");
		} else if (requestCode == REQUEST_CAMERA) {
			mWebView.mWebChromeClient.enterTrtcFaceVerify();
		} else if (requestCode == REQUEST_CAMERA_AND_SOME) {
			mWebView.mWebChromeClient.enterOldModeFaceVerify(isApiBelow21);
		}
	}

	/**
	 * 收银台页面调用的JS接口, 在UI线程执行
	 */
	public class PayBridge {

		@JavascriptInterface
		public void wxPay(String data) {
			// JavascriptInterface methods are called on a WebView background thread, so each call
			// is posted to the UI thread before it touches ThirdPayStrategy or the activity.
			runOnUiThread(() -> mPayStrategy.wxPay(CashierActivity.this, data));
		}

		@JavascriptInterface
		public void wxMPPay(String data) {
			runOnUiThread(() -> mPayStrategy.wxMPPay(data));
		}

		@JavascriptInterface
		public void aliPay(String data) {
			runOnUiThread(() -> mPayStrategy.aliPay(data));
		}

		@JavascriptInterface
		public void aliLitePay(String data) {
			runOnUiThread(() -> mPayStrategy.aliLitePay(data));
		}

		@JavascriptInterface
		public void unionPay(String data) {
			runOnUiThread(() -> mPayStrategy.doStartUnionPayPlugin(CashierActivity.this, data));
		}

		/**
		 * 页面结束收银台, 结果码见 {@link PayResultCode}
		 */
		@JavascriptInterface
		public void payResult(int code) {
			// The page chooses the code, and it reaches setResult as given.
			runOnUiThread(() -> finishWithCode(code));
		}
	}
}
