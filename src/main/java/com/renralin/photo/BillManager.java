/*
 * Stores print orders in the local SQLite tables t_bill, t_cart and t_coupon, and reads them back
 * as Bill, Cart and Coupon objects. Each method that touches the database takes the inherited
 * locker monitor, opens the database with openDB(), runs its statements and calls close() before
 * releasing the lock, so calls from different threads run one after another. An order is built
 * from the cart rows whose billid is still empty. addBill checks through isAddBillEnabled that
 * such rows exist, inserts the t_bill row, and then stamps those rows with the new order id.
 * getBillImageList and delete later find the photos by that id. The write methods catch exceptions
 * raised inside their try block and return false.
 */
package com.renralin.photo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renralin.photo.common.DBFactory;
import com.renralin.photo.common.DateUtilly;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.Coupon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillManager extends DBFactory {
    
    public BillManager(Context context) {
        super(context);
        
    }
    /**
     * 添加订单
     * @param en 订单对象
     * @return 是否成功，true为添加成功，false为添加失败
     */
    public boolean addBill(Bill en){
        boolean bRet = false;
        try{
            // An order can only be created when at least one cart row has an empty billid; if
            // there is none, nothing is written and false is returned.
            if(isAddBillEnabled()){
                synchronized(locker){
                    SQLiteDatabase db=openDB();
                    // Text columns are bound through String.valueOf, so a null field is stored as
                    // the text "null" rather than SQL NULL. cuttype, the three money values and
                    // type are spliced into the SQL as literals, and status always starts at 0.
                    // updatetime is the current time in the same pattern that getBill parses back.
                    db.execSQL("insert into t_bill(id,uid,addrname,addrphone ,address ,cuttype , detail,desc  ,couponid ,goodmoney ,transfee ,totalmoney ,updatetime,status,coupontext, type) values (?,?,?,?,?,"+
                            en.getCutType()+",?,?,?,"+
                            en.getGoodMoney()+","+en.getTransFee()+","+en.getTotalMoney()+",?,0,?,"+en.getType()+");",
                            new Object[]{String.valueOf(en.getId()),String.valueOf(en.getuId()),String.valueOf(en.getAddrName()),String.valueOf(en.getAddrPhone()),String.valueOf(en.getAddress()),
                                String.valueOf(en.getDetail()),String.valueOf(en.getDesc()),String.valueOf(en.getCouponId()),
                                DateUtilly.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"),String.valueOf(en.getCouponText())});
                    // This runs after the insert. Every cart row not yet attached to an order gets
                    // this order's id, which is how getBillImageList and delete find the order's
                    // photos. Example: three unattached rows before the call all carry en.getId()
                    // afterwards, and getCartList no longer returns them.
                    db.execSQL("update t_cart set billid=? where billid='' ", new Object[]{String.valueOf(en.getId())});
                    close();
                    bRet=true;
                }
            }
        }catch(Exception e) {
            
        }
        return bRet;
    }
    /**
     * 添加相册订单
     * @param en 订单对象
     * @return 是否成功，true为添加成功，false为添加失败
     */
    public boolean addBillForAlbum(Bill en){
        boolean bRet = false;
        try{
                // Unlike addBill, this neither checks for unattached cart rows nor attaches any,
                // and it also writes the year column. Failures are logged under the iphoto tag
                // before false is returned.
                synchronized(locker){
                    SQLiteDatabase db=openDB();
                    db.execSQL("insert into t_bill(id,uid,addrname,addrphone ,address ,cuttype ,year, detail, desc ,couponid ,goodmoney ,transfee ,totalmoney ,updatetime,status,coupontext, type) values (?,?,?,?,?,"+
                            en.getCutType()+","+en.getYear()+",?,?,?,"+
                            en.getGoodMoney()+","+en.getTransFee()+","+en.getTotalMoney()+",?,0,?,"+en.getType()+");",
                            new Object[]{String.valueOf(en.getId()),String.valueOf(en.getuId()),String.valueOf(en.getAddrName()),String.valueOf(en.getAddrPhone()),String.valueOf(en.getAddress()),
                                String.valueOf(en.getDetail()),String.valueOf(en.getDesc()),String.valueOf(en.getCouponId()),
                                DateUtilly.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"),String.valueOf(en.getCouponText())});
                    close();
                    bRet=true;
                }
        }catch(Exception e) {
            Log.e("iphoto", "Error add bill:"+e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }
    /**
     * 判断是否可以添加订单
     * @return 布尔值，true则可以添加新订单，false则不能
     */
    public boolean isAddBillEnabled(){
        boolean bRet = false;
        synchronized(locker){
            SQLiteDatabase db=openDB();
            //检索是否有可下单的购物车
            Cursor cCart=db.rawQuery("select * from t_cart where billid=''",null);
            // The loop exits at the first row, so the result is true as soon as one cart row with
            // an empty billid exists, however many there are.
            while(cCart.moveToNext()){
                bRet = true;
                break;
            }
            cCart.close();
            close();
        }
        return bRet;
    }
    /**
     * 根据订单id获取订单信息
     * @param billid 订单id
     * @return 订单对象
     */
    public Bill getBill(String billid){
        // A new Bill is returned even when no row matches, so callers get default field values
        // rather than null. If several rows share the id, the last row read wins.
        Bill en=new Bill();
        synchronized(locker){
            SQLiteDatabase db=openDB();
            // The column order fixes the indices used below. Here desc comes before detail, unlike
            // in the insert statements, so index 6 is desc and index 7 is detail.
            Cursor cursor=db.rawQuery("select id,uid,addrname,addrphone ,address ,cuttype,desc , detail,couponid ,goodmoney ,transfee ,totalmoney ,updatetime,status,coupontext,type ,year from t_bill where id=?",new String[]{String.valueOf(billid)});
            while(cursor.moveToNext()){
                en.setId(cursor.getString(0));
                en.setuId(cursor.getString(1));
                en.setAddrName(cursor.getString(2));
                en.setAddrPhone(cursor.getString(3));
                en.setAddress(cursor.getString(4));
                en.setCutType(cursor.getInt(5));
                en.setDesc(cursor.getString(6));
                en.setDetail(cursor.getString(7));
                en.setCouponId(cursor.getString(8));
                en.setGoodMoney(cursor.getFloat(9));
                en.setTransFee(cursor.getFloat(10));
                en.setTotalMoney(cursor.getFloat(11));
                en.setUpdateTime(DateUtilly.String2Date(cursor.getString(12), "yyyy-MM-dd HH:mm:ss"));
                en.setStatus(cursor.getInt(13));
                en.setCouponText(cursor.getString(14));
                en.setType(cursor.getInt(15));
                en.setYear(cursor.getInt(16));
            }
            cursor.close();
            close();
        }
        return en;
    }
    /**
     * 修改订单
     * @param en 订单对象
     * @return 是否成功，true为修改成功，false为修改失败
     */
    public boolean ModifyBill(Bill en){
        boolean bRet =false;
        try{
            synchronized(locker){
                SQLiteDatabase db = null;
                db=openDB();
                // Only address, coupon id, coupon text, total and transport fee change. The
                // address column receives the id of getmAddress(), not getAddress(). A null
                // getmAddress() throws inside the try, so the method returns false.
                db.execSQL("update t_bill set address=?,couponid=?,coupontext=? ,totalmoney="+en.getTotalMoney()+",transfee="+en.getTransFee()+" where id=?",
                        new Object[]{String.valueOf(en.getmAddress().mId),String.valueOf(en.getCouponId()),String.valueOf(en.getCouponText()),String.valueOf(en.getId())});
                Utils.println("ModifyBill:update t_bill set address='"+en.getmAddress().mId+"',couponid='"+en.getCouponId()+"',coupontext='"+en.getCouponText()+"' ,totalmoney="+Utils.get2Decimal(en.getTotalMoney())+",transfee="+en.getTransFee()+" where id='"+en.getId()+"'");
                close();
                bRet=true;
            }
        }catch(Exception e){
        }
        return bRet;
    }
    /**
     * 修改订单优惠券
     * @param en 订单对象
     * @return 是否成功，true为修改成功，false为修改失败
     */
    public boolean ModifyCounpon(Bill en){
        boolean bRet =false;
        // An empty id returns false before the database is opened, because both statements below
        // are keyed on the order id.
        if(en.getId().equals(""))
            return false;
        try{
            synchronized(locker){
                SQLiteDatabase db=openDB();
                // Each call replaces the order's coupon rows. The old rows are deleted first, so
                // passing a Bill with no coupon or an empty coupon id simply clears the selection.
                db.execSQL("delete from t_coupon where billid=?", new Object[]{String.valueOf(en.getId())});
                if(en.getCoupon()!=null && !en.getCouponId().equals("")){
                    // Type and amount are spliced in as literals and status starts at 0; id,
                    // billid and name are bound.
                    db.execSQL("insert into t_coupon (id,billid,name,type,amount,status) values (?,?,?,"
                            +en.getCoupon().mType+","+en.getCoupon().mAmount+",0)",
                            new Object[]{String.valueOf(en.getCoupon().mId),String.valueOf(en.getId()),String.valueOf(en.getCoupon().mName)});
                    Utils.println("sql=insert into t_coupon (id,billid,name,type,amount,status) values ('"+en.getCoupon().mId+"','"+en.getId()+"','"+en.getCoupon().mName+"',"+en.getCoupon().mType+","+en.getCoupon().mAmount+",0)");
                }
                close();
                bRet=true;
            }
        }catch(Exception e){
            
        }
        return bRet;   
    }
    /**
     * 获取订单中选中的优惠券
     * @param billid 订单id
     * @return 优惠券对象
     */
    public Coupon getCoupon(String billid){
        // Returns an empty Coupon when the order has no coupon row, for example after
        // ModifyCounpon has cleared it. The columns are read as text and then parsed, so a
        // non-numeric id, type or amount throws NumberFormatException out of this method.
        Coupon en=new Coupon();
        synchronized(locker){
            SQLiteDatabase db=openDB();
            Cursor cursor=db.rawQuery("select id,name,type,amount,status from t_coupon where billid=?",new String[]{String.valueOf(billid)});
            while(cursor.moveToNext()){
                en.mId=Integer.parseInt(cursor.getString(0));
                en.mName=cursor.getString(1);
                en.mType=Integer.parseInt(cursor.getString(2));
                en.mAmount=Double.parseDouble(cursor.getString(3));
            }
            cursor.close();
            close();
        }
        return en;
    }
    /**
     * 获取订单列表
     * @param uid 用户id
     * @return 订单列表
     */
    public List<Bill> getBillList(String uid){
        // An empty list is returned when the user has no orders.
        List<Bill> list=new ArrayList<Bill>();
        synchronized(locker){
            SQLiteDatabase db=openDB();
            // Newest orders come first. updatetime is stored as yyyy-MM-dd HH:mm:ss, whose text
            // order matches time order, so a descending text sort works.
            Cursor cursor=db.rawQuery("select id,uid,addrname,addrphone ,address ,cuttype,desc , detail ,couponid ,goodmoney ,transfee ,totalmoney ,updatetime,status,coupontext,type ,year from t_bill where uid=?"+" order by updatetime desc",new String[]{String.valueOf(uid)});
            while(cursor.moveToNext()){
                Bill en=new Bill();
                en.setId(cursor.getString(0));
                en.setuId(cursor.getString(1));
                en.setAddrName(cursor.getString(2));
                en.setAddrPhone(cursor.getString(3));
                en.setAddress(cursor.getString(4));
                en.setCutType(cursor.getInt(5));
                en.setDesc(cursor.getString(6));
                en.setDetail(cursor.getString(7));
                en.setCouponId(cursor.getString(8));
                en.setGoodMoney(cursor.getFloat(9));
                en.setTransFee(cursor.getFloat(10));
                en.setTotalMoney(cursor.getFloat((11)));
                en.setUpdateTime(DateUtilly.String2Date(cursor.getString(12), "yyyy-MM-dd HH:mm:ss"));
                en.setStatus(cursor.getInt(13));
                en.setCouponText(cursor.getString(14));
                en.setType(cursor.getInt(15));
                en.setYear(cursor.getInt(16));
                list.add(en);
            }
            cursor.close();
            close();
        }
        return list;
    }
    /**
     * 删除订单
     * @param id 订单id
     * @return 是否成功，true为删除成功，false为删除失败
     */
    public boolean delete(String id){
        boolean bRet = false;
        try{
            synchronized(locker){
                SQLiteDatabase db=openDB();
                // The order row is deleted first, then every cart row stamped with its id.
                db.execSQL("delete from t_bill where id=?", new Object[]{String.valueOf(id)});
                db.execSQL("delete from t_cart where billid=?", new Object[]{String.valueOf(id)});
                close();
                bRet = true;
            }
        }catch(Exception e){
            
        }
        return bRet;
    }
    /**
     * 获取订单中的照片
     * @param billid 订单id
     * @return 购物中照片列表
     */
    public List<Cart> getBillImageList(String billid){
        List<Cart> lists=new ArrayList<Cart>();
        synchronized(locker){
            SQLiteDatabase db=openDB();
            // Reads the cart rows that addBill attached to the order, sorted by print size and
            // then by id. imgoldurl is not selected, so setImgOldPath is never called on these
            // Carts.
            Cursor cursor=db.rawQuery("select id,uid,printsize,imgurl,printcount,price,papername," +
                    "papertype,billid,couponid,uploadpercent,uploadstatus,ossurl,imgwidth," +
                    "imgheight,referwidth,referheight,filesize from t_cart where billid=?"+" order by printsize asc, id asc",new String[]{String.valueOf(billid)});
            while(cursor.moveToNext()){
                Cart en=new Cart();
                en.setId(cursor.getInt(0));
                en.setuId(cursor.getString(1));
                en.setSize(cursor.getInt(2));
                en.setImgPath(cursor.getString(3));
                en.setCount(cursor.getInt(4));
                en.setPrice(cursor.getFloat(5));
                en.setPaperName(cursor.getString(6));
                en.setPaperType(cursor.getString(7));
                en.setBillId(cursor.getString(8));
                en.setCouponId(cursor.getString(9));
                en.setUploadPercent(cursor.getFloat(10));
                en.setUploadStatus(cursor.getInt(11));
                en.setOssUrl(cursor.getString(12));
                en.setImgWidth(cursor.getInt(13));
                en.setImgHeight(cursor.getInt(14));
                en.setReferWidth(cursor.getInt(15));
                en.setReferHeight(cursor.getInt(16));
                en.setFileSize(cursor.getInt(17));
                lists.add(en);
            }
            cursor.close();
            close();
        }
        Log.d("iphoto", "getCartList:"+billid + " size:" + lists.size());
        return lists;
    }
}
