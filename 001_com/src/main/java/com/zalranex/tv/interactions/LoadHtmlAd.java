/*
 * Shows an interstitial ad from an InteractionAd inside a dialog that cannot be dismissed by back
 * and intercepts input. Depending on the click type, the ad is an image loaded through ImageLoader
 * or HTML or URL content in an X5WebView. The constructor sizes the ad box from the entity's
 * aspect ratio and the screen height, builds the view tree, and arms a handler message that closes
 * the ad after showTime seconds; taps, keys and JavaScript events cancel that timer. A tap or
 * centre/enter key either loads url2 in the web view, or reports the click, opens the landing page
 * and tears everything down. Load callbacks report success once and destroy the ad when navigation
 * returns to the first URL after url2 was opened.
 */
package com.zalranex.tv.interactions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.zalranex.tv.ad.InteractionAd;
import com.zalranex.tv.ad.iface.WebLoadlistener;
import com.zalranex.tv.animation.TvbAnimation;
import com.zalranex.tv.dialog.TvbDialog;
import com.zalranex.tv.dialog.WebDialog;
import com.zalranex.tv.entity.AdEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.PhoneInfoGetter;
import com.zalranex.tv.utils.Svg;
import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.TvbHandler;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.WebViewJavaScriptFunction;
import com.zalranex.tv.utils.X5WebView;
import com.zalranex.tv.utils.display.WindowSizeUtils;
import com.zalranex.tv.utils.other.StringUtils;
import com.zalranex.tv.utils.other.ThirdAppStarter;

public class LoadHtmlAd implements WebLoadlistener {

    private static final String HTML5 = "<html><head><meta charset=\"utf-8\"><title></title><style>img{width: 100%;height:100%;max-height: 100%;max-width: 100%;}</style></head><body bgcolor='#f3f3f3'><div align=center  style=\"height:100%; width:100%\"><img src='URL'/></div></body></html>";
    X5WebView webView;
    String url2;
    RelativeLayout conterLayout;
    /**
     * Stays true until url2 has been loaded. While it is true and the web view has no history,
     * keys act on the ad itself. Once it is false, reaching the original url again destroys the
     * ad.
     */
    boolean isFist = true;

