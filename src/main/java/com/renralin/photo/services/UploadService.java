/*
 * Runs a queue of carts through background uploads one at a time and reacts as each one finishes.
 * pushToQueue fills a static list, and an ACTION_START intent makes onStart call startUpload,
 * which hands the first cart not at status 2 to an OSSUploader and sets isRunning. Status changes
 * come back as ACTION_UPLOAD_STATUSCHANGE intents. Reciver forwards the cart to every registered
 * Handler, including uploadListener, which clears isRunning and either schedules the next upload
 * or, once no cart of that bill is left in the queue, shows the completion notification and
 * dialog. The queue, running flag, current cart and listener map are static and shared by all code
 * in the process.
 */
package com.renralin.photo.services;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.renralin.photo.BillManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.AlbumOrderActivity;
import com.renralin.photo.ui.CalendarOrderActivity;
import com.renralin.photo.ui.ConfirmBill;
import com.renralin.photo.ui.PhoneShellOrderActivity;
import com.renralin.photo.ui.PostCardOrderActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

	public static final int ACTION_START = 100;
	public static final int ACTION_STOP = 101;
	public static final int ACTION_UPLOAD_STATUSCHANGE = 102;
	public static final int ACTION_UPLOAD_COMPLETE = 103;

	final static String accessKey = Constants.getAccessKey();
	final static String screctKey = Constants.getScrectKey();
	/**
	 * Both keys feed the token generator set up in onCreate; the public fields below are also read
	 * from other classes, as VideoOSSUploder does with hostprev.
	 */
	public final static String bucketName = Constants.getBucketName();
	public final static String hostid = Constants.getHostId();
	/**
	 * Prefix that is joined to an object name to form its public URL.
	 */
	public final static String hostprev = Constants.getHostPrev();

	public static OSSService ossService = OSSServiceProvider.getService();

	/**
	 * Copy-on-write list, so startUpload and getQueueCount can iterate on one thread while
	 * pushToQueue or popItem change it on another without ConcurrentModificationException; every
	 * write copies the backing array.
	 */
	private static List<Cart> mCarts = new CopyOnWriteArrayList<Cart>();
	private Context mContext;
	/**
	 * True from the moment startUpload hands a cart over until uploadListener sees status 2 or 3
	 * for some cart; it is volatile because it is written on a worker thread and on the main
	 * thread.
	 */
	private static volatile boolean isRunning = false;
	/**
	 * Cart that last finished or failed; showUploadError, showUploadComplete and submit take their
	 * bill id from it, so it must be set before they run.
	 */
	private static Cart mCurrentCart;

	/**
	 * Keyed by Handler.hashCode(), so adding the same handler twice keeps one entry; Reciver sends
	 * each status change to every value.
	 */
	private static Map<Integer, Handler> listeners = new ConcurrentHashMap<Integer, Handler>(); // 所有监听列表

	/**
	 * Built with the no-argument Handler constructor while the service object is created, so it
	 * binds to that thread's looper and handleMessage runs there, not on the Reciver thread that
	 * sends to it.
	 */
	private Handler uploadListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case UploadService.ACTION_UPLOAD_STATUSCHANGE:// 上传状态更新
				Cart en = (Cart) msg.obj;
				// Status 2 frees the running slot, and the count of queued carts with this bill id
				// decides what follows; that count includes this cart if it is still in mCarts.
				// Example: a count of 3 schedules the next upload after one second, and only a
				// count of 0 runs the completion flow.
				if (en.getUploadStatus() == 2) {
					isRunning = false;
					Utils.println("上传成功了一个，执行下一个,还有" + getQueueCount(en));
					if (getQueueCount(en) == 0) {
						showUploadComplete(en);
					} else {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								startUpload();
							}
						}, 1000);
					}
				} else if (en.getUploadStatus() == 3) {
					// Status 3 frees the slot and retries after three seconds; startUpload again
					// takes the first cart not at status 2, which may be this one.
					isRunning = false;
					mCurrentCart = en;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startUpload();
						}
					}, 3000);
				}

				break;
			}
		}
	};

	/**
	 * 添加到待上传的队列当中，避免重复添加
	 */
	public static void pushToQueue(List<Cart> list) {
		// Skips carts already present by equals and carts already at status 2; every other cart is
		// appended at the end, so upload order follows insertion order.
		for (Cart en : list) {
			if (!mCarts.contains(en)) {
				if (en.getUploadStatus() != 2) {
					mCarts.add(en);
				}
			}
		}
		Utils.println("mCarts Count:" + mCarts.size());
	}

	public static void popItem(Cart en) {
		// Matches by getId rather than equals and stops at the first hit from the end, so at most
		// one entry is removed per call; an id that is not queued leaves the list unchanged.
		for (int i = mCarts.size() - 1; i >= 0; i--) {
			if (mCarts.get(i).getId() == en.getId()) {
				mCarts.remove(mCarts.get(i));
				break;
			}
		}
	}

	/**
	 * Empties the queue for every bill, not just one.
	 */
	public static void clear() {
		mCarts.clear();
	}

	/**
	 * Counts queued carts with the same bill id whatever their status; each queued cart needs a
	 * non-null bill id, since equals is called on it.
	 */
	public static int getQueueCount(Cart en) {
		int c = 0;
		for (Cart mEn : mCarts) {
			if (mEn.getBillId().equals(en.getBillId())) {
				c++;
			}
		}
		return c;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is driven only through start
		// intents.
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// The platform default forwards to onStart, where the actions are handled.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		// Configures the shared OSS client before any upload can start: public-read ACL, key-pair
		// signing, one-minute connect and socket timeouts and up to 50 connections.
		OSSLog.enableLog();
		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultHostId(this.hostid);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		// Signs each request over the method, MD5, content type and date joined by newlines,
		// followed by the OSS headers and the resource with no separator between those two.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});

		// 或者使用系统时间或ntp服务同步时间
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(60 * 1000);
		conf.setSocketTimeout(60 * 1000);
		conf.setMaxConnections(50);
		ossService.setClientConfiguration(conf);
		// Registers uploadListener so Reciver delivers status changes to it; onDestroy clears
		// every listener, this one included.
		addListener(uploadListener);
	};

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// mContext is set here rather than in onCreate, so startUpload and the dialog buttons only
		// get a context after the first start intent.
		mContext = getApplicationContext();
		Utils.println("Status Service onStart");
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				// The action must be an ACTION_ code written as a decimal string, such as "100";
				// other numbers do nothing, and text that is not a number makes parseInt throw.
				switch (Integer.parseInt(action)) {
				case ACTION_START:
					// The start is delayed one second on this thread's looper; startUpload then
					// moves the work to a new thread.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startUpload();
						}
					}, 1000);
					break;
				case ACTION_UPLOAD_STATUSCHANGE:
					if (intent != null && intent.getSerializableExtra("ACTION_UPLOAD_STATUSCHANGE") != null) {
						// The cart is read from a Serializable extra and dispatched on a new
						// thread through Reciver.
						new Thread(new Reciver((Cart) intent.getSerializableExtra("ACTION_UPLOAD_STATUSCHANGE"))).start();
					}
					break;
				}

			}
		}
	}

	// 在后台线程中上传队列里第一个未完成的项目
	private void startUpload() {
		new Thread(new Runnable() {
			public void run() {
				// Runs on a fresh thread each call and starts at most one upload, none while one
				// is running. An empty queue, or one where every cart is at status 2, starts
				// nothing and leaves isRunning unchanged.
				synchronized (UploadService.class) {
					if (isRunning)
						return;
					// Scans from the front, so carts are tried in queue order.
					for (int i = 0; i < mCarts.size(); i++) {
						if (mCarts.get(i).getUploadStatus() != 2) {
							// Set before the handover and cleared only by uploadListener, so until
							// a status 2 or 3 message arrives, every later call returns at the
							// check above.
							isRunning = true;
							new OSSUploader(mCarts.get(i)).doUpload(mContext);
							break;
						}
					}
				}
			}
		}).start();
	}

	public boolean start() {
		return true;
	}

	@Override
	public void onDestroy() {
		// Drops every registered handler, including ones added by other classes, so no status
		// change is delivered until addListener runs again.
		listeners.clear();
		Utils.println("listener onDestroy");
	}

	// 监听列表中加入一个元素
	public static void addListener(Handler listener) {
		// A second handler with an equal hashCode replaces the first.
		listeners.put(listener.hashCode(), listener);
	}

	// 从监听列表中删除一个元素
	public static void removeListener(Handler handler) {
		listeners.remove(handler.hashCode());
	}

	/** 通过系统正在运行的服务列表判断上传服务是否在运行 **/
	public static boolean isWorking(Context context) {
		boolean working = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 running services and compares each one's full class name with
		// this class.
		ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().toString().equals("com.renralin.photo.services.UploadService")) {
				working = true;
				break;
			}
		}
		return working;
	}

	/**
	 * Only posts a Message to each Handler; the handling itself runs on each Handler's own looper.
	 */
	public class Reciver implements Runnable {
		private Cart mCart;

		public Reciver(Cart en) {
			mCart = en;
		}

		@Override
		public void run() {
			for (Handler listener : listeners.values()) {
				// A fresh Message is taken per listener, since one Message can be queued in only
				// one Handler at a time.
				Message msg = Message.obtain();
				msg.arg1 = ACTION_UPLOAD_STATUSCHANGE;
				msg.obj = mCart;
				listener.sendMessage(msg);
			}
		}
	};

	private void showUploadError() {
		// Needs mCurrentCart set; posts the error notification for its bill, then a dialog
		// offering cancel or retry.
		Utils.uploadNotification(getApplicationContext(), mCurrentCart.getBillId(), getApplicationContext().getResources().getString(R.string.upload_error_title),
				getApplicationContext().getResources().getString(R.string.upload_error_content));
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		builder.setTitle(getApplicationContext().getResources().getString(R.string.upload_error_title));
		builder.setMessage(getApplicationContext().getResources().getString(R.string.upload_error_content));
		builder.setNegativeButton(getApplicationContext().getResources().getString(R.string.upload_error_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel empties the whole queue and removes notification 999999.
				clear();
				NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(999999);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.upload_error_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(999999);
				// Retry removes the notification and restarts the queue; isRunning must already be
				// false, or startUpload returns at once.
				startUpload();
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// A service has no activity window, so the dialog built on the application context is
		// given the system alert window type.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void showTip(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		builder.setMessage(content);
		// A null listener makes this button only close the dialog.
		builder.setPositiveButton("好的", null);
		Dialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void showUploadComplete(final Cart en) {
		mCurrentCart = en;
		// The bill's type picks the notification helper: types 2, 3, 4 and 10 each have their own,
		// and every other type uses the generic one.
		Bill mBill = new BillManager(getApplicationContext()).getBill(mCurrentCart.getBillId());
		if (mBill.getType() == 2) { // 相册
			Utils.uploadOrderNotification(getApplicationContext(), mCurrentCart.getBillId(), getApplicationContext().getResources().getString(R.string.upload_succ_title),
					getApplicationContext().getResources().getString(R.string.upload_succ_content));
		} else if (mBill.getType() == 3) {
			Utils.uploadPostCardOlderNotification(getApplicationContext(), mCurrentCart.getBillId(), getApplicationContext().getResources().getString(R.string.upload_succ_title),
					getApplicationContext().getResources().getString(R.string.upload_succ_content));
		} else if (mBill.getType() == 4) { // 日历
			Utils.uploadCalendarOlderNotification(getApplicationContext(), mCurrentCart.getBillId(), getApplicationContext().getResources().getString(R.string.upload_succ_title),
					getApplicationContext().getResources().getString(R.string.upload_succ_content));
		} else if (mBill.getType() == 10) {
			Utils.uploadPhoneShellOlderNotification(getApplicationContext(), mCurrentCart.getBillId(), getApplicationContext().getResources().getString(R.string.upload_succ_title),
					getApplicationContext().getResources().getString(R.string.upload_succ_content));
		} else {
			Utils.uploadNotification(getApplicationContext(), mCurrentCart.getBillId(), getApplicationContext().getResources().getString(R.string.upload_succ_title),
					getApplicationContext().getResources().getString(R.string.upload_succ_content));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		builder.setTitle(getApplicationContext().getResources().getString(R.string.upload_succ_title));
		builder.setMessage(getApplicationContext().getResources().getString(R.string.upload_succ_content));
		builder.setNegativeButton(getApplicationContext().getResources().getString(R.string.upload_succ_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(999999);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.upload_succ_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The bill is read again at click time, and its type picks the same branches as
				// the notification; the matching screen opens with the bill id as "billid".
				Bill mBill = new BillManager(getApplicationContext()).getBill(mCurrentCart.getBillId());
				NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(999999);
				dialog.dismiss();
				if (mBill.getType() == 2) { // 相册
					Intent intent = new Intent(mContext, AlbumOrderActivity.class);
					intent.putExtra("billid", mCurrentCart.getBillId());
					// FLAG_ACTIVITY_NEW_TASK is required because mContext is the application
					// context, not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (mBill.getType() == 3) {
					Intent intent = new Intent(mContext, PostCardOrderActivity.class);
					intent.putExtra("billid", mCurrentCart.getBillId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (mBill.getType() == 4) { // 日历
					Intent intent = new Intent(mContext, CalendarOrderActivity.class);
					intent.putExtra("billid", mCurrentCart.getBillId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (mBill.getType() == 10) { // 手机壳
					Intent intent = new Intent(mContext, PhoneShellOrderActivity.class);
					intent.putExtra("billid", mCurrentCart.getBillId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ConfirmBill.class);
					intent.putExtra("billid", mCurrentCart.getBillId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void submit(Cart cart) {

		// Loads the bill and its image list from BillManager; getAddress must hold an integer
		// string, since it is parsed for addressid.
		final Bill mBill = new BillManager(getApplicationContext()).getBill(cart.getBillId());
		List<Cart> cartList = new BillManager(getApplicationContext()).getBillImageList(cart.getBillId());
		mBill.setCartList(cartList);

		MyRequestParams params = new MyRequestParams();
		// sessionKey is sent only when it is non-empty, and couponid only when it is not the empty
		// string.
		if (PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("addressid", Integer.parseInt(mBill.getAddress()));
		if (!mBill.getCouponId().equals("")) {
			params.put("couponid", mBill.getCouponId());
		}
		// Cut type 0 maps to "Y"; every other value maps to "N".
		params.put("iscut", mBill.getCutType() == 0 ? "Y" : "N");
		JSONArray items = new JSONArray();
		for (Cart en : mBill.getCartList()) {
			JSONObject jsonObject = new JSONObject();
			// A cart whose fields cannot be put into JSON is left out of items, and the rest are
			// still sent.
			try {
				jsonObject.put("type", en.getSize());
				jsonObject.put("paper", en.getPaperName());
				jsonObject.put("amount", en.getCount());
				jsonObject.put("imageurl", en.getOssUrl());
				items.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("items", items.toString());
		Utils.println("items=" + items.toString());
		// Sends a GET to order/add with the items as one JSON string parameter; only the
		// JSONObject success callback is handled here.
		AsyncUtil.getInstance().get("order/add", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Utils.println("submit callback:" + response.toString());
					String result = response.getString("result");
					int resultCode = response.getInt("resultCode");
					// resultCode 0 deletes the bill of mCurrentCart, not of the cart argument, and
					// both outcomes show the server's result text; a missing data field throws
					// before the delete and the tip.
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						BillManager dbBillManager = new BillManager(getApplicationContext());
						dbBillManager.delete(mCurrentCart.getBillId());

						showTip(result);
					} else {
						showTip(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public static boolean isServiceRunning(Context mContext, String className) {
		// Ignores both arguments and reports the static isRunning flag, which is true while a
		// handed-over cart has not yet been reported at status 2 or 3.
		return isRunning;
	}

}
