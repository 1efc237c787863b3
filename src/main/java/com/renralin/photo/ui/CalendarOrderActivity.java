/*
 * Drives a desk-calendar purchase from a finished design to a paid order, and tracks its stage in
 * the process field. A new design arrives as a calendarInfo extra. Confirming it runs initBill,
 * which saves a local bill, moves the page images into a per-bill folder and opens the upload
 * screen. Once every cart reports upload status 2, preOrder posts the pages to order/add-calendar,
 * deletes the local bill and opens the cashier, while loadOrder replaces the bill with the
 * server's record. The address picker, the coupon picker and the network callbacks all write into
 * the shared bill and then call update, which redraws thumbnails, address and prices for the
 * current stage.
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
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.CalendarDao;
import com.renralin.photo.base.Lg;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.ShareDialogUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Calendar;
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

public class CalendarOrderActivity extends Activity implements View.OnClickListener {

    /**
     * Request code of the submit confirmation. onClick passes the literal 53 to Photo.confirm,
     * which is this value written in decimal, so the two must change together.
     */
    public static final int CONFIRM_ORDER = 0x35;
    /**
     * Request code for the cashier screen. A result of 1 for it clears the calendar drafts and
     * closes this screen.
     */
    private static int ORDER = 0x5;
    /**
     * Static, so the category last set by initOrder carries over to later instances. It selects
     * which CalendarDao rows are queried, moved and cleaned, and stays 6 until a calendarInfo
     * extra sets it.
     */
    public static int category = 6;
    BillManager bm;
    public Button btnpay;
    private Button btnsubmit;
    Calendar calendarInfo;
    private List<Calendar> calendars;
    CartManager cm;
    private TextView detailaddress;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private LinearLayout llafterchoiseaddress;
    private ViewPager mViewPager;
    private MenuItem menuLockItem;
    private TextView mobile;
    private TextView recipient;
    private TextView tCount;
    private TextView tCouponPrice;
    private TextView tLevel;
    private TextView tLevelPrice;
    private TextView tPrice;
    private TextView tShop;
    private TextView tTicket;
    TextView title;
    private TextView tvnoaddress;
    private TextView txtcaculmoney;
    private TextView txttransmoney;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both branches of update set the bill's freight to zero, so this value stays 0.
     */
    private float transFee = 0.0F;
    private String address = "";
    /**
     * Shared by every method and network callback. loadOrder replaces the whole object, so a
     * reference taken before its reply points to the old bill.
     */
    private Bill bill = null;
    private boolean isSubmitOrder = false;
    private int nopostage = 9999999;
    /**
     * Stage 1 lasts until initBill saves the bill locally. Stage 2 is a local bill with uploads
     * running, stage 3 a server order with status below 2, and stage 4 a server order with status
     * 2 or more.
     */
    int process = 1;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, which the confirmation dialog returns under CONFIRM_ORDER.
        if ((resultCode == -1) && (requestCode == CONFIRM_ORDER)) {
            try {
                Lg.w("before enter upload...");
                PhotoApplication.getInstance().exitI();
                // initBill must run first because it gives the bill the id that is handed to the
                // upload screen.
                initBill();
                Intent itent = new Intent(this, BillPhotos.class);
                itent.putExtra("billid", this.bill.getId());
                itent.putExtra("from", "album");
                startActivity(itent);
                // The stage moves to 2 only after the upload screen has started. An exception
                // inside initBill leaves the stage at 1, and the exception is only logged.
                this.process = 2;
            } catch (Exception e) {
                Lg.w(e);
                e.printStackTrace();
            }

        } else {
            // The address picker, the coupon picker and the cashier are only acted on when they
            // return result code 1.
            if (resultCode == 1) {
                if (requestCode == 1) {
                    Utils.println("onActivityResult");
                    // The picked address is kept as an object and as its id in string form, which
                    // loadAddress later parses back to an int.
                    this.bill.setmAddress((Address) data.getParcelableExtra("address"));
                    this.bill.setAddress(this.bill.getmAddress().mId + "");
                    BillManager db = new BillManager(this);
                    // update runs before ModifyBill, so the bill being saved already carries the
                    // total and freight that update recomputes.
                    update();
                    db.ModifyBill(this.bill);
                    // The address string was just built from an int, so it is never empty here and
                    // the address is always fetched again from the server.
                    if (!this.bill.getAddress().equals("")) {
                        this.loadAddress();
                    } else {
                        if (this.bill.getId().equals("")) {
                            loadDefaultAddress();
                        }

                    }
                } else if (requestCode == 2) {
                    Utils.println("onActivityResult");
                    this.bill.setCoupon((Coupon) data.getParcelableExtra("coupon"));
                    // The coupon id is stored as a string as well. ModifyCounpon then saves the
                    // coupon link apart from the bill row.
                    this.bill.setCouponId(this.bill.getCoupon().mId + "");
                    BillManager db = new BillManager(this);
                    update();
                    db.ModifyBill(this.bill);
                    db.ModifyCounpon(this.bill);
                } else if (requestCode == ORDER) {
                    CalendarDao ad = new CalendarDao(this);
                    // Drafts for the current category are removed from the DAO, and cleanFile is
                    // called on each calendar from the last query, before success is reported.
                    ad.clean(CalendarOrderActivity.category);
                    if (this.calendars != null) {
                        for (Calendar album : this.calendars) {
                            album.cleanFile();
                        }
                    }
                    // -1 tells the caller that the calendar order flow has finished.
                    setResult(-1);
                    finish();
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initOrder, which looks up all views by id.
        setContentView(R.layout.album_order);
        initOrder();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one before initOrder reads its extras, so the screen
        // rebuilds for the bill or order it names.
        setIntent(intent);
        initOrder();
        if (getIntent().getBooleanExtra("cashier", false)) {
            // A cashier extra of true opens the share dialog. It reads the first cart's image, so
            // the bill's cart list must not be empty at this point.
            ShareDialogUtil.shareOrderDialog(this, this.bill.getShare_id(), this.bill.getCartList().get(0)
                    .getImgPath());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_back:
            finish();
            break;
        case R.id.lladdress: {
            // The address and the coupon can only change in stages 1 and 2, before the order
            // exists on the server.
            if (this.process <= 2) {
                Intent addIntent = new Intent(this, MyAddressActivity.class);
                startActivityForResult(addIntent, 1);
            }
            break;
        }
        case R.id.lImgs: {
            Bundle b = new Bundle();
            b.putInt("category", category);
            // Stage 1 has no carts yet, so only the category is passed. Later stages also pass the
            // bill's carts to the viewer.
            if (this.process > 1) {
                this.bill.getCartList();
                b.putSerializable("carts", (Serializable) this.bill.getCartList());
            }

            Photo.start(this, CalendarViewActivity.class, b);
            break;
        }
        case R.id.llticket: {
            if (this.process <= 2) {
                Intent ticketIntent = new Intent(this, com.renralin.photo.my.MyCouponActivity.class);
                ticketIntent.putExtra("flag", "calendar");
                startActivityForResult(ticketIntent, 2);
            }
            break;
        }
        case R.id.btnsubmit: {
            // Every stage needs a chosen address, and an address id of 0 counts as none.
            if ((this.bill.getmAddress() == null) || (this.bill.getmAddress().mId == 0)) {
                DialogUtil.ShowToast(this, "收货人信息未填写！");
                return;
            }
            if (this.process == 1) {
                // The dialog's request code 53 equals CONFIRM_ORDER, so a confirmation comes back
                // to onActivityResult, which runs initBill.
                Photo.confirm(this, "提交后将无法再修改台历及修改优惠券，是否确认？", "确认", "取消", 53);
            } else if (this.process == 2) {
                // Upload status 2 marks a finished upload. The carts are read again from the
                // database, where the upload service records each finished upload.
                this.bill.setCartList(this.bm.getBillImageList(this.bill.getId()));
                boolean uploaded = true;
                for (Cart en : this.bill.getCartList()) {
                    if (en.getUploadStatus() != 2) {
                        uploaded = false;
                        break;
                    }
                }
                // If any cart is short of status 2, the upload screen opens instead of an order
                // being placed. For example, carts with statuses 2, 2, 1 go back to BillPhotos.
                if (!uploaded) {
                    Lg.w("Before enter upload");
                    Intent itent = new Intent(this, BillPhotos.class);
                    itent.putExtra("billid", this.bill.getId());
                    itent.putExtra("from", "calendar");
                    startActivity(itent);
                } else {
                    preOrder();
                }
            } else if (this.process == 3) {
                // Stage 3 reopens the cashier with an Order built from the bill.
                Bundle bundle = new Bundle();
                Order order = new Order();
                // Integer.valueOf needs a numeric id. The server record loaded by loadOrder
                // supplies one, but the UUID that initBill assigns would not parse.
                order.setId(Integer.valueOf(this.bill.getId()));
                order.setCode(this.bill.getCode());
                order.setPayment(this.bill.getTotalMoney());
                order.setType(this.bill.getType() + "");
                OrderAddress address = new OrderAddress();
                // With no address object, the recipient is sent as an empty string.
                if (this.bill.getmAddress() != null) {
                    address.recipient = this.bill.getmAddress().mRecipient;
                } else {
                    address.recipient = "";
                }
                order.setAddress(address);
                bundle.putSerializable("order", order);
                Photo.startForResult(this, Cashier.class, ORDER, bundle);
            } else if (this.process == 4) {
            }
            break;
        }
        default:
            break;
        }

    }

    /**
     * Redraws the screen from the bill for the current stage and writes the resulting total back
     * into the bill. It reads the address fields with no null check, so the bill must already hold
     * an Address object.
     */
    private void update() {
        Bitmap bm;
        // Stage 1 shows the drafts' mini images, so calendars must hold at least three entries.
        // tCount shows the design's page count, not a number of carts.
        if (this.process == 1) {
            bm = BitmapFactory.decodeFile(this.calendars.get(0).getMiniImageFileName());
            if (bm != null)
                img1.setImageBitmap(bm);
            bm = BitmapFactory.decodeFile(this.calendars.get(1).getMiniImageFileName());
            if (bm != null)
                img2.setImageBitmap(bm);
            bm = BitmapFactory.decodeFile(this.calendars.get(2).getMiniImageFileName());
            if (bm != null)
                img3.setImageBitmap(bm);
            tCount.setText(calendarInfo.getPagecount() + "");
        } else if (this.process == 2) {
            if (this.bill.getCartList().size() > 0) {
                imageLoader.displayImage("file://" + this.bill.getCartList().get(0).getImgPath(), img1);
                img1.setVisibility(View.VISIBLE);
            } else {
                img1.setVisibility(View.GONE);
            }
            if (this.bill.getCartList().size() > 1) {
                imageLoader.displayImage("file://" + this.bill.getCartList().get(1).getImgPath(), img2);
                img2.setVisibility(View.VISIBLE);
            } else {
                img2.setVisibility(View.GONE);
            }
            if (this.bill.getCartList().size() > 2) {
                imageLoader.displayImage("file://" + this.bill.getCartList().get(2).getImgPath(), img3);
                img3.setVisibility(View.VISIBLE);
            } else {
                img3.setVisibility(View.GONE);
            }
            // img4 receives no image. It only becomes visible when there are more than three
            // carts.
            if (this.bill.getCartList().size() > 3) {
                img4.setVisibility(View.VISIBLE);
            } else {
                img4.setVisibility(View.GONE);
            }
            tCount.setText(this.bill.getCartList().size() + "");
        } else if (this.process >= 3) {
            if (this.bill.getCartList().size() > 0) {
                imageLoader.displayImage(this.bill.getCartList().get(0).getImgPath(), img1);
                img1.setVisibility(View.VISIBLE);
            } else {
                img1.setVisibility(View.GONE);
            }
            if (this.bill.getCartList().size() > 1) {
                imageLoader.displayImage(this.bill.getCartList().get(1).getImgPath(), img2);
                img2.setVisibility(View.VISIBLE);
            } else {
                img2.setVisibility(View.GONE);
            }
            if (this.bill.getCartList().size() > 2) {
                imageLoader.displayImage(this.bill.getCartList().get(2).getImgPath(), img3);
                img3.setVisibility(View.VISIBLE);
            } else {
                img3.setVisibility(View.GONE);
            }
            if (this.bill.getCartList().size() > 3) {
                img4.setVisibility(View.VISIBLE);
            } else {
                img4.setVisibility(View.GONE);
            }
            tCount.setText(this.bill.getCartList().size() + "");
            // Without a coupon with a positive id, the ticket line shows 无 in the c2 colour.
            if ((bill.getCoupon() == null) || (bill.getCoupon().mId <= 0)) {
                tTicket.setTextColor(getResources().getColor(R.color.c2));
                tTicket.setText("无");
            }

        }
        Utils.getUserInfo(this);
        recipient.setText(this.bill.getmAddress().mRecipient);
        mobile.setText(this.bill.getmAddress().mMobile);
        detailaddress.setText(this.bill.getmAddress().mStateName + this.bill.getmAddress().mCityName
                + this.bill.getmAddress().mDistrictName + this.bill.getmAddress().mAddress);
        tPrice.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal(this.bill.getGoodMoney()));
        // The level factor is a multiplier on the goods price, so 0.9 means paying 90 percent.
        float mLevelDiscount = Utils.getLevelDiscount(this);

        String mLevel = Utils.getLevel(this);

        // A factor below 1 is shown in tenths with the 折 suffix; 1 or more shows no discount.
        if (mLevelDiscount < 1) {
            // A factor of 0.85 becomes 8.5 tenths, followed by 折.
            tLevel.setText(mLevel + "  " + Utils.get2Decimal(mLevelDiscount * 10) + "折");
        } else {
            tLevel.setText(mLevel + "  " + "无折扣");
        }
        // An address id of 0 means no address has been chosen, so the placeholder text is shown
        // and the address block is hidden.
        if (this.bill.getmAddress().mId == 0) {
            this.tvnoaddress.setVisibility(View.VISIBLE);
            this.llafterchoiseaddress.setVisibility(View.GONE);
            this.transFee = 0f;
            this.bill.setTransFee(transFee);
        } else {
            this.tvnoaddress.setVisibility(View.GONE);
            this.llafterchoiseaddress.setVisibility(View.VISIBLE);
            this.bill.setTransFee(0f);
        }
        float couponprice = 0f, total;
        // From stage 3 on, the server's total is taken as is. Earlier stages recompute it from the
        // goods price, the level factor and the coupon.
        if (this.process >= 3) {
            total = this.bill.getTotalMoney();
        } else {
            // With goods of 98 and a factor of 0.9 the total is 88.2. A coupon of 10 brings it to
            // 78.2. A coupon of 100 gives -11.8, which is raised to 0.01 so the amount to pay
            // stays positive.
            total = this.bill.getGoodMoney() * mLevelDiscount;
            if ((this.bill.getCoupon() != null) && (this.bill.getCoupon().mId > 0)) {
                total = (float) (total - this.bill.getCoupon().mAmount);
                if (total <= 0)
                    total = 0.01f;
            }
        }
        // The coupon line and its deduction are shown in every stage, even though stage 3 and
        // later use the server's total. The (int) cast truncates the amount shown, so 10.5 shows
        // as 10.
        if ((this.bill.getCoupon() != null) && (this.bill.getCoupon().mId > 0)) {
            tTicket.setText("已选优惠" + (int) this.bill.getCoupon().mAmount + "元");
            couponprice = (float) this.bill.getCoupon().mAmount;
        }
        // The level saving is always computed locally. Goods of 98 at a factor of 0.9 give 9.8,
        // shown as a deduction.
        float levelprice = this.bill.getGoodMoney() - this.bill.getGoodMoney() * mLevelDiscount;

        tShop.setText(this.bill.getDetail());
        tLevelPrice.setText("-￥ " + Utils.get2Decimal(levelprice));
        tCouponPrice.setText("-￥ " + Utils.get2Decimal(couponprice));
        txtcaculmoney.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal(total));
        // Writing the total back means that a ModifyBill call made after update saves it, and the
        // stage 3 cashier Order reads it.
        this.bill.setTotalMoney(total);
    }

    /**
     * Fetches the bill's address by id and refreshes the screen. The stored address string must
     * parse as an int, or parseInt throws before any request is sent.
     */
    private void loadAddress() {
        MyRequestParams params = new MyRequestParams();
        // sessionKey is only added when it is non-empty.
        if (PhotoApplication.sessionKey.length() != 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }

        params.put("id", Integer.parseInt(this.bill.getAddress()));
        AsyncUtil.getInstance().get("address", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    // Only resultCode 0 changes the bill. Any other code leaves the bill and the
                    // screen as they were.
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        Address address = new Address(data);
                        bill.setmAddress(address);
                        bill.setAddress(bill.getmAddress().mId + "");
                        update();
                    } else {
                        String result = response.getString("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same flow as loadAddress, but calls address/default and sends no id.
     */
    private void loadDefaultAddress() {
        MyRequestParams params = new MyRequestParams();
        if (PhotoApplication.sessionKey.length() != 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }

        AsyncUtil.getInstance().get("address/default", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        Address address = new Address(data);
                        bill.setmAddress(address);
                        bill.setAddress(bill.getmAddress().mId + "");
                        update();
                    } else {
                        String result = response.getString("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void preOrder() {
        MyRequestParams params = new MyRequestParams();
        // Unlike the other requests, this one always sends sessionKey, even when it is empty.
        params.put("sessionKey", PhotoApplication.sessionKey);
        params.put("addressid", this.bill.getmAddress().mId);
        // couponid is only sent for a coupon whose id is positive.
        if ((this.bill.getCoupon() != null) && (this.bill.getCoupon().mId > 0)) {
            params.put("couponid", this.bill.getCoupon().mId);
        }
        // albumitem_id carries the cut type, which initBill sets to the calendar design's id.
        params.put("albumitem_id", this.bill.getCutType());
        params.put("year", this.bill.getYear());

        JSONArray items = new JSONArray();
        CalendarDao albumDao = new CalendarDao(this);
        // Carts are read again from the database, where finished uploads are recorded, so each
        // item sends the current OSS URL.
        this.bill.setCartList(this.bm.getBillImageList(this.bill.getId()));
        List<Cart> list = this.bill.getCartList();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            Cart en;
            try {
                en = list.get(i);
                // Carts with no image path are skipped, but the header type depends on the index.
                // Paths at indexes 0, 1 and 2 give header, album, album. If index 0 has no path,
                // no item is sent as header.
                if (!StringUtil.isEmpty(en.getImgPath())) {
                    if (i == 0)
                        jsonObject.put("type", "header");
                    else
                        jsonObject.put("type", "album");

                    jsonObject.put("imageurl", en.getOssUrl());
                    items.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("items", items.toString());
        AsyncUtil.getInstance().get("order/add-calendar", params, new JsonHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d("iphoto", "order/add-calendar:" + response.toString());
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        // The local draft bill is deleted as soon as the server accepts the order.
                        bm.delete(bill.getId());
                        Gson gson = new GsonBuilder().create();
                        // The anonymous TypeToken subclass keeps the generic type
                        // BaseResponse2<Order> so that Gson can fill the Order in data.
                        Type type = new TypeToken<BaseResponse2<Order>>() {}.getType();

                        BaseResponse2<Order> res = gson.fromJson(response.toString(), type);
                        Order order = res.getData();

                        // orderid must be on the intent before loadOrder runs, because loadOrder
                        // reads it from there. billid gets the same server id.
                        Intent intent = getIntent();
                        intent.putExtra("orderid", String.valueOf(order.getId()));
                        intent.putExtra("billid", String.valueOf(order.getId()));
                        loadOrder();
                        isSubmitOrder = true;
                        Bundle b = new Bundle();
                        order.setType("" + bill.getType());
                        b.putSerializable("order", order);
                        // The cashier opens before loadOrder's reply arrives, and the stage is set
                        // to 3 at once. That reply may later set it to 3 or 4 again from the order
                        // status.
                        Photo.startForResult(CalendarOrderActivity.this, Cashier.class, ORDER, b);
                        CalendarOrderActivity.this.process = 3;

                    } else {
                        String result = response.getString("result");
                        Photo.Toast(CalendarOrderActivity.this, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the order named by the intent's orderid extra, which must parse as an int. The local
     * bill is then replaced by the server's record, and the stage and screen follow that record.
     */
    private void loadOrder() {
        MyRequestParams params = new MyRequestParams();
        if (PhotoApplication.sessionKey.length() != 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }

        params.put("id", Integer.parseInt(getIntent().getStringExtra("orderid")));
        AsyncUtil.getInstance().get("order", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    // result is read before resultCode is checked, so a response without result
                    // fails with JSONException even when resultCode is 0.
                    String result = response.getString("result");
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        bill = new Bill();
                        bill.setJsonString(data.toString());
                        bill.initFromJsonString();
                        // A status below 2 keeps the order payable as stage 3. A status of 2 or
                        // more counts as paid, so the submit button is relabelled and loses its
                        // listener.
                        if (bill.getStatus() < 2) {
                            process = 3;
                        } else {
                            process = 4;
                            btnsubmit.setText("已付款");
                            btnsubmit.setOnClickListener(null);
                        }
                        // update runs before the address reload, so it draws with whatever address
                        // the server record carries, and it runs again when loadAddress replies.
                        update();
                        findViewById(R.id.llordercode).setVisibility(View.VISIBLE);
                        TextView tvcode = (TextView) findViewById(R.id.tvcode);
                        tvcode.setText(bill.getCode());
                        // The delivery row only appears when the server bill has delivery text.
                        if (StringUtil.isNotEmpty(bill.getDelivery())) {
                            findViewById(R.id.lExpress).setVisibility(View.VISIBLE);
                            TextView tExpress = (TextView) findViewById(R.id.tExpress);
                            tExpress.setText(bill.getDelivery());
                        }
                        if (!bill.getAddress().equals("")) {
                            loadAddress();
                        } else {
                            // The default address is only requested when the bill has an empty id
                            // as well as no address.
                            if (bill.getId().equals("")) {
                                loadDefaultAddress();
                            }

                        }

                    } else {
                        DialogUtil.ShowToast(CalendarOrderActivity.this, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void afterOrder() {
        setResult(-1);
        finish();
    }

    /**
     * Turns the current drafts into a saved local bill with one cart per draft whose main image
     * exists. The bill must already exist, and calendarInfo must be set.
     */
    private void initBill() {
        // The bill type is set to 4, and the cashier Order later receives it as text.
        bill.setType(4);

        bill.setCutType(this.calendarInfo.getId());
        // A random UUID becomes the local bill id. It also names the image folder and the per-bill
        // image file names.
        bill.setId(UUID.randomUUID().toString());

        bill.setUpdateTime(new Date());
        bill.setDetail(calendarInfo.getName());
        bill.setDesc("台历订单");
        bill.setYear(calendarInfo.getChoiceyear());
        // The bill and its coupon link are saved before any carts. The drafts are then queried
        // again, so the files are moved from their current names.
        this.bm.addBillForAlbum(bill);
        this.bm.ModifyCounpon(this.bill);
        CalendarDao albumDao = new CalendarDao(this);
        calendars = albumDao.query(category);
        List<Cart> list = new ArrayList<Cart>();
        Cart en;
        File path = new File("/sdcard/Android/data/com.renralin.photo/cache/calendar//" + this.bill.getId());
        // Creates the per-bill cache folder that the moved images go into.
        path.mkdirs();
        for (Calendar album : calendars) {
            en = new Cart();
            String srcFileName = album.getMainImageFileName();
            File f = new File(srcFileName);
            // A draft whose main image file is missing gets no cart, so there can be fewer carts
            // than drafts.
            if (f.exists()) {
                // The main, mini and first item images are moved to their per-bill names, and the
                // cart then points at the moved main image.
                Photo.moveFile(album.getMainImageFileName(), album.getMainImageFileName(this.bill.getId()));
                Photo.moveFile(album.getMiniImageFileName(), album.getMiniImageFileName(this.bill.getId()));
                Photo.moveFile(album.getItemImageFileName1(), album.getItemImageFileName1(this.bill.getId()));
                en.setId(album.getId());
                en.setBillId(this.bill.getId());
                en.setCount(1);
                en.setImgPath(album.getMainImageFileName(this.bill.getId()));
                en.setPaperName("");
                en.setPaperType("");
                // Every cart gets the fixed price of 49 and the category as its size.
                en.setPrice(49f);
                en.setSize(category);
                en.setReferWidth(calendarInfo.getWidth());
                en.setReferHeight(calendarInfo.getHeight());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile read only the image size into outWidth and
                // outHeight, without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(en.getImgPath(), opts);
                en.setImgWidth(opts.outWidth);
                en.setImgHeight(opts.outHeight);
                list.add(en);
                this.cm.addCart(en);
            }
        }
        this.bill.setCartList(list);
        // Drafts for the category are removed from the DAO only after their files have been moved
        // and their carts stored.
        albumDao.clean(category);
    }

    /**
     * Binds the views, then picks one of three entry modes from the intent: a new design
     * (calendarInfo), a saved local bill (billid without orderid), or a server order (orderid).
     */
    private void initOrder() {
        this.bm = new BillManager(this);
        this.cm = new CartManager(this);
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
        llafterchoiseaddress = ((LinearLayout) findViewById(R.id.llafterchoiseaddress));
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
        // The order-code row stays hidden until loadOrder fills it in.
        findViewById(R.id.llordercode).setVisibility(View.GONE);
        Intent intent = getIntent();
        calendarInfo = (Calendar) intent.getSerializableExtra("calendarInfo");
        if (calendarInfo != null) {
            // Updates the static category, which later queries, moves and cleanups depend on.
            category = calendarInfo.getCategory();
            CalendarDao calendarDao = new CalendarDao(this);
            calendars = calendarDao.query(category);
            this.bill = new Bill();
            bill.setGoodMoney((float) calendarInfo.getPrice());
            CartManager cm = new CartManager(this);
            bill.setCartList(new ArrayList<Cart>());
            bill.setDetail(calendarInfo.getName());
            bill.setYear(calendarInfo.getChoiceyear());
            // loadDefaultAddress replies asynchronously, so the update below first draws without
            // that address and runs again when the reply arrives.
            loadDefaultAddress();
            update();
            // Carts and coupon are read after update, so the first stage 1 drawing uses the empty
            // cart list set above.
            this.bill.setCartList(this.bm.getBillImageList(this.bill.getId()));
            this.bill.setCoupon(this.bm.getCoupon(this.bill.getId()));

        } else if (intent.getStringExtra("orderid") == null) {
            // A saved local bill is reopened at stage 2, with its carts and coupon read from the
            // database before drawing.
            this.process = 2;
            BillManager dbBillManager = new BillManager(this);
            this.bill = dbBillManager.getBill(intent.getStringExtra("billid"));
            this.bill.setCartList(this.bm.getBillImageList(this.bill.getId()));
            this.bill.setCoupon(this.bm.getCoupon(this.bill.getId()));
            update();
            // A stored address id is fetched again from the server. The default address is only
            // requested when the bill has an empty id.
            if (!this.bill.getAddress().equals("")) {
                this.loadAddress();
            } else {
                if (this.bill.getId().equals("")) {
                    this.loadDefaultAddress();
                }

            }
        } else {
            // With an orderid, the bill comes from the server, and the stage is set when the reply
            // arrives.
            this.loadOrder();
            isSubmitOrder = true;
        }
    }
}
