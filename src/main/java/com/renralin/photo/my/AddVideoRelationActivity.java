/*
 * Lets the user pair one photo with one video, screen the photo on the server, upload both files,
 * and create an AR record from the returned URLs. A photo chosen by camera, gallery or shop picker
 * sets photoPath and islocal, then the handler's IMAGE_HAVE_OK message runs arSimilar, which shows
 * the photo only if the server does not report it as similar. A picked video sets path and
 * videoTime; on devices below Android M it is compressed on a worker thread before toUpdata queues
 * the files with MyUploadService. Upload status arrives through uploadListener, which is
 * registered in onCreate and removed in onDestroy. It becomes handler messages, and a successful
 * video upload triggers addAr, which either finishes the activity or opens Cashier with the
 * returned order.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.ToastUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Ar;
import com.renralin.photo.data.ArOrder;
import com.renralin.photo.data.MyUploadVo;
import com.renralin.photo.data.Order;
import com.renralin.photo.data.Similar;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.services.MyUploadService;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.LoadingDialog;
import com.renralin.photo.widget.NoTitleDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.LocalMediaCompress;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.BaseMediaBitrateConfig;
import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 添加3d照片
 */
public class AddVideoRelationActivity extends Activity implements View.OnClickListener {
    /**
     * MIME filter for the ACTION_GET_CONTENT request in onClick, so the picker offers any video
     * type.
     */
    private String VIDEO_UNSPECIFIED = "video/*";
    /**
     * Request codes 1, 2, 3, 4 and 8 are all distinct, so onActivityResult can tell the video
     * picker, shop photo picker, camera and source chooser apart.
     */
    private static final int REQUEST_GET_VIDEO = 1;
    private static final int REQUEST_GET_PHOTO = 2;
    /**
     * Output file handed to the camera app; it is written into the saved instance state so the
     * REQUEST_CODE_CAMERA branch still has it if the activity is recreated while the camera is
     * open.
     */
    private File cameraFile;
    //是否使用本地照片
    private boolean islocal = true;

    /**
     * Request code given to Photo.choice; its result extra "result" picks the source: 1 shop
     * photo, 2 camera, anything else the gallery.
     */
    public static final int PHOTO = 8;

    /**
     * Local path of the chosen video, empty when none is chosen; on pre-M devices it is replaced
     * by the compressed file's path before upload.
     */
    private String path = "";
    /**
     * Either a local file path (islocal true) or a remote image URL from OrderPhotoActivity
     * (islocal false); empty means no photo.
     */
    private String photoPath = "";
    private Button bPhoto, bChangeVideo;
    private ImageView vVideo;
    private ImageView iPhoto;

    private ImageView iBlank1;

    private NoTitleDialog dialog1;
    private ImageView iBlank;
    /**
     * Video duration in whole seconds, truncated from milliseconds (61500 ms becomes 61), sent to
     * ar/add-all as playtime.
     */
    private int videoTime;
    private TextView playTimeTv;

