/*
 * Runs checkout for a photo book order through four stages held in process: building a bill from
 * local album pages, uploading its photos, paying through Cashier, and showing a paid order.
 * initOrder picks the starting stage from the launching intent. An Album extra starts a new bill,
 * a billid without orderid resumes a saved local bill at the upload stage, and an orderid loads
 * the server order. Clicks and activity results move between stages: confirmation runs initBill
 * and opens the upload screen, a fully uploaded bill is posted by preOrder, and the resulting
 * server order is loaded and paid. update redraws thumbnails, address and prices from the shared
 * bill and writes the computed total back to it, while the network callbacks replace bill fields
 * and call update again.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.BillManager;
import com.renralin.photo.CartManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Lg;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.ShareDialogUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.Coupon;
import com.renralin.photo.data.Order;
import com.renralin.photo.data.OrderAddress;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bill being edited in bill and the checkout stage in process; click handlers, activity
 * results and network callbacks all read and rewrite both.
 */
public class AlbumOrderActivity extends Activity implements View.OnClickListener {

	private ViewPager mViewPager;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Request code for Cashier; when it returns result code 1, the album pages are cleared and
	 * this screen closes.
	 */
	private static int ORDER = 5;
	private MenuItem menuLockItem;
	private ImageView img1, img2, img3, img4;
	/**
	 * Public and static, so its value outlives this instance. It is set from the Album extra or
	 * from the first cart's size, and it decides header and footer tagging in preOrder and which
	 * album rows are cleaned.
	 */
	public static int category = 6;
	private TextView tCount, tPrice, tLevel, tShop, tCouponPrice, tLevelPrice;
	private TextView txtcaculmoney, txttransmoney;
	/**
	 * Freight is not charged anywhere here; update only sets it to zero.
	 */
	private float transFee = 0.0f;
	private TextView recipient, mobile, detailaddress;
	public Button btnpay;
	private Button btnsubmit;
	private TextView tvnoaddress, tTicket;
	private String address = "";
	private LinearLayout llafterchoiseaddress;

	private Bill bill = null;
	private List<Album> albums;
	private boolean isSubmitOrder = false;

