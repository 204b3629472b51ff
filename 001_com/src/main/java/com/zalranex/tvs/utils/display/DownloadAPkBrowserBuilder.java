/*
 * Shows an ad page full screen inside a dialog that holds a MyExplorer web view with a thin
 * progress bar along its top, and handles APK downloads started from that page.
 * openDownloadAPKBrowser builds the dialog, attaches the web view's clients and listeners, loads
 * the response's resource URL and then shows the dialog. When a download link ends in apk, the
 * code either opens the response's URL with ACTION_VIEW or starts DownloadHandler. Off Wi-Fi it
 * first asks through showConfirmDialog, and if the user declines, reportCancel sends a cancel
 * report. The progress view and the screen width live in static fields that the chrome client
 * reads.
 */
package com.zalranex.tvs.utils.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalranex.tvs.constants.Constants;
import com.zalranex.tvs.entity.ADResponse;
import com.zalranex.tvs.entity.ReportEntity;
import com.zalranex.tvs.ui.MyExplorer;
import com.zalranex.tvs.ui.MyExplorer.MyWebViewClient;
import com.zalranex.tvs.ui.MyExplorer.OnHandleClose;
import com.zalranex.tvs.ui.ResFactory;
import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.file.DownloadHandler;
import com.zalranex.tvs.utils.file.FileHandler;
import com.zalranex.tvs.utils.http.Reporter;
import com.zalranex.tvs.utils.http.TvBlackADWebHandler;
import com.zalranex.tvs.utils.sp.ADConfig;

