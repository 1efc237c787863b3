/*
 * Models one order for display: totals, status, type, address, coupon and a list of Cart lines.
 * Fields start with non-null defaults. A caller sets jsonString and then calls initFromJsonString,
 * which parses that text and overwrites the fields through the setters. Until then, or if parsing
 * fails at once, the defaults remain: the default text "[]" is not a JSON object, so its parse
 * throws JSONException, which is caught.
 */
package com.renralin.photo.data;

import com.renralin.photo.common.DateUtilly;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bill implements Serializable {
	private String id = "";
	private String code = "";
	private String delivery = "";
	private String uId = "";
	private String addrName = "";
	private String addrPhone = "";
	private String address = "";
	private String couponId = "";
	private String couponText = "";

	private float goodMoney = 0;
	private float transFee = 0;
	private float totalMoney = 0;

	/**
	 * Defaults to the moment the Bill is constructed and is replaced by the parsed created_at.
	 */
	private Date updateTime = new Date();
	private int cutType = 0;
	private int status = 0; // 1 未支付 2 已支付
	private int type = 1; // 1普通 2相册
	private int year;
	private String desc = "";
	private String detail="";
	private List<Cart> cartList = new ArrayList<Cart>();
	
	/**
	 * Non-null placeholders, so the address and coupon can be read before or without a parse.
	 */
	private Address mAddress = new Address();
	private Coupon coupon = new Coupon();
	private String jsonString = "[]";
	private String share_id;
	
	
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getCouponText() {
		return couponText;
	}

	public void setCouponText(String couponText) {
		this.couponText = couponText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}

	public String getAddrPhone() {
		return addrPhone;
	}

	public void setAddrPhone(String addrPhone) {
		this.addrPhone = addrPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public float getGoodMoney() {
		return goodMoney;
	}

	public void setGoodMoney(float goodMoney) {
		this.goodMoney = goodMoney;
	}

	public float getTransFee() {
		return transFee;
	}

	public void setTransFee(float transFee) {
		this.transFee = transFee;
	}

	public float getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public int getCutType() {
		return cutType;
	}

	public void setCutType(int cutType) {
		this.cutType = cutType;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public List<Cart> getCartList() {
		return cartList;
	}

	public void setCartList(List<Cart> cartList) {
		this.cartList = cartList;
	}
	
	public Address getmAddress() {
		return mAddress;
	}

	public void setmAddress(Address mAddress) {
		this.mAddress = mAddress;
	}	

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	
	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	
	/**
	 * Sets fields one at a time, so a JSONException midway leaves the earlier fields updated and
	 * the later ones, cartList included, at their previous values; the exception is only printed.
	 */
	public void initFromJsonString() {
		try {
			
			JSONObject obj = new JSONObject(jsonString);
			// Optional object, read only when desc is "手机壳订单".
			JSONObject obj2 = obj.optJSONObject("item_info");
			setmAddress(new Address(obj.getJSONObject("address")));
			
			// A JSON null coupon reads back as the string "null", so it is skipped and the default
			// empty Coupon stays.
			if(obj.has("coupon") && !obj.getString("coupon").equals("null"))
				setCoupon(new Coupon(obj.getJSONObject("coupon")));
			// The numeric id becomes a string by concatenation, e.g. 42 becomes "42".
			setId(obj.getInt("id")+ "");
			setCode(obj.getString("code"));
			if(obj.has("delivery"))
			setDelivery(obj.getString("delivery"));
			// price, postage and payment fill goodMoney, transFee and totalMoney, narrowed from
			// double to float.
			setGoodMoney((float) obj.getDouble("price"));
			setTransFee((float) obj.getDouble("postage"));
			setTotalMoney((float) obj.getDouble("payment"));
			setUpdateTime(DateUtilly.String2Date(obj.getString("created_at"),"yyyy-MM-dd HH:mm:ss"));
			// "Y" in ispaid gives status 2 and cutType 0; any other value gives status 1 and
			// cutType 1.
			setStatus(obj.getString("ispaid").equals("Y") ? 2 : 1);
			setCutType(obj.getString("ispaid").equals("Y") ? 0 : 1);
			setDesc(obj.getString("desc") );
			 // For desc "手机壳订单" the detail comes from item_info's type, otherwise from the
			 // top-level detail key.
			 if("手机壳订单".equals(obj.getString("desc")))
	            {
		            setDetail(obj2.getString("type"));
	            }else
	            {
		            setDetail(obj.getString("detail"));
	            }
		     setShare_id(obj.getString("share_id"));
		     // The checks run in sequence and none returns, so a later match wins: type "ALBUM"
		     // with desc "台历订单" ends as 4, and no match keeps the current type, 1 by default.
		     if(("ALBUM".equals(obj.getString("type"))))
            	{
		            setType(2);
	            }
		     if(("明信片订单".equals(obj.getString("desc"))) )
             {
		            setType(3);
            }
		     if(("台历订单".equals(obj.getString("desc"))) )
             {
		            setType(4);
             }
		     if(("手机壳订单".equals(obj.getString("desc"))) )
		     {
		    	 setType(10);
		     }

			// Builds a fresh list and installs it only after every item has parsed, so a bad item
			// leaves the old cartList in place.
			JSONArray items = obj.getJSONArray("items");
			List<Cart> data1 = new ArrayList<Cart>();
			for (int j = 0; j < items.length(); j++) {
				Cart dt = new Cart();
				JSONObject good = items.getJSONObject(j);
				dt.setId(good.getInt("id"));
				
            // Rows of a "手机壳订单" order all take material and price from the one item_info object;
            // other rows take paper from their own item and leave price unset.
            if("手机壳订单".equals(obj.getString("desc")))
            {
	            dt.setPaperName(obj2.getString("material"));
	            dt.setPrice((float) obj2.getDouble("price"));
            }else
            {
	            dt.setPaperName(good.getString("paper"));
            }
			
				dt.setCount(good.getInt("amount"));
				dt.setImgPath(good.getString("imageurl"));
				dt.setThumbnailPath(good.getString("thumbnail"));
				data1.add(dt);
			}
			setCartList(data1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
}