    TvbHandler handler;
    private ImageView imageView;
    private String url;
    private Activity activity;
    Manager manager;
    InteractionAd interactionAD;
    AdEntity response;
    private int width;
    private int heigth;
    private static final String TAG = "LoadHtmlAd";
    /**
     * The activity parameter is a Manager whose getTopCreate supplies the host Activity. Depending
     * on clickType, url is an image address, a page address or raw HTML markup.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public LoadHtmlAd(final Manager activity, InteractionAd interactionAD, final String url,
                      final int clickType, String url2) {

        Log.e("url", url);


        manager = activity;
        this.url2 = url2;
        this.interactionAD = interactionAD;
        response = interactionAD.getResponse();
        this.url = url;
        this.activity = activity.getTopCreate();
        conterLayout = new RelativeLayout(this.activity);
        int[] size = PhoneInfoGetter.getDisplayMetrics(this.activity);
        // heightPixels must be set here, before imageView() runs, because the image frame's bottom
        // margin is derived from it.
        this.heightPixels = size[1];
        // A portrait ad gets half the screen height and an eighth of it as width, centred
        // vertically by margen. For example, with heightPixels 1080: heigth 540, width 135, margen
        // 270.
        if (response.heigth > response.width) {
            this.width = (heightPixels >> 1) >> 2;
            this.heigth = heightPixels >> 1;
            this.margen = (heightPixels - this.heigth) >> 1;
        } else {

            if (response.heigth < response.width) {

                // A landscape ratio of at most 1.5 gets 0.382 of the screen height and 1.5 times
                // that as width: 1080 gives heigth 412 and width (412*3)>>1 = 618. Wider ads get a
                // third of the screen height (360) and the full screen width.
                double v = (double) response.width / response.heigth;
                if (v <= 1.5) {

                    this.heigth = (int) (heightPixels * 0.382);
                    this.width = this.heigth * 3 >> 1;
                } else {
                    this.heigth = heightPixels / 3;
                    this.width = size[0];
                }
            } else {
                // A square ad is 0.382 of the screen height on both sides, for example 412 x 412
                // on a 1080-pixel-high screen.
                this.heigth = (int) (heightPixels * 0.382);
                this.width = this.heigth;
            }
        }
        // imageView() must run only after width, heigth, heightPixels and margen are final, since
        // it reads all of them.
        View imageAdView = imageView();
        webView = new X5WebView(this.activity, null);
        // The options must exist before the image case below passes them to displayImage.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // Registering this object makes the web view call back into finished, error and
        // shouldOverrideUrlLoading.
        webView.setWebLoadlisetn(this);
        // Any message closes the ad. Message 0 is the auto-close timer, and removeMessages(0)
        // elsewhere cancels it once the user interacts.
        handler = new TvbHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadHtmlAd.this.interactionAD.close();
            }
        };
        // The image case hides the web view, and every other listed case hides the image frame. An
        // unknown type leaves both views visible and loads nothing, so no success callback fires.
        switch (clickType) {
            case 0: // 图片
                webView.setVisibility(View.GONE);
                // Image results go to the same error and finished methods the web view uses, so
                // finished also sets isFinish for image ads and enables key handling.
                ImageLoader.getInstance().displayImage(this.url, imageView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        error();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        finished();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                break;
            case 6: // 广告地址
                imageAdView.setVisibility(View.GONE);
                webView.loadUrl(this.url);
                break;
            case 4: // 富文本

                imageAdView.setVisibility(View.GONE);
                webView.loadData(this.url, "text/html; charset=UTF-8", null);
                break;
            case 11: // 角标

                imageAdView.setVisibility(View.GONE);
                webView.loadData(this.url, "text/html; charset=UTF-8", null);
                break;

            default:
                break;
        }


        // showTime is in seconds: a showTime of 15 schedules the close 15000 ms later.
        handler.sendEmptyMessageDelayed(0, interactionAD.getResponse().showTime * 1000);


        // The transparent background lets only the ad content show over the host screen.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.getBackground().setAlpha(0);
        if (Build.VERSION.SDK_INT >= 11) {

            // On API levels 11 to 20 the web view renders in a software layer.
            if (Build.VERSION.SDK_INT <= 20)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            webView.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        imageAdView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Page scripts reach _javaScriptFun through the global name "webView".
        webView.addJavascriptInterface(_javaScriptFun, "webView");

        RelativeLayout.LayoutParams layoutParams;
        // For the corner badge, the web view takes the computed box anchored bottom-right and
        // lifted by margen; for other types it fills the container.
        if (clickType == 11) {
            layoutParams = new RelativeLayout.LayoutParams(width, heigth);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = margen;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // The web view is added first, so the image frame added next draws above it.
        conterLayout.addView(webView, layoutParams);
        conterLayout.addView(imageAdView);
        interactionAD.addTest(conterLayout);
        conterLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        conterLayout.getBackground().setAlpha(0);
        // The dialog has no enter or exit animation, ignores back for dismissal and uses
        // conterLayout as its whole content.
        dialog = new TvbDialog(activity) {
            @Override
            protected TvbAnimation enterAnim() {
                return null;
            }

            @Override
            protected TvbAnimation exitAnim() {
                return null;
            }

            @Override
            protected boolean isBackDismiss() {
                return false;
            }

            @Override
            protected boolean isInterceptInput() {
                return true;
            }

            @Override
            public void setContent() {
            }

            @Override
            public View layout() {
                return conterLayout;
            }
        };
        // Every key the dialog receives goes to dispatchKeyEvent, which decides whether it is
        // consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                TvbLog.e("setOnKeyListener   ", "dispatchKeyEvent");
                return dispatchKeyEvent(event);
            }
        });
        // Because the dialog is not cancelable, back never dismisses it on its own;
        // dispatchKeyEvent must call hide and close.
        dialog.setCancelable(false);
    }

    /**
     * Assigned at the end of the constructor; show and hide both depend on it.
     */
    TvbDialog dialog;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.75 gives 17.5 +
     * 0.5 = 18.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (0.5F + dp
                * context.getResources().getDisplayMetrics().density);
    }

    private int heightPixels = 0;

    /**
     * Builds a FrameLayout with the ad image and two drawn overlays, anchored bottom-right of the
     * container. A tap on the frame runs the same click flow as the centre key.
     */
    @SuppressLint("NewApi")
    private View imageView() {
        imageView = new ImageView(activity);
        int ch = heigth;
        int cw = width;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cw, ch);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = WindowSizeUtils.dip2px(activity, 10);


        // Integer division decides the margins. At 618x412 the ratio is 1, so the frame gets a
        // 10dp bottom margin. At 1920x360 the ratio is 5, so the right margin is removed. A
        // portrait box is centred: (1080-540)>>1 = 270.
        if (heigth <= width) {
            if ((width / heigth) < 2) {
                layoutParams.bottomMargin = WindowSizeUtils.dip2px(activity, 10);
            } else {
                layoutParams.rightMargin = 0;
            }
        } else if (heightPixels > 0) {
            layoutParams.bottomMargin = (heightPixels - heigth) >> 1;
        }


        FrameLayout frameLayout = new FrameLayout(activity);

        // The image keeps the box size and takes margen as its bottom margin.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, heigth);
        imageLayoutParams.bottomMargin = margen;
        imageView.setLayoutParams(imageLayoutParams);


        final ImageView close = new ImageView(activity);
        // Overlay sizes derive from a 20dp unit. At density 2: iconwh 40, t = 320/6 = 53, overlay
        // 39x30 with a 20px left margin, c2 slot 35x40, c2 icon 75x40.
        int iconwh = dip2px(activity, 20);
        int t = (iconwh << 3) / 6;
        FrameLayout.LayoutParams cLayoutParams = new FrameLayout.LayoutParams((t * 3) / 4, (iconwh * 3) / 4);
        cLayoutParams.leftMargin = iconwh / 2;
        // This top margin puts the overlay's bottom edge on the box's bottom edge.
        cLayoutParams.topMargin = ch - cLayoutParams.height;


        FrameLayout.LayoutParams c2LayoutParams = new FrameLayout.LayoutParams((t << 1) / 3, iconwh);
        c2LayoutParams.topMargin = ch - cLayoutParams.height;
        c2LayoutParams.leftMargin = 0;
        ImageView c2 = new ImageView(activity);
        FrameLayout.LayoutParams c2iconLayoutParams = new FrameLayout.LayoutParams(c2LayoutParams.width + iconwh, iconwh);
        c2iconLayoutParams.leftMargin = 0;

        c2LayoutParams.topMargin = ch - cLayoutParams.height;
        int color = Color.argb(255, 255, 255, 255);

        String pathX = "M0.6,3.9l3.4,3.3V4.9c0,0-0.1,0,0.8,0c2,0,3.3,1.9,3.3,1.9s0.2-4.1-3.3-4.1c-0.7,0-0.8,0-0.8,0   V0.6L0.6,3.9z M13.9,4.5V4h-2c0-0.1,0-0.1,0-0.2V3.1h1.7V2.6h-1C12.8,2.4,13,2,13.1,1.7l-0.5-0.2c-0.1,0.3-0.4,0.8-0.6,1.1h-0.9   c0,0-0.3-0.6-0.7-1.1L10,1.8c0.2,0.3,0.4,0.6,0.5,0.9h-1v0.5h1.7v0.7c0,0.1,0,0.1,0,0.2H9.2v0.5h1.9C11,5,10.5,5.6,9.1,6   c0.1,0.1,0.3,0.3,0.4,0.4c1.3-0.4,1.9-1,2.2-1.6c0.4,0.8,1.1,1.3,2,1.6c0.1-0.2,0.2-0.4,0.4-0.5c-1-0.2-1.7-0.7-2.1-1.5H13.9z    M16,2.3c-0.1-0.2-0.4-0.6-0.7-0.8l-0.4,0.2c0.2,0.2,0.5,0.6,0.7,0.8L16,2.3z M14.8,6.5h0.5V2.8h-0.5V6.5z M18.6,3.7V3.3h-0.7V2.6   h-0.5v0.7h-1.7v0.5h1.4c-0.4,0.5-1,1-1.6,1.4c0.1,0.1,0.3,0.3,0.3,0.4c0.6-0.3,1.2-0.8,1.6-1.4v1.3c0,0.1,0,0.1-0.1,0.1   c-0.1,0-0.4,0-0.7,0c0.1,0.1,0.2,0.4,0.2,0.5c0.4,0,0.7,0,0.9-0.1c0.2-0.1,0.2-0.2,0.2-0.5V3.7H18.6z M19.3,1.8h-3v0.5h2.6v3.6   c0,0.1,0,0.1-0.1,0.1c-0.1,0-0.3,0-0.6,0c0.1,0.1,0.1,0.3,0.2,0.5c0.4,0,0.6,0,0.8-0.1c0.2-0.1,0.2-0.2,0.2-0.5V1.8z";
        // The vector path is rendered at exactly the icon's layout size, so the drawable matches
        // its slot.
        c2.setImageDrawable(new Svg(color, pathX, 20, 7.6f).toDrawable(c2iconLayoutParams.width, c2iconLayoutParams.height));
        c2.setLayoutParams(c2iconLayoutParams);
        final LinearLayout linearLayout = new LinearLayout(activity);
        // Tapping this strip closes the ad directly, without a click report or landing page.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionAD.close();
            }
        });
        linearLayout.addView(c2);
        // The strip is as wide as the c2 icon and iconwh tall. With cw 618 and width 75, its left
        // margin becomes 543, pinning it to the box's top-right corner.
        FrameLayout.LayoutParams tl = new FrameLayout.LayoutParams(c2iconLayoutParams.width, c2LayoutParams.height);

        String path = "M10.3,7.3h8.5c-0.4-0.7-0.9-1.5-1.6-2.4L18.8,4c0.7,0.9,1.3,1.8,1.9,2.6l-1.2,0.7h8.8V9h-16v5.3  c0,4.5-1.1,8-3.5,10.7c-0.3-0.4-0.8-0.8-1.5-1.3c2.1-2.3,3.1-5.5,3.1-9.6L10.3,7.3L10.3,7.3z M29.5,12.6h10.1V9h-5.8  c-0.6,1.1-1.2,2.2-1.9,3.1c-0.5-0.3-1-0.7-1.6-1C31.9,9,33,6.8,33.8,4.4L35.7,5c-0.3,0.9-0.7,1.7-1,2.5h5V4.1h1.8v3.4h7.4V9h-7.4  v3.5h9v1.6h-21V12.6z M32.4,16.4h15.2V25h-1.7v-1.1H34.1V25h-1.7C32.4,25,32.4,16.4,32.4,16.4z M45.9,18H34.1v4.4h11.8  C45.9,22.4,45.9,18,45.9,18z";

        String bgpath = "M0.6,0h18.8C19.7,0,20,0.3,20,0.6V7c0,0.3-0.3,0.6-0.6,0.6H0.6C0.3,7.6,0,7.4,0,7V0.6   C0,0.3,0.3,0,0.6,0z";
        // Both overlays share this grey background with alpha 51 of 255.
        int bgcolor = Color.argb(51, 124, 124, 124);
        Svg bg = new Svg(bgcolor, bgpath, 20, 7.6f);
        // The background drawable is sized to include the overlay's margins, so it covers more
        // than the view's own width and height.
        close.setBackgroundDrawable(bg.toDrawable(cLayoutParams.width + cLayoutParams.rightMargin + cLayoutParams.leftMargin, cLayoutParams.height + cLayoutParams.topMargin + cLayoutParams.bottomMargin));
        tl.leftMargin = cw - tl.width;
        linearLayout.setBackgroundDrawable(bg.toDrawable(tl.width, tl.height));
        close.setImageDrawable(new Svg(color, path, 56.7f, 28.4f).toDrawable(cLayoutParams.width, cLayoutParams.height));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The image is added first, then the overlay, then the strip, so the strip sits on top and
        // receives taps in its area.
        frameLayout.addView(imageView);
        frameLayout.addView(close, cLayoutParams);
        frameLayout.addView(linearLayout, tl);
        frameLayout.setLayoutParams(layoutParams);

        // When url2 is set, the tap cancels the timer, clears isFist and loads url2 while the ad
        // stays open. Otherwise an empty landPage ignores the tap. A non-empty one reports the
        // click, opens the landing page, notifies interactionAD, cancels the timer, then hides and
        // closes.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(url2)) {
                    handler.removeMessages(0);
                    isFist = false;
                    webView.loadUrl(url2);
                } else {
                    if (response.landPage == null || "".equals(response.landPage)) {
                        return;
                    }
                    response.clickReport(manager);
                    showWeb();
                    interactionAD.click();
                    interactionAD.jump();
                    handler.removeMessages(0);
                    hide();
                    interactionAD.close();
                }
            }
        });

        return frameLayout;
    }

    /**
     * Posts to the UI thread, so it can be called from any thread once the constructor has built
     * the dialog.
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });

    }

    /**
     * Destroys the web view, so requestJs and key forwarding must not run after this executes.
     */
    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conterLayout.removeAllViews();
                webView.destroy();
                dialog.dismiss();

            }
        });


    }

    public void requestJs(final String eventName, final String value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String p = ("onRequstJs(" + jsString(eventName) + ", " + jsString(value) + ")");
                TvBlackDebug.v(TAG, p);
                webView.loadUrl("javascript:" + p);
            }
        });

    }

    private static String jsString(String s) {
        String text = String.valueOf(s);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '_' || c == '.' || c == ',' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * On KitKat and above, pFunction is evaluated directly and its result only logged. If that
     * throws, pFunction is loaded as a URL without a prefix. Older versions get a "javascript:"
     * prefix. A null web view is ignored.
     */
    @SuppressLint("NewApi")
    public void invokeJSMethod(X5WebView mWebView, String pFunction) {
        if (TvBlackDebug.isDebugMode()) {
            TvBlackDebug.i(TAG, "invokeJSMethod(" + pFunction + ")");
        }
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    mWebView.evaluateJavascript(pFunction, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            TvBlackDebug.i(TAG, "value=" + value);
                        }
                    });
                } catch (Exception e) {
                    mWebView.loadUrl(pFunction);
                }
            } else {
                mWebView.loadUrl("javascript:" + pFunction);
            }
        }
    }

    /**
     * Both a failed image load and a failed page load close the ad immediately.
     */
    @Override
    public void error() {
        TvbLog.e("error", "网络加载失败");
        interactionAD.close();
    }

    /**
     * Becomes true after the first successful load. Until then, dispatchKeyEvent passes every key
     * through unhandled.
     */
    private boolean isFinish = false;
    private DisplayImageOptions options;

    /**
     * Success is reported only on the first completion. A later completion whose current URL
     * equals the original url, after url2 was opened, destroys the ad.
     */
    @Override
    public void finished() {
        if (!isFinish) {
            interactionAD.success();
        }

        if (url.equals(webView.getUrl())) {
            if (!isFist) {
                interactionAD.destroy();
            }
        }
        isFinish = true;
    }

    /**
     * Bridge methods called by page scripts through the "webView" name.
     */
    private WebViewJavaScriptFunction _javaScriptFun = new WebViewJavaScriptFunction() {
        @Override
        @JavascriptInterface
        public void onJsFunctionCalled(String tag) {
        }

        @Override
        @JavascriptInterface
        public void onClose(String s) {
            TvBlackDebug.v("JsInterface", "onClose");
            interactionAD.close();
        }

        @Override
        @JavascriptInterface
        public void setEvent(String key, String data) {
            // Every event, including "log", cancels the auto-close timer. Only non-log keys are
            // forwarded to interactionAD.
            handler.removeMessages(0);
            if (key.equals("log")) {
                TvBlackDebug.v("JsInterface", data);
            } else {
                interactionAD.setEvent(key, data);
            }
        }
    };

    /**
     * Before loading finishes, keys are not consumed. On the first page with no history, back and
     * centre/enter act on the ad and other keys pass through. After navigation, D-pad, back and
     * enter are always consumed but forwarded to the page only on key down: DPAD_UP sends
     * onKeyDown(19).
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        TvbLog.e("====", "canGoBack=" + webView.canGoBack() + "   " + keyCode + "   " + url2);
        if (!isFinish) {
            return false;
        }
        if (!webView.canGoBack() && isFist) {
            TvbLog.e("close the suspension");
            // This branch has no action check, so the ad closes on the first event delivered for
            // back, normally the key down.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handler.removeMessages(0);
                hide();
                interactionAD.close();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Mirrors the tap flow in imageView(): url2 takes precedence over the landing
                // page. An empty landPage still consumes the key.
                if (!StringUtils.isEmpty(url2)) {
                    handler.removeMessages(0);
                    isFist = false;
                    webView.loadUrl(url2);
                } else {
                    if (response.landPage == null || "".equals(response.landPage)) {
                        return true;
                    }
                    response.clickReport(manager);
                    showWeb();
                    interactionAD.click();
                    interactionAD.jump();
                    handler.removeMessages(0);
                    hide();
                    interactionAD.close();
                    return true;
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                TvbLog.e(TAG, "keyCode=" + keyCode);
                if (isFinish) {
                    TvBlackDebug.v(TAG, "keyCode=" + keyCode);
                    webView.loadUrl("javascript:onKeyDown(" + keyCode + ")");
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Uses the entity's own clickType, not the constructor argument. Type 2 opens an in-app
     * WebDialog. Type 3 tries an external browser and falls back to WebDialog when that returns
     * false. Other types open nothing.
     */
    final void showWeb() {

        if (response.clickType == 2 || response.clickType == 3) {
            if (response.clickType == 2) {
                new WebDialog(manager, response.landPage);
            } else if (response.clickType == 3) {

                if (!ThirdAppStarter.startBrowser(activity, response.landPage)) {
                    new WebDialog(manager, response.landPage);
                }
            }
            TvbLog.e(TAG, "clickType=" + response.clickType + ",response.landPage:" + response.landPage);
        }
    }

    /**
     * Applies the same destroy rule as finished when navigation targets the original url after
     * url2 was opened. It does not block the load itself.
     */
    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        if (this.url.equals(url)) {
            if (!isFist) {
                interactionAD.destroy();
            }
        }
    }

    /**
     * Non-zero only for portrait ads. Field initializers run before the constructor body, so this
     * zero does not overwrite the value the constructor sets.
     */
    private int margen = 0;
}
