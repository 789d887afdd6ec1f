package com.gardaro.sdk.utils;

/**
 * 日志打印的回调接口, 由接入方实现
 */
public interface GardaRoLog {

	/**
	 * @param level
	 *            日志级别 [v,d,i,w,e]
	 * @param msg
	 *            日志内容
	 */
	void printLog(String level, String msg);
}
