/*
 * Launches third-party payment flows: WeChat Pay, a WeChat mini program, Alipay app payment, an
 * Alipay lite program via a URL scheme, and the UnionPay plugin. Each method parses its JSON
 * string with fastjson into a raw Map and reads fixed keys from it. The WeChat calls use
 * Constants.WX_APP_ID, which GardaRoSDK.createPayment sets before the cashier opens. Only aliPay
 * reports back to the caller, by posting its result map to the handler as a message with what=1;
 * the other methods post no message.
 */
package com.gardaro.sdk.pay.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.gardaro.sdk.Constants;
import com.gardaro.sdk.utils.Common;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class ThirdPayStrategy {

	private Context mContext;

	private Handler mHandler;

	private Activity mAct;

	/**
	 * mContext is used for the Alipay install check, toasts, the mini-program API and starting the
	 * scheme intent. mAct is used only by PayTask. wxPay and doStartUnionPayPlugin take their own
	 * activity argument instead.
	 */
	public ThirdPayStrategy(Context context, Handler handler, Activity act) {
		mContext = context;
		mHandler = handler;
		mAct = act;
	}

	/**
	 * 微信支付
	 * 
	 */
	public void wxPay(Activity act ,String data) {

		// 解析json
		Map map = JSON.parseObject(data, Map.class);

		IWXAPI api = WXAPIFactory.createWXAPI(act, Constants.WX_APP_ID);
		// 将该app注册到微信
		api.registerApp(Constants.WX_APP_ID);
		// 还原数据到PayReq
		PayReq request = new PayReq();
		request.appId = Constants.WX_APP_ID;
		// Each value is cast to String, so these keys must be JSON strings. A numeric timestamp,
		// for instance, would be parsed as a number and fail the cast.
		request.partnerId = (String) map.get("partnerid");
		request.prepayId = (String) map.get("prepayid");
		request.packageValue = (String) map.get("package");
		request.nonceStr = (String) map.get("noncestr");
		request.timeStamp = (String) map.get("timestamp");
		request.sign = (String) map.get("sign");
		api.sendReq(request);

	}

	/**
	 * 微信小程序唤起
	 * 
	 * @param data
	 */
	public void wxMPPay(final String data) {
		// 解析json
		Map map = JSON.parseObject(data, Map.class);
		String wxMPId = (String) map.get("wxMPId");//小程序原始ID
		String wxMPPath = (String) map.get("wxMPPath");//小程序跳转路径
		// A missing mpType key makes this unboxing throw NullPointerException.
		int mpType = (Integer) map.get("mpType");//小程序类型

		IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID);
		// 将该app注册到微信
		api.registerApp(Constants.WX_APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = wxMPId; // 填小程序原始id
		req.path = wxMPPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		// An mpType of 0 opens the release version; any other value opens the preview version.
		req.miniprogramType = mpType == 0 ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE : WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// mpType为0时打开正式版，否则打开体验版
		api.sendReq(req);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param data
	 */
	public void aliPay(String data) {


		// The install check runs before any parsing, so bad data is never reached when Alipay is
		// absent.
		if(Common.isAliPayInstalled(mContext)){

			// 解析json
			Map map = JSON.parseObject(data, Map.class);

			String appId = (String) map.get("appId");
			final String orderInfo = (String) map.get("payInfo");

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mAct);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(orderInfo, true);

					Message msg = new Message();
					// The handler must recognise what=1 and treat obj as the Map<String, String>
					// returned by Alipay.
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);

				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} else {
			Toast.makeText(mContext, "您尚未安装支付宝APP，请更换其他付款方式完成支付", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 *
	 * 支付宝轻侵型小程序支付
	 *
	 * @param data
	 */
	public void aliLitePay(String data) {

		if(Common.isAliPayInstalled(mContext)){

			// 解析json
			Map map = JSON.parseObject(data, Map.class);

			String scheme = (String) map.get("scheme");

			// A null, empty or literal "undefined" scheme is rejected with a toast and no
			// navigation.
			if(scheme != null && !"".equals(scheme) && !"undefined".equals(scheme)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// NEW_TASK is needed because mContext may not be an Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(scheme));
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, "缺少scheme参数", Toast.LENGTH_SHORT).show();
			}


		} else {
			Toast.makeText(mContext, "您尚未安装支付宝APP，请更换其他付款方式完成支付", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * 银联支付
	 * @param act
	 * @param data
	 */
	public void doStartUnionPayPlugin(final Activity act, String data) {

		// 解析json
		Map map = JSON.parseObject(data, Map.class);

		String tn = (String) map.get("tn");
		String mode = (String) map.get("mode");

		// tn and mode are passed through unchecked, with null for the two middle arguments.
		UPPayAssistEx.startPay(act, null, null, tn, mode);

	}

}
