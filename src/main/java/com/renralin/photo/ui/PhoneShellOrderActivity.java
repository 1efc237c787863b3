/*
 * Runs the checkout screen for a customized phone case: the first design, then a saved local bill,
 * photo upload, the server order and payment. Two fields carry the state: `process` (1 to 4) and
 * `bill`. initOrder reads the launching intent to choose the starting state: "ps" for a new
 * design, "billid" for a saved cart bill, "orderid" for a placed order. update() then redraws
 * quantity, prices, discounts and address from that state. Confirming submission runs initBill and
 * opens BillPhotos. Submitting after every cart is uploaded runs preOrder, which creates the
 * server order and opens Cashier. Network callbacks for the address, default address and order
 * write into bill and call update().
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
import com.renralin.photo.data.PhoneShell;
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

/**
 * Description:手机壳
 */
public class PhoneShellOrderActivity extends Activity implements View.OnClickListener {
    /**
     * Request code given to Photo.confirm; onActivityResult takes RESULT_OK with this code as the
     * user confirming submission.
     */
    public static final int CONFIRM_ORDER = 63;
    /**
     * Request code used when starting Cashier; a result code of 1 for this request closes the
     * screen with RESULT_OK.
     */
    private static int ORDER = 10;
    /**
     * Public and static, so it holds whatever value was last assigned anywhere; initBill copies it
     * into each Cart's size.
     */
    public static int category = -1;//规格
    BillManager bm;
    CartManager cm;
    private ImageView add;
    private ImageView cut;
    private TextView detailaddress, txtcaculmoney, txttransmoney;
    private ImageView img1;
    private LinearLayout llafterchoiseaddress;
    private TextView mobile, tShopmaterial, tvnoaddress, tShop,
            tLevelPrice, tCouponPrice;
    public Button btnpay;
    private Button btnsubmit;
    private TextView recipient;
    private TextView tCount, tPrice, tTicket, tShopPrice, tLevel;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Bill bill = null;
    /**
     * Process 1 is the default for a new design. It becomes 2 after initBill, or when the screen
     * is opened with "billid". loadOrder sets 3 or 4 from the order status.
     */
    int process = 1;//1:已定制，但是未提交下单；2:已经生成订单，但是未提交支付；3：已经生成订单，去支付；4：已付款

    private boolean isSubmitOrder = false;
    private float transFee = 0f;

    /**
     * Built only on the "ps" path, holding the same PhoneShell twice. initBill uses index 0 for
     * the main image and index 1 for the old image, and update reads index 0 in process 1.
     */
    private List<PhoneShell> postCards;
    private PhoneShell postcardInfo;