	TextView title;
	BillManager bm;
	CartManager cm;
	private int nopostage = 9999999;
	// 1:订单处理中 2:上传照片中 3:支付中 4:已支付
	int process = 1;
	Album albumInfo;
	/**
	 * Request code for the confirmation dialog; RESULT_OK from it creates the local bill.
	 */
	public static final int CONFIRM_ORDER = 53;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_order);
		initOrder();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent(intent) the new intent with activity
		super.onNewIntent(intent);
		// setIntent comes before initOrder so that initOrder and loadOrder read the extras of the
		// new intent rather than the launch intent.
		setIntent(intent);
		initOrder();
		// The share dialog uses the first cart's image, so the bill's cart list must be non-empty
		// here.
		if (getIntent().getBooleanExtra("cashier", false)) {
			ShareDialogUtil.shareOrderDialog(this, bill.getShare_id(), bill.getCartList().get(0).getImgPath());
		}
	}

	/**
	 * Binds views and listeners, then picks the entry mode from the intent; it runs again from
	 * onNewIntent, so it rebuilds the managers and the bill each time.
	 */
	private void initOrder() {
		bm = new BillManager(this);
		cm = new CartManager(this);

		TextView toast = (TextView) findViewById(R.id.toast);
		toast.setText("" + PhotoApplication.getInstance().getDeliveryInfo());
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);

		tCount = (TextView) findViewById(R.id.tCount);
		tPrice = (TextView) findViewById(R.id.tPrice);
		tLevel = (TextView) findViewById(R.id.tLevel);
		tShop = (TextView) findViewById(R.id.tShop);
		tCouponPrice = (TextView) findViewById(R.id.tCouponPrice);
		tLevelPrice = (TextView) findViewById(R.id.tLevelPrice);
		txtcaculmoney = (TextView) findViewById(R.id.txtcaculmoney);
		txttransmoney = (TextView) findViewById(R.id.txttransmoney);

		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		btnpay = (Button) findViewById(R.id.btnpay);
		llafterchoiseaddress = (LinearLayout) findViewById(R.id.llafterchoiseaddress);

		recipient = (TextView) findViewById(R.id.recipient);
		mobile = (TextView) findViewById(R.id.mobile);
		detailaddress = (TextView) findViewById(R.id.detailaddress);
		tvnoaddress = (TextView) findViewById(R.id.tvnoaddress);
		tTicket = (TextView) findViewById(R.id.tTicket);
		btnpay.setOnClickListener(this);
		findViewById(R.id.lImgs).setOnClickListener(this);
		findViewById(R.id.llticket).setOnClickListener(this);
		findViewById(R.id.lladdress).setOnClickListener(this);
		btnsubmit.setOnClickListener(this);
		findViewById(R.id.id_back).setOnClickListener(this);
		findViewById(R.id.lladdress).setOnClickListener(this);

		findViewById(R.id.llordercode).setVisibility(View.GONE);

		Intent intent = getIntent();
		// Three modes: an Album extra starts a new bill, a missing orderid resumes the saved local
		// bill named by billid, and otherwise the server order named by orderid is loaded.
		albumInfo = (Album) intent.getSerializableExtra("albumInfo");
		if (albumInfo != null) {
			category = albumInfo.getCategory();
			AlbumDao albumDao = new AlbumDao(this);
			// At stage 1, update reads the first three of these albums, so the category needs at
			// least three rows.
			albums = albumDao.query(category);
			bill = new Bill();
			bill.setGoodMoney(albumInfo.getPrice());
			CartManager cm = new CartManager(this);
			bill.setCartList(new ArrayList<Cart>());
			bill.setDetail(albumInfo.getName());
			// The default address arrives through a callback that stores it and calls update
			// again, so the update below can run before the address is known.
			loadDefaultAddress();
			update();
			bill.setCartList(bm.getBillImageList(bill.getId()));
			bill.setCoupon(bm.getCoupon(bill.getId()));
		} else if (intent.getStringExtra("orderid") == null) {
			PhotoApplication.getInstance().exitI();
			process = 2;
			BillManager dbBillManager = new BillManager(this);
			bill = dbBillManager.getBill(intent.getStringExtra("billid"));
			bill.setCartList(bm.getBillImageList(bill.getId()));
			bill.setCoupon(bm.getCoupon(bill.getId()));
			if (!bill.getCartList().isEmpty()) {
				// initBill stores the album category as each cart's size, so this restores the
				// category for a resumed bill.
				category = bill.getCartList().get(0).getSize();
			}
			update();
			// An address id saved on the bill is fetched from the server; only a bill with an
			// empty id falls back to the default address.
			if (!bill.getAddress().equals("")) {
				loadAddress();
			} else if (bill.getId().equals("")) {
				loadDefaultAddress();
			}
		} else {
			loadOrder();
			isSubmitOrder = true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.lladdress:
			// Address and coupon can be changed only before payment, while process is 1 or 2;
			// their results return as request codes 1 and 2.
			if (process <= 2) {
				Intent addIntent = new Intent(this, MyAddressActivity.class);
				startActivityForResult(addIntent, 1);
			}
			break;
		case R.id.lImgs: {
			Bundle b = new Bundle();
			b.putInt("category", category);
			// From stage 2 on, the viewer also receives the bill's carts; at stage 1 it gets only
			// the category.
			if (process > 1) {
				bill.getCartList();
				b.putSerializable("carts", (Serializable) bill.getCartList());
			}
			Photo.start(this, AlbumViewActivity.class, b);
			break;
		}
		case R.id.llticket:
			if (process <= 2) {
				Intent ticketIntent = new Intent(this, com.renralin.photo.my.MyCouponActivity.class);
				ticketIntent.putExtra("flag", "album");
				startActivityForResult(ticketIntent, 2);
			}
			break;
		case R.id.btnsubmit:
			// Every stage of the submit button, payment included, requires an address with a
			// non-zero id.
			if (bill.getmAddress() == null || bill.getmAddress().mId == 0) {
				DialogUtil.ShowToast(this, "收货人信息未填写！");
				return;
			}
			// Stage 1 only asks for confirmation; the bill itself is created in onActivityResult
			// once the dialog returns RESULT_OK.
			if (process == 1) { // 提交订单
				Photo.confirm(this, "提交后将无法再修改照片书及修改优惠券，是否确认？", "确认", "取消", CONFIRM_ORDER);
			} else if (process == 2) {// 上传相片
				// Carts are reread from the database so the latest stored upload statuses are
				// checked. Status 2 counts as uploaded, and any other value sends the user to
				// BillPhotos.
				bill.setCartList(bm.getBillImageList(bill.getId()));
				boolean uploaded = true;
				for (Cart en : bill.getCartList()) {
					if (en.getUploadStatus() != 2) {
						uploaded = false;
						break;
					}
				}
				if (!uploaded) {
					Lg.w("Before enter upload");
					Intent itent = new Intent(this, BillPhotos.class);
					itent.putExtra("billid", bill.getId());
					itent.putExtra("from", "album");
					startActivity(itent);
					break;
				} else {
					// The order is posted only when no cart is pending; an empty cart list also
					// counts as fully uploaded.
					preOrder();
				}
			} else if (process == 3) {// 支付
				Bundle bundle = new Bundle();
				Order order = new Order();
				// The bill id must be numeric here, because Integer.valueOf throws on any other
				// text; at stage 3 it comes from the server order.
				order.setId(Integer.valueOf(bill.getId()));
				order.setCode(bill.getCode());
				order.setPayment(bill.getTotalMoney());
				order.setType(bill.getType() + "");

				OrderAddress address = new OrderAddress();
				if (bill.getmAddress() != null) {
					address.recipient = bill.getmAddress().mRecipient;
				} else {
					address.recipient = "";
				}
				order.setAddress(address);
				bundle.putSerializable("order", order);
				Photo.startForResult(this, Cashier.class, ORDER, bundle);
			} else if (process == 4) {// 已支付

			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; the other branches react to the custom result code 1.
		if (resultCode == -1 && requestCode == CONFIRM_ORDER) {
			try {
				Lg.w("before enter upload...");
				// initBill saves the bill and moves the album files before the upload screen
				// opens; on any exception the error is logged and process keeps its value.
				initBill();
				Intent itent = new Intent(this, BillPhotos.class);
				itent.putExtra("billid", bill.getId());
				itent.putExtra("from", "album");
				startActivity(itent);
				process = 2;
			} catch (Exception e) {
				Lg.w(e);
				e.printStackTrace();
			}
		} else if (resultCode == 1) {
			if (requestCode == 1) {
				Utils.println("onActivityResult");
				// The picked address is kept both as an object and as its id string, and the bill
				// is saved before the address is refetched from the server.
				bill.setmAddress((Address) data.getParcelableExtra("address"));
				bill.setAddress("" + bill.getmAddress().mId);
				BillManager db = new BillManager(this);
				update();
				db.ModifyBill(bill);
				if (!bill.getAddress().equals("")) {
					loadAddress();
				} else if (bill.getId().equals("")) {
					loadDefaultAddress();
				}
			} else if (requestCode == 2) {
				Utils.println("onActivityResult");
				bill.setCoupon((Coupon) data.getParcelableExtra("coupon"));
				// The coupon id goes into the bill, and the coupon row is saved separately through
				// ModifyCounpon.
				bill.setCouponId("" + bill.getCoupon().mId);
				BillManager db = new BillManager(this);
				update();
				db.ModifyBill(bill);
				db.ModifyCounpon(bill);
			} else if (requestCode == ORDER) {
				AlbumDao ad = new AlbumDao(this);
				// After the cashier returns code 1, this category's album rows and each loaded
				// album's files are removed, and RESULT_OK is passed back to the caller.
				ad.clean(category);
				// 3. delete album files;
				if (albums != null) for (Album album : albums) {
					// and here is provide deleting by album
					album.cleanFile();
				}
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Redraws thumbnails, count, address, level discount and price lines from bill, then stores
	 * the total through setTotalMoney. It reads bill.getmAddress() fields directly, so the bill
	 * must hold an address object before every call.
	 */
	private void update() {

		if (process == 1) {
			// 1. write cover image.
			Bitmap bm = BitmapFactory.decodeFile(albums.get(0).getMiniImageFileName());
			if (bm != null)
				img1.setImageBitmap(bm);
			// 2. write item images.
			bm = BitmapFactory.decodeFile(albums.get(1).getMiniImageFileName());
			if (bm != null)
				img2.setImageBitmap(bm);
			bm = BitmapFactory.decodeFile(albums.get(2).getMiniImageFileName());
			if (bm != null)
				img3.setImageBitmap(bm);
			tCount.setText("" + albumInfo.getPagecount());
		} else if (process == 2) {
			if (bill.getCartList().size() > 0) {
				imageLoader.displayImage("file://" + bill.getCartList().get(0).getImgPath(), img1);
				img1.setVisibility(View.VISIBLE);
			} else
				img1.setVisibility(View.GONE);
			if (bill.getCartList().size() > 1) {
				imageLoader.displayImage("file://" + bill.getCartList().get(1).getImgPath(), img2);
				img2.setVisibility(View.VISIBLE);
			} else
				img2.setVisibility(View.GONE);
			if (bill.getCartList().size() > 2) {
				imageLoader.displayImage("file://" + bill.getCartList().get(2).getImgPath(), img3);
				img3.setVisibility(View.VISIBLE);
			} else
				img3.setVisibility(View.GONE);
			if (bill.getCartList().size() > 3)
				img4.setVisibility(View.VISIBLE);
			else
				img4.setVisibility(View.GONE);
			tCount.setText("" + bill.getCartList().size());
		} else if(process >= 3){
			if (bill.getCartList().size() > 0) {
				imageLoader.displayImage(bill.getCartList().get(0).getImgPath(), img1);
				img1.setVisibility(View.VISIBLE);
			} else
				img1.setVisibility(View.GONE);
			if (bill.getCartList().size() > 1) {
				imageLoader.displayImage(bill.getCartList().get(1).getImgPath(), img2);
				img2.setVisibility(View.VISIBLE);
			} else
				img2.setVisibility(View.GONE);
			if (bill.getCartList().size() > 2) {
				imageLoader.displayImage(bill.getCartList().get(2).getImgPath(), img3);
				img3.setVisibility(View.VISIBLE);
			} else
				img3.setVisibility(View.GONE);
			if (bill.getCartList().size() > 3)
				img4.setVisibility(View.VISIBLE);
			else
				img4.setVisibility(View.GONE);
			tCount.setText("" + bill.getCartList().size());
			// Without a valid coupon the ticket line reads 无 in a muted colour; with one, the text
			// set further down replaces it.
			if(bill.getCoupon() == null || bill.getCoupon().mId <= 0){
				tTicket.setTextColor(getResources().getColor(R.color.c2));
				tTicket.setText("无");
			}
		}
		Utils.getUserInfo(this);

		recipient.setText(bill.getmAddress().mRecipient);
		mobile.setText(bill.getmAddress().mMobile);
		detailaddress.setText(bill.getmAddress().mStateName + bill.getmAddress().mCityName
				+ bill.getmAddress().mDistrictName + bill.getmAddress().mAddress);

		tPrice.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal(bill.getGoodMoney()));

		float mLevelDiscount = Utils.getLevelDiscount(this);
		String mLevel = Utils.getLevel(this);
		// A discount below 1 is shown multiplied by ten, so 0.85 shows as 8.5 followed by 折; 1.0
		// or more shows no discount.
		if (mLevelDiscount < 1.0f) {
			tLevel.setText("" + mLevel + "  " + Utils.get2Decimal(mLevelDiscount * 10) + "折");
		} else {
			tLevel.setText("" + mLevel + "  无折扣");
		}

		// Freight is zero on both branches; only the address panel's visibility depends on whether
		// an address id is set.
		if (bill.getmAddress().mId == 0) {
			tvnoaddress.setVisibility(View.VISIBLE);
			llafterchoiseaddress.setVisibility(View.GONE);
			transFee = 0;
			bill.setTransFee(transFee);
		} else {
			tvnoaddress.setVisibility(View.GONE);
			llafterchoiseaddress.setVisibility(View.VISIBLE);
			bill.setTransFee(0);
		}
		float total;
		float couponprice = 0;
		// Once an order exists, the server total is kept. Before that, the total is price times
		// level discount minus the coupon, floored at 0.01. For example, price 100, discount 0.9
		// and coupon 20 give 70, while a coupon of 100 gives -10, which becomes 0.01.
		if(process >= 3)
			total = bill.getTotalMoney();
		else {
			total = bill.getGoodMoney() * mLevelDiscount;
			if( (bill.getCoupon() != null) && (bill.getCoupon().mId > 0) ){
				total -=  bill.getCoupon().mAmount;
				if(total <= 0)
					total = 0.01f;
			}
		}
		if ( (bill.getCoupon() != null) && (bill.getCoupon().mId > 0)){
			tTicket.setText("已选优惠"+(int)bill.getCoupon().mAmount+"元");
			couponprice = (float)bill.getCoupon().mAmount;
		}
		txtcaculmoney.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal(total));

		// The level saving is the undiscounted price minus the discounted one, for example 100 -
		// 90 = 10.
		float levelprice = bill.getGoodMoney() - bill.getGoodMoney() * mLevelDiscount;
		tShop.setText(bill.getDetail());
		tLevelPrice.setText("-￥ " + Utils.get2Decimal(levelprice));
		tCouponPrice.setText("-￥ " + Utils.get2Decimal(couponprice));
		// From stage 3 on, this writes back the same total it read; before that, it sets the
		// amount the bill keeps.
		bill.setTotalMoney(total);
	}

	/* 取地址:已经选择的地址 */
	private void loadAddress() {
		// Asks the server for the address whose id is stored as a string on the bill; parseInt
		// throws if that string is not numeric. The session key is sent only when non-empty.
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", Integer.parseInt(bill.getAddress()));
		AsyncUtil.getInstance().get("address", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					// On resultCode 0 the returned address replaces the bill's and update redraws;
					// any other code has its message read and ignored.
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						Address address = new Address(data);
						bill.setmAddress(address);
						bill.setAddress("" + bill.getmAddress().mId);
						update();
					} else {
						response.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* 第一次无地址，取默认的地址 */
	private void loadDefaultAddress() {
		// Same flow as loadAddress, but without an id, so the server returns the user's default
		// address.
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("address/default", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						Address address = new Address(data);
						bill.setmAddress(address);
						bill.setAddress("" + bill.getmAddress().mId);
						update();
					} else {
						response.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the uploaded bill as a server album order, then loads that order and opens the
	 * cashier.
	 */
	private void preOrder() {
		MyRequestParams params = new MyRequestParams();
		// Unlike the address and order requests, this one sends the session key even when it is
		// empty.
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("addressid", bill.getmAddress().mId);
		if(bill.getCoupon() != null && bill.getCoupon().mId > 0)
			params.put("couponid", bill.getCoupon().mId);
		// cutType holds the album id that initBill set.
		params.put("albumitem_id", bill.getCutType());

		JSONArray items = new JSONArray();

		new AlbumDao(this);
		// Carts are reloaded from the database so the stored OSS urls are the ones sent.
		bill.setCartList(bm.getBillImageList(bill.getId()));
		List<Cart> list = bill.getCartList();
		// items
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				Cart en = list.get(i);
				if (!StringUtil.isEmpty(en.getImgPath())) {
					// For categories 1 and 3, the first cart is tagged header and the last footer,
					// and the rest album. With five carts in category 1 this gives header, album,
					// album, album, footer. Positions also count carts skipped for an empty path,
					// so an empty first path means no header.
					if (i == 0 && (category == 1 || category == 3)) {
						jsonObject.put("type", "header");
					} else if (i == list.size() - 1 && (category == 1 || category == 3)) {
						jsonObject.put("type", "footer");
					} else
						jsonObject.put("type", "album");
					jsonObject.put("imageurl", en.getOssUrl());
					items.put(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("items", items.toString());

		AsyncUtil.getInstance().get("order/add-album", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto","order/add-album:"+response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						// The local bill is deleted once the server accepts the order; from here
						// on, the server order holds the state.
						bm.delete(bill.getId());
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse2<Order>>() {
						}.getType();
						BaseResponse2<Order> res = gson.fromJson(response.toString(), type);
						Order order = res.getData();

						// The new id is written into the current intent as both orderid and billid
						// because loadOrder reads orderid from getIntent().
						Intent intent = getIntent();
						intent.putExtra("orderid", String.valueOf(order.getId()));
						intent.putExtra("billid", String.valueOf(order.getId()));
						loadOrder();
						isSubmitOrder = true;

						Bundle b = new Bundle();
						order.setType(bill.getType() + "");
						b.putSerializable("order", order);
						Photo.startForResult(AlbumOrderActivity.this, Cashier.class, ORDER, b);
						// process becomes 3 after the cashier starts; loadOrder's callback may set
						// it again from the order status.
						process = 3;
					} else {
						String result = response.getString("result");
						Photo.Toast(AlbumOrderActivity.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the order named by the intent's orderid, rebuilds bill from its JSON, sets the stage
	 * from its status and shows the order code section.
	 */
	private void loadOrder() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", Integer.parseInt(getIntent().getStringExtra("orderid")));
		AsyncUtil.getInstance().get("order", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					String result = response.getString("result");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						bill = new Bill();
						bill.setJsonString(data.toString());
						bill.initFromJsonString();

						// A status below 2 puts the screen at stage 3, ready to pay. Otherwise it
						// moves to stage 4, and the submit button is relabelled and loses its
						// listener.
						if (bill.getStatus() < 2) {
							process = 3;
						} else {
							process = 4;
							btnsubmit.setText("已付款");
							btnsubmit.setOnClickListener(null);
						}

						update();

						// 下订单才有得下面内容/showorder
						findViewById(R.id.llordercode).setVisibility(View.VISIBLE);
						TextView tvcode = (TextView) findViewById(R.id.tvcode);
						tvcode.setText(bill.getCode());
						// The express section appears only when the order has a non-empty delivery
						// value.
						if (StringUtil.isNotEmpty(bill.getDelivery())) {
							findViewById(R.id.lExpress).setVisibility(View.VISIBLE);
							TextView tExpress = (TextView) findViewById(R.id.tExpress);
							tExpress.setText(bill.getDelivery());
						}
						if (!bill.getAddress().equals(""))
							loadAddress();
						else if (bill.getId().equals(""))
							loadDefaultAddress();
					} else {
						DialogUtil.ShowToast(AlbumOrderActivity.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void afterOrder() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Turns the locally composed album into a saved bill: a new UUID id, type 2, the album id as
	 * cutType, and one cart per page whose main image exists. The files are moved to names keyed
	 * by the bill id before the category's album rows are cleaned, so the pages remain only as
	 * cart files.
	 */
	private void initBill() {
		bill.setType(2);
		bill.setCutType(albumInfo.getId());
		// A random UUID serves as the local id; preOrder later receives a numeric id from the
		// server.
		bill.setId(UUID.randomUUID().toString());
		bill.setUpdateTime(new Date());
		bill.setDetail(albumInfo.getName());
		bill.setDesc("照片书订单");
		bm.addBillForAlbum(bill);
		bm.ModifyCounpon(bill);

		AlbumDao albumDao = new AlbumDao(this);
		albums = albumDao.query(category);
		// 2. generate carts for albums and move image files to bill folder.
		List<Cart> list = new ArrayList<Cart>();
		File path = new File("/sdcard/Android/data/com.renralin.photo/cache/album//" + bill.getId());
		path.mkdirs();
		for (Album album : albums) {
			Cart en = new Cart();
			// cart use main image only.
			String srcFileName = album.getMainImageFileName();
			File f = new File(srcFileName);
			// Albums whose main image is missing are skipped, so the bill can have fewer carts
			// than there were albums.
			if (f.exists()) {
				// 2.1 move files.
				Photo.moveFile(album.getMainImageFileName(), album.getMainImageFileName(bill.getId()));
				Photo.moveFile(album.getMiniImageFileName(), album.getMiniImageFileName(bill.getId()));
				Photo.moveFile(album.getItemImageFileName1(), album.getItemImageFileName1(bill.getId()));
				Photo.moveFile(album.getItemImageFileName2(), album.getItemImageFileName2(bill.getId()));
				Photo.moveFile(album.getItemImageFileName3(), album.getItemImageFileName3(bill.getId()));
				Photo.moveFile(album.getItemImageFileName4(), album.getItemImageFileName4(bill.getId()));

				// 2.2 add cart.
				en.setId(album.getId());
				en.setBillId(bill.getId());
				en.setCount(1);
				en.setImgPath(album.getMainImageFileName(bill.getId()));
				en.setPaperName("");
				en.setPaperType("");
				// Each cart carries a fixed price of 49 and the album category as its size, which
				// initOrder reads back as category.
				en.setPrice(49);
				en.setSize(category);
				en.setReferWidth(albumInfo.getWidth());
				en.setReferHeight(albumInfo.getHeight());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(en.getImgPath(), opts);
				en.setImgWidth(opts.outWidth);
				en.setImgHeight(opts.outHeight);
				list.add(en);
				cm.addCart(en);
			}
		}
		// 3. delete album files;
		// and here is provide deleting by category, means delete all albums
		// with this value.
		albumDao.clean(category);
	}

}
