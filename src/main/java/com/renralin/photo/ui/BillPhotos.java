/*
 * Shows the photos of one bill in a grid and, when a bill id is given, tracks their upload
 * progress. onResume picks the source: with a "billid" extra, load() reads the bill's images,
 * queues them with UploadService and starts the service if needed; otherwise the carts are parsed
 * from the "billjson" extra and the uploading panel is hidden. mDataSource is the same list
 * instance the ImageAdapter reads, so every refill is clear, add, then notifyDataSetChanged. The
 * uploadListener Handler, registered in onCreate and removed in onDestroy, copies status and
 * percent from UploadService messages onto the matching Cart and redraws the grid.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.BillManager;
import com.renralin.photo.CartManager;
import com.renralin.photo.R;
import com.renralin.photo.base.Lg;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.services.UploadService;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class BillPhotos extends Activity implements View.OnClickListener {

	private KindlyReminderDialog dialog;

	public final static String REMAIN_COUNT = "remain_count";

	private ImageAdapter mAdapter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private List<Cart> mDataSource;

	/**
	 * An empty id means no bill; load() and ImageAdapter.getView both branch on it, and empty
	 * hides the per-photo status text.
	 */
	public String mBillId = "";

	/**
	 * blank_small stands in while loading, for an empty URI and on failure; RGB_565 stores 2 bytes
	 * per pixel instead of the 4 of ARGB_8888, halving memory for the grid thumbnails.
	 */
	DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.blank_small)
			.showImageForEmptyUri(R.drawable.blank_small)
			.showImageOnFail(R.drawable.blank_small).cacheInMemory(true)
			.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.printbillphotos);

		Lg.w("enter upload");

		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The title depends on the "from" extra; any other value, or none, leaves the layout's own
		// title text.
		try {
			Intent intent=getIntent();
			TextView title=(TextView) findViewById(R.id.name);
			if("album".equals(intent.getStringExtra("from"))){
				title.setText("照片书相片详情");
			}else if("postcard".equals(intent.getStringExtra("from"))){
				title.setText("明信片相片详情");
			}else if("calendar".equals(intent.getStringExtra("from"))){
				title.setText("台历相片详情");
			}else if("phoneshell".equals(intent.getStringExtra("from"))){
				title.setText("手机壳详情");
			}
			
			
			findViewById(R.id.btnindex).setOnClickListener(this);

			// The list must exist before the adapter is built, because the adapter keeps this
			// reference rather than a copy.
			mDataSource = new ArrayList<Cart>();

			mAdapter = new ImageAdapter(this, mDataSource);



			GridView gridView = (GridView) findViewById(R.id.gridview);
			gridView.setAdapter(mAdapter);

			// Messages that arrive while the activity lives are applied to mDataSource; onDestroy
			// removes the listener again.
			UploadService.addListener(uploadListener);

		} catch (Exception e) {
			Lg.w(e);

			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs on every return to the screen, so the list is rebuilt each time and, for a
		// bill, load() pushes its images onto the upload queue again.
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("billid") != null) {
			mBillId = intent.getStringExtra("billid");
			Utils.println("mBillId=" + mBillId);
			load();
		} else {
			// setJsonString must precede initFromJsonString, which fills the cart list that is
			// copied below.
			Bill bill = new Bill();
			bill.setJsonString(intent.getStringExtra("billjson"));
			bill.initFromJsonString();

			mDataSource.clear();
			for (Cart en : bill.getCartList()) {

				mDataSource.add(en);
			}
			mAdapter.notifyDataSetChanged();

			findViewById(R.id.lluploading).setVisibility(View.GONE);

		}
	}

	/**
	 * An empty mBillId reads the carts via CartManager with an empty argument and hides the bottom
	 * bar; otherwise the bill's images go both into the grid and onto the UploadService queue.
	 */
	private void load() {

		List<Cart> list = new ArrayList<Cart>();
		if (mBillId.equals("")) {
			CartManager cm = new CartManager(this);
			list = cm.getCartList("");

			findViewById(R.id.bottom).setVisibility(View.GONE);
		} else {

			BillManager db = new BillManager(this);

			list = db.getBillImageList(mBillId);

			UploadService.pushToQueue(list);

			Utils.println("\u5bf0\ufffd\u95c3\u71b7\u57aa\u9354\u72b2\u53c6\u6d93\u5a41\u7d36\u9352\u6944\u3003:" + list.size());

			// ACTION_START is sent only when isServiceRunning reports false, so a running service
			// is not started a second time.
			if (!UploadService.isServiceRunning(this,
					UploadService.class.getName())) {

				Intent service = new Intent(this, UploadService.class);
				service.setAction(String.valueOf(UploadService.ACTION_START));
				startService(service);
			}

		}

		mDataSource.clear();
		for (Cart en : list) {

			mDataSource.add(en);
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onStop() {

		// Stops the loader's pending tasks while the screen is not visible.
		imageLoader.stop();

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		UploadService.removeListener(uploadListener);

	}

	/**
	 * Created as a field, this Handler is bound to the thread that builds the activity; msg.arg1
	 * carries the action and msg.obj the Cart whose status changed.
	 */
	private Handler uploadListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// upload progress update
			case UploadService.ACTION_UPLOAD_STATUSCHANGE:

				Cart enCart = (Cart) msg.obj;
				for (Cart en : mDataSource) {

					// Only the first Cart with an equal id is updated and redrawn; a message for
					// an id not in the list is ignored.
					if (en.getId() == enCart.getId()) {

						en.setUploadPercent(enCart.getUploadPercent());
						en.setUploadStatus(enCart.getUploadStatus());

						mAdapter.notifyDataSetChanged();
						break;
					}
				}

				break;
			}
		}
	};

	public class ImageAdapter extends BaseAdapter {

		Context mContext;

		LayoutInflater mInflater;

		List<Cart> mList;

		public ImageAdapter(Context context, List<Cart> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);

			mList = imageList;
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder2 holder;
			// A recycled row keeps its ViewHolder2 in the tag, so views are looked up and sized
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder2();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_bill_photo, null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);

				holder.tv = (TextView) convertView
						.findViewById(R.id.tvuploadstatus);

				ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);

				// The height is one third of the display width after subtracting
				// Utils.dip2px(mContext, 48); for example a 1080 px display and a value of 144
				// give (1080 - 144) / 3 = 312 px.
				lp.height = (wm.getDefaultDisplay().getWidth() - Utils.dip2px(
						mContext, 48)) / 3;
				holder.imageView.setLayoutParams(lp);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			if (mBillId.equals("")) {

				holder.tv.setVisibility(View.GONE);
			} else {

				Cart en = mList.get(position);

				Utils.println("getUploadPercent:" + en.getUploadPercent() + ":"
						+ (en.getUploadPercent() == 100));

				// Status 0 to 3 each set a string and color pair; any other value leaves the text
				// that the recycled row last showed.
				if (en.getUploadStatus() == 0) {
					holder.tv.setText(getResources().getString(
							R.string.upload_status_0));
					holder.tv.setTextColor(getResources().getColor(
							R.color.upload_waiting));

				} else if (en.getUploadStatus() == 1) {

					holder.tv.setText(getResources().getString(
							R.string.upload_status_1)
							+ " "
							+ en.getUploadPercent()
							+ "%");
					holder.tv.setTextColor(getResources().getColor(
							R.color.upload_uploading));

				} else if (en.getUploadStatus() == 2) {

					holder.tv.setText(getResources().getString(
							R.string.upload_status_2));
					holder.tv.setTextColor(getResources().getColor(
							R.color.upload_succeed));

				} else if (en.getUploadStatus() == 3) {
					holder.tv.setText(getResources().getString(
							R.string.upload_status_3));
					holder.tv.setTextColor(getResources().getColor(
							R.color.upload_error));

				}

				// A status of 1 at 100 percent replaces the label set above, e.g. upload_status_4
				// in the waiting color instead of "upload_status_1 100%".
				if (en.getUploadStatus() == 1 && en.getUploadPercent() == 100) {

					holder.tv.setText(getResources().getString(
							R.string.upload_status_4));
					holder.tv.setTextColor(getResources().getColor(
							R.color.upload_waiting));

				}

			}

			if (getIntent().getStringExtra("billjson") != null) {

				imageLoader.displayImage(mList.get(position).getImgPath(),
						holder.imageView, dio);
			} else {

				ImageSize imageSize = new ImageSize(250, 250, 0);

				holder.imageView.setImageBitmap(imageLoader.loadImageSync(
						"file://" + mList.get(position).getImgPath(),
						imageSize, dio));
			}

			return convertView;
		}

	}

	static class ViewHolder2 {
		ImageView imageView;
		TextView tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnindex:
			// Confirming opens MainActivity with "index" true and FLAG_ACTIVITY_CLEAR_TOP, which
			// removes activities above an existing MainActivity in the task; cancel leaves the
			// dialog as it is.
			dialog = new KindlyReminderDialog(this,
					"可在“我→我的订单”查看订单信息", "我知道了", "");
			dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					Intent intent = new Intent(BillPhotos.this,
							MainActivity.class);
					intent.putExtra("index", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					dialog.dismiss();

				}

				@Override
				public void doCancel() {

				}
			});
			dialog.show();

			break;
		}

	}

}