    /**
     * Single loading dialog reused for compression, upload progress, photo checking and creation
     * status text.
     */
    private LoadingDialog dialog;
    /**
     * File type tags stored on each MyUploadVo; uploadListener compares against VIDEO to route
     * results, and anything else counts as an image.
     */
    private static final String VIDEO = "VIDEO";
    private static final String IMAGE = "IMAGE";
    /**
     * Handler message codes for upload results; 1000 to 1003 do not overlap with the request codes
     * or with 5 and 6.
     */
    private static final int SUCCESS_UP_IMAGE = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so that returning from the camera after recreation does not
        // dereference a null cameraFile.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        setContentView(R.layout.activity_add_video_relation);
        // The small-video library is initialised only below Android M, matching the compression
        // branch in onClick that uses it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initSmallVideo(AddVideoRelationActivity.this);
        }
        dialog = new LoadingDialog(this);
        initHeader();
        initView();
        // Both paths start empty, so these calls show the placeholder images and the "add" button
        // labels.
        setVideoStatus();
        setPhotoStatus();
        // Registration must pair with removeListener in onDestroy; upload progress reaches this
        // screen only between the two calls.
        MyUploadService.addListener(uploadListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyUploadService.removeListener(uploadListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    /**
     * Toggles between the placeholder and the video preview depending on whether path is empty;
     * the thumbnail bitmap and play time text are set by callers, not here.
     */
    private void setVideoStatus() {
        if (StringUtil.isEmpty(path)) {
            vVideo.setVisibility(View.GONE);
            iBlank.setVisibility(View.VISIBLE);
            bChangeVideo.setText(R.string.add_3d_video);
            playTimeTv.setVisibility(View.GONE);
        } else {
            vVideo.setVisibility(View.VISIBLE);
            iBlank.setVisibility(View.GONE);
            playTimeTv.setVisibility(View.VISIBLE);
            bChangeVideo.setText(R.string.change_3d_vide);
        }

    }

    /**
     * Displays the photo through Utils.genUrl with islocal, so photoPath and islocal must both be
     * set for the same source before this runs.
     */
    private void setPhotoStatus() {
        if (StringUtil.isEmpty(photoPath)) {
            iPhoto.setVisibility(View.GONE);
            iBlank1.setVisibility(View.VISIBLE);
            bPhoto.setText(R.string.add_3d_photo);
        } else {
            iPhoto.setVisibility(View.VISIBLE);
            iBlank1.setVisibility(View.GONE);
            PhotoApplication.mImageLoader.displayImage(Utils.genUrl(photoPath, islocal), iPhoto);
            bPhoto.setText(R.string.change_3d_photo);
        }
    }

    /**
     * The container views videoR and photoR share onClick cases with their buttons, so tapping
     * either the area or the button starts the same picker.
     */
    private void initView() {
        playTimeTv = (TextView) findViewById(R.id.playTimeTv);
        bChangeVideo = (Button) findViewById(R.id.bChangeVideo);
        bChangeVideo.setOnClickListener(this);
        vVideo = (ImageView) findViewById(R.id.vVideo);
        iPhoto = (ImageView) findViewById(R.id.iPhoto);
        bPhoto = (Button) findViewById(R.id.bPhoto);
        bPhoto.setOnClickListener(this);
        findViewById(R.id.videoR).setOnClickListener(this);
        findViewById(R.id.photoR).setOnClickListener(this);
        iBlank = (ImageView) findViewById(R.id.iBlank);
        iBlank1 = (ImageView) findViewById(R.id.iBlank1);
        Button bAdd = (Button) findViewById(R.id.bAdd);
        bAdd.setOnClickListener(this);


    }

    private void initHeader() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.create_3d_photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker or camera leaves path, photoPath and the
        // UI unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO) {
                // Defaults to 1, so a missing extra opens the shop photo picker.
                int s = data.getIntExtra("result", 1);
                if (s == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, OrderPhotoActivity.class);
                    startActivityForResult(intent, REQUEST_GET_PHOTO);
                } else if (s == 2) {
                    // The file name carries the current time in milliseconds, so each capture
                    // writes a new file instead of overwriting the last one.
                    String path = "/sdcard/Android/data/com.renralin.photo/cache/camera" + System.currentTimeMillis() + ".jpg";
                    cameraFile = new File(path);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(cameraFile));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
                }
            }
            // After capture the photo is local; the IMAGE_HAVE_OK message runs arSimilar, which
            // also displays the photo if it passes.
            if (requestCode == REQUEST_CODE_CAMERA) {
                photoPath = cameraFile.getAbsolutePath();
                islocal = true;
                handler.sendEmptyMessage(IMAGE_HAVE_OK);
            }
            if (requestCode == REQUEST_GET_VIDEO) {
                Uri uri = data.getData();
                // Converts the content Uri to a file path, because
                // MediaMetadataRetriever.setDataSource(String), compression and upload all take a
                // path.
                path = StringUtil.getPhotoPathFromContentUri(this, uri);
                // Shows the video area first; the catch block below resets path and the area if
                // the duration cannot be read.
                setVideoStatus();
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(path);
                    String videoDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Log.i("videoDuration", "onActivityResult: " + videoDuration);
                    // A missing duration (null) or a non-numeric value throws here and is handled
                    // like an unreadable video.
                    videoTime = Integer.valueOf(videoDuration) / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    path = "";
                    setVideoStatus();
                    Toast.makeText(this, "视频读取失败", Toast.LENGTH_SHORT).show();
                    return;
                } finally {
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A duration of 60 s or more needs confirmation: 60000 ms gives 60 and opens the
                // dialog, while 59999 ms gives 59 and shows the preview directly. Cancelling
                // clears path.
                if (videoTime >= 60) {

                    dialog1 = new NoTitleDialog(this, "您的视频时长超过1分钟，创建3D照片需要支付1元，是否使用？", "确定", "取消");

                    dialog1.setClicklistener(new NoTitleDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            vVideo.setImageBitmap(Photo.getVideoThumbnail(path));
                            playTimeTv.setText(Utils.secToTime(videoTime));
                            dialog1.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            path = "";
                            setVideoStatus();
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();
                } else {
                    playTimeTv.setText(Utils.secToTime(videoTime));
                    vVideo.setImageBitmap(Photo.getVideoThumbnail(path));
                }

            }
            if (requestCode == REQUEST_GET_PHOTO) {

                // The shop picker returns a remote URL; the image is downloaded so that arSimilar
                // has a local copy to compress and send.
                photoPath = data.getStringExtra("imageurl");
                ImageLoader.getInstance().loadImage(photoPath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The downloaded copy gets its own time-stamped file and is kept in
                        // localPath, since photoPath stays the remote URL.
                        localPath = "/sdcard/Android/data/com.renralin.photo/cache/camera" + System.currentTimeMillis() + ".jpg";
                        try {

                            Photo.saveFile(loadedImage, localPath);
                            islocal = false;
                            // The check runs only after the copy is saved, because arSimilar reads
                            // localPath when islocal is false.
                            handler.sendEmptyMessage(IMAGE_HAVE_OK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If an upload is still running when the screen returns, a non-cancelable dialog blocks
        // further input; uploadListener keeps updating its text.
        if (MyUploadService.isServiceRunning(this, MyUploadService.class.getName()) && dialog != null) {
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the video branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.photoR:
            case R.id.bPhoto:
                choicePhoto();
                break;

            case R.id.videoR:
            case R.id.bChangeVideo:
                intent.setType(VIDEO_UNSPECIFIED);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_GET_VIDEO);
                break;
            case R.id.bAdd:

                // Prevents a second submission while the upload service from an earlier one is
                // still running.
                if (MyUploadService.isServiceRunning(this, MyUploadService.class.getName())) {
                    Toast.makeText(this, "正在上传中", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(photoPath)) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(path)) {
                    Toast.makeText(this, "请选择视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // startCompress blocks, so it runs on a new thread; dialog changes and the switch
                // to toUpdata are posted back to the UI thread.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //小视频
                    BaseMediaBitrateConfig compress = new AutoVBRMode();  //压缩的一些设置，比如码率，帧率之类的，
                    compress.setVelocity("ultrafast");//编码速度
                    LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
                    // The compression config uses the selected video path with AutoVBRMode at
                    // "ultrafast" encoding speed.
                    final LocalMediaConfig config = buidler
                            .setVideoPath(path)
                            .captureThumbnailsTime(1)
                            .doH264Compress(compress)
                            .setFramerate(0)//帧率
                            .build();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setText("视频压缩");
                                    if (!dialog.isShowing()) {
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }
                                }
                            });

                            // Runs on the worker thread and returns only when compression has
                            // ended.
                            final OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Replaces path with the compressed output, so the compressed
                                    // file is the one queued for upload.
                                    path = onlyCompressOverBean.getVideoPath();
                                    toUpdata();

                                }
                            });

                        }

                    }).start();
                } else {
                    // On Android M and above the original video is uploaded without compression.
                    dialog.setText("准备上传");
                    if (!dialog.isShowing()) {
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    toUpdata();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the upload queue. A local photo wider than 500 px is scaled to 500 px into a new file
     * (1200 px becomes 500, while 400 px is used as is). The image entry (id 1) is added only for
     * a local photo not yet uploaded. A remote photo skips upload and uses its URL directly. The
     * video entry (id 2) is always added. The service is started only if it is not already
     * running.
     */
    private void toUpdata() {
        if(dialog != null && dialog.isShowing()){
            dialog.setText("准备上传");
        }

        String picturePath = "/sdcard/Android/data/com.renralin.photo/cache/arphoto" + System.currentTimeMillis() + ".jpg";
        if (Photo.getImageWidth(photoPath) > 500) {
            try {

                Photo.saveFile(Photo.getSmallBitmap(photoPath, 500), picturePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            picturePath = photoPath;
        }
        List<MyUploadVo> list = new ArrayList<>();
        if (islocal) {
            // urlImage is cleared by IMAGE_HAVE_OK for every new photo and by FAILURE_UP_IMAGE,
            // and is set by SUCCESS_UP_IMAGE. A retry after a later failure therefore does not
            // upload the same photo again.
            if(urlImage.equals("")){ //如果地址不为空，说明图片已经上传过了
                MyUploadVo vo = new MyUploadVo();
                vo.setId(1);
                vo.setVideoPath(picturePath);
                vo.setFileType(IMAGE);
                list.add(vo);
            }
        } else {
            // A shop photo is already hosted, so its URL becomes the target sent by addAr.
            urlImage = photoPath;
        }
        MyUploadVo vo2 = new MyUploadVo();
        vo2.setId(2);
        vo2.setVideoPath(path);
        vo2.setFileType(VIDEO);
        list.add(vo2);
        // Items are queued before the service is started, so a freshly started service has work
        // waiting.
        MyUploadService.pushToQueue(list);
        Utils.println("上传数量〃:" + list.size());
        if (!MyUploadService.isServiceRunning(this, MyUploadService.class.getName())) {
            Intent intent = new Intent(this, MyUploadService.class);
            intent.setAction(String.valueOf(MyUploadService.ACTION_START));
            startService(intent);
        }
    }

    /**
     * Offers three sources in one comma-joined string; the chosen index comes back as the "result"
     * extra handled in onActivityResult.
     */
    private void choicePhoto() {
        Photo.choice(this, getString(R.string.shop_photo) + "," + getString(R.string.take_photo) + "," + getString(R.string.local_photo), PHOTO);
    }

    private void uploaderVideo(){

    }

    /**
     * Compresses the chosen photo (the local file, or the downloaded copy when remote) into one
     * fixed cache file, passing 30 to compressImage. It posts that file with sessionKey to
     * ar/similar. If the server's data says similar is "true", the photo is cleared and the user
     * is asked to choose again; otherwise the photo is shown.
     */
    private void arSimilar() {
        if (!StringUtil.isEmpty(photoPath)) {
            dialog.setText("图片检测");
            dialog.show();
            MyRequestParams param = new MyRequestParams();
            param.put("sessionKey", PhotoApplication.sessionKey);
            try {
                // The same file name is reused on every check, so each check overwrites the
                // previous test image.
                String path = "/sdcard/Android/data/com.renralin.photo/cache/artest.jpg";
                if (islocal) {
                    Photo.compressImage(photoPath, path, 30);
                } else {
                    Photo.compressImage(localPath, path, 30);
                }
                param.put("image", new File(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            AsyncUtil.getInstance().post("ar/similar", param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Utils.println("ar/similar" + response.toString());


                    try {
                        int resultCode = response.getInt("resultCode");
                        String result = response.getString("result");

                        // The data is parsed only when resultCode is 0; otherwise the server's
                        // result text is shown as a toast.
                        if (resultCode == 0) {
                            Gson gson = new GsonBuilder().create();
                            Type type = new TypeToken<BaseResponse2<Similar>>() {
                            }.getType();
                            BaseResponse2 res = gson.fromJson(response.toString(), type);
                            // The similar flag is compared as the string "true", so any other
                            // value, including null, counts as not similar.
                            if ("true".equals(((Similar) res.getData()).similar)) {
                                photoPath = "";
                                setPhotoStatus();

                                dialog1 = new NoTitleDialog(AddVideoRelationActivity.this, "该图片已关联视频或属于相似关联图片，请重新选择图片", "确定", "");

                                dialog1.setClicklistener(new NoTitleDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        dialog1.dismiss();
                                        choicePhoto();
                                    }

                                    @Override
                                    public void doCancel() {
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                            } else {
                                setPhotoStatus();
                            }
                        } else {
                            ToastUtils.showShort(AddVideoRelationActivity.this, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after any successful response, including a JSON parse error, so the
                    // dialog never stays open after a reply.
                    dialog.dismiss();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Neither failure path displays the photo; both only dismiss the dialog.
                    Log.w("JsonHttpResponseHandler", "onFailure(int, Header[], Throwable, JSONObject) was not overriden, but callback was received", throwable);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Camera and gallery request codes, plus the handler code that starts the photo check.
     */
    private static final int REQUEST_CODE_CAMERA = 3;
    private static final int REQUEST_CODE_GALLERY = 4;
    private static final int IMAGE_HAVE_OK = 6;
    /**
     * Takes only the first item of the gallery result and treats it as local, then follows the
     * same IMAGE_HAVE_OK path as the camera.
     */
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (reqeustCode == REQUEST_CODE_GALLERY) {
                photoPath = resultList.get(0).getPhotoPath();
                islocal = true;
                handler.sendEmptyMessage(IMAGE_HAVE_OK);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.showToast(AddVideoRelationActivity.this, "照片获取失败");
        }


    };
    /**
     * Downloaded copy of a shop photo, read only by arSimilar when islocal is false.
     */
    private String localPath;

    /**
     * Sets the small-video cache directory, enables debug logging and initialises VCamera;
     * onCreate calls it only below Android M.
     */
    public static void initSmallVideo(Context context) {

        VCamera.setVideoCachePath("/sdcard/Android/data/com.renralin.photo/cache/ArVideo/");
        // 开启log输出,ffmpeg输出到logcat
        VCamera.setDebugMode(true);
        // 初始化拍摄，建议放到Applicatin中
        VCamera.initialize(context);
    }

    private static final int FAILURE_UP_IMAGE = 1001; //上传图片失败
    private static final int SUCCESS_UP_VIDEO = 1002; //上传视频成功
    private static final int FAILURE_UP_VIDEO = 1003; //上传失败
    /**
     * Delay in milliseconds before DIALOG_DISMISS, so the final status text stays visible for one
     * second.
     */
    private static final int DIALOG_DISMISS_TIME = 1000; //dialog自动消失时间
    private static final int DIALOG_DISMISS = 5;

    /**
     * Message hub that drives the upload and creation steps from upload results; uploadListener
     * forwards its status changes here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case SUCCESS_UP_IMAGE: //上传成功
                    dialog.setText("图片上传成功");
                    // The uploaded photo's URL comes from the Bundle key "url" set in
                    // uploadListener and is later sent as target.
                    urlImage = b.getString("url");
                    uploaderVideo();
                    break;
                case SUCCESS_UP_VIDEO: //上传成功
                    dialog.setText("视频上传成功");
                    // A stored video URL is the trigger for creating the record, so addAr runs
                    // only after the video upload reports success.
                    urlVideo = b.getString("url");
                    addAr();
                    break;
                case FAILURE_UP_IMAGE: //上传失败
                    dialog.setText("图片上传失败，请重新尝试");
                    urlImage = "";
                    // Failed uploads keep the dialog for one second with the error text and then
                    // dismiss it; the user retries with the add button.
                    handler.sendEmptyMessageDelayed(DIALOG_DISMISS, DIALOG_DISMISS_TIME);
                    break;
                case FAILURE_UP_VIDEO: //上传失败
                    dialog.setText("视频上传失败，请重新尝试");
                    urlVideo = "";
                    handler.sendEmptyMessageDelayed(DIALOG_DISMISS, DIALOG_DISMISS_TIME);
                    break;
                case DIALOG_DISMISS: //dialog 消失
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // A new photo invalidates any earlier uploaded URL, so toUpdata will upload it
                // again.
                case IMAGE_HAVE_OK:
                    urlImage = "";
                    arSimilar();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Remote URLs sent to ar/add-all; empty means the file has not been uploaded.
     */
    private String urlImage = "";
    private String urlVideo = "";
    /**
     * Handles only ACTION_UPLOAD_STATUSCHANGE, whose obj is a MyUploadVo. Status 2 posts a success
     * message carrying getOssUrl, status 1 updates the progress text, and any other status posts a
     * failure for that file type.
     */
    private Handler uploadListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case MyUploadService.ACTION_UPLOAD_STATUSCHANGE:
                    final MyUploadVo uploadVo = (MyUploadVo) msg.obj;
                    Log.w("x", "handleMessage: " + uploadVo.getUploadStatus() + uploadVo.getUploadPercent());
                    if (uploadVo.getUploadStatus() == 2) {
                        Message mymsg = new Message();
                        if (uploadVo.getFileType().equals(VIDEO)) {
                            mymsg.what = SUCCESS_UP_VIDEO;
                        } else {
                            mymsg.what = SUCCESS_UP_IMAGE;
                        }
                        Bundle b = new Bundle();
                        b.putString("url", uploadVo.getOssUrl());
                        mymsg.setData(b);
                        handler.sendMessage(mymsg);
                    } else if (uploadVo.getUploadStatus() == 1) {
                        // The dialog text is set inside runOnUiThread; the percentage is truncated
                        // to an int, so 42.7 shows as 42%.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String m;
                                if (uploadVo.getFileType().equals(VIDEO)) {
                                    m = "上传视频:" + (int) uploadVo.getUploadPercent() + "%";
                                } else {
                                    m = "上传照片:" + (int) uploadVo.getUploadPercent() + "%";
                                }
                                dialog.setText(m);
                            }
                        });
                    } else {
                        if (uploadVo.getFileType().equals(VIDEO)) {
                            handler.sendEmptyMessage(FAILURE_UP_VIDEO);
                        } else {
                            handler.sendEmptyMessage(FAILURE_UP_IMAGE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Sends sessionKey, target (photo URL), url (video URL) and playtime (seconds) to ar/add-all.
     * On resultCode 0 it parses an Ar. With no order it finishes; otherwise it copies the order
     * into an Order, opens Cashier and finishes.
     */
    private void addAr() {
        dialog.setText("创建中……");
        MyRequestParams params = new MyRequestParams();
        params.put("sessionKey", PhotoApplication.sessionKey);
        params.put("target", urlImage);
        params.put("url", urlVideo);
        params.put("playtime", videoTime);

        AsyncUtil.getInstance().get("ar/add-all", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("x", "onSuccess: " + response.toString());
                    int resultCode = response.getInt("resultCode");
                    String result = response.getString("result");
                    if (resultCode == 0) {
                        dialog.setText("创建成功");
                        Utils.println("获取订单列表：" + response.toString());
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseResponse2<Ar>>() {
                        }.getType();
                        BaseResponse2 res = gson.fromJson(response.toString(), type);
                        Ar ar = (Ar) res.getData();
                        // Dismissal is scheduled one second later, so "created" is shown briefly
                        // before the screen closes.
                        handler.sendEmptyMessageDelayed(DIALOG_DISMISS, DIALOG_DISMISS_TIME);
                        if (ar.getOrder() == null) {
                            finish();
                        } else {
                            ArOrder arOrder = ar.getOrder();
                            Intent intent = new Intent(AddVideoRelationActivity.this, Cashier.class);
                            // Cashier receives only id, code, type and payment, copied from the
                            // ArOrder into an Order passed as the "order" extra.
                            Order order = new Order();
                            order.setId(arOrder.getId());
                            order.setCode(arOrder.getCode());
                            order.setType(arOrder.getType());
                            order.setPayment(arOrder.getPayment());
                            intent.putExtra("order", order);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // On a non-zero resultCode the server's message is shown and the dialog
                        // closes at once, while urlImage and urlVideo stay set.
                        Toast.makeText(AddVideoRelationActivity.this, result, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(DIALOG_DISMISS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.w("JsonHttpResponseHandler", "onFailure(int, Header[], Throwable, JSONObject) was not overriden, but callback was received", throwable);
                // On network failure the error text stays for one second before dismissal; the
                // uploaded URLs are kept, so a later attempt skips re-uploading a local photo
                // already uploaded.
                dialog.setText("创建失败");
                handler.sendEmptyMessageDelayed(DIALOG_DISMISS, DIALOG_DISMISS_TIME);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.setText("创建失败");
                handler.sendEmptyMessageDelayed(DIALOG_DISMISS, DIALOG_DISMISS_TIME);
            }
        });
    }
}