    /**
     * Quantity chosen with the add and cut buttons; it starts at 1 and cut never takes it below 1.
     * It sets goods money in process 1 and is stored into each Cart by initBill.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phoneshell_order);
        initOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because initOrder reads the extras through getIntent() and
        // would otherwise see the old intent.
        setIntent(intent);
        initOrder();
        // The share dialog reads the bill's first cart, so the cart list needs at least one entry
        // when "cashier" is true.
        if (getIntent().getBooleanExtra("cashier", false)) {
            ShareDialogUtil.shareOrderDialog(this, bill.getShare_id(), bill.getCartList().get(0).getImgPath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PhoneShellOrderActivity.CONFIRM_ORDER) {//点击了确定按钮回调
            try {
                Lg.w("before enter upload...");
                // The bill and its carts are persisted before BillPhotos starts, because
                // BillPhotos is given only the new bill id.
                initBill();
                Intent itent = new Intent(this, BillPhotos.class);
                itent.putExtra("billid", bill.getId());
                itent.putExtra("from", "phoneshell");
                startActivity(itent);
                // Moving to process 2 means the submit button next checks upload status and runs
                // preOrder, instead of asking for confirmation again.
                process = 2;
            } catch (Exception e) {
                Lg.w(e);
                e.printStackTrace();
            }
        } else if (resultCode == 1) {
            if (requestCode == 1) {
                Utils.println("onActivityResult");
                bill.setmAddress((Address) data.getParcelableExtra("address"));
                // The address is kept both as an object and as its id string; loadAddress later
                // parses the string back to an int.
                bill.setAddress("" + bill.getmAddress().mId);
                BillManager db = new BillManager(this);
                // update recomputes the total before ModifyBill, so the stored bill keeps the new
                // total.
                update();
                db.ModifyBill(bill);
                // The address was just set to "" plus an int, which is never empty, so this branch
                // always calls loadAddress to refetch the full address.
                if (!bill.getAddress().equals("")) {
                    loadAddress();
                } else {
                    if (bill.getId().equals("")) {
                        loadDefaultAddress();
                    }

                }
            } else if (requestCode == 2) {
                Utils.println("onActivityResult");
                bill.setCoupon((Coupon) data.getParcelableExtra("coupon"));
                bill.setCouponId("" + bill.getCoupon().mId);
                BillManager db = new BillManager(this);
                // The coupon changes the total, so update must run before the bill and coupon are
                // written back.
                update();
                db.ModifyBill(bill);
                db.ModifyCounpon(bill);

            } else if (requestCode == ORDER) {
                // 订单提交后 activity result处理
                if (postcardInfo != null) {
                    // Payment finished: the design's working files are removed and the caller gets
                    // RESULT_OK.
                    postcardInfo.cleanFile();
                }
                setResult(RESULT_OK);//返回结果
                finish();
            }
        }
    }

    /**
     * Turns the in-memory design into a persisted bill with cart rows. It needs postCards,
     * postcardInfo and bill from the "ps" path of initOrder, and it runs only after the user
     * confirms.
     */
    private void initBill() {
        bill.setType(10);
        // The cut type holds the shell item id, which preOrder later sends as "shellitem_id"; type
        // 10 marks the bill as a phone-case bill.
        bill.setCutType(postcardInfo.getId());
        // A fresh UUID each time, so every confirmation creates a new bill record rather than
        // updating an old one.
        bill.setId(UUID.randomUUID().toString());
        bill.setUpdateTime(new Date());
        bill.setDetail("" + postcardInfo.getName());
        bill.setDesc("手机壳订单");
        bm.addBillForAlbum(bill);
        bm.ModifyCounpon(bill);
        List<Cart> list = new ArrayList<Cart>();
        File path = new File("/sdcard/Android/data/com.renralin.photo/cache/photoshell//" + bill.getId());
        // The per-bill directory must exist before images are moved into it under names that
        // include the bill id.
        path.mkdirs();
        for (int i = 0; i < postCards.size(); i++) {
            PhoneShell postCard = postCards.get(i);
            Cart en = new Cart();
            en.setId(postCard.getId());
            en.setBillId(bill.getId());
            en.setCount(count);
            // Index 0 moves the main image. If that file is missing, the loop skips ahead and no
            // cart is made for it. Index 1 moves the old image without a check, so normally two
            // carts are stored, and only one if the main image is missing.
            if(i == 0) {
                String srcFileName = postCard.getMainImageFileName();
                File f = new File(srcFileName);
                if (!f.exists()) {
                    continue;
                }
                Photo.moveFile(postCard.getMainImageFileName(), postCard.getMainImageFileName(bill.getId()));
                // The cart records the moved path, so later display and upload read the file from
                // its bill-specific location.
                en.setImgPath(postCard.getMainImageFileName(bill.getId()));

            } else {
                Photo.moveFile(postCard.getOldImageFileName(), postCard.getOldImageFileName(bill.getId()));
                en.setImgPath(postCard.getOldImageFileName(bill.getId()));
            }
            en.setPaperName("" + postcardInfo.getMaterial());
            en.setPaperType("");
            en.setPrice((float)(postcardInfo.getPrice()));
            en.setSize(category);
            en.setReferWidth(postcardInfo.getWidth());
            en.setReferHeight(postcardInfo.getHeight());
            // inJustDecodeBounds reads only the image header without allocating pixels. outWidth
            // and outHeight become the stored image size, or -1 if the file cannot be decoded.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(en.getImgPath(), opts);
            en.setImgWidth(opts.outWidth);
            en.setImgHeight(opts.outHeight);
            list.add(en);
            // The cart row is saved right away; the local list is not attached to the bill.
            cm.addCart(en);
        }

    }