@SuppressLint("DefaultLocale")
public class DownloadAPkBrowserBuilder {
	private static final String TAG="DownloadAPkBrowserHandler";
	/**
	 * The caller's onDismissListener runs after the web view is torn down, on every dismissal: the
	 * close button, the start of a download, or the back key.
	 */
	public static void openDownloadAPKBrowser(final Activity activity,final ADResponse response, final DialogInterface.OnDismissListener onDismissListener){
		final Dialog dialog=FullDialogBuilder.buildFullDialog(activity);
		dialog.setCancelable(false);
		// Because the dialog is not cancelable, back does nothing by default, so this listener
		// cancels the dialog itself. Returning false lets the key event continue.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.cancel();
				}
				return false;
			}
		});
		final FrameLayout contentView = new FrameLayout(activity);		
		final MyExplorer explorer=new MyExplorer(activity);
		LayoutParams params_web=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			contentView.addView(explorer,params_web);

		FrameLayout progress_bg=new FrameLayout(activity);
		// The track is 5 dp tall and spans the full width. Its child bar starts at width 0 and
		// grows as the page loads.
		LayoutParams params_pgs=new LayoutParams(LayoutParams.MATCH_PARENT,WindowSizeUtils.dip2px(activity,5));
		
		progress_cont=new View(activity);
		progress_cont.setBackgroundColor(0xFF1fbaf2);
		LayoutParams params_gtsc = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params_gtsc.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The screen width in pixels is the full length of the bar, and onProgressChanged scales
		// it by the load percentage.
		screenWidth=dm.widthPixels;
		progress_bg.addView(progress_cont,params_gtsc);
		
		contentView.addView(progress_bg,params_pgs);
		
		dialog.setContentView(contentView);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// A failure while tearing down the views is only logged, so the caller's listener
				// still runs afterwards.
				try {
					contentView.removeAllViews();
					explorer.removeAllViews();
					explorer.destroy();
				} catch (Exception e) {
					TvBlackDebug.e(TAG,"", e);
				}
				
				if(onDismissListener!=null){
					onDismissListener.onDismiss(arg0);
				}
			}
		});
		explorer.setWebViewClient(new MyWebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				TvBlackDebug.v(TAG, url);
				// The result is always true. http and https links are loaded into this same view
				// by hand, and other schemes are dropped, so the system never handles a navigation
				// on its own.
				boolean ret=true;
				Uri uri=Uri.parse(url);
				if(uri!=null){
					String sche=uri.getScheme();
					if("http".equals(sche)||"https".equals(sche)){
						view.loadUrl(url);
					}else{
						//非http(s)链接不在页面中加载
						ret=true;
					}
				}else{
					//无法解析的链接直接加载到网页中
					view.loadUrl(url);
				}
				return ret;
			}

			// These callbacks are empty and do not call super, so none of MyWebViewClient's
			// versions of them run.
			@Override public void onFormResubmission(WebView view, Message dontResend, Message resend) {}
			
			@Override public void onLoadResource(WebView view, String url) {}
			
			@Override public void onPageFinished(WebView view, String url) {}
			
			@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {}
			
			@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
			
			@Override public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {}
			
			@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {}
			
			@Override public void onScaleChanged(WebView view, float oldScale, float newScale) {}
		});
		
		explorer.setmOnHandleClose(new OnHandleClose() {
			@Override
			public void onCloseClick() {
				dialog.dismiss();
			}
		});
		
		
		explorer.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress < 100) {
					progress_cont.setVisibility(View.VISIBLE);
				} else {
					progress_cont.setVisibility(View.GONE);
				}
				// For example, on a 1080-pixel-wide screen at 40 percent loaded, the bar is
				// 1080*40/100 = 432 pixels wide. At 100 percent it is hidden.
				int progress_width = (screenWidth * newProgress)/100;
				LayoutParams layoutParams = (LayoutParams) progress_cont.getLayoutParams();
				layoutParams.width = progress_width;
				progress_cont.setLayoutParams(layoutParams);
				super.onProgressChanged(view, newProgress);
			}
		});
		
        explorer.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
            	TvBlackDebug.v(TAG,"点击了一个下载链接："+url);
            	// The extension is taken from the URL only, not from the MIME type or the content
            	// disposition. Trimming and lower-casing mean that "APK " also matches.
            	String fileTypeStr=FileHandler.getFileExtensionName(url);
            	TvBlackDebug.v(TAG,"链接指向的文件后缀为："+fileTypeStr);
                if(fileTypeStr.trim().toLowerCase().equals("apk")){
                	// This branch passes the response's own resource URL, not the clicked url, to
                	// the ACTION_VIEW intent. The browser dialog stays open, and any failure to
                	// start the activity is ignored.
                	if(Constants.getIsGooglePlayVersion()){
                		TvBlackDebug.v(TAG,"点击打开系统浏览器");
                		try{
	                		Uri uri = Uri.parse(response.getResUrl()); 
	                		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
	                		activity.startActivity(it);
                		}catch(Exception e){}
                		
                	}else{
                		// On Wi-Fi the download starts at once and the dialog closes. Otherwise
                		// the browser dialog is dismissed right away and the confirm dialog
                		// decides, and the clicked url is written into the response only if the
                		// user confirms.
                		boolean isWifiConnected= TvBlackADWebHandler.isWifiContected(activity);
	                	if(isWifiConnected){
	                	TvBlackDebug.v(TAG,"指向一个apk文件，开始进行下载...");
	                	// The response's resource URL is replaced before startDownload, so the
	                	// object handed to DownloadHandler carries the clicked link rather than
	                	// the landing page.
	                	response.setResUrl(url);
	                   	DownloadHandler.startDownload(activity, response,false);
	                    dialog.dismiss();
	                	}else{
	                		showConfirmDialog(activity, new OnChoseListener() {
								@Override
								public void onChose(boolean isConfirm) {
									if(isConfirm){
										TvBlackDebug.v(TAG,"指向一个apk文件，开始进行下载...");
					                    response.setResUrl(url);
					                    DownloadHandler.startDownload(activity, response,false);
									}else{
										reportCancel(activity, response);
									}
								}
							});
	                		dialog.dismiss();
	                	}
                	}
                }else{
                	TvBlackDebug.v(TAG,"非指向一个apk文件，不进行任何处理...");
                }
            }
        });
		
		
		explorer.loadUrl(response.getResUrl());
		dialog.show();
	}
	
	/**
	 * These fields are static, so each call to openDownloadAPKBrowser replaces them, and the
	 * chrome client of any dialog still open reads the latest values.
	 */
	private static View progress_cont;
	private static int screenWidth;
	
	/**
	 * Builds a ReportEntity from the stored appkey, uuid and initBackData values, the response's
	 * ids, back data and tracker strings, and fixed numeric fields. Reporter then sends it to the
	 * response's download-cancel tracker URL and change URL.
	 */
	public static void reportCancel(Activity activity,ADResponse response){
		
		ReportEntity re = new ReportEntity(ADConfig.getString(activity, "appkey"), ADConfig.getString(
				activity, "uuid"), response.getRequestId(), response.getAdId(),
				6,1,9999,
				1,ADConfig.getString(activity, "initBackData"),response.getRequestBackData(),response.getDisplayTrackerUrlString(),response.getClickTrackerUrlString(),null, 0, 0, 0, 0);
		Reporter.reportEvent(activity, response.getAdDownLoadCancelTrackerUrl(), response.getChangeUrl(), re);
	}
	
	/**
	 * Builds a full-screen dimmed overlay with a centred box that holds the prompt and the cancel
	 * and confirm buttons. The dialog is not cancelable, so back does not close it and only the
	 * buttons do.
	 */
	public static void showConfirmDialog(final Activity activity, final OnChoseListener listener){
		final Dialog cd=FullDialogBuilder.buildFullDialog(activity);
		cd.setCancelable(false);
		
		LinearLayout contentView=new LinearLayout(activity);
		contentView.setGravity(Gravity.CENTER);
		contentView.setBackgroundColor(0x88000000);
		
		LinearLayout ll_box=new LinearLayout(activity);
		Drawable draw_box=ResFactory.getDrawableByAssets("tvblack_btn_confirm_bg.9", activity);
		ll_box.setOrientation(LinearLayout.VERTICAL);
		ll_box.setBackgroundDrawable(draw_box);
		ll_box.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params_box=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params_box.setMargins(WindowSizeUtils.dip2px(activity, 20), 0, WindowSizeUtils.dip2px(activity, 30), 0);
		
		int font_size=16;
		//--内容壹区   开始
		TextView tv_text=new TextView(activity);
		tv_text.setTextSize(font_size);
		tv_text.setTextColor(0xff333333);
		tv_text.setGravity(Gravity.CENTER);
		tv_text.setText("当前使用流量\n确认下载？");
		tv_text.setPadding(0, WindowSizeUtils.dip2px(activity, 20), 0, WindowSizeUtils.dip2px(activity, 10));
		LinearLayout.LayoutParams params_tv=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params_tv.gravity=Gravity.CENTER;
		ll_box.addView(tv_text, params_tv);
		//--内容壹区   结束
		
			//--按钮组   开始
			
			LinearLayout ll_btngroup=new LinearLayout(activity);
			ll_btngroup.setOrientation(LinearLayout.HORIZONTAL);
			ll_btngroup.setGravity(Gravity.CENTER);
			ll_btngroup.setPadding(0, WindowSizeUtils.dip2px(activity, 10), 0, WindowSizeUtils.dip2px(activity, 20));
			//取消按钮
			TextView btn_cancel=new TextView(activity);
			btn_cancel.setClickable(true);
			btn_cancel.setText("取消");
			btn_cancel.setTextColor(0xff486382);
			btn_cancel.setPadding(0,WindowSizeUtils.dip2px(activity, 8), 0, WindowSizeUtils.dip2px(activity, 8));
			btn_cancel.setGravity(Gravity.CENTER);
			btn_cancel.setTextSize(font_size);
			StateListDrawable drawable_cancel = ResFactory.getStateListDrawable_9("tvblack_btn_cancel",activity);
			btn_cancel.setBackgroundDrawable(drawable_cancel);
			// Width 0 with weight 1 on both buttons splits the row's leftover width equally
			// between them.
			LinearLayout.LayoutParams params_btn_cancel = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params_btn_cancel.weight=1;
			params_btn_cancel.setMargins(WindowSizeUtils.dip2px(activity, 30), 0, WindowSizeUtils.dip2px(activity, 30), 0);
			ll_btngroup.addView(btn_cancel,params_btn_cancel);
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button dismisses the dialog before it calls the listener. With a null
					// listener, the button only closes the dialog.
					cd.dismiss();
					if(listener!=null){
						listener.onChose(false);
					}
				}
			});

			//确认按钮
			TextView btn_confirm=new TextView(activity);
			btn_confirm.setClickable(true);
			btn_confirm.setText("确认");
			btn_confirm.setTextColor(0xffffffff);
			btn_confirm.setPadding(0, WindowSizeUtils.dip2px(activity, 8), 0, WindowSizeUtils.dip2px(activity, 8));
			btn_confirm.setGravity(Gravity.CENTER);
			btn_confirm.setTextSize(font_size);
			StateListDrawable drawable_confirm = ResFactory.getStateListDrawable_9("tvblack_btn_confirm", activity);
			btn_confirm.setBackgroundDrawable(drawable_confirm);
			LinearLayout.LayoutParams params_btn_confirm = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params_btn_confirm.weight=1;
			params_btn_confirm.setMargins(WindowSizeUtils.dip2px(activity, 30), 0, WindowSizeUtils.dip2px(activity, 30), 0);
			ll_btngroup.addView(btn_confirm,params_btn_confirm);
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cd.dismiss();
					if(listener!=null){
						listener.onChose(true);
					}
				}
			});
			
			//--按钮组   结束
			//放入盒子
			ll_box.addView(ll_btngroup);
		contentView.addView(ll_box,params_box);
		cd.setContentView(contentView);
		cd.show();
	}
	
	public interface OnChoseListener{
		public void onChose(boolean isConfirm);
	}
	
}
