/*
 * A WebView that draws a thin horizontal progress bar along its top edge and sends permission and
 * file-chooser requests from Tencent H5 face-verification pages to the hosting CashierActivity.
 * The inner chrome client stores the pending PermissionRequest or file-chooser callbacks and asks
 * the activity for camera permissions. enterTrtcFaceVerify and enterOldModeFaceVerify later act on
 * those stored values, so the matching callback must have run first or they see null. The
 * constructor casts its context to CashierActivity, so inflating the view under any other context
 * throws ClassCastException.
 */
package com.gardaro.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gardaro.sdk.utils.Common;
import com.gardaro.sdk.utils.WBH5FaceVerifySDK;

/** 
 * 带进度条的WebView
 */  
public class ProgressWebView extends WebView {  
	
    private ProgressBar progressbar;    
    public ProgressWebView(Context context, AttributeSet attrs) {  
        super(context, attrs);   
        // Horizontal style, so setProgress values from 0 to 100 fill the bar proportionally.
        progressbar = new ProgressBar(context, null,  android.R.attr.progressBarStyleHorizontal);
        progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pg)); 
        // These are the AbsoluteLayout params that WebView inherits: full width, 3 pixels high,
        // placed at x=0, y=0 inside the scrolling content.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 3, 0, 0));  
        addView(progressbar);   
        setDrawingCacheEnabled(true); 
        // The cast fails unless the view sits inside a CashierActivity; the client needs it for
        // the permission calls below.
        mWebChromeClient = new WebChromeClient((CashierActivity)context);    
        setWebChromeClient(mWebChromeClient);     
    }  
  
    @Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        // Moving the bar to the scroll offset keeps it pinned to the visible top. For example,
        // after scrolling to t=500 the bar is placed at y=500, which is the top of the viewport.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();    
        lp.x = l;     
        lp.y = t;     
        progressbar.setLayoutParams(lp);         
        super.onScrollChanged(l, t, oldl, oldt);  
    }  
  
    public WebChromeClient mWebChromeClient;  
  
    public class WebChromeClient extends android.webkit.WebChromeClient {  
      
    	private CashierActivity activity;
        public WebChromeClient(CashierActivity activity) {  
        	this.activity = activity;
        }
         
        @Override  
        public void onProgressChanged(WebView view, int newProgress) {  
            // Hides the bar once loading is done. Any lower value shows it again, so a new load
            // after a finished one brings the bar back.
            if (newProgress == 100) {  
            	progressbar.setVisibility(GONE);  
            } else {  
                if (progressbar.getVisibility() == GONE)  
                	progressbar.setVisibility(VISIBLE);  
                progressbar.setProgress(newProgress);  
                  
            }  
            super.onProgressChanged(view, newProgress);  
        }
        
      //腾讯云人脸核身
        private ValueCallback<Uri> uploadMsg;
        private String acceptType;
        private android.webkit.WebChromeClient.FileChooserParams fileChooserParams;
        private ValueCallback<Uri[]> filePathCallback;
        private WebView webView;
        private PermissionRequest request;
        
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Only requests whose origin is the Tencent face-verify page are stored and forwarded
            // to the activity. Any other request is neither granted nor denied here.
            if (request != null && request.getOrigin() != null) {
                //腾讯云人脸核身
                if(WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString())) {
                	Common.printLogUtil("d", "onPermissionRequest 收到腾讯h5刷脸页面的相机授权");
                	this.request = request;
                	if(activity != null) {
                		activity.requestCameraPermission();
                	}
                }
            }
        }

        /**
         * 授予腾讯h5刷脸页面请求的相机权限；没有待处理的请求时返回上一页
         */
        public void enterTrtcFaceVerify() {
            Common.printLogUtil("d", "enterTrtcFaceVerify");
            // Grants every resource the stored request asked for, but only if its origin still
            // matches the face-verify page. With no stored request it goes back one page when
            // history allows. A stored request with a null origin does nothing.
            if (request != null && request.getOrigin() != null) {
                Common.printLogUtil("d", "enterTrtcFaceVerify getOrigin()!=null");
                //腾讯云人脸核身
                if(WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString())) {
                    request.grant(request.getResources());
                }
            } else if(request == null){
                Common.printLogUtil("d", "enterTrtcFaceVerify request==null");
                if (ProgressWebView.this.canGoBack()) {
                    ProgressWebView.this.goBack();
                }
            }
        }
        
        /**
         * @param valueCallback
         * @param acceptType
         * @param capture
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        	Common.printLogUtil("d", "openFileChooser-------");
                //腾讯云人脸核身
                if(WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(null, null, acceptType)) {
                    this.uploadMsg = valueCallback;
                    this.acceptType = acceptType;
                    if(activity != null) {
                  		activity.requestCameraAndSomePermissions(true);
                  	}
                    return;
                }
        }

        /**
         * @param webView
         * @param filePathCallback
         * @param fileChooserParams
         */
        @Override
        public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
      	Common.printLogUtil("d", "onShowFileChooser-------");
           //腾讯云人脸核身
           if(WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(webView, fileChooserParams, null)) {
           	this.webView = webView;
           	this.filePathCallback = filePathCallback;
           	this.fileChooserParams = fileChooserParams;
           	if(activity != null) {
           		activity.requestCameraAndSomePermissions(false);
           	}
              return true;
           }
            return false;

        }
        
        /**
         * When isApiBelow21 is true it uses the values saved by openFileChooser; otherwise it uses
         * those saved by onShowFileChooser. It returns true only when the helper reports that
         * recording started.
         */
        public boolean enterOldModeFaceVerify(boolean isApiBelow21) {
            Common.printLogUtil("d", "enterOldFaceVerify");
            if(isApiBelow21) {
                if(WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType, activity)) return true;
            } else if(WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback, activity, fileChooserParams)) {
                return true;
            }
            return false;
        }
    }  
}