    /**
     * 下单后操作
     */
    protected void afterOrder() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 初始化订单信息
     */
    private void initOrder() {
        bm = new BillManager(this);
        cm = new CartManager(this);
        TextView toast = (TextView) findViewById(R.id.toast);
        toast.setText("" + PhotoApplication.getInstance().getDeliveryInfo());
        img1 = (ImageView) findViewById(R.id.img1);
        add = (ImageView) findViewById(R.id.add);
        cut = (ImageView) findViewById(R.id.cut);
        add.setOnClickListener(this);
        cut.setOnClickListener(this);
        tCount = (TextView) findViewById(R.id.tCount);
        tPrice = (TextView) findViewById(R.id.tPrice);
        tLevel = (TextView) findViewById(R.id.tLevel);
        tShop = (TextView) findViewById(R.id.tShop);
        tShopmaterial = (TextView) findViewById(R.id.tShopmaterial);
        tShopPrice = (TextView) findViewById(R.id.tShopPrice);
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
        postcardInfo = (PhoneShell) intent.getSerializableExtra("ps");
        // Only the first-design case keeps process at 1 and builds postCards; the other two cases
        // depend on bill data from the database or the server.
        if (postcardInfo != null) {//首次定制
            if(postcardInfo.getCategory() != 6) {

            }

            postCards = new ArrayList<PhoneShell>();
            postCards.add(postcardInfo);
            postCards.add(postcardInfo);
            bill = new Bill();

            CartManager dbCartManager = new CartManager(this);
            bill.setCartList(new ArrayList<Cart>());
            bill.setDetail(postcardInfo.getName());
            bill.setDesc("手机壳订单");
            // The default address arrives asynchronously. update runs at once with the bill's
            // starting address, then runs again when the response comes in.
            loadDefaultAddress();
            update();
            bill.setCartList(bm.getBillImageList(bill.getId()));
            bill.setCoupon(bm.getCoupon(bill.getId()));
        } else {
            if (intent.getStringExtra("orderid") == null) {//点击了已经添加到购物车的购物车
                PhotoApplication.getInstance().exitI();
                // A saved cart bill has been persisted but not yet ordered, so it opens in process
                // 2 with its carts and coupon read from the database.
                process = 2;
                BillManager dbBillManager = new BillManager(this);
                bill = dbBillManager.getBill(intent.getStringExtra("billid"));
                bill.setCartList(bm.getBillImageList(bill.getId()));
                bill.setCoupon(bm.getCoupon(bill.getId()));
                update();
                if (!bill.getAddress().equals(""))//购物车地址非空
                {
                    loadAddress();
                } else {
                    // The default address is fetched only when both the stored address id and the
                    // bill id are empty.
                    if (bill.getId().equals(""))//订单地址为空时
                    {
                        loadDefaultAddress();
                    }
                }

            } else {//点击了已经下的订单
                // A placed order is rebuilt entirely from the server, and process is set inside
                // loadOrder's callback.
                loadOrder();
                isSubmitOrder = true;

            }
        }

    }

