/*
 * Drives a postcard print order through four stages held in process: 1 is a local draft built from
 * postcards stored under category, 2 a local bill whose images are being uploaded, 3 an unpaid
 * server order and 4 a paid one. initOrder picks the stage from the launching intent, and update
 * redraws images, address and prices from bill for the current stage. The submit button moves the
 * order forward: confirmation turns the draft into a bill in initBill and opens the uploader,
 * preOrder posts the uploaded images as a server order, and then the cashier opens. The address
 * picker, coupon picker and cashier report back through onActivityResult, which also clears the
 * stored postcards once payment returns.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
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
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Lg;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PostCardDao;
import com.renralin.photo.base.ShareDialogUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.Coupon;
import com.renralin.photo.data.Order;
import com.renralin.photo.data.OrderAddress;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.my.MyCouponActivity;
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

public class PostCardOrderActivity extends Activity implements View.OnClickListener {
	BillManager bm;
	CartManager cm;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Bill bill = null;
	/**
	 * Order stage: 1 draft, 2 local bill uploading, 3 unpaid server order, 4 paid. update and
	 * onClick branch on it, and only stages up to 2 allow changing the address or coupon.
	 */
	int process = 1;
	private PostCard postcardInfo;
	private ImageView img1, img2, img3, img4;
	/**
	 * Static, so every instance shares it. initOrder sets it to 6 when a postcard is given, and it
	 * is the key for querying and clearing stored postcards and the size recorded on each Cart.
	 */
	public static int category = 6;
	/**
	 * Request code for the cashier; a result code of 1 under it clears the stored postcards and
	 * finishes.
	 */
	private static int ORDER = 10;
	public Button btnpay;
	private TextView tCount, tPrice, tLevel, tCouponPrice, tLevelPrice,
			tTicket, tShop, txtcaculmoney, txttransmoney;
	private Button btnsubmit;
	private TextView recipient, mobile, detailaddress, tvnoaddress;
	private List<PostCard> postCards;
	private boolean isSubmitOrder = false;
	/**
	 * update resets this to zero in both address branches, so no shipping is ever added to the
	 * total here.
	 */
	private float transFee = 0.0f;
	private LinearLayout llafterchoiseaddress;
	/**
	 * Request code passed to Photo.confirm; a RESULT_OK returned under it turns the draft into a
	 * local bill.
	 */
	public static final int CONFIRM_ORDER = 63;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_order);
		initOrder();
	}

	/**
	 * Replaces the stored intent first because initOrder reads getIntent. With the cashier flag it
	 * then offers sharing, which needs bill to hold at least one cart after initOrder.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initOrder();
		if(getIntent().getBooleanExtra("cashier", false)){
			ShareDialogUtil.shareOrderDialog(this, bill.getShare_id(), bill.getCartList().get(0).getImgPath());
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Request codes 1 (address), 2 (coupon) and ORDER are answered with result code 1.
	 * CONFIRM_ORDER is answered with RESULT_OK, which Android defines as -1, so the two branches
	 * never overlap.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CONFIRM_ORDER) {// 明信片的预支付
			try {
				Lg.w("before enter upload...");
				// initBill must run before the intent is built, since it assigns the new bill id
				// that the uploader receives.
				this.initBill();
				Intent itent = new Intent(this, BillPhotos.class);
				itent.putExtra("billid", bill.getId());
				itent.putExtra("from", "postcard");
				startActivity(itent);
				// Set after the uploader starts, so on return update draws the bill's carts
				// instead of the draft postcards.
				process = 2;
			} catch (Exception e) {
				Lg.w(e);
				e.printStackTrace();
			}

		} else if (resultCode == 1) {
			if (requestCode == 1) {
				Utils.println("onActivityResult");
				bill.setmAddress((Address) data.getParcelableExtra("address")); // 接收地址
				// The address id is kept as a string; loadAddress parses it back with
				// Integer.parseInt.
				bill.setAddress("" + bill.getmAddress().mId);
				BillManager db = new BillManager(this);
				update();
				// ModifyBill runs after update has recomputed the totals, so the stored bill
				// carries the new total along with the address.
				db.ModifyBill(bill);
				if (!bill.getAddress().equals("")) {
					// With an id now set, this branch refetches the address from the server and
					// redraws.
					this.loadAddress();
				} else if (bill.getId().equals("")) {
					this.loadDefaultAddress();
				}
			} else if (requestCode == 2) {
				Utils.println("onActivityResult");
				// 接收优惠券
				bill.setCoupon((Coupon) data.getParcelableExtra("coupon"));
				bill.setCouponId("" + bill.getCoupon().mId);

				BillManager db = new BillManager(this);
				update();
				db.ModifyBill(bill);
				// ModifyCounpon stores the coupon link in addition to the bill row written by
				// ModifyBill.
				db.ModifyCounpon(bill);
			} else if (requestCode == ORDER) {
				PostCardDao ad = new PostCardDao(this);
				// Payment has finished, so the draft postcards and their files are removed before
				// RESULT_OK is reported to the caller.
				ad.clean(category);
				if (postCards != null) {
					for (PostCard postCard : postCards) {
						postCard.cleanFile();
					}
				}
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	/**
	 * Turns the draft into a local bill; bill and postcardInfo must already be set by initOrder's
	 * draft branch. It gives the bill a fresh UUID and stores it with its coupon. Then, for each
	 * stored postcard whose main image exists, it moves three image files to per-bill names and
	 * records a Cart priced 49 with the postcard's reference size and the image's real size.
	 * Postcards whose main file is missing are skipped, so the cart list can be shorter than the
	 * draft.
	 */
	private void initBill() {
		bill.setType(3);
		bill.setCutType(this.postcardInfo.getId());
		bill.setId(UUID.randomUUID().toString());
		bill.setUpdateTime(new Date());
		bill.setDetail(this.postcardInfo.getName());
		bill.setDesc("明信片订单");
		// 添加到本地数据库
		bm.addBillForAlbum(bill);
		bm.ModifyCounpon(bill);
		PostCardDao postCardDao = new PostCardDao(this);
		postCards = postCardDao.query(category);
		List<Cart> list = new ArrayList<Cart>();
		// One directory per bill id, created before the files are moved.
		File path = new File("/sdcard/Android/data/com.renralin.photo/cache/postcard//" + bill.getId());
		path.mkdirs();
		for (PostCard postCard : postCards) {
			Cart en = new Cart();
			// 本地照片设置
			String srcFileName = postCard.getMainImageFileName();
			File f = new File(srcFileName);
			if (f.exists()) {

				// The files are moved, not copied, so the draft paths no longer exist afterwards;
				// getImgPath below points at the moved main image.
				Photo.moveFile(postCard.getMainImageFileName(),
						postCard.getMainImageFileName(bill.getId()));
				Photo.moveFile(postCard.getMiniImageFileName(),
						postCard.getMiniImageFileName(bill.getId()));
				Photo.moveFile(postCard.getItemImageFileName1(),
						postCard.getItemImageFileName1(bill.getId()));

				en.setId(postCard.getId());
				en.setBillId(bill.getId());
				en.setCount(1);
				en.setImgPath(postCard.getMainImageFileName(bill.getId()));
				en.setPaperName("");
				en.setPaperType("");
				en.setPrice(49);
				en.setSize(category);
				en.setReferWidth(postcardInfo.getWidth());
				en.setReferHeight(postcardInfo.getHeight());
				// inJustDecodeBounds reads only the image header, so width and height are filled
				// without allocating pixels; a failed decode leaves them at -1.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(en.getImgPath(), opts);
				en.setImgWidth(opts.outWidth);
				en.setImgHeight(opts.outHeight);
				list.add(en);
				cm.addCart(en);
			}
		}
		bill.setCartList(list);
		// The draft rows are removed once their files belong to the bill.
		postCardDao.clean(category);
	}

	protected void afterOrder() {
		setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * Binds the views and picks the stage from the intent. A postcardInfo extra starts a draft
	 * (stage 1), an intent without orderid resumes a stored bill by billid (stage 2), and an
	 * orderid fetches a server order whose stage loadOrder sets. onNewIntent runs this again, so
	 * the views and managers are rebound each time.
	 */
	private void initOrder() {
		bm = new BillManager(this);
		cm = new CartManager(this);
		// 提示信息
		TextView toast = (TextView) findViewById(R.id.toast);
		toast.setText("尊敬的客户您好：" + "\n"
				+ PhotoApplication.getInstance().getDeliveryInfo());
		// 图片
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		// 组件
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
		// 初始化物件信息
		findViewById(R.id.llordercode).setVisibility(View.GONE);// 先默认给隐藏
		Intent intent = getIntent();
		postcardInfo = (PostCard) intent.getSerializableExtra("postcardInfo");
		if (postcardInfo != null) {
			int size = postcardInfo.getCategory() == 6 ? 6 : 6;
			category = size;
			PostCardDao postCardDao = new PostCardDao(this);
			postCards = postCardDao.query(category);
			bill = new Bill();
			// The division is on integers before the cast, so only full sets of eight count: 16
			// stored postcards give 2 × price, and 7 give 0.
			float price = (float) (postcardInfo.getPrice() * (postCards.size() / 8));
			bill.setGoodMoney(Float.valueOf(Utils.get2Decimal(price)));
			new CartManager(this);
			bill.setCartList(new ArrayList<Cart>());
			bill.setDetail(postcardInfo.getName());
			bill.setDesc("明信片订单");

			// 从服务器下载地址
			// 配送地址
			loadDefaultAddress();
			update();
			bill.setCartList(bm.getBillImageList(bill.getId()));
			bill.setCoupon(bm.getCoupon(bill.getId()));
		} else {
			String id = intent.getStringExtra("orderid");
			if (id == null) {
				PhotoApplication.getInstance().exitI();
				// process is set to 2 before update so that update draws from the bill's stored
				// carts.
				process = 2;
				BillManager dbBillManager = new BillManager(this);
				// billid must name a stored bill, because every following line dereferences the
				// result.
				bill = dbBillManager.getBill(intent.getStringExtra("billid"));
				bill.setCartList(bm.getBillImageList(bill.getId()));
				bill.setCoupon(bm.getCoupon(bill.getId()));
				update();
				if (!bill.getAddress().equals("")) {
					this.loadAddress();
				} else if (bill.getId().equals("")) {
					this.loadDefaultAddress();
				}
			} else {
				loadOrder();
				isSubmitOrder = true;
			}
		}
	}

	/**
	 * Fetches the server order named by the intent's orderid, which must be numeric. On resultCode
	 * 0 it rebuilds bill from the data JSON, picks stage 3 for a status below 2 and stage 4
	 * otherwise, redraws, and shows the order code, any delivery text and the address. Other
	 * result codes show the server's message as a toast. bill is replaced only when the response
	 * arrives.
	 */
	private void loadOrder() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", Integer.parseInt(getIntent().getStringExtra("orderid")));
		AsyncUtil.getInstance().get("order", params, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode==0) {
								JSONObject data = response.getJSONObject("data");
								bill = new Bill();
								bill.setJsonString(data.toString());
								bill.initFromJsonString();
								// 如果未支付
								if (bill.getStatus() < 2) {
									process = 3;
								} else {
									process = 4;
									btnsubmit.setText("已付款");
									// Removing the listener leaves the paid order's button inert.
									btnsubmit.setOnClickListener(null);
								}
								update();
								// 设置订单号
								findViewById(R.id.llordercode).setVisibility(View.VISIBLE);
								TextView tvcode = (TextView) PostCardOrderActivity.this.findViewById(R.id.tvcode);
								tvcode.setText(bill.getCode());
								// 有快递信息
								if (StringUtil.isNotEmpty(bill.getDelivery())) {
									findViewById(R.id.lExpress).setVisibility(View.VISIBLE);
									TextView tExpress = (TextView) PostCardOrderActivity.this.findViewById(R.id.tExpress);
									tExpress.setText(bill.getDelivery());
								}
								// 配送地址
								if (!bill.getAddress().equals("")) {
									loadAddress();
								} else if (bill.getId().equals("")) {
									loadDefaultAddress();
								}
							} else {
								DialogUtil.ShowToast(PostCardOrderActivity.this, result);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 加载数据
	private void loadAddress() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		// bill.getAddress() must hold a numeric address id here.
		params.put("id", Integer.parseInt(bill.getAddress()));
		AsyncUtil.getInstance().get("address", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							// Only success touches the bill; other result codes and JSON errors
							// leave the address and display as they were.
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

	private void update() {
		// 状态：制作状态
		if (process == 1) {
			// A missing or undecodable file gives null and leaves that view's current image in
			// place.
			Bitmap bm = BitmapFactory.decodeFile(postCards.get(0)
					.getMiniImageFileName());
			if (bm != null)
				img1.setImageBitmap(bm);
			bm = BitmapFactory.decodeFile(postCards.get(1)
					.getMiniImageFileName());
			if (bm != null)
				img2.setImageBitmap(bm);
			bm = BitmapFactory.decodeFile(postCards.get(2)
					.getMiniImageFileName());
			if (bm != null)
				img3.setImageBitmap(bm);
			tCount.setText("" + postCards.size());
		} else if (process == 2) {// 订单状态
			if (bill.getCartList().size() > 0) {
				imageLoader.displayImage(
						"file://" + bill.getCartList().get(0).getImgPath(),
						img1);
				img1.setVisibility(View.VISIBLE);
			} else {
				img1.setVisibility(View.GONE);
			}
			if (bill.getCartList().size() > 1) {
				imageLoader.displayImage(
						"file://" + bill.getCartList().get(1).getImgPath(),
						img2);
				img2.setVisibility(View.VISIBLE);
			} else {
				img2.setVisibility(View.GONE);
			}
			if (bill.getCartList().size() > 2) {
				imageLoader.displayImage(
						"file://" + bill.getCartList().get(2).getImgPath(),
						img3);
				img3.setVisibility(View.VISIBLE);
			} else {
				img3.setVisibility(View.GONE);
			}
			if (bill.getCartList().size() > 3) {
				img4.setVisibility(View.VISIBLE);
			} else {
				img4.setVisibility(View.GONE);
			}
			tCount.setText("" + bill.getCartList().size());
		} else if (process >= 3) {
			if (bill.getCartList().size() > 0) {
				imageLoader.displayImage(bill.getCartList().get(0).getImgPath(),
						img1);
				img1.setVisibility(View.VISIBLE);
			} else {
				img1.setVisibility(View.GONE);
			}
			if (bill.getCartList().size() > 1) {
				imageLoader.displayImage(bill.getCartList().get(1).getImgPath(),
						img2);
				img2.setVisibility(View.VISIBLE);
			} else {
				img2.setVisibility(View.GONE);
			}
			if (bill.getCartList().size() > 2) {
				imageLoader.displayImage(bill.getCartList().get(2).getImgPath(),
						img3);
				img3.setVisibility(View.VISIBLE);
			} else {
				img3.setVisibility(View.GONE);
			}
			if (bill.getCartList().size() > 3) {
				img4.setVisibility(View.VISIBLE);
			} else {
				img4.setVisibility(View.GONE);
			}
			tCount.setText("" + bill.getCartList().size());
			// With a coupon selected, tTicket is filled by the shared code below; otherwise it
			// shows none in colour c2.
			if (bill != null && bill.getCoupon() != null
					&& bill.getCoupon().mId > 0) {

			} else {
				tTicket.setTextColor(getResources().getColor(R.color.c2));
				tTicket.setText("无");
			}
		}

		Utils.getUserInfo(this);
		recipient.setText(bill.getmAddress().mRecipient);
		mobile.setText(bill.getmAddress().mMobile);
		detailaddress.setText(bill.getmAddress().mStateName
				+ bill.getmAddress().mCityName
				+ bill.getmAddress().mDistrictName
				+ bill.getmAddress().mAddress);
		float total = 0;
		float dislevel = 0;
		float couponprice = 0;
		tPrice.setText(getResources().getString(R.string.money_char)
				+ Utils.get2Decimal(bill.getGoodMoney()));
		float mLevelDiscount = Utils.getLevelDiscount(this);
		String mLevel = Utils.getLevel(this);
		// A discount factor under 1 is shown times ten, so 0.85 is passed to get2Decimal as 8.5.
		if (mLevelDiscount < 1) {
			tLevel.setText(mLevel + "  " + Utils.get2Decimal(mLevelDiscount * 10)
					+ "折");
		} else {
			tLevel.setText(mLevel + "  无折扣");
		}
		
		// An mId of 0 means no address has been chosen.
		if (bill.getmAddress().mId == 0) {// 没有选择地址
			tvnoaddress.setVisibility(View.VISIBLE);
			llafterchoiseaddress.setVisibility(View.GONE);
			transFee = 0;
			bill.setTransFee(transFee);
		} else {
			tvnoaddress.setVisibility(View.GONE);
			llafterchoiseaddress.setVisibility(View.VISIBLE);
			bill.setTransFee(0);
		}
		// 如果是待支付的订单
		if (process >= 3) {
			// For a server order, paid or not, the server's total is shown as is instead of being
			// recomputed from the discount and coupon.
			total = bill.getTotalMoney();
		} else {
			// 计算折扣
			total = bill.getGoodMoney() * mLevelDiscount;
			// 计算优惠券
			if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {
				// Example: goods of 98 at factor 0.9 give 88.2, and a 10 coupon leaves 78.2. A 100
				// coupon would push the total below zero, so it is clamped to 0.01 and the order
				// never totals zero.
				total -= bill.getCoupon().mAmount;
				if (total <= 0)
					total = 0.01f;
			}
		}
		// For stages 3 and up, the coupon line still shows the coupon amount even though the total
		// came from the server.
		if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {
			tTicket.setText("已选优惠" + (int) bill.getCoupon().mAmount + "元");
			couponprice = (float) bill.getCoupon().mAmount;
		}
		// Example: goods of 98 at factor 0.9 give a level saving of 9.8.
		dislevel = bill.getGoodMoney() - bill.getGoodMoney() * mLevelDiscount;
		tShop.setText(bill.getDetail());
		tLevelPrice.setText("-￥ " + Utils.get2Decimal(dislevel));
		tCouponPrice.setText("-￥ " + Utils.get2Decimal(couponprice));
		txtcaculmoney.setText(getResources().getString(R.string.money_char)
				+ Utils.get2Decimal(total));

		// In stages 3 and up this writes the server total back unchanged; earlier stages store the
		// locally computed total.
		bill.setTotalMoney(total);
	}

	/**
	 * Asks the server for the user's default address; on success it stores the address and its id
	 * in bill and redraws, and on failure nothing changes.
	 */
	private void loadDefaultAddress() {
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("address/default", params,
				new JsonHttpResponseHandler() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.lladdress:
			// The address and coupon can change only before a server order exists.
			if (process <= 2) {
				Intent addIntent = new Intent(this, MyAddressActivity.class);
				startActivityForResult(addIntent, 1);
			}
			break;
		case R.id.lImgs:
			Bundle b = new Bundle();
			b.putInt("category", category);
			b.putInt("mingxinpian", 10);
			// From stage 2 on, the viewer gets the bill's carts, because initBill has cleared the
			// draft postcards.
			if (process > 1) {
				List<Cart> carts = bill.getCartList();
				b.putSerializable("carts", (Serializable) carts);
			}
			Photo.start(this, PostcardViewActivity.class, b);
			break;
		case R.id.llticket:
			// 优惠券
			if (process <= 2) {
				Intent ticketIntent = new Intent(this, MyCouponActivity.class);
				ticketIntent.putExtra("flag", "postcard");
				startActivityForResult(ticketIntent, 2);
			}
			break;
		case R.id.btnsubmit:
			// An address is required at every stage before submit does anything.
			if (bill.getmAddress() == null || bill.getmAddress().mId == 0) {
				DialogUtil.ShowToast(this, "收货人信息未填写！");
				return;
			}
			// Stage 1 only asks for confirmation; the actual conversion happens in
			// onActivityResult under CONFIRM_ORDER.
			if (process == 1) {
				// 提交后不能再修改明信片或优惠券
				Photo.confirm(this, "提交后将无法再修改明信片及修改优惠券，是否确认？", "确认",
						"取消", CONFIRM_ORDER);
			} else if (process == 2) { // 上传图片
				// An upload status of 2 counts as uploaded. The order is only placed once every
				// cart entry has that status, as the database holds it after the uploads.
				bill.setCartList(bm.getBillImageList(bill.getId()));
				boolean uploaded = true;
				for (Cart en : bill.getCartList()) {
					if (en.getUploadStatus() != 2) {
						uploaded = false;
						break;
					}
				}
				// If any cart is not yet uploaded, the user goes back to the uploader and must
				// press submit again after it finishes, because preOrder is not called on this
				// path.
				if (!uploaded) {
					Lg.w("Before enter upload");
					Intent itent = new Intent(this, BillPhotos.class);
					itent.putExtra("billid", bill.getId());
					itent.putExtra("from", "postcard");
					startActivity(itent);
				} else {
					preOrder();
				}
			} else if (process == 3) {
				Bundle bundle = new Bundle();
				Order order = new Order();
				// In stage 3 bill was built from server JSON, so its id is numeric;
				// Integer.valueOf needs that.
				order.setId(Integer.valueOf(bill.getId()));
				order.setCode(bill.getCode());
				order.setPayment(bill.getTotalMoney());
				order.setType("" + bill.getType());
				OrderAddress address = new OrderAddress();
				if (bill.getmAddress() != null) {
					address.recipient = bill.getmAddress().mRecipient;
				} else {
					address.recipient = "";
				}
				order.setAddress(address);
				bundle.putSerializable("order", order);
				// The cashier returns under ORDER; a result code of 1 clears the postcards and
				// finishes.
				Photo.startForResult(this, Cashier.class, ORDER, bundle);

			} else if (process == 4) {
			}
			break;

		}

	}

	/**
	 * Submits the uploaded bill as a server order. The items array starts with one back entry
	 * taken from the first postcard stored under 9999, which must exist. An album entry with the
	 * getOssUrl value follows for each cart with a non-empty local path, and the carts are reread
	 * from the database first so their upload results are current.
	 */
	private void preOrder() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("addressid", bill.getmAddress().mId);
		// couponid is left out when no coupon is chosen.
		if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {
			params.put("couponid", bill.getCoupon().mId);
		}
		params.put("albumitem_id", bill.getCutType());

		JSONArray items = new JSONArray();
		JSONObject backjsonObject = new JSONObject();
		PostCardDao dao = new PostCardDao(this);
		String backCarduri = null;
		List<PostCard> backpostcard = dao.query(9999);
		try {
			backCarduri = backpostcard.get(0).getImgurl();
			backjsonObject.put("type", "back");
			backjsonObject.put("imageurl", backCarduri);
			items.put(backjsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		bill.setCartList(bm.getBillImageList(bill.getId()));
		List<Cart> list = bill.getCartList();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				Cart en = list.get(i);
				if (!StringUtil.isEmpty(en.getImgPath())) {
					jsonObject.put("type", "album");
					jsonObject.put("imageurl", en.getOssUrl());
					items.put(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// items is sent as a single JSON string parameter.
		params.put("items", items.toString());
		Log.d("iphoto", "order/add-postcard:" + items.toString());
		AsyncUtil.getInstance().get("order/add-postcard", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							Log.d("iphoto", "order/add-postcard:" + response.toString());
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								// The local bill is deleted only after the server accepts the
								// order.
								bm.delete(bill.getId());
								Gson gson = new GsonBuilder().create();
								// The anonymous TypeToken subclass keeps the generic
								// BaseResponse2<Order> type, so Gson can fill data as an Order.
								Type type = new TypeToken<BaseResponse2<Order>>() {
								}.getType();
								BaseResponse2<Order> res = gson.fromJson(
										response.toString(), type);
								Order order = res.getData();

								// orderid must be in the current intent before loadOrder runs,
								// because loadOrder reads it from getIntent.
								Intent intent = getIntent();
								intent.putExtra("orderid",
										String.valueOf(order.getId()));
								intent.putExtra("billid",
										String.valueOf(order.getId()));
								loadOrder();
								isSubmitOrder = true;
								Bundle b = new Bundle();
								order.setType("" + bill.getType());
								b.putSerializable("order", order);
								Photo.startForResult(PostCardOrderActivity.this, Cashier.class,
										ORDER, b);
								// Set after the cashier starts; loadOrder's response sets the
								// stage again from the order status.
								process = 3;
							} else {
								String result = response.getString("result");
								Photo.Toast(PostCardOrderActivity.this, result);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
