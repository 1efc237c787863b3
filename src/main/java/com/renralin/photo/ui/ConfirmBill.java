/*
 * Shows a photo-print order and moves it from cart, to a locally saved bill, to a submitted server
 * order. initOrder reads the "billid" and "orderid" intent extras to pick the source. init then
 * binds the views and either recomputes prices locally (initBill and update) or shows the server's
 * figures (bindBill). mBill, transFee, nopostage and isSubmitOrder are shared by all paths, and
 * the async address and no-postage responses call update again when they arrive. Confirming saves
 * the bill to the local database under a new UUID, and submitting posts it to order/add before
 * opening Cashier.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.BillManager;
import com.renralin.photo.CartManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.ShareDialogUtil;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.Coupon;
import com.renralin.photo.data.User;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.my.MyCouponActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBill extends Activity implements View.OnClickListener {

	/**
	 * Request code passed to Photo.confirm here, and matched together with RESULT_OK in
	 * onActivityResult to save the bill locally.
	 */
	public static final int CONFIRM_ORDER = 53;

	private TextView tCouponPrice, tLevel, tLevelPrice, tShop;
	private TextView tvimgcount, tvmoney;
	private ImageView img1, img2, img3, img4;
	private TextView recipient, mobile, detailaddress;
	private TextView tvcoupon, txtcaculmoney, txttransmoney, tvnoaddress;

	public Button btnpay;
	private Button btnconfirmbill, btnupload, btnsubmit;
	
	private LinearLayout llafterchoiseaddress;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Postage last worked out by update or bindBill. It is 0 when no address is chosen, and each
	 * assignment is copied into mBill through setTransFee.
	 */
	private float transFee = 0;//运费
	private String address = "";
	private Bill mBill = null;
	/**
	 * True once the bill comes from the server by order id. init then calls bindBill instead of
	 * initBill, and the llimgs row passes the bill JSON instead of its id.
	 */
	private boolean isSubmitOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_bill);
		findViewById(R.id.id_back).setOnClickListener(this);
		initOrder();
	}

	/**
	 * setIntent comes first so that initOrder and the "cashier" check read the new extras, not the
	 * ones the activity was started with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initOrder();
		
		if (getIntent().getBooleanExtra("cashier", false)) {
			ShareDialogUtil.shareOrderDialog(this, mBill.getShare_id(),
					mBill.getCartList().get(0).getImgPath());
		}
	}

	/**
	 * Picks one of three sources. Without a "billid" extra a new Bill is built from the cart. With
	 * "billid" but no "orderid", the unsubmitted bill is read from BillManager. With both extras
	 * the order is fetched from the server. Only the two local paths call loadNoPostage, whose
	 * response recomputes the postage through update.
	 */
	private void initOrder() {
		Intent intent = getIntent();
		if (intent == null || intent.getStringExtra("billid") == null) {
			// 根据购物车新建订单
			mBill = new Bill();
			init();
			loadNoPostage();
		} else {
			PhotoApplication.getInstance().exitI();

			if (intent.getStringExtra("orderid") == null) {
				// 从本地数据库读取未提交的订单
				BillManager dbBillManager = new BillManager(this);
				mBill = dbBillManager.getBill(intent.getStringExtra("billid"));
				init();
				loadNoPostage();
			} else {
				// 从网络根据订单ID，重新获取本次订单
				loadOrder();
				// loadOrder's callback calls init, which reads this flag to choose bindBill.
				isSubmitOrder = true;
			}
		}
	}

	/**
	 * Looks up every view and sets the click listeners each time it is called, because it runs
	 * again whenever initOrder or loadOrder reloads the bill.
	 */
	public void init() {
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		tvimgcount = (TextView) findViewById(R.id.tvimgcount);
		tvmoney = (TextView) findViewById(R.id.tvmoney);
		TextView toast = (TextView) findViewById(R.id.toast);
		toast.setText("" + PhotoApplication.getInstance().getDeliveryInfo());

		tLevel = (TextView) findViewById(R.id.tLevel);// 等级
		tShop = (TextView) findViewById(R.id.tShop);// 订单内容
		tCouponPrice = (TextView) findViewById(R.id.tCouponPrice);// 优惠券价格
		tLevelPrice = (TextView) findViewById(R.id.tLevelPrice);// 等级价格优惠
		txtcaculmoney = (TextView) findViewById(R.id.txtcaculmoney);
		txttransmoney = (TextView) findViewById(R.id.txttransmoney);
		btnconfirmbill = (Button) findViewById(R.id.btnconfirmbill);
		btnupload = (Button) findViewById(R.id.btnupload);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);

		btnpay = (Button) findViewById(R.id.btnpay);
		llafterchoiseaddress = (LinearLayout) findViewById(R.id.llafterchoiseaddress);
		recipient = (TextView) findViewById(R.id.recipient);
		mobile = (TextView) findViewById(R.id.mobile);
		detailaddress = (TextView) findViewById(R.id.detailaddress);

		tvnoaddress = (TextView) findViewById(R.id.tvnoaddress);
		tvcoupon = (TextView) findViewById(R.id.tvcoupon);

		btnconfirmbill.setOnClickListener(this);
		btnpay.setOnClickListener(this);
		findViewById(R.id.llimgs).setOnClickListener(this);
		findViewById(R.id.llticket).setOnClickListener(this);
		findViewById(R.id.lladdress).setOnClickListener(this);
		btnupload.setOnClickListener(this);
		btnsubmit.setOnClickListener(this);

		if (!isSubmitOrder) {
			initBill();
		} else {
			bindBill();
		}
	}

	/**
	 * Shows a submitted order read-only. It disables and greys the address and coupon rows, shows
	 * the order code, and takes the goods, postage and total from the bill as given instead of
	 * recomputing them.
	 */
	public void bindBill() {
		findViewById(R.id.lladdress).setEnabled(false);
		findViewById(R.id.llticket).setEnabled(false);
		
		findViewById(R.id.lladdress).setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_disabled));
		findViewById(R.id.llticket).setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_disabled));

		// A missing coupon or a coupon id of 0 or less is shown as "无" in the grey colour.
		if (mBill.getCoupon() == null || mBill.getCoupon().mId <= 0) {
			tvcoupon.setTextColor(getResources().getColor(R.color.c2));
			tvcoupon.setText("无");
		}

		findViewById(R.id.llordercode).setVisibility(View.VISIBLE);
		TextView tvcode = (TextView) findViewById(R.id.tvcode);
		tvcode.setText(mBill.getCode());

		if (mBill.getCartList().size() > 0) {
			imageLoader.displayImage(mBill.getCartList().get(0).getImgPath(), img1);
			img1.setVisibility(View.VISIBLE);
		} else
			img1.setVisibility(View.GONE);
		if (mBill.getCartList().size() > 1) {
			imageLoader.displayImage(mBill.getCartList().get(1).getImgPath(), img2);
			img2.setVisibility(View.VISIBLE);
		} else
			img2.setVisibility(View.GONE);
		if (mBill.getCartList().size() > 2) {
			imageLoader.displayImage(mBill.getCartList().get(2).getImgPath(), img3);
			img3.setVisibility(View.VISIBLE);
		} else
			img3.setVisibility(View.GONE);
		if (mBill.getCartList().size() > 3)
			img4.setVisibility(View.VISIBLE);
		else
			img4.setVisibility(View.GONE);
		tvimgcount.setText("" + mBill.getCartList().size());

		recipient.setText(mBill.getmAddress().mRecipient);
		mobile.setText(mBill.getmAddress().mMobile);
		detailaddress.setText(mBill.getmAddress().mStateName
				+ mBill.getmAddress().mCityName
				+ mBill.getmAddress().mDistrictName
				+ mBill.getmAddress().mAddress);

		// An address id of 0 means no address is chosen: the no-address hint is shown and postage
		// is set to 0. Otherwise the address's own postage is used without any free-shipping
		// threshold.
		if (mBill.getmAddress().mId == 0) {
			tvnoaddress.setVisibility(View.VISIBLE);
			llafterchoiseaddress.setVisibility(View.GONE);
			txttransmoney.setText(getResources().getString(R.string.label_noaddr));
			transFee = 0;
			mBill.setTransFee(transFee);
		} else {
			tvnoaddress.setVisibility(View.GONE);
			llafterchoiseaddress.setVisibility(View.VISIBLE);
			txttransmoney.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal((float) mBill.getmAddress().mPostage));
			transFee = (float) mBill.getmAddress().mPostage;
			mBill.setTransFee(transFee);
		}

		tvmoney.setText(getResources().getString(R.string.money_char)
				+ Utils.get2Decimal(mBill.getGoodMoney()));

		txtcaculmoney.setText(getResources().getString(R.string.money_char)
				+ Utils.get2Decimal(mBill.getTotalMoney()));
		
		float mLevelDiscount = Utils.getLevelDiscount(this);
		String mLevel = Utils.getLevel(this);
		if (mLevelDiscount < 1)
			tLevel.setText(mLevel + "  " + Utils.get1Decimal(mLevelDiscount * 10) + "折");
		else
			tLevel.setText(mLevel + "  无折扣");
		
		 // The level saving is the goods minus the goods times the factor. Goods of 50 at factor
		 // 0.9 show "-￥ 5.00".
		 float levelprice = (float)
				 (mBill.getGoodMoney() - mBill.getGoodMoney() *
				 mLevelDiscount);
		 tLevelPrice.setText("-￥ " + Utils.get2Decimal(levelprice));
		
		 tShop.setText(mBill.getDetail());

		if (mBill.getmAddress() == null || mBill.getmAddress().mId == 0) {
			btnconfirmbill.setBackgroundColor(getResources().getColor(R.color.btn_disabled_bg));
			btnconfirmbill.setEnabled(false);
		} else {
			btnconfirmbill.setBackgroundColor(getResources().getColor(R.color.btn_normal_bg));
			btnconfirmbill.setEnabled(true);
		}

		if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0
				&& mBill.getCoupon().mType >= 4) {
			tvcoupon.setText((int) mBill.getCoupon().mAmount + getResources().getString(R.string.sheet) + "-" + mBill.getCoupon().mName);
		} else if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0
				&& mBill.getCoupon().mType == 2) {
			tvcoupon.setText((float) mBill.getCoupon().mAmount + getResources().getString(R.string.money_unit) + "-" + mBill.getCoupon().mName);
		}

		User u = Utils.getUserInfo(this);
		boolean ignoreTransfee = false;
		if (ignoreTransfee) {
			tCouponPrice.setText("-￥ "+ Utils.get2Decimal((float) mBill.getmAddress().mPostage));
		} else {
			// The coupon saving is worked back from the server total as discounted goods plus
			// postage minus the total. Goods 50 at user discount 0.9, postage 10 and total 40 give
			// 45 + 10 − 40 = 15.
			float couponTotalMoney = mBill.getGoodMoney() * (float) u.getLevelDiscount() + mBill.getTransFee() - mBill.getTotalMoney();
			tCouponPrice.setText("-￥ " + Utils.get2Decimal(couponTotalMoney));
		}

		// A status below 2 shows the pay button. Otherwise btnpayed is shown instead.
		if (mBill.getStatus() < 2)
			btnpay.setVisibility(View.VISIBLE);
		else
			findViewById(R.id.btnpayed).setVisibility(View.VISIBLE);
	}

	/**
	 * Prepares an unsubmitted bill. One with an id takes its images and coupon from BillManager.
	 * One without an id takes the cart list from CartManager and shows the confirm button. It then
	 * fills the thumbnails, recomputes the prices and starts the address fetch.
	 */
	public void initBill() {
		findViewById(R.id.llordercode).setVisibility(View.GONE);
		mBill.setDetail("冲洗");
		mBill.setDesc("冲洗订单");
		
		if (!mBill.getId().equals("")) {
			BillManager db = new BillManager(this);
			mBill.setCartList(db.getBillImageList(mBill.getId()));
			mBill.setCoupon(db.getCoupon(mBill.getId()));

			btnupload.setVisibility(View.GONE);
			btnsubmit.setVisibility(View.VISIBLE);
			// Upload stays visible while any item has an upload status other than 2. Statuses [2,
			// 2, 1] show upload, and only when all items are 2 (or the list is empty) is submit
			// shown.
			for (Cart en : mBill.getCartList()) {
				if (en.getUploadStatus() != 2) {
					btnupload.setVisibility(View.VISIBLE);
					btnsubmit.setVisibility(View.GONE);
					break;
				}
			}

		} else {
			CartManager db = new CartManager(this);
			mBill.setCartList(db.getCartList(""));
			btnconfirmbill.setVisibility(View.VISIBLE);
		}
		
		if (mBill.getCartList().size() > 0) {
			imageLoader.displayImage("file://" + mBill.getCartList().get(0).getImgPath(), img1);
			img1.setVisibility(View.VISIBLE);
		} else
			img1.setVisibility(View.GONE);
		if (mBill.getCartList().size() > 1) {
			imageLoader.displayImage("file://" + mBill.getCartList().get(1).getImgPath(), img2);
			img2.setVisibility(View.VISIBLE);
		} else
			img2.setVisibility(View.GONE);
		if (mBill.getCartList().size() > 2) {
			imageLoader.displayImage("file://" + mBill.getCartList().get(2).getImgPath(), img3);
			img3.setVisibility(View.VISIBLE);
		} else
			img3.setVisibility(View.GONE);
		if (mBill.getCartList().size() > 3)
			img4.setVisibility(View.VISIBLE);
		else
			img4.setVisibility(View.GONE);
		tvimgcount.setText("" + mBill.getCartList().size());
		
		update();
		
		// A saved address id is fetched by id. A new bill with no address gets the user's default
		// address. A saved bill without an address stays in the no-address state.
		if (!mBill.getAddress().equals("")) {
			loadAddress();
		} else if (mBill.getId().equals("")) {
			loadDefaultAddress();
		}
	}

	/**
	 * Recomputes the bill from the cart and coupon, stores goodMoney, transFee and totalMoney in
	 * mBill, and refreshes the labels. It runs after initBill, after each address or no-postage
	 * response, and after the address or coupon picker returns.
	 */
	private void update() {
		User u = Utils.getUserInfo(this);
		recipient.setText(mBill.getmAddress().mRecipient);
		mobile.setText(mBill.getmAddress().mMobile);
		detailaddress.setText(mBill.getmAddress().mStateName
				+ mBill.getmAddress().mCityName
				+ mBill.getmAddress().mDistrictName
				+ mBill.getmAddress().mAddress);

		// f starts as the goods subtotal and is turned into the payable total further down.
		// couponTotalMoney collects the coupon saving.
		float f = 0, couponTotalMoney = 0;
		boolean ignoreTransfee = false;//包邮
		for (Cart en : mBill.getCartList()) {
			f += en.getPrice() * en.getCount();//商品总费用
		}

		mBill.setGoodMoney(f);
		// Photo coupons: for types 4 to 8, mAmount is a number of free prints of the size equal to
		// the type. Type 104 only sets the free-shipping flag.
		if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0
				&& ((mBill.getCoupon().mType >= 4 && mBill.getCoupon().mType < 9)
				|| mBill.getCoupon().mType == 104)) { //照片指定类型优惠
			int count = (int) mBill.getCoupon().mAmount;
			for (Cart en : mBill.getCartList()) {
				int choiseCount = en.getCount();
				int type = mBill.getCoupon().mType;
				// Type 104 skips every item, so no print value is counted and only ignoreTransfee
				// is set.
				if (type == 104) {
					ignoreTransfee = true; //包邮标识
					continue;
				} else {
					ignoreTransfee = false;
				}

				if (en.getSize() != type)
					continue;

				// Counts free prints item by item until the coupon runs out. A coupon for 3
				// prints, with matching items of count 2 and count 4 at price 1.5 each, takes 2
				// from the first and 1 from the second, which saves 4.5.
				while (count > 0 && choiseCount > 0) {
					count -= 1;
					choiseCount -= 1;
					couponTotalMoney += en.getPrice();
				}

				if (count == 0)
					break;
			}

			// The free prints are valued at the level-discounted price the total is charged at, so
			// 4.5 at 0.9 becomes 4.05.
			couponTotalMoney *= (float) u.getLevelDiscount();

		} else if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0 && (mBill.getCoupon().mType >= 9 || mBill.getCoupon().mType == 2)) {
			// Type 9 waives postage only. Type 2, the money coupon the labels name, and types above 9
			// take the coupon amount off as money.
			if (mBill.getCoupon().mType == 9) {
				ignoreTransfee = true;//包邮劵
			} else
				couponTotalMoney = (float) mBill.getCoupon().mAmount;
		}

		tvmoney.setText(getResources().getString(R.string.money_char)
				+ Utils.get2Decimal(mBill.getGoodMoney()));

		float mLevelDiscount = Utils.getLevelDiscount(this);
		String mLevel = Utils.getLevel(this);
		// A factor below 1 is shown in tenths with the 折 label (0.9 gives "9.0折"). Otherwise the
		// text says there is no discount.
		if (mLevelDiscount < 1)
			tLevel.setText(mLevel + "  " + Utils.get1Decimal(mLevelDiscount * 10) + "折");
		else
			tLevel.setText(mLevel + "  无折扣");

		 float levelprice = (float) (mBill.getGoodMoney() -
		 mBill.getGoodMoney() * mLevelDiscount);
		 tLevelPrice.setText("-￥ " + Utils.get2Decimal(levelprice));

		 tShop.setText(mBill.getDetail());

		// Under a free-shipping coupon the coupon label shows the address postage instead of the
		// counted saving.
		if (ignoreTransfee) {
			tCouponPrice.setText("-￥ "+ Utils.get2Decimal((float) mBill.getmAddress().mPostage));
		} else {
			tCouponPrice.setText("-￥ " + Utils.get2Decimal(couponTotalMoney));
		}
		
		if (mBill.getmAddress().mId == 0) {
			tvnoaddress.setVisibility(View.VISIBLE);
			llafterchoiseaddress.setVisibility(View.GONE);
			txttransmoney.setText(getResources().getString(R.string.label_noaddr));
			transFee = 0;
			mBill.setTransFee(transFee);
		} else {
			tvnoaddress.setVisibility(View.GONE);
			llafterchoiseaddress.setVisibility(View.VISIBLE);
			// Postage is waived when the goods minus the coupon saving (before the level discount)
			// reach nopostage. Goods 100, saving 10 and a threshold of 80 give 90 ≥ 80, so postage
			// is 0. With a free-shipping coupon the label still shows the postage, but transFee
			// becomes 0.
			if ((f - couponTotalMoney) >= nopostage) {
				transFee = 0;
				txttransmoney.setText(getResources().getString(R.string.money_char)
						+ Utils.get2Decimal(transFee));
			} else {
				transFee = (float) mBill.getmAddress().mPostage;
				txttransmoney.setText(getResources().getString(R.string.money_char)
						+ Utils.get2Decimal(transFee));
				if(ignoreTransfee) {
					transFee = 0;
				}
			}

			mBill.setTransFee(transFee);
		}
		
		// 订单总计费用，不足时按 0.01 计算
		if (mBill.getmAddress().mId == 0) {
			// Without an address no postage is added. Only a bill with a coupon is held at the
			// 0.01 floor.
			f = f * mLevelDiscount;
			if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0) {
				if ((f - couponTotalMoney) > 0)
					f = f - couponTotalMoney;
				else
					f = (float) 0.01;
			}
			
			txtcaculmoney.setText(getResources().getString(R.string.money_char)
					+ Utils.get2Decimal(f));
			mBill.setTotalMoney(f);
		} else {
			// Goods 50 at 0.9 give 45. Adding postage 10 and taking off a coupon of 15 gives 40. A
			// coupon of 60 would give 0.01. Without a coupon the postage is just added and no
			// floor applies.
			f = f * mLevelDiscount;
			if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0) {
				if ((f + transFee - couponTotalMoney) > 0)
					f = f + transFee - couponTotalMoney;
				else
					f = (float) 0.01;
			} else {
				f += transFee;
			}
			
			txtcaculmoney.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal(f));
			mBill.setTotalMoney(f);
		}
		
		// Confirming is allowed only once an address with a non-zero id is set.
		if (mBill.getmAddress() == null || mBill.getmAddress().mId == 0) {
			btnconfirmbill.setBackgroundColor(getResources().getColor(R.color.btn_disabled_bg));
			btnconfirmbill.setEnabled(false);
		} else {
			btnconfirmbill.setBackgroundColor(getResources().getColor(R.color.btn_normal_bg));
			btnconfirmbill.setEnabled(true);
		}

		// Type 9 gets a fixed free-shipping label, type 4 or above shows a count with the "sheet"
		// unit, and type 2 shows a money amount.
		if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0) {
			if (mBill.getCoupon().mType == 9) {
				// 包邮优惠劵
				tvcoupon.setText("包邮优惠券");
			} else if (mBill.getCoupon().mType >= 4) {
				tvcoupon.setText((int) mBill.getCoupon().mAmount + getResources().getString(R.string.sheet) + "-" + mBill.getCoupon().mName);
			} else if (mBill.getCoupon().mType == 2) {
				tvcoupon.setText((float) mBill.getCoupon().mAmount + getResources().getString(R.string.money_unit) + "-" + mBill.getCoupon().mName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.lladdress:
			Intent addIntent = new Intent(this, MyAddressActivity.class);
			// Request code 1, which onActivityResult reads as an address pick when the result code
			// is 1.
			startActivityForResult(addIntent, 1);
			break;
		case R.id.llticket:
			Intent ticketIntent = new Intent(this, MyCouponActivity.class);
			ticketIntent.putExtra("flag", "choise");
			// "flag" set to "choise" is passed to MyCouponActivity. Request code 2 is read back as
			// a coupon pick.
			startActivityForResult(ticketIntent, 2);
			break;
		case R.id.btnconfirmbill:
			Photo.confirm(this, "提交后照片不能再编辑了, 确定提交吗!", "完成", "返回编辑", CONFIRM_ORDER);
			break;
		case R.id.btnupload:
			Intent itent2 = new Intent(this, BillPhotos.class);
			itent2.putExtra("billid", mBill.getId());
			startActivity(itent2);
			break;
		case R.id.btnsubmit:
			DialogUtil.ShowToast(this, "正在提交订单...");
			// Stays disabled while the request runs. submit's callbacks enable it again on a
			// non-zero resultCode, on a JSON error or on a network failure, so repeated taps can't
			// post the order twice meanwhile.
			btnsubmit.setEnabled(false);
			submit();
			break;
		case R.id.btnpay:
			Intent payIntent = new Intent(this, Cashier.class);
			payIntent.putExtra("billjson", mBill.getJsonString());
			startActivityForResult(payIntent, 1);
			break;
		case R.id.llimgs:
			Intent itent3 = new Intent(this, BillPhotos.class);
			if (!isSubmitOrder) {
				itent3.putExtra("billid", mBill.getId());
			} else {
				itent3.putExtra("billjson", mBill.getJsonString());
			}
			startActivity(itent3);
			break;
		}
	}

	/**
	 * Posts the bill to order/add. It sends the address id, the coupon id only when the coupon id
	 * is positive, iscut "Y" for cut type 0, and one JSON item per cart entry with its size,
	 * paper, count and uploaded URL. On resultCode 0 the local bill is deleted, the bill is
	 * replaced by the response, and the activity reloads it as a server order before opening
	 * Cashier.
	 */
	private void submit() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("addressid", mBill.getmAddress().mId);
		if (mBill.getCoupon() != null && mBill.getCoupon().mId > 0)
			params.put("couponid", mBill.getCoupon().mId);
		params.put("iscut", mBill.getCutType() == 0 ? "Y" : "N");

		JSONArray items = new JSONArray();
		for (Cart en : mBill.getCartList()) {
			JSONObject jsonObject = new JSONObject();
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
		AsyncUtil.getInstance().post("order/add", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				int resultCode;
				try {
					Utils.println("submit callback:" + response.toString());
					String result = response.getString("result");
					resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						BillManager dbBillManager = new BillManager(ConfirmBill.this);
						dbBillManager.delete(mBill.getId());
						btnpay.setVisibility(View.VISIBLE);
						btnsubmit.setVisibility(View.GONE);
						mBill.setJsonString(data.toString());
						mBill.initFromJsonString();

						// Writes the new id into the activity's own intent, so initOrder takes the
						// server path and loadOrder fetches the order by this id. loadOrder parses
						// it with Integer.parseInt.
						Intent intent = getIntent();
						intent.putExtra("orderid", mBill.getId());
						intent.putExtra("billid", mBill.getId());
						initOrder();

						Intent payIntent = new Intent(ConfirmBill.this, Cashier.class);
						payIntent.putExtra("billjson", mBill.getJsonString());
						startActivityForResult(payIntent, 1);
					} else {
						btnsubmit.setEnabled(true);
						DialogUtil.ShowToast(ConfirmBill.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					btnsubmit.setEnabled(true);
					DialogUtil.ShowToast(ConfirmBill.this, e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				btnsubmit.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				btnsubmit.setEnabled(true);
			}
		});
	}

	/**
	 * A CONFIRM_ORDER result with RESULT_OK fixes the bill locally and opens the photo upload. A
	 * result code of 1 brings back an address (request 1) or a coupon (request 2) from the
	 * picker's extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == CONFIRM_ORDER){
			btnconfirmbill.setEnabled(false);
			btnconfirmbill.setVisibility(View.GONE);
			btnupload.setVisibility(View.VISIBLE);

			// A fresh UUID becomes the local id. From then on initBill sees a non-empty id and
			// treats the bill as saved.
			mBill.setId(UUID.randomUUID().toString());
			mBill.setUpdateTime(new Date());
			mBill.setDetail("冲洗");
			mBill.setDesc("冲洗订单");
			BillManager dBillManager = new BillManager(this);
			dBillManager.addBill(mBill);
			dBillManager.ModifyCounpon(mBill);

			Intent itent = new Intent(this, BillPhotos.class);
			itent.putExtra("billid", mBill.getId());
			startActivity(itent);
		}else if (resultCode == 1) {
			if (requestCode == 1) {
				Utils.println("onActivityResult");
				mBill.setmAddress((Address) data.getParcelableExtra("address"));
				mBill.setAddress("" + mBill.getmAddress().mId);
				BillManager db = new BillManager(this);
				// update runs before ModifyBill so that the saved bill holds the recomputed
				// postage and total.
				update();
				db.ModifyBill(mBill);
			}
			
			if (requestCode == 2) {
				Utils.println("onActivityResult");
				mBill.setCoupon((Coupon) data.getParcelableExtra("coupon"));
				mBill.setCouponId("" + mBill.getCoupon().mId);
				BillManager db = new BillManager(this);
				update();
				db.ModifyBill(mBill);
				db.ModifyCounpon(mBill);
			}
		}
	}

	/**
	 * Fetches the bill's address by id, so getAddress must hold an integer string or parseInt
	 * throws. On success it replaces the address and reruns update; otherwise it shows the
	 * server's result text.
	 */
	private void loadAddress() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", Integer.parseInt(mBill.getAddress()));
		AsyncUtil.getInstance().get("address", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int resultCode;
				try {
					resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						Address address = new Address(data);
						mBill.setmAddress(address);
						mBill.setAddress("" + mBill.getmAddress().mId);

						update();
					} else {
						DialogUtil.ShowToast(ConfirmBill.this, response.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtil.ShowToast(ConfirmBill.this, e.getMessage());
				}
			}
		});
	}

	/**
	 * Fetches the user's default address and applies it as loadAddress does. A non-zero resultCode
	 * or a JSON error shows nothing to the user.
	 */
	private void loadDefaultAddress() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("address/default", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				int resultCode;
				try {
					resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						Address address = new Address(data);
						mBill.setmAddress(address);
						mBill.setAddress("" + mBill.getmAddress().mId);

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
	 * Fetches the order named by the "orderid" extra, replaces mBill with a new Bill parsed from
	 * the response data, and rebinds the screen through init.
	 */
	private void loadOrder() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", Integer.parseInt(getIntent().getStringExtra("orderid")));
		AsyncUtil.getInstance().get("order", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String result;
				int resultCode;
				try {
					resultCode = response.getInt("resultCode");
					result = response.getString("result");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						mBill = new Bill();
						mBill.setJsonString(data.toString());
						mBill.initFromJsonString();
						init();
					} else {
						DialogUtil.ShowToast(ConfirmBill.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Goods amount at or above which postage is waived. Until loadNoPostage's response sets it,
	 * this large default means postage is charged in practice.
	 */
	private int nopostage = 9999999;// 不收取邮费的最低商品价格
	/**
	 * Sends no session key. On success it stores data.price as the threshold and reruns update so
	 * the postage reflects it.
	 */
	private void loadNoPostage() {
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("item/no-postage", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String result;
				int resultCode;
				try {
					resultCode = response.getInt("resultCode");
					result = response.getString("result");
					if (resultCode == 0) {
						JSONObject data = response.getJSONObject("data");
						nopostage = data.getInt("price");
						update();
					} else {
						DialogUtil.ShowToast(ConfirmBill.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.println("onResume");
		// Reports the page's resume to Umeng analytics, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