    /**
     * Fetches the order whose id is the intent's "orderid" parsed as an int, so a non-numeric id
     * throws before any request is sent. On resultCode 0 it replaces bill with one parsed from the
     * response data, then shows the order code and, if present, the delivery text.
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
                    String result = response.getString("result");
                    if (resultCode == 0) {
                        JSONObject data = response.getJSONObject("data");
                        bill = new Bill();
                        bill.setJsonString(data.toString());
                        bill.initFromJsonString();
                        // Status below 2 means unpaid, so the submit button opens Cashier. For
                        // example, status 1 gives process 3, and status 2 gives process 4 with the
                        // button disabled.
                        if (bill.getStatus() < 2) {
                            process = 3;
                        } else {
                            process = 4;
                            btnsubmit.setText("已付款");
                            btnsubmit.setOnClickListener(null);
                        }
                        update();

                        findViewById(R.id.llordercode).setVisibility(View.VISIBLE);
                        TextView tvcode = (TextView) findViewById(R.id.tvcode);
                        tvcode.setText(bill.getCode());
                        if (StringUtil.isNotEmpty(bill.getDelivery())) {
                            findViewById(R.id.lExpress).setVisibility(View.VISIBLE);
                            TextView tExpress = (TextView) findViewById(R.id.tExpress);
                            tExpress.setText(bill.getDelivery());
                        }
                        // The order's stored address id is resolved to a full address, which
                        // triggers a second redraw.
                        if (!bill.getAddress().equals("")) {
                            loadAddress();
                        } else {
                            if (bill.getId().equals("")) {
                                loadDefaultAddress();
                            }
                        }
                    } else {
                        DialogUtil.ShowToast(PhoneShellOrderActivity.this, result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves bill.getAddress() (parsed as an int) to a full Address from the server and redraws
     * on success. A nonzero resultCode leaves the bill unchanged.
     */
    private void loadAddress() {
        MyRequestParams params = new MyRequestParams();
        if (PhotoApplication.sessionKey.length() != 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }
        params.put("id", Integer.parseInt(bill.getAddress()));
        AsyncUtil.getInstance().get("address", params, new JsonHttpResponseHandler() {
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
                        String result = response.getString("result");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 更新界面显示
     */
    private void update() {
        add.setVisibility(View.GONE);
        cut.setVisibility(View.GONE);
        if (process == 1) {
            Bitmap bm = BitmapFactory.decodeFile(postCards.get(0).getMiniImageFileName());
            if (bm != null)
                img1.setImageBitmap(bm);
            add.setVisibility(View.VISIBLE);
            cut.setVisibility(View.VISIBLE);
            tCount.setText(count + "");
            tShopPrice.setText("￥" + postcardInfo.getPrice());
            tShopmaterial.setText("" + postcardInfo.getMaterial());

            // Goods money is price times count, rounded through a two-decimal string; for example,
            // a price of 25 with count 3 gives 75.0.
            bill.setGoodMoney(Float.valueOf(Utils.get2Decimal((float) (postcardInfo.getPrice() * count))));
        } else if (process == 2) {// 已经生成订单但未提交订单
            if (bill.getCartList().size() > 0) {
                imageLoader.displayImage("file://" + bill.getCartList().get(0).getImgPath(), img1);
                img1.setVisibility(View.VISIBLE);
            } else {
                img1.setVisibility(View.GONE);
            }

            if (bill.getCartList().size() > 0) {
                tCount.setText("x " + bill.getCartList().get(0).getCount());
                tShopPrice.setText("￥" + bill.getCartList().get(0).getPrice());

                tShopmaterial.setText("" + bill.getCartList().get(0).getPaperName());
            }
        } else if (process >= 3) {// 已经生成订单，去支付
            if (bill.getCartList().size() > 0) {
                imageLoader.displayImage(bill.getCartList().get(0).getImgPath(), img1);
                img1.setVisibility(View.VISIBLE);
            } else {
                img1.setVisibility(View.GONE);
            }

            // These lines read the first cart with no size check, so an order needs at least one
            // cart to be drawn.
            tCount.setText("x " + bill.getCartList().get(0).getCount());
            tShopPrice.setText("￥" + bill.getCartList().get(0).getPrice());
            tShopmaterial.setText("" + bill.getCartList().get(0).getPaperName());

            if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {

            } else {
                tTicket.setTextColor(getResources().getColor(R.color.c2));
                tTicket.setText("无");
            }
        }
        Utils.getUserInfo(this);
        recipient.setText(bill.getmAddress().mRecipient);
        mobile.setText(bill.getmAddress().mMobile);
        detailaddress.setText(bill.getmAddress().mStateName
                + bill.getmAddress().mCityName + bill.getmAddress().mDistrictName
                + bill.getmAddress().mAddress);
        tPrice.setText(getResources().getString(R.string.money_char)
                + Utils.get2Decimal(bill.getGoodMoney()));
        float mLevelDiscount = Utils.getLevelDiscount(this);
        String mLevel = Utils.getLevel(this);
        // A discount below 1 is shown in tenths, so 0.85 shows as 8.50 followed by 折; a discount
        // of 1 or more shows no discount.
        if (mLevelDiscount < 1) {
            tLevel.setText(mLevel + "  "
                    + Utils.get2Decimal(mLevelDiscount * 10) + "折");
        } else {
            tLevel.setText(mLevel + "  无折扣");
        }

        // An address id of 0 means no address is chosen, so the placeholder is shown instead of
        // the recipient block.
        if (bill.getmAddress().mId == 0) {

            tvnoaddress.setVisibility(View.VISIBLE);
            llafterchoiseaddress.setVisibility(View.GONE);

            transFee = 0f;

            bill.setTransFee(transFee);
        } else {

            tvnoaddress.setVisibility(View.GONE);
            llafterchoiseaddress.setVisibility(View.VISIBLE);
            bill.setTransFee(0);
        }
        float total = 0;
        // From process 3 on, the total is taken from the bill as loaded. Before that it is
        // recomputed from goods money, level discount and coupon.
        if (process >= 3) {
            total = bill.getTotalMoney();
        } else {
            // For example, goods money 75 with discount 0.9 gives 67.5, and a 10 coupon brings it
            // to 57.5. An 80 coupon would go below zero, so the total is set to 0.01. The 0.01
            // floor applies only when a coupon is in use.
            total = bill.getGoodMoney() * mLevelDiscount;
            if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {
                total -= bill.getCoupon().mAmount;
                if (total <= 0) {
                    total = 0.01f;
                }
            }
        }
        float couponprice = (float) 0;
        if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {
            // The label casts the coupon amount to int, dropping any fraction, while the price row
            // below keeps two decimals.
            tTicket.setText("已选优惠" + (int) bill.getCoupon().mAmount + "元");
            couponprice = (float) bill.getCoupon().mAmount;
        }
        // The level saving is the part removed by the discount; 75 at 0.9 gives 7.5.
        float levelprice = bill.getGoodMoney() - bill.getGoodMoney()
                * mLevelDiscount;

        tShop.setText((bill.getDetail() + "手机壳"));
        tLevelPrice.setText("-￥ " + Utils.get2Decimal(levelprice));
        tCouponPrice.setText("-￥ " + Utils.get2Decimal(couponprice));
        txtcaculmoney.setText(getResources().getString(R.string.money_char) + Utils.get2Decimal(total));
        // This stored total is sent as the payment when process 3 opens Cashier, and it is reused
        // as-is once process reaches 3.
        bill.setTotalMoney(total);

    }

    /**
     * Asks the server for the user's default address, with no id. On success it sets the bill's
     * address and redraws, but it does not write the bill to the database.
     */
    private void loadDefaultAddress() {
        MyRequestParams params = new MyRequestParams();
        if (PhotoApplication.sessionKey.length() != 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }
        AsyncUtil.getInstance().get("address/default", params,
                new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {
                                JSONObject data = response
                                        .getJSONObject("data");
                                Address address = new Address(data);

                                bill.setmAddress(address);
                                bill.setAddress(""
                                        + bill.getmAddress().mId);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.lladdress:
                // The address and coupon can change only while process is 2 or less, that is,
                // before a server order exists.
                if (process <= 2) {
                    Intent addIntent = new Intent(this, MyAddressActivity.class);

                    startActivityForResult(addIntent, 1);
                }
                break;
            case R.id.lImgs: {
                Bundle b = new Bundle();
                b.putSerializable("ps", postcardInfo);
                // The design is always passed; saved carts are added only once a bill exists.
                if (process > 1) {
                    List<Cart> list = bill.getCartList();
                    b.putSerializable("carts", (Serializable) list);
                }
                Photo.start(this, PhoneShellViewActivity.class, b);
            }
            break;
            case R.id.llticket:
                if (process <= 2) {
                    Intent ticketIntent = new Intent(this, MyCouponActivity.class);
                    ticketIntent.putExtra("flag", "phoneshell");
                    startActivityForResult(ticketIntent, 2);
                }
                break;
            case R.id.btnsubmit:

                // Any submit step needs an address with a nonzero id; otherwise a toast is shown
                // and the switch is left.
                if (bill.getmAddress() != null && bill.getmAddress().mId != 0) {

                } else {
                    DialogUtil.ShowToast(this, "收货人信息未填写！");
                    break;
                }
                if (process == 1) {
                    // The answer comes back through onActivityResult with request code
                    // CONFIRM_ORDER.
                    Photo.confirm(this, "提交后将无法再修改手机壳及修改优惠券，是否确认？", "确认", "取消", PhoneShellOrderActivity.CONFIRM_ORDER);
                } else if (process == 2) {//回到照片上传页重传
                    // Carts are reread from the database so their upload status is current.
                    bill.setCartList(bm.getBillImageList(bill.getId()));
                    boolean isPass = true;
                    // Every cart must have upload status 2. For example, statuses 2 and 1 send the
                    // user back to BillPhotos, and an empty list passes straight to preOrder.
                    for (Cart en : bill.getCartList()) {
                        // upload status 2: uploaded
                        if (en.getUploadStatus() != 2) {
                            isPass = false;
                            break;
                        }
                    }
                    if (!isPass) {
                        Lg.w("Before enter upload");
                        Intent itent = new Intent(this, BillPhotos.class);
                        itent.putExtra("billid", bill.getId());
                        itent.putExtra("from", "phoneshell");
                        startActivity(itent);
                    } else {
                        preOrder();
                    }
                } else if (process == 3) {
                    Bundle bundle = new Bundle();
                    Order order = new Order();
                    // Integer.valueOf needs a numeric bill id; a non-numeric id throws
                    // NumberFormatException here.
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
                } else if (process == 4) {

                }
                break;
            case R.id.cut:
                // The quantity never drops below 1, and update recomputes goods money and total.
                if (count > 1) {
                    count--;
                    update();
                }
                break;
            case R.id.add:
                // There is no upper bound. The add and cut buttons are visible only in process 1,
                // because update hides them otherwise.
                count++;
                update();
                break;
        }

    }

    /**
     * Creates the server order from the saved bill: address id, optional coupon id, shell item id
     * and an items array built from the uploaded carts. On success it deletes the local bill,
     * reads the Order through Gson, and points the intent at the new order id. It then reloads the
     * order and opens Cashier.
     */
    private void preOrder() {
        MyRequestParams params = new MyRequestParams();
        params.put("sessionKey", PhotoApplication.sessionKey);
        params.put("addressid", bill.getmAddress().mId);
        if (bill.getCoupon() != null && bill.getCoupon().mId > 0) {
            params.put("couponid", bill.getCoupon().mId);
        }

        params.put("shellitem_id", bill.getCutType());
        JSONArray items = new JSONArray();
        bill.setCartList(bm.getBillImageList(bill.getId()));
        List<Cart> list = bill.getCartList();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                Cart en = list.get(i);
                // A cart with no image path is skipped, but its index still counts, so skipping
                // position 0 sends no "refer" item.
                if(StringUtil.isEmpty(en.getImgPath())){
                    continue;
                }
                // Position 0 is sent as the "refer" item with the chosen quantity, which its cart
                // keeps (this screen may be a new one, opened on the saved bill). Every other
                // image is an "original" sent once, so the order of carts from getBillImageList
                // decides which image gets the quantity.
                if(i == 0) {
                    jsonObject.put("type", "refer");
                    jsonObject.put("amount", en.getCount());
                } else {
                    jsonObject.put("type", "original");
                    jsonObject.put("amount", 1);
                }
                // The item carries the cart's OSS URL rather than the local file path.
                jsonObject.put("imageurl", en.getOssUrl());
                items.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The items array is sent as a single JSON string parameter.
        params.put("items", items.toString());

        Log.d("iphoto", "order/add-mobshell:" + items.toString());
        AsyncUtil.getInstance().get("order/add-mobshell", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    Log.d("iphoto", "order/add-mobshell:" + response.toString());
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {

                        // The local bill is deleted as soon as the server has accepted the order.
                        bm.delete(bill.getId());
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseResponse2<Order>>(){}.getType();
                        BaseResponse2<Order> res = gson.fromJson(response.toString(), type);
                        Order order = res.getData();
                        Intent intent = getIntent();
                        // loadOrder reads "orderid" from getIntent(), so writing it into the
                        // current intent makes loadOrder fetch the new order. A later initOrder
                        // from the same intent then takes the placed-order path.
                        intent.putExtra("orderid", "" + order.getId());
                        intent.putExtra("billid", "" + order.getId());
                        loadOrder();
                        isSubmitOrder = true;
                        Bundle b = new Bundle();
                        order.setType(bill.getType() + "");
                        b.putSerializable("order", order);
                        Photo.startForResult(PhoneShellOrderActivity.this, Cashier.class, ORDER, b);
                        // Process is set to 3 for now; loadOrder's callback later resets it to 3
                        // or 4 from the order status.
                        process = 3;
                    } else {
                        // On failure the server's message is shown and the bill is kept for
                        // another try.
                        String result = response.getString("result");
                        Photo.Toast(PhoneShellOrderActivity.this, result);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
