/*
 * Uploads the local file of one MyUploadVo to an OSS bucket as a resumable background transfer and
 * reports each state change back to MyUploadService. doUpload takes the shared OSSService and
 * bucket name from UploadService. resumableUpload then builds the object key and starts the
 * transfer. The SDK callbacks write percent, status and final URL into the cart object.
 * sendMessage carries that cart to MyUploadService as a start-service intent, where the registered
 * handlers act on it.
 */
package com.renralin.photo.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.MyUploadVo;

import java.io.FileNotFoundException;
import java.util.UUID;

public class MyOSSUploader {

    private static String TAG = "OSSUploader";

    private OSSService ossService;
    private OSSBucket bucket;
    private String type = "";
    /**
     * Object key base: a random UUID for each uploader instance, to which resumableUpload appends
     * the file's suffix.
     */
    String filenameString = UUID.randomUUID().toString();

    private MyUploadVo mCart = null;
    private Context mContext;

    public MyOSSUploader(MyUploadVo cart) {
        mCart = cart;
    }

    /**
     * Must run before resumableUpload, which uses the OSSService and bucket set here.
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

        String currentfilename = mCart.getVideoPath();

        // The suffix is the text after the last dot: /x/clip.mp4 gives mp4, so the key becomes
        // <uuid>.mp4. A path without a dot makes the whole path the suffix.
        String suffix = currentfilename.substring(currentfilename.lastIndexOf(".")+1,currentfilename.length());

        filenameString = filenameString+"."+suffix;

        // 创建OSSFile
        OSSFile bigfFile = ossService.getOssFile(bucket, filenameString);
        try {
            // 设置断点续传本地文件路径和文件类型
            bigfFile.setUploadFilePath(currentfilename, type);
            // 开始断点续传
            bigfFile.ResumableUploadInBackground(new SaveCallback() {

                @Override
                public void onSuccess(String objectKey) {
                    Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");

                    // The cart is popped before status 2 is reported, so the service's
                    // remaining-count check no longer includes it.
                    MyUploadService.popItem(mCart);

                    String ossUrl = UploadService.hostprev + filenameString;

                    mCart.setUploadPercent(100);
                    mCart.setUploadStatus(2);
                    mCart.setOssUrl(ossUrl);
                    sendMessage(mCart);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
                    // Percent comes from bytes sent, formatted by Utils.get2Decimal and parsed
                    // back to a float: 512 of 2048 bytes gives 25.0.
                    mCart.setUploadPercent(Float.parseFloat(Utils.get2Decimal((byteCount + 0.0f) / totalSize * 100)));
                    mCart.setUploadStatus(1);
                    sendMessage(mCart);
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                    mCart.setUploadStatus(3);
                    sendMessage(mCart);
                    ossException.printStackTrace();
                    ossException.getException().printStackTrace();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file can never upload: take it off the queue, or the service's 3 s retry
            // picks it first for ever and items queued after it never start.
            MyUploadService.popItem(mCart);
            mCart.setUploadStatus(3);
            sendMessage(mCart);
        }

    }

    /**
     * Sends the cart as a serializable extra under action 102, which MyUploadService.onStart
     * passes on to its listeners. Any failure is only printed.
     */
    private void sendMessage(MyUploadVo cart) {
        try {
            Intent intent = new Intent(mContext, MyUploadService.class);
            intent.setAction(String.valueOf(MyUploadService.ACTION_UPLOAD_STATUSCHANGE));
            Bundle bundle = new Bundle();
            bundle.putSerializable("ACTION_UPLOAD_STATUSCHANGE", cart);
            intent.putExtras(bundle);
            mContext.startService(intent);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
