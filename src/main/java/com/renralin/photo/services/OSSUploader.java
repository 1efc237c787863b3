/*
 * Uploads one Cart's image to the OSS bucket named by UploadService as a resumable background
 * transfer. The image may exceed the cart's reference width and height while its file is bigger
 * than the size region's minimum. In that case resumableUpload first writes a scaled copy to a
 * cache folder and uploads the copy instead. Each progress, success or failure is written into the
 * cart, saved through CartManager and sent to UploadService as a start-service intent. Once the
 * upload has ended, sendMessage also deletes the scaled copy.
 */
package com.renralin.photo.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.renralin.photo.CartManager;
import com.renralin.photo.common.BitmapUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.SizeRegionArray;
import com.js.photosdk.utils.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

public class OSSUploader {

    private static String TAG = "OSSUploader";

    private OSSService ossService;
    private OSSBucket bucket;
    /**
     * Object key: a random UUID plus .jpg, switched to .png in the constructor when the image's
     * file name is photo_old.
     */
    String filenameString = UUID.randomUUID().toString()+".jpg";

    private Cart mCart = null;
    private Context mContext;

    public OSSUploader(Cart cart) {
        mCart = cart;

        if(PhotoUtils.getFileName(mCart.getImgPath()).equals("photo_old")) {
            filenameString = UUID.randomUUID().toString() + ".png";
        }
    }

    /**
     * Sets the OSSService and bucket that resumableUpload needs, then starts it; call this rather
     * than resumableUpload directly.
     */
    public void doUpload(Context context) {
        // 初始化OSSService
        mContext = context;
        ossService = UploadService.ossService;
        bucket = ossService.getOssBucket(UploadService.bucketName);

        resumableUpload();
    }


    /**
     * Blocks the calling thread for 30 seconds; an interruption is only printed.
     */
    public void delay() {
        try {

            Thread.sleep(30 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumableUpload() {
        //设置上传后的url路径，这里使用文件名作为路径


        // 创建OSSFile
        OSSFile bigfFile = ossService.getOssFile(bucket, filenameString);

        // Starts as the original image path and is replaced by the scaled copy's path when
        // resizing runs.
        String filePathString = mCart.getImgPath();
        // 图片尺寸和文件大小都超过参考值时，先缩图再上传
        if(mCart.getImgWidth()>mCart.getReferWidth() && mCart.getImgHeight()>mCart.getReferHeight() && mCart.getFileSize()>SizeRegionArray.getRegion(mCart.getSize()).getReferMinFileSize())
        {
            try {
                int ww=0;
                int hh=0;
                // 压缩图片尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//只读边,不读内容
                BitmapFactory.decodeFile(mCart.getImgPath(), options);//因为设置了true，所以这里其实是赋值

                // Fits the decoded bounds to the reference box by aspect ratio: a relatively
                // taller image keeps the reference width, otherwise the reference height is kept.
                // With a 1200x1800 reference (ratio 1.5), a 3000x6000 image (2.0) gives 1200x2400,
                // and a 4000x3000 image (0.75) gives 2400x1800.
                if(((options.outHeight+0.0f) / options.outWidth) >= ((mCart.getReferHeight()+0.0f) / mCart.getReferWidth()))
                {
                    ww = mCart.getReferWidth();
                    hh = (int) (mCart.getReferWidth() * ((options.outHeight+0.0f) / options.outWidth));
                }else
                {
                    hh = mCart.getReferHeight();
                    float tmp = (options.outHeight+0.0f)/options.outWidth;
                    tmp = mCart.getReferHeight()/tmp;
                    Utils.println("tmp="+tmp);
                    Utils.println("tmp="+(int)tmp);
                    ww = (int)tmp;

                    Utils.println("reqsW="+ww);
                }
                // Scaled copies go to a fixed folder under the app's external cache, which is
                // created if absent, and keep the original's file name with its extension.
                File f = new File("/sdcard/Android/data/com.renralin.photo/cache/osstemp/");
                if(!f.exists())
                {
                    f.mkdirs();
                }

                filePathString = "/sdcard/Android/data/com.renralin.photo/cache/osstemp/"+ PhotoUtils.getFileNameHaveEX(filePathString);

                Log.i("uploadtrace",mCart.getImgPath()+"xxxxx"+filePathString);
                // The third argument is the integer ratio of original to target width, 4000 / 2400
                // = 1 in the example above.
                BitmapUtil.transImage(mCart.getImgPath(), filePathString, options.outWidth / ww, ww, hh, 95);

                // Recording the temp path lets sendMessage delete the copy after the upload ends.
                mCart.setTempPath(filePathString);
            }catch (Exception ex)
            {
                // Any error while scaling reports failure at 0 percent and skips the upload
                // entirely.
                mCart.setUploadPercent(0);
                mCart.setUploadStatus(3);

                sendMessage(mCart);
                ex.printStackTrace();
                return;
            }

        }

        try {
            // 设置断点续传本地文件路径和文件类型
            bigfFile.setUploadFilePath(filePathString, "image/jpeg");
            // 开始断点续传
            bigfFile.ResumableUploadInBackground(new SaveCallback() {

                @Override
                public void onSuccess(String objectKey) {
                    Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");

                    // The cart leaves UploadService's queue before the status-2 report goes out.
                    UploadService.popItem(mCart);

                    mCart.setUploadPercent(100);
                    mCart.setUploadStatus(2);
                    // The public URL is the host prefix followed by the object key.
                    mCart.setOssUrl(UploadService.hostprev+filenameString);
                    Utils.println(mCart.getOssUrl());
                    sendMessage(mCart);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
                    // Sends a report only when the rounded percent changes (1000 of 3000 bytes is
                    // about 33.33), so repeated callbacks at the same value cause no database
                    // write or intent.
                    if(Float.parseFloat(Utils.get2Decimal((byteCount + 0.0f) / totalSize * 100)) != mCart.getUploadPercent())
                    {
                        mCart.setUploadPercent(Float.parseFloat(Utils.get2Decimal((byteCount + 0.0f) / totalSize * 100)));
                        mCart.setUploadStatus(1);
                        sendMessage(mCart);
                    }
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                    mCart.setUploadStatus(3);
                    sendMessage(mCart);
                    ossException.printStackTrace();
                    if (ossException.getException() != null) {
                        ossException.getException().printStackTrace();
                    }
                }
            });
        } catch (FileNotFoundException e) {
            // A missing source file is reported as a failure at 0 percent; the cart is not popped
            // here.
            mCart.setUploadPercent(0);
            mCart.setUploadStatus(3);
            sendMessage(mCart);
            e.printStackTrace();
        }

    }

    /**
     * Saves the cart's status first, then starts UploadService with the cart as an extra under
     * ACTION_UPLOAD_STATUSCHANGE. Any exception, including one from the database write, stops the
     * remaining steps and is only printed.
     */
    private void sendMessage(Cart cart) {
        try {

            CartManager db = new CartManager(mContext);
            db.modifyUploadStatus(mCart);

            Intent intent = new Intent(mContext, UploadService.class);
            intent.setAction(String.valueOf(UploadService.ACTION_UPLOAD_STATUSCHANGE));
            Bundle bundle = new Bundle();
            bundle.putSerializable("ACTION_UPLOAD_STATUSCHANGE", cart);
            intent.putExtras(bundle);
            mContext.startService(intent);

            // The scaled copy is deleted once the status is anything but 1, that is, after success
            // or failure.
            if(!mCart.getTempPath().equals("") && mCart.getUploadStatus()!=1)
            {
                File f = new File(mCart.getTempPath());

                if(f.exists())
                {
                    f.delete();
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
