/*
 * Shows a web page inside the app and lets the page's script call native login, share, payment and
 * close actions through a bridge object named "android". The address comes from the launching
 * intent, with the session key, channel and client version added as query parameters. Bridge calls
 * run off the main thread, so they only store their arguments in fields and post a message code to
 * mhHandler, which does the work on the main thread. Results go back to the page by loading a
 * "javascript:" URL that calls the function name the page supplied. Image uploads from the page
 * are served by a system content picker through onActivityResult, or by a broadcast handled by
 * messageReceiver.
 */
package com.renralin.photo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class H5ViewActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "H5ViewActivity";
    private WebView webView;
    /**
     * lImg steps back in the page history or closes the screen, cImg reloads and is hidden while a
     * page loads, and rImg shares the current share data and is made visible by jsSetShareData.
     */
    private ImageView lImg, cImg, rImg;
    private ProgressBar pBar;
    /**
     * Base page address from the launching intent; its host also decides which links stay inside
     * the WebView and which go to an outside browser.
     */
    private String reference;
    /**
     * Message codes that bridge methods post to mhHandler; GO_BACK is never handled there, and
     * jsBack finishes the screen directly.
     */
    private final static int LOGIN = 0;
    private final static int JS_SHARE = 1;
    private final static int JSSETSHAREDATE = 2;
    private final static int GO_BACK = 3;
    private final static int PAY = 5;
    /**
     * Names of page JavaScript functions, kept until the matching result is ready; each is called
     * later with one JSON string argument.
     */
    private String login_callback = null;
    private String share_callback = null;
    private String pay_callback = null;
    /**
     * Stays true except between a LOGIN request that finds no logged-in user and the next
     * onResume, which reports the login outcome once and sets it back to true.
     */
    private boolean isLogin = true;
    /**
     * Set after onResume reloads the page with a fresh session; onPageFinished then clears the
     * history and resets it.
     */
    private boolean isRefreshUrl = false;
    /**
     * Share data last set by jsShare or jsSetShareData; both a JS_SHARE message and an rImg tap
     * pass these four values to share.
     */
    private String title = "";
    private String content = "";
    private String shareurl = "";
    private String imageurl = "";

    /**
     * Request code for the image picker; the payment screen uses 1, so onActivityResult can tell
     * the two results apart.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Only one pending single-file callback is kept; a new chooser request overwrites it, and it
     * is cleared once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback that messageReceiver answers; the receiver ignores broadcasts
     * while this is null.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Broadcast action that messageReceiver listens for to deliver a list of chosen file paths.
     */
    public final static String FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = "com.renralin.photo.ui.h5s";
    private String mCameraFilePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_view);

        // reference must be read before initView, because initView builds the first address from
        // it.
        if (getIntent() != null) {
            reference = getIntent().getStringExtra("reference");
        }
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        // Registered for the whole life of the screen and unregistered in onDestroy.
        registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * Full address last loaded, rebuilt after a successful login so it carries the new session
     * key.
     */
    private String url;

    @SuppressLint({ "setJavaScriptEnabled", "SetJavaScriptEnabled" })
    private void initView() {
        lImg = (ImageView) this.findViewById(R.id.h5_view_lImg);
        cImg = (ImageView) this.findViewById(R.id.h5_view_cImg);
        rImg = (ImageView) this.findViewById(R.id.h5_view_rImg);
        pBar = (ProgressBar) this.findViewById(R.id.h5_view_progress_bar);

        lImg.setOnClickListener(this);
        cImg.setOnClickListener(this);
        rImg.setOnClickListener(this);

        webView = (WebView) this.findViewById(R.id.WebView);
        // With reference R, session key K and version V this gives
        // R?sessionKey=K&channel=android&clientVersion=V.
        url = reference + "?sessionKey=" + PhotoApplication.sessionKey
                + "&channel=android&clientVersion=" + PhotoApplication.mVersionName;

        webView.loadUrl(url);
        Log.d("url", reference);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled( true );
        webSettings.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Page script reaches the JavaScriptInterface methods through window.android, for example
        // android.login("cb").
        webView.addJavascriptInterface(new JavaScriptInterface(), "android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While a page loads, the progress bar is shown and the reload button hidden;
                // onPageFinished reverses both.
                pBar.setVisibility(View.VISIBLE);
                cImg.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pBar.setVisibility(View.GONE);
                cImg.setVisibility(View.VISIBLE);
                // Clearing history after the post-login reload means back navigation cannot return
                // to pages loaded with the old session.
                if (isRefreshUrl) {
                    isRefreshUrl = false;
                    webView.clearHistory();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 别的站点的页面不能用本页的 android 接口，交给浏览器打开
                String host = Uri.parse(url).getHost();
                // A URL with no host (such as a javascript: URL) stays in the WebView; so does any
                // URL whose host matches reference's host.
                if (host != null && !host.equals(Uri.parse(reference).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // The default returns false here, so the WebView loads same-host URLs itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

        });
        webView.setWebChromeClient(webChromeClient);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("url", "111");
            // Only the file-chooser action is handled; the extra "result" carries path strings,
            // each turned into a URI by Utils.genLocalUrl.
            if (intent.getAction().equals(FILECHOOSER_RESULTCODE_FOR_ANDROID_5)) {
                if (null == mUploadMessageForAndroid5)
                    return;
                List<String> files = (List<String>) intent
                        .getSerializableExtra("result");
                Log.d("url", "111" + files.size());
                Uri[] uris = new Uri[files.size()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = Uri.parse(Utils.genLocalUrl(files.get(i)));
                }
                // The callback is answered once and then dropped, so a repeated broadcast does
                // nothing.
                mUploadMessageForAndroid5.onReceiveValue(uris);
                mUploadMessageForAndroid5 = null;
            }

        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        // Replaces the page's alert with a native dialog; result.confirm runs straight away, so
        // page script continues without waiting for the dialog to be dismissed, and returning true
        // tells the WebView the alert was handled.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("xxx提示").setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        // Three variants with different argument lists, none marked as overrides; each ignores
        // accept type and capture and opens the same image picker.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType,
                                    String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Adapts the multi-file callback to the single-file path: a picked URI becomes a
            // one-element array and a cancel becomes null.
            openFileChooserImpl(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
                }
            });
            // Returning true means this code owns the callback and must call it, which
            // onActivityResult does even on cancel.
            return true;
        }
    };

    class JavaScriptInterface1 {
        @JavascriptInterface
        public void fastButton() {

        }
    }

    /**
     * WebView calls these methods on a background thread, so they only record arguments and post
     * to mhHandler for any UI work; jsBack calls finish from that thread.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void login(String callback) {
            Log.d(TAG, callback);
            login_callback = callback;
            mhHandler.sendEmptyMessage(LOGIN);
        }

        @JavascriptInterface
        public void jsShare(String title, String content, String url, String imageurl,
                            String callback) {
            Log.d(TAG, "jsShare:" + title + content + url + imageurl + callback);
            // Stores the share data and posts JS_SHARE, so the share panel opens immediately and
            // share_callback later gets the outcome.
            H5ViewActivity.this.title = title;
            H5ViewActivity.this.content = content;
            H5ViewActivity.this.shareurl = url;
            H5ViewActivity.this.imageurl = imageurl;
            share_callback = callback;
            mhHandler.sendEmptyMessage(JS_SHARE);
        }

        @JavascriptInterface
        public void payOrder(String orderid, String callback) {

            // Order id and callback are stored first, because loadpay reads payorderid when
            // mhHandler handles PAY.
            pay_callback = callback;
            payorderid = orderid;
            mhHandler.sendEmptyMessage(PAY);
        }

        @JavascriptInterface
        public void jsSetShareData(String title, String content, String url, String imageurl) {
            // Stores the share data without sharing; it only reveals rImg so a later tap shares
            // these values.
            H5ViewActivity.this.title = title;
            H5ViewActivity.this.content = content;
            H5ViewActivity.this.shareurl = url;
            H5ViewActivity.this.imageurl = imageurl;
            mhHandler.sendEmptyMessage(JSSETSHAREDATE);
        }

        @JavascriptInterface
        public void jsBack() {
            Log.d(TAG, "jsBack");
            H5ViewActivity.this.finish();
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        // Asks the system for openable content limited to image types; the chosen URI comes back
        // through onActivityResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null) {
                return;
            }
            Uri result = null;
            // Cancel or missing data gives null, which still must be passed on so the page's
            // upload request ends.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        // Cashier answers 1 only for a paid order.
        if (requestCode == 1 && resultCode == 1) {
            // With callback "onPaid" this runs onPaid("{\"data\": {\"issuccess\": true}}"); the
            // page receives a JSON string, not an object. Any other payment result sends the page
            // nothing.
            webView.loadUrl("javascript: " + pay_callback +
                    "(\"{\\\"data\\\": {\\\"issuccess\\\": true}}\")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag first makes the login outcome reported only once per LOGIN request.
        if (!isLogin) {
            isLogin = true;
            if (Utils.isLogin(this)) {

                webView.loadUrl("javascript: " + login_callback
                        + "(\"{\\\"data\\\": {\\\"issuccess\\\": true}}\")");
                // The session key may have changed during login, so the address is rebuilt from
                // reference rather than reusing url.
                url = reference + "?sessionKey="
                        + PhotoApplication.sessionKey + "&channel=android&clientVersion="
                        + PhotoApplication.mVersionName;
                webView.loadUrl(url);
                // Makes onPageFinished clear history after this reload completes.
                isRefreshUrl = true;
            } else {
                webView.loadUrl("javascript: " + login_callback
                        + "(\"{\\\"data\\\": {\\\"issuccess\\\": false}}\")");
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler mhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN:
                    // A logged-in user causes nothing here and the page gets no callback;
                    // otherwise the next onResume reports the result.
                    if (!Utils.hasLogin(H5ViewActivity.this)) {
                        isLogin = false;
                    }
                    break;
                case JS_SHARE:
                    share(title, content, shareurl, imageurl);
                    break;
                case JSSETSHAREDATE:
                    // Only reveals the share button; the data was already stored by
                    // jsSetShareData.
                    rImg.setVisibility(View.VISIBLE);
                    break;
                case PAY:
                    loadpay();
                    break;
                default:
                    break;
            }

        }
    };

    private String payorderid;

    @Override
    public void onClick(View v) {
        if (v == cImg) {
            webView.reload();
        }
        if (v == lImg) {
            // Steps back through page history first and closes the screen only when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
        }

        if (v == rImg) {
            share(title, content, shareurl, imageurl);
        }
    }

    private void share(String title, String content, String url, String imageurl) {
        // The share text is content, not title; title is set separately on each target.
        String shareTitle = content;
        String targetUrl = url;
        // Each platform-specific content object gets the same title, text, target URL and image,
        // and is registered on the shared controller before the panel opens.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(shareTitle);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(new UMImage(this, Utils.genUrl(imageurl, false)));
        PhotoApplication.mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareTitle);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(new UMImage(this, Utils.genUrl(imageurl, false)));
        circleMedia.setTargetUrl(targetUrl);
        PhotoApplication.mController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareTitle);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(this, Utils.genUrl(imageurl, false)));
        qqShareContent.setTargetUrl(targetUrl);
        PhotoApplication.mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareTitle);
        qzone.setTargetUrl(targetUrl);
        qzone.setTitle(title);
        qzone.setShareImage(new UMImage(this, Utils.genUrl(imageurl, false)));
        PhotoApplication.mController.setShareMedia(qzone);
        // Generic image and "content, url" text, used for targets without their own content
        // object; with content C and url U the text is "C, U".
        PhotoApplication.mController.setShareMedia(new UMImage(this, Utils.genUrl(imageurl, false)));// 设置图片
        PhotoApplication.mController.setShareContent(
                shareTitle + ", " + targetUrl);// 分享内容
        PhotoApplication.mController.openShare(this,
                new SocializeListeners.SnsPostListener() {


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        // Only pages that supplied a non-empty callback hear back; eCode 200 is
                        // reported as success and any other code as failure.
                        if (share_callback != null && !share_callback.equals("")) {
                            if (eCode == 200) {
                                webView.loadUrl("javascript: " + share_callback
                                        + "(\"{\\\"data\\\": {\\\"issuccess\\\": true}}\")");
                            } else {

                                webView.loadUrl("javascript: " + share_callback
                                        + "(\"{\\\"data\\\": {\\\"issuccess\\\": false}}\")");
                            }
                        }
                    }
                });
    }


    /**
     * 监听物理返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, down or up, is consumed here, so the default back behaviour never
        // runs.
        boolean isReturn = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (isReturn) {
            // Acts only on the first down event, so holding the key does not step back several
            // pages.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                if (webView.canGoBack()) {
                    webView.goBack();

                } else {
                    this.finish();
                }
            }

        }

        // Non-back keys fall through to the default dispatch.
        return isReturn || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    private void loadpay() {

        MyRequestParams params = new MyRequestParams();
        // An empty session key is left out of the request rather than sent as an empty value.
        if (PhotoApplication.sessionKey.length() != 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }
        params.put("id", payorderid);
        AsyncUtil.getInstance().get("order", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            int resultCode = response.getInt("resultCode");
                            String result = response.getString("result");
                            // resultCode 0 means the order was found: its data is wrapped in a
                            // Bill and passed on as JSON text; any other code shows the server's
                            // "result" message.
                            if (resultCode == 0) {
                                JSONObject data = response.getJSONObject("data");
                                Bill mBill = new Bill();
                                mBill.setJsonString(data.toString());
                                mBill.initFromJsonString();
                                Intent payIntent = new Intent(
                                        H5ViewActivity.this,
                                        Cashier.class);
                                payIntent.putExtra("billjson", mBill.getJsonString());
                                // Request code 1 makes onActivityResult check the payment result
                                // for this screen.
                                startActivityForResult(payIntent, 1);
                            } else {
                                DialogUtil.ShowToast(H5ViewActivity.this, result);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the page's payment callback is
                            // not called.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
