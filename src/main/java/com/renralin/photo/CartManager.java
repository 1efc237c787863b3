/*
 * Keeps the photos a user has queued for printing as rows of the local t_cart table. Each method
 * holds the inherited locker monitor while it opens the database, runs one statement and closes it
 * again. New rows start with an empty coupon id, zero upload progress and no OSS URL, and
 * modifyUploadStatus fills those upload fields in later. A row appears in getCartList only while
 * its billid is empty; BillManager.addBill changes that when it turns the rows into an order.
 */
package com.renralin.photo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renralin.photo.common.DBFactory;
import com.renralin.photo.common.DateUtilly;
import com.renralin.photo.data.Cart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CartManager extends DBFactory {
    
    public CartManager(Context context) {
        super(context);
    }
    /**
     * 添加购物车
     * @param en 购物车对象
     * @return 是否成功，true为添加成功，false为添加失败
     */
    public boolean addCart(Cart en){
        boolean bRet = false;
        try{
            synchronized (locker){
                SQLiteDatabase db = openDB();
                // Every value is bound, in the order of the column list. No row id is supplied, so
                // the database assigns it. uploadpercent and uploadstatus are passed as the text
                // "0", couponid and ossurl as empty strings, and updatetime is the current time.
                db.execSQL("insert into t_cart (uid,printsize,imgurl,imgoldurl,printcount,price,papername,papertype,updatetime,billid,couponid,uploadpercent,uploadstatus,ossurl,imgwidth,imgheight,referwidth,referheight,filesize) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{en.getuId(),en.getSize(),en.getImgPath(),en.getImgOldPath(),en.getCount(),en.getPrice(),en.getPaperName(),en.getPaperType(),
                            DateUtilly.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss"),en.getBillId(),"","0","0","",
                            en.getImgWidth(),en.getImgHeight(),en.getReferWidth(),en.getReferHeight(),en.getFileSize()});
                close();
            }
            // Set outside the lock but inside the try, so it is reached only when neither the
            // insert nor close() threw.
            bRet = true;
        }catch(Exception e) {
            Log.e("iphoto", "Error when addCart:"+e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }
    /**
     * 更新购物车照片路径
     * @param Id 照片id
     * @param newPath 新照片路径
     * @return 是否成功，true为更新成功，false为更新失败
     */
    public boolean upDateImg(int Id, String newPath){
        boolean bRet = false;
        try{
            synchronized (locker){
                SQLiteDatabase db = openDB();
                // Only imgurl changes; imgoldurl keeps the path stored by addCart.
                db.execSQL("update t_cart set imgurl= ? where id = ?",
                    new Object[]{newPath, Id});
                close();
            }
            bRet = true;
        }catch(Exception e) {
        }
        return bRet;
    }
    /**
     * 更新购物车照片张数
     * @param Id 照片id
     * @param newCount 张数
     * @return 是否成功，true为更新成功，false为更新失败
     */
    public boolean modifyCount(int Id, int newCount){
        boolean bRet = false;
        try{
            synchronized(locker){
                SQLiteDatabase db=openDB();
                // Id and count are integers written straight into the SQL text, so nothing is
                // bound.
                db.execSQL("update t_cart set printcount="+newCount+" where id="+Id);
                close();
                bRet=true;
            }
        }catch(Exception e) {
            
        }
        return bRet;
    }
    /**
     * 更新上传状态
     * @param en 购物车对象
     * @return 是否成功，true为更新成功，false为更新失败
     */
    public boolean modifyUploadStatus(Cart en){
        boolean bRet=false;
        try{
            synchronized(locker){
                SQLiteDatabase db=openDB();
                // Progress and status are concatenated as numbers while ossurl is bound.
                // String.valueOf turns a null URL into the text "null", not SQL NULL.
                db.execSQL("update t_cart set uploadpercent="+en.getUploadPercent()+",uploadstatus="+en.getUploadStatus()+",ossurl=?"+" where id="+en.getId(),
                        new Object[]{String.valueOf(en.getOssUrl())});
                close();
                bRet=true;
            }
        }catch(Exception e){
            
        }
        return bRet;
    }
    /**
     * 根据id删除购物车中的照片
     * @param id 照片id
     * @return 是否成功，true为删除成功，false为删除失败 
     */
    public boolean delete(int id){
        boolean bRet=false;
        try{
            synchronized(locker){
                SQLiteDatabase db=openDB();
                db.execSQL("delete from t_cart where id="+id);
                close();
                bRet=true;
            }
        }catch(Exception e){
        }
        return bRet;
    }
    /**
     * 获取购物车列表
     * @param uid 用户id
     * @return 购物车照片列表
     */
    public List<Cart> getCartList(String uid){
        List<Cart> lists=new ArrayList<Cart>();
        synchronized(locker){
            SQLiteDatabase db=openDB();
            Cursor cursor=db.rawQuery("select id,uid,printsize,imgurl,imgoldurl,printcount,price," +
                    "papername,papertype,billid,couponid,uploadpercent,uploadstatus,ossurl," +
                    "imgwidth,imgheight,referwidth,referheight,filesize from t_cart where uid=? and billid='' order by printsize asc, id asc",new String[]{String.valueOf(uid)});
            while(cursor.moveToNext()){
                Cart en=new Cart();
                en.setId(cursor.getInt(0));
                en.setuId(cursor.getString(1));
                en.setSize(cursor.getInt(2));
                en.setImgPath(cursor.getString(3));
                en.setImgOldPath(cursor.getString(4));
                en.setCount(cursor.getInt(5));
                en.setPrice(cursor.getFloat(6));
                en.setPaperName(cursor.getString(7));
                en.setPaperType(cursor.getString(8));
                en.setBillId(cursor.getString(9));
                en.setCouponId(cursor.getString(10));
                en.setUploadPercent(cursor.getFloat(11));
                en.setUploadStatus(cursor.getInt(12));
                en.setOssUrl(cursor.getString(13));
                en.setImgWidth(cursor.getInt(14));
                en.setImgHeight(cursor.getInt(15));
                en.setReferWidth(cursor.getInt(16));
                en.setReferHeight(cursor.getInt(17));
                en.setFileSize(cursor.getInt(18));
                lists.add(en);
            }
            cursor.close();
            close();
        }
        return lists;
    }
    
    /**
     * Loads the cart rows of one order into a single Cart, overwriting its fields for each row, so
     * the last row the cursor returns wins. With no rows, a default Cart comes back. Upload status
     * is not part of the filter.
     */
    public Cart getImageForUplaod(String billId){
        Cart en=new Cart();
        synchronized(locker){
            SQLiteDatabase db=openDB();
            Cursor cursor=db.rawQuery("select id,uid,printsize,imgurl,imgoldurl,printcount,price," +
                    "papername,papertype,billid,couponid,uploadpercent,uploadstatus," +
                    "ossurl,imgwidth,imgheight,referwidth,referheight,filesize from t_cart where billid=?",new String[]{String.valueOf(billId)});
            while(cursor.moveToNext()){
                en.setId(cursor.getInt(0));
                en.setuId(cursor.getString(1));
                en.setSize(cursor.getInt(2));
                en.setImgPath(cursor.getString(3));
                en.setImgOldPath(cursor.getString(4));
                en.setCount(cursor.getInt(5));
                en.setPrice(cursor.getFloat(6));
                en.setPaperName(cursor.getString(7));
                en.setPaperType(cursor.getString(8));
                en.setBillId(cursor.getString(9));
                en.setCouponId(cursor.getString(10));
                en.setUploadPercent(cursor.getFloat(11));
                en.setUploadStatus(cursor.getInt(12));
                en.setOssUrl(cursor.getString(13));
                en.setImgWidth(cursor.getInt(14));
                en.setImgHeight(cursor.getInt(15));
                en.setReferWidth(cursor.getInt(16));
                en.setReferHeight(cursor.getInt(17));
                en.setFileSize(cursor.getInt(18));
            }
            cursor.close();
            close();
        }
        return en;
    }
}
