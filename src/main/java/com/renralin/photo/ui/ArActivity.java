/*
 * Runs a camera-based AR scan screen on the EasyAR engine, with cloud recognition handled in
 * native code. After the camera permission is granted, init starts the engine and, 300 ms later,
 * native init, an OpenGL view and the initial rotation. Native code reports cloud recognizer
 * events through the static callbacks, which post codes to a shared static Handler that shows
 * toasts. A torch toggle, a back button and a button that opens the video screen share one click
 * handler, and the isInit flag gates every torch and teardown native call.
 */
package com.renralin.photo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.easyar.engine.EasyAR;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.ToastUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.my.MyVideoActivity;
import com.renralin.photo.widget.GLView;
import com.renralin.photo.widget.Renderer;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class ArActivity extends Activity implements View.OnClickListener {
    static {
        HelloAR.loadLibrary("EasyAR");
        HelloAR.loadLibrary("HelloAR");
    }

    private ImageView openCamera;
    private boolean isOpen = false;
    private Context mContext;

    private static final String TAG = "ArActivity";
    private static final int CAMERA_REQUEST_CODE = 3;
    private boolean isInit;

    private static final int CLOUD_RECOGNIZER_START = -1;
    private static final int CLOUD_RECOGNIZER_SUCCESS = 0;
    private static final int CLOUD_RECOGNIZER_RECONNECTING = 1;
    private static final int CLOUD_RECOGNIZER_FAIL = 2;

    static String key = "YOUR_EASYAR_LICENSE_KEY";

    static String cloud_url = "es30.easyar.com:8080";
    static String cloud_key = "YOUR_EASYAR_CLOUD_KEY";
    static String cloud_secret = "YOUR_EASYAR_CLOUD_SECRET";

    /**
     * Static so the static native callbacks can reach it without an activity instance; that is why
     * it shows toasts on the application context.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOUD_RECOGNIZER_START:
                    ToastUtils.showShortCenter(PhotoApplication.applicationContext, "初始化扫描");
                    break;

                case CLOUD_RECOGNIZER_SUCCESS:
                    ToastUtils.showShortCenter(PhotoApplication.applicationContext, "扫描成功");
                    break;

                case CLOUD_RECOGNIZER_RECONNECTING:
                    ToastUtils.showShortCenter(PhotoApplication.applicationContext, "重新连接");
                    break;

                case CLOUD_RECOGNIZER_FAIL:
                    ToastUtils.showShortCenter(PhotoApplication.applicationContext, "扫描失败");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ar);
        mContext = this;
        MobclickAgent.onEvent(ArActivity.this, "event_Ar_Scan");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持唤醒，防止锁屏

        RxPermissions rxPermissions = new RxPermissions(this);
        // The whole AR setup runs only when the camera permission is granted; if it is refused,
        // isInit stays false and all native torch and teardown calls are skipped.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    init();
                } else {
                    ToastUtils.showShort(mContext, "您没有授权相机权限，请在设置中打开授权");
                }
            }
        });

    }

    public  void init() {
        // Starts the engine at once but defers native init and the GL view by 300 ms on the
        // Handler.
        EasyAR.initialize(this, key);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A false result leaves isInit false, which keeps the torch methods and onDestroy
                // from calling into native code.
                isInit=nativeInit(cloud_url, cloud_key, cloud_secret);
                GLView glView = new GLView(mContext);
                glView.setRenderer(new Renderer());
                glView.setZOrderMediaOverlay(true);
                ((ViewGroup) findViewById(R.id.preview)).addView(glView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // Portrait means ROTATION_0 only, so an upside-down display at ROTATION_180 is
                // reported as not portrait.
                nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
            }
        }, 300);

        // Runs before the delayed block, so the changeCamera call inside sees isInit as false and
        // does not call native code.
        initView();
    }

    private void initView() {
        openCamera = (ImageView) findViewById(R.id.openCameraIv);
        openCamera.setOnClickListener(this);

        changeCamera();

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        Button creat3DBt = (Button) findViewById(R.id.creat3DBt);
        creat3DBt.setOnClickListener(this);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
    }

    /**
     * Called without an instance, so it only queues a message; the toast is shown when the Handler
     * handles it.
     */
    public static void cloudRecognizerStartCallBack() {
        mHandler.sendEmptyMessage(CLOUD_RECOGNIZER_START);
        Log.i(TAG, "cloudRecognizerStartCallBack: ");
    }

    /**
     * Only 0 and 1 have their own messages; any other status, such as 2 or -3, is shown as a
     * failure.
     */
    public static void cloudRecognizerStatusCallBack(int status) {
        if (status == 0) {
            mHandler.sendEmptyMessage(CLOUD_RECOGNIZER_SUCCESS);
        } else if (status == 1) {
            mHandler.sendEmptyMessage(CLOUD_RECOGNIZER_RECONNECTING);
        } else {
            mHandler.sendEmptyMessage(CLOUD_RECOGNIZER_FAIL);
        }
        Log.i(TAG, "CloudRecognizerStatusCallBack: " + status);
    }


    /**
     * Shows a toast as well as returning false, so the user learns why the torch did not come on.
     */
    boolean checkFlashlight() {
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            ToastUtils.showShortCenter(this, "当前设备没有闪光灯");
            return false;
        }
        return true;
    }



    /**
     * The flash check runs first, so the no-flash toast appears even before native init has
     * finished.
     */
    private void OpenLightOn() {
        if(checkFlashlight() && isInit) {
            // Passes isOpen, which changeCamera only lets through when it is true, so this turns
            // the torch on.
            nativeSetFlashTorchMode(isOpen);
            openCamera.setImageResource(R.drawable.camera_open);
        }
    }

    /**
     * Without isInit the torch stays as it is and the icon is not changed either.
     */
    private void CloseLightOff() {
        if(isInit) {
            nativeSetFlashTorchMode(false);

            openCamera.setImageResource(R.drawable.camera_close);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Native teardown runs only when native init succeeded.
        if(isInit)
            nativeDestory();
    }

    @Override
    protected void onResume() {
        super.onResume(); EasyAR.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EasyAR.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // The three ids match the views wired in initView.
        switch (v.getId()) {
            case R.id.creat3DBt:
                // The video screen opens only for a logged-in user, but this screen closes in
                // either case.
                if (Utils.hasLogin(this)) {
                    Photo.start(this,MyVideoActivity.class);
                }

                finish();
                break;
            case R.id.back:
                // Turns the torch off before leaving so it is not left on.
                if(isOpen)
                    CloseLightOff();
                finish();
                break;
            case R.id.openCameraIv:
                // Flips isOpen, then changeCamera applies the new state to the torch and the icon.
                if (isOpen){
                    isOpen = false;
                }else {
                    isOpen = true;
                }
                changeCamera();
                break;
        }
    }

    private void changeCamera() {
        if (isOpen) {
            OpenLightOn();

        } else {
            CloseLightOff();
        }
    }

    /**
     * These three are static natives with no Java body in this class, so code outside it can call
     * them without an instance.
     */
    public static native void nativeInitGL();

    public static native void nativeResizeGL(int w, int h);

    public static native void nativeRender();

    /**
     * Delegates to HelloAR rather than a native method of this class.
     */
    private boolean nativeInit(String url, String key, String secret) { return HelloAR.nativeInit(url, key, secret); }

    private native void nativeDestory();

    private native void nativeSetFlashTorchMode(boolean on);

    private void nativeRotationChange(boolean portrait) { HelloAR.nativeRotationChange(portrait); }
}
