/*
 * Keeps one shared instance that recognises the face-verification page and its video file
 * requests, starts the camera to record, and later hands the recorded Uri back to the WebView
 * callback that is waiting. A recordVideo call stores its callback and starts capture with
 * VIDEO_REQUEST. The host activity must then pass its onActivityResult to
 * receiveH5FaceVerifyResult, which delivers the Uri and clears the callback.
 */
package com.gardaro.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

/**
 * 腾讯云H5人脸核身: 识别核身页面, 为页面录制视频并把结果交回页面
 */
public class WBH5FaceVerifySDK {

	//录制视频的REQUEST_CODE
	private static final int VIDEO_REQUEST = 0x11;

	private static final String FACE_VERIFY_HOST = "kyc.qcloud.com";

	/**
	 * Created lazily under the class lock in getInstance. Pending callbacks live on this instance,
	 * so a second recording started before the first returns replaces the waiting callback of the
	 * same kind.
	 */
	private static WBH5FaceVerifySDK instance;

	private ValueCallback<Uri> uploadMsg;

	private ValueCallback<Uri[]> filePathCallback;

	public static synchronized WBH5FaceVerifySDK getInstance() {
		if (instance == null) {
			instance = new WBH5FaceVerifySDK();
		}
		return instance;
	}

	/**
	 * 是否腾讯云H5人脸核身页面
	 */
	public boolean isTencentH5FaceVerify(String url) {
		// The host must equal FACE_VERIFY_HOST exactly, so a subdomain of it, or a null url, gives
		// false.
		return url != null && FACE_VERIFY_HOST.equals(Uri.parse(url).getHost());
	}

	/**
	 * 文件请求是否要录制视频
	 * 
	 * @param webView
	 *            可为null
	 * @param acceptType
	 *            为null时读fileChooserParams的类型
	 */
	public boolean isTencentH5FaceVerify(WebView webView, FileChooserParams fileChooserParams, String acceptType) {
		if (acceptType == null && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
			acceptType = TextUtils.join(",", fileChooserParams.getAcceptTypes());
		}
		return acceptType != null && acceptType.contains("video");
	}

	/**
	 * 录制视频(5.0以下)
	 * 
	 * @return 已开始录制
	 */
	public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
		if (!isTencentH5FaceVerify(null, null, acceptType)) {
			return false;
		}
		this.uploadMsg = uploadMsg;
		recordVideo(activity);
		return true;
	}

	/**
	 * 录制视频(5.0及以上)
	 * 
	 * @return 已开始录制
	 */
	public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
			FileChooserParams fileChooserParams) {
		if (!isTencentH5FaceVerify(webView, fileChooserParams, null)) {
			return false;
		}
		this.filePathCallback = filePathCallback;
		recordVideo(activity);
		return true;
	}

	//前置摄像头录制视频
	private void recordVideo(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		activity.startActivityForResult(intent, VIDEO_REQUEST);
	}

	/**
	 * 把录好的视频交回页面, 取消时交回null
	 * 
	 * @return 是录制视频的结果
	 */
	public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != VIDEO_REQUEST) {
			return false;
		}
		// A cancelled capture, or an intent without data, gives null, which the page reads as no
		// file.
		Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
		if (uploadMsg != null) {
			uploadMsg.onReceiveValue(result);
			// Clearing the callback after use means a later result with the same request code is
			// delivered to nobody.
			uploadMsg = null;
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
			filePathCallback = null;
		}
		// Returns true even when no callback was waiting, so the caller treats every VIDEO_REQUEST
		// result as consumed.
		return true;
	}
}
