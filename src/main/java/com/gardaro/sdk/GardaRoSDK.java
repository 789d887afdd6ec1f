package com.gardaro.sdk;

import android.app.Activity;
import android.content.Intent;

import com.gardaro.sdk.utils.GardaRoLog;

/**
 * Every createPayment overload writes static fields in Constants before starting CashierActivity.
 * The last call wins, and those values stay for later payments.
 */
public class GardaRoSDK {

	//SDK的REQUEST_CODE
	public static final int REQUEST_CODE_SFPAYMENT = 1;

	public static final int GARDARO_SDK_VERSION_CODE = 133;

	public static final int GARDARO_ENV_PRO = 0;
	public static final int GARDARO_ENV_SIT = 1;

	public static GardaRoLog mGardaRoLog;

	/**
	 * 创建支付参数对象
	 * 
	 * @param activity
	 *            上下文
	 * @param paymentStr
	 *            支付请求参数字符串
	 * @param wxAppId
	 *            微信支付或微信小程序id
	 * @param env
	 *            SDK调用环境 [正式环境:0,测试环境:1]
	 */
	public static void createPayment(Activity activity, String paymentStr, String wxAppId, int env) {
		// WX_APP_ID is read later by ThirdPayStrategy when it builds WeChat requests, so it must
		// be set before the cashier page starts.
		Constants.WX_APP_ID = wxAppId;
		Constants.WX_PAY_CODE = 1;
		Intent intent = new Intent(activity, CashierActivity.class);
		// paymentStr must be a bare query string without a leading "?". For example "a=1&b=2"
		// becomes base + "?a=1&b=2". env selects the base URL: 0 is production, 1 is test.
		paymentStr = Constants.getCashierBaseUrl(env) + "?" + paymentStr;
		intent.putExtra("paymentUrl", paymentStr);
		// The payment result returns to the caller's onActivityResult under REQUEST_CODE_SFPAYMENT
		// (1).
		activity.startActivityForResult(intent, REQUEST_CODE_SFPAYMENT);
	}

	/**
	 * 创建支付参数对象(提供log回调接口)
	 * 
	 * @param activity
	 *            上下文
	 * @param paymentStr
	 *            支付请求参数字符串
	 * @param wxAppId
	 *            微信支付或微信小程序id
	 * @param env
	 *            SDK调用环境 [正式环境:0,测试环境:1]
	 * @param gardaRoLog
	 *            日志打印的回调接口对象
	 */
	public static void createPayment(Activity activity, String paymentStr, String wxAppId, int env, GardaRoLog gardaRoLog) {
		// A null logger keeps the previously set one instead of clearing it. The same applies in
		// every overload that takes a logger.
		if(gardaRoLog!=null){
			mGardaRoLog = gardaRoLog;
		}
		Constants.WX_APP_ID = wxAppId;
		Constants.WX_PAY_CODE = 1;
		Intent intent = new Intent(activity, CashierActivity.class);
		paymentStr = Constants.getCashierBaseUrl(env) + "?" + paymentStr;
		intent.putExtra("paymentUrl", paymentStr);
		activity.startActivityForResult(intent, REQUEST_CODE_SFPAYMENT);
	}

	/**
	 * 创建支付参数对象(自定义REQUEST_CODE)
	 * 
	 * @param activity
	 *            上下文
	 * @param paymentStr
	 *            支付请求参数字符串
	 * @param wxAppId
	 *            微信支付或微信小程序id
	 * @param env
	 *            SDK调用环境 [正式环境:0,测试环境:1]
	 * @param requestCode
	 *            自定义REQUEST_CODE跳转
	 */
	public static void createPayment(Activity activity, String paymentStr, String wxAppId, int env, int requestCode) {
		Constants.WX_APP_ID = wxAppId;
		Constants.WX_PAY_CODE = 1;
		Intent intent = new Intent(activity, CashierActivity.class);
		paymentStr = Constants.getCashierBaseUrl(env) + "?" + paymentStr;
		intent.putExtra("paymentUrl", paymentStr);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 创建支付参数对象(提供log回调接口)(自定义REQUEST_CODE)
	 * 
	 * @param activity
	 *            上下文
	 * @param paymentStr
	 *            支付请求参数字符串
	 * @param wxAppId
	 *            微信支付或微信小程序id
	 * @param env
	 *            SDK调用环境 0:正式环境;1:测试环境
	 * @param requestCode
	 *            自定义REQUEST_CODE跳转
	 * @param gardaRoLog
	 *            日志打印的回调接口对象
	 */
	public static void createPayment(Activity activity, String paymentStr, String wxAppId, int env, int requestCode,
			GardaRoLog gardaRoLog) {
		if(gardaRoLog!=null){
			mGardaRoLog = gardaRoLog;
		}
		Constants.WX_APP_ID = wxAppId;
		Constants.WX_PAY_CODE = 1;
		Intent intent = new Intent(activity, CashierActivity.class);
		paymentStr = Constants.getCashierBaseUrl(env) + "?" + paymentStr;
		intent.putExtra("paymentUrl", paymentStr);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 创建支付参数对象(提供log回调接口)(自定义REQUEST_CODE)(指定夜间模式)
	 *
	 * @param activity
	 *            上下文
	 * @param paymentStr
	 *            支付请求参数字符串
	 * @param wxAppId
	 *            微信支付或微信小程序id
	 * @param env
	 *            SDK调用环境 [正式环境:0,测试环境:1]
	 * @param requestCode
	 *            自定义REQUEST_CODE跳转
	 * @param gardaRoLog
	 *            日志打印的回调接口对象
	 * @param appMode
	 *            显示模式, 见 {@link AppMode}
	 */
	public static void createPayment(Activity activity, String paymentStr, String wxAppId, int env, int requestCode, GardaRoLog gardaRoLog, int appMode) {
		if(gardaRoLog != null){
			mGardaRoLog = gardaRoLog;
		}
		Constants.WX_APP_ID = wxAppId;
		Constants.WX_PAY_CODE = 1;
		// Only this overload writes APP_NIGHT_MODE. The other overloads leave whatever value an
		// earlier call stored.
		Constants.APP_NIGHT_MODE = appMode;
		Intent intent = new Intent(activity, CashierActivity.class);
		paymentStr = Constants.getCashierBaseUrl(env) + "?" + paymentStr;
		intent.putExtra("paymentUrl", paymentStr);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * These are the result codes 0, 1 and 2.
	 */
	public static class PayResultCode {
		public static final int SUCCESS_CODE = 0;
		public static final int FAIL_CODE = 1;
		public static final int CANCEL_CODE = 2;
	}

	public static class AppMode {
		/**
		 * -1 follows the system setting; 1 and 0 force night and normal display.
		 */
		public static final int SYSTEM = -1;
		public static final int NIGHT = 1;
		public static final int NORMAL = 0;
	}

}
