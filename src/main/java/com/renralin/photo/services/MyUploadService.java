/*
 * Runs a process-wide queue of MyUploadVo items and uploads them one at a time through
 * MyOSSUploader. The queue, the isRunning flag and the OSSService are static, so the queue methods
 * work without a service instance. The static synchronized methods and startUpload share the class
 * lock. An ACTION_START intent schedules startUpload, which claims the first item not yet in
 * status 2 and sets isRunning. Status reports arrive as ACTION_UPLOAD_STATUSCHANGE intents and go
 * out to every registered Handler on a Reciver thread. The service's own uploadListener then
 * clears isRunning and schedules the next attempt.
 */
package com.renralin.photo.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.MyUploadVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUploadService extends Service {

    /**
     * Action codes travel as decimal text in the intent action and are parsed back in onStart.
     */
    public static final int ACTION_START = 100;
    public static final int ACTION_STOP = 101;
    public static final int ACTION_UPLOAD_STATUSCHANGE = 102; // 某一张照片上传成功/失败
    public static final int ACTION_UPLOAD_COMPLETE = 103; // 一组照片上传完成

    static final String accessKey = Constants.getAccessKey();
    static final String screctKey = Constants.getScrectKey();
    public static final String bucketName = Constants.getBucketName();
    public static final String hostid = Constants.getHostId();
    public static final String hostprev = Constants.getHostPrev();

    public static OSSService ossService = OSSServiceProvider.getService();

    private static MyUploadVo mCurrentCart;
    /**
     * Pending items in insertion order, guarded by the class lock.
     */
    private static List<MyUploadVo> mCarts = new ArrayList<MyUploadVo>();

    /**
     * Adds each item that is not already queued (by equals) and not in status 2, so passing the
     * same list twice adds nothing the second time.
     */
    public static synchronized void pushToQueue(List<MyUploadVo> list) {

        for (MyUploadVo cart : list) {
            if (!mCarts.contains(cart) && cart.getUploadStatus() != 2) {
                mCarts.add(cart);
            }
        }

        Utils.println("mCarts Count:" + mCarts.size());
    }


    //完成之后 从队列里清除
    public static synchronized void popItem(MyUploadVo cart) {

        // Scans from the tail and stops at the first id match, so at most one entry is removed; an
        // absent id leaves the queue unchanged.
        for (int i = mCarts.size() - 1; i >= 0; i--) {
            if (mCarts.get(i).getId() == cart.getId()) {
                mCarts.remove(mCarts.get(i));
                break;
            }
        }
    }

    public static synchronized void clear() {
        mCarts.clear();
    }

    /**
     * Returns the size of the whole queue; after a success the finished item has already been
     * popped, so this is the number left.
     */
    public static synchronized int getQueueCount(MyUploadVo enCart) {
        int count = 0;

        for (MyUploadVo servCart : mCarts) {
                count++;
        }

        return count;
    }


    private Context mContext;

    //正在执行为True/未执行或者执行完毕为False
    private static volatile boolean isRunning = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * The default implementation calls onStart, where every intent is handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Configures the shared OSSService each time the service is created: host, ACL, request
     * signing, reference time set to the device clock in seconds, and 60 s timeouts with 50
     * connections. It then registers uploadListener so the service receives its own status
     * reports.
     */
    @Override
    public void onCreate() {
        OSSLog.enableLog();
        ossService.setApplicationContext(getApplicationContext());
        ossService.setGlobalDefaultHostId(hostid);
        ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);

        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // Builds the string to sign from method, MD5, content type and date on separate
                // lines, followed by the OSS headers and the resource, then signs it with the key
                // pair.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKey, screctKey, content);
            }
        });

        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(60 * 1000); // 设置连接超时
        conf.setSocketTimeout(60 * 1000); // 设置socket超时
        conf.setMaxConnections(50); // 设置最大的并发连接数
        ossService.setClientConfiguration(conf);

        addListener(uploadListener);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        this.mContext = this.getApplicationContext();
        Utils.println("Status Service onStart");
        if (intent == null)
            return;
        String actionname = intent.getAction();
        if (actionname == null)
            return;
        // A non-numeric action throws NumberFormatException; numeric values other than the two
        // handled cases, ACTION_STOP among them, are ignored.
        int action = Integer.parseInt(actionname);
        switch (action) {
            case ACTION_START: {
                // The first attempt is delayed by 1 s on the main looper; startUpload itself does
                // nothing while an upload is running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startUpload();
                    }
                }, 1000);

                break;
            }
            case ACTION_UPLOAD_STATUSCHANGE: {
                if (intent == null || intent.getSerializableExtra("ACTION_UPLOAD_STATUSCHANGE") == null)
                    return;
                // Each status report gets its own thread, which sends one Message to each
                // registered listener.
                new Thread(new Reciver((MyUploadVo) intent.getSerializableExtra("ACTION_UPLOAD_STATUSCHANGE"))).start();
                break;
            }
        }
    }

    private void startUpload() {

        new Thread(new Runnable() {//开启一个新的线程
            @Override
            public void run() {
                MyUploadVo next = null;
                // The isRunning check and the claim of an item happen under the class lock, so two
                // concurrent calls cannot start two uploads.
                synchronized (MyUploadService.class) {
                    if (isRunning)
                        return;
                    for (int i = 0; i < mCarts.size(); i++) {

                        if (mCarts.get(i).getUploadStatus() != 2) {

                            isRunning = true;
                            next = mCarts.get(i);
                            break;
                        }
                    }
                }
                // The upload is started outside the lock; mContext comes from onStart, which
                // always runs before any startUpload call.
                if (next != null)
                    new MyOSSUploader(next).doUpload(mContext);
            }
        }).start();

    }

    public boolean start() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes every listener, including those that other components registered.
        synchronized (listeners) {
            listeners.clear();
        }
        Utils.println("listener onDestroy");
    }

    /**
     * Delivers one cart to all listeners as a Message with arg1 set to ACTION_UPLOAD_STATUSCHANGE;
     * each Handler processes it on its own looper.
     */
    public class Reciver implements Runnable {

        private MyUploadVo mCart;

        public Reciver(MyUploadVo cart) {
            this.mCart = cart;
        }

        @Override
        public void run() {
            synchronized (listeners) {
                for (Handler l : listeners.values()) {
                    Message msg = Message.obtain();
                    msg.arg1 = ACTION_UPLOAD_STATUSCHANGE;
                    msg.obj = mCart;
                    l.sendMessage(msg);
                }
            }
        }

    }

    /**
     * Keyed by hashCode, so adding the same Handler again replaces its entry, and removeListener
     * drops whichever entry has that hash.
     */
    private static Map<Integer, Handler> listeners = new HashMap<Integer, Handler>();

    public static void addListener(Handler listener) {
        synchronized (listeners) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    public static void removeListener(Handler handler) {
        synchronized (listeners) {
            listeners.remove(handler.hashCode());
        }
    }

    /**
     * Created on the main thread when the service is instantiated, so its messages and the
     * Handlers it creates run on the main looper.
     */
    private Handler uploadListener = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case ACTION_UPLOAD_STATUSCHANGE: {
                    MyUploadVo enCart = (MyUploadVo) msg.obj;

                    // For status 2, a nonzero count means more work: with three queued and the
                    // first succeeding, the count is 2 and the next upload starts 1 s later. At
                    // zero, the last cart is kept in mCurrentCart.
                    if (enCart.getUploadStatus() == 2) {
                        isRunning = false;
                        Utils.println("上传成功了一个，执行下一个,还有" + getQueueCount(enCart));

                        if (getQueueCount(enCart) != 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startUpload();
                                }
                            }, 1000);

                        } else {
                            mCurrentCart = enCart;
                        }
                    } else if (enCart.getUploadStatus() == 3) {
                        // A failed upload stays queued (only success, or a missing file, pops it),
                        // so it is retried first after 3 s under a new object key.
                        isRunning = false;
                        mCurrentCart = enCart;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startUpload();

                            }
                        }, 3000);

                    }

                    // Progress reports (status 1) match neither branch and change nothing.
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Looks through up to 100 running services for one whose class name equals
     * com.renralin.photo.services.UploadService.
     */
    public static boolean isWorking(Context mContext) {
        boolean isWorking = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.
                    getClassName().
                    toString()
                    .equals("com.renralin.photo.services.UploadService")) {
                isWorking = true;
                break;
            }
        }
        return isWorking;
    }

    /**
     * Returns the static isRunning flag, which is true from the moment startUpload claims an item
     * until its success or failure is handled.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        return isRunning;
    }
}
