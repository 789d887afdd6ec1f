/*
 * Tests the face-verification hooks of the cashier's chrome client. A camera request from the
 * verification page is granted only after the runtime permission arrives. Video file requests
 * start the camera and hand the captured Uri back to the page, or null on cancel.
 */
package com.gardaro.sdk;

import static com.gardaro.sdk.ExampleTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient.FileChooserParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

	/** 页面的相机请求, 记下授予的资源 */
	static class CameraRequest extends PermissionRequest {
		/**
		 * CameraRequest reports one fixed video-capture resource and records what grant receives,
		 * so a null granted means the page got nothing.
		 */
		final String origin;
		String[] granted;

		CameraRequest(String origin) {
			this.origin = origin;
		}

		public Uri getOrigin() { return Uri.parse(origin); }
		public String[] getResources() { return new String[] { RESOURCE_VIDEO_CAPTURE }; }
		public void grant(String[] resources) {
			granted = resources;
		}

		public void deny() {
		}
	}

	@Test
	public void cameraGrantedToFacePageOnlyAfterPermission() {
		CashierActivity cashier = open();
		CameraRequest request = new CameraRequest("https://kyc.qcloud.com/");
		cashier.mWebView.mWebChromeClient.onPermissionRequest(request);
		// A request from the verification origin makes the activity ask for the CAMERA runtime
		// permission.
		assertEquals(Manifest.permission.CAMERA, shadowOf(cashier).getLastRequestedPermission().requestedPermissions[0]);
		int requestCode = shadowOf(cashier).getLastRequestedPermission().requestCode;
		// A denied answer must leave the page's request ungranted.
		cashier.onRequestPermissionsResult(requestCode, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(request.granted);
		// The permission is granted in the app as well as reported as granted, so any later check
		// of it also passes.
		shadowOf(cashier.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		cashier.onRequestPermissionsResult(requestCode, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(request.getResources(), request.granted);

		CameraRequest other = new CameraRequest("https://other.example/");
		// A page from any other origin gets no grant.
		cashier.mWebView.mWebChromeClient.onPermissionRequest(other);
		assertNull(other.granted);
	}

	@Test
	public void videoRequestRecordsAndHandsUriBack() {
		CashierActivity cashier = open();
		// Camera and audio are granted beforehand; this is the pair that
		// requestCameraAndSomePermissions checks for.
		shadowOf(cashier.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		String[] accept = { "video/*" };
		FileChooserParams params = new FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return accept; }
			public boolean isCaptureEnabled() { return true; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
		Uri[][] answer = new Uri[2][];
		Uri video = Uri.parse("content://media/video/1");
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED };
		for (int i = 0; i < 2; i++) {
			int index = i;
			// Each slot starts as an empty array, so a null afterwards proves the callback ran
			// with null rather than never ran.
			answer[i] = new Uri[0];
			cashier.mWebView.mWebChromeClient.onShowFileChooser(cashier.mWebView, uris -> answer[index] = uris, params);
			ShadowActivity.IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
			// The first pass returns RESULT_OK with the video Uri; the second returns
			// RESULT_CANCELED with no intent, which must reach the page as null.
			shadowOf(cashier).receiveResult(started.intent, results[i], results[i] == Activity.RESULT_OK ? new Intent().setData(video) : null);
		}
		assertArrayEquals(new Uri[] { video }, answer[0]);
		assertNull(answer[1]);
		// Video results are consumed by the face-verification handler and do not end the cashier
		// through the UnionPay path.
		assertFalse(cashier.isFinishing());
		// 普通文件选择交还WebView
		accept[0] = "image/*";
		// accept is the same array that params returns, so changing it turns this into a plain
		// image request. The client declines it with false, which leaves it to the WebView.
		assertFalse(cashier.mWebView.mWebChromeClient.onShowFileChooser(cashier.mWebView, uris -> {}, params));
	}
}
