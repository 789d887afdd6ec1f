package com.gardaro.sdk;

/**
 * SDK运行参数, 由 {@link GardaRoSDK#createPayment} 写入
 */
public class Constants {

	//微信支付或微信小程序id
	public static String WX_APP_ID;

	public static int WX_PAY_CODE;

	//显示模式, 见 GardaRoSDK.AppMode
	public static int APP_NIGHT_MODE = GardaRoSDK.AppMode.SYSTEM;

	//收银台正式环境地址
	private static final String CASHIER_URL_PRO = "https://cashier.gardaro.com/pay";
	//收银台测试环境地址
	private static final String CASHIER_URL_SIT = "https://cashier-sit.gardaro.com/pay";

	/**
	 * 收银台地址
	 * 
	 * @param env
	 *            SDK调用环境 [正式环境:0,测试环境:1]
	 */
	public static String getCashierBaseUrl(int env) {
		return env == GardaRoSDK.GARDARO_ENV_SIT ? CASHIER_URL_SIT : CASHIER_URL_PRO;
	}
}
