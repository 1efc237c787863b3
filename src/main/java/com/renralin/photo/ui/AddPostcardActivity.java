/*
 * Lets the user pick photos from the gallery and turns each one, in order, into a stored postcard
 * with a cropped item image, a full-size main image and a small mini image. The picker result
 * fills the path list, and each path goes through initData, which crops the photo, reads its date
 * and then resolves its place name, either at once when the photo has no coordinates or through
 * the asynchronous reverse-geocode callback. Both routes end in onQure, which stores the card and
 * posts draw. Draw saves the images and sends message 0, whose handler moves the shared counter i
 * to the next photo or returns RESULT_OK after the last. Only one photo is worked on at a time, so
 * the counter, the current card and the size fields hold the state of that photo alone.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PostCardDao;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PostCard;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPostcardActivity extends Activity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Card for the photo now in progress; replaced on each initData call and read later by the
     * geocode callback and by draw.
     */
    private PostCard postCard;
    private int category;
    /**
     * Lets onResume skip its finish check on the first resume, which follows onCreate before any
     * photos have been picked.
     */
    private boolean isFristResume;
    private PostCardDao postDao;
    /**
     * Position offset from the caller, -1 when absent; card positions are lastpos + i, so with
     * lastpos 3 the first photo gets 4. A value of 0 also raises the minimum selection to 8 in
     * getConfig.
     */
    private int lastpos;
    private GeocodeSearch geocoderSearch;
    private LinearLayout countProssLay;
    private TextView countPross;
    private List<String> files;
    private Paint paint;
    private Canvas canvas;
    private Bitmap bm;
    /**
     * Copied into each card's show-date-and-address setting; defaults to 1.
     */
    private int isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_postcard);
        lastpos = getIntent().getIntExtra("lastpos", -1);
        category = getIntent().getIntExtra("category", 6);
        isShow = getIntent().getIntExtra("isshow", 1);
        postDao = new PostCardDao(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        paint = new Paint();
        Typeface font = Typeface.create("新宋体", Typeface.NORMAL);
        paint.setTypeface(font);
        paint.setTextSize(100);// 字体大小
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        initView();
        // Picker results arrive through mOnHanlderResultCallback, which starts processing;
        // returning without a selection is handled later in onResume.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(),
                mOnHanlderResultCallback);
        isFristResume = true;
    }

    /**
     * With lastpos 0 at least 8 photos must be picked, otherwise at least 1; the upper limit is
     * 999.
     */
    protected FunctionConfig getConfig() {
        int num = 1;
        if (lastpos == 0)
            num = 8;
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(999).setMutiSelectMinSize(num)
                .setEnablePreview(true).setType("POSTCARD").build();

        return functionConfig;

    }

    /**
     * Starts photo number i, which is 1-based, so files.get(i - 1) is its path. Order matters:
     * setHorV must set the target sizes before cropImg reads them, and getAddress goes last
     * because it leads to onQure, drawing and the step to the next photo.
     */
    protected void initData(int i) {
        countPross.setText("第" + i + "页/共" + files.size() + "页");
        postCard = new PostCard();
        postCard.setCategory(category);
        postCard.setType(0);
        postCard.setStyle(0);
        postCard.setIsShowDataAndAddress(isShow);
        postCard.setPos(lastpos + i);
        String path = files.get(i - 1);
        setHorV(path);
        cropImg(path);
        getDate(path);
        getAddress(path);
    }

    /**
     * Common end point of both getAddress routes: stores the card, then queues draw on the
     * main-thread handler so it runs after the current callback returns.
     */
    private void onQure() {
        postDao.init(postCard);
        mHandler.post(new Runnable() {
            public void run() {
                draw(postCard);
            }
        });
    }

    /**
     * 1-based index of the current photo, advanced by message 0 in mHandler.
     */
    int i;
    private String fileName = "";

    /**
     * Photos without coordinates get an empty address and continue at once; otherwise the lookup
     * is asynchronous and onRegeocodeSearched resumes the chain.
     */
    private void getAddress(String path) {
        LatLonPoint latAndLng = Utils.getImgLatLnt(path);
        if (latAndLng == null) {
            postCard.setAddress("");
            onQure();
        } else {
            RegeocodeQuery query = new RegeocodeQuery(latAndLng, 200,
                    GeocodeSearch.GPS);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    private void getDate(String path) {
        String date = Utils.getImgDate1(path);
        postCard.setDate(date);
    }

    /**
     * Size of the composed main image, set by setHorV together with scaleWidth and scaleHeight.
     */
    int generateHeight, generateWidth;

    /**
     * Draws the cropped item image onto a blank canvas of the generate size and saves it as the
     * main image. It then reloads that file through Photo.getBitmap with 100 and saves the result
     * as the mini image. The memory-cache entry for the mini image's local URL is removed so views
     * load the new file. Message 0 is sent even when saving throws, so the sequence still moves
     * on.
     */
    private void draw(PostCard postCard) {
        System.gc();
        System.runFinalization();
        bm = Bitmap.createBitmap(generateWidth, generateHeight,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bm);
        drawImg(postCard);
        String fileName = postCard.getMainImageFileName();
        Log.d("xxxx", fileName);
        try {
            Photo.saveFile(bm, fileName);
            bm = Photo.getBitmap(fileName, 100);
            Photo.saveFile(bm, postCard.getMiniImageFileName());
            MemoryCacheUtils.removeFromCache(
                    Utils.genLocalUrl(this.postCard.getMiniImageFileName()),
                    ImageLoader.getInstance().getMemoryCache());
            bm.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Copies the item image saved by cropImg to the top-left corner; when that file does not exist
     * the canvas stays blank.
     */
    private void drawImg(PostCard postCard) {
        if (Photo.fileExist(postCard.getItemImageFileName1())) {
            Bitmap bmp = Photo.getBitmap(postCard.getItemImageFileName1());
            canvas.drawBitmap(bmp, 0, 0, paint);
            bmp.recycle();
        }
    }

    int scaleHeight, scaleWidth;

    /**
     * Orientation code 1 gives a landscape 1866 x 1276 target and code 2 a portrait 1276 x 1866
     * target; only these two codes set the sizes.
     */
    private void setHorV(String path) {
        int horv = Photo.getImageTP(path);
        postCard.setHorv(horv);
        if (horv == 1) {
            // 宽图
            scaleWidth = 1866;
            scaleHeight = 1276;
            generateWidth = 1866;
            generateHeight = 1276;
        } else if (horv == 2) {
            scaleWidth = 1276;
            scaleHeight = 1866;
            generateWidth = 1276;
            generateHeight = 1866;
        }
    }

    /**
     * Scales the photo so it covers the target size in both directions, then cuts out the centred
     * scaleWidth x scaleHeight region and saves it under the card's item image name. If the file
     * cannot be decoded, nothing is saved and drawImg later finds no item image.
     */
    private void cropImg(String string) {
        try {
            postCard.setImgurl(string);
            fileName = postCard.getItemImageFileName1();
            Bitmap bm = BitmapFactory.decodeFile(string);
            if (bm != null) {
                Matrix matrix = new Matrix();
                float scale = getScale(bm);
                matrix.setScale(scale, scale);
                Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
                bm.recycle();
                // Centring offsets: a 1914 x 1276 scaled image cut to 1866 x 1276 gives x 24 and y
                // 0.
                int xTopLeft = (bmp.getWidth() - scaleWidth) / 2;
                int yTopLeft = (bmp.getHeight() - scaleHeight) / 2;
                Bitmap bmc = Bitmap.createBitmap(bmp, xTopLeft, yTopLeft,
                        scaleWidth, scaleHeight);
                bmp.recycle();
                Photo.saveFile(bmc, fileName);
                bmc.recycle();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the larger of the two ratios so both sides reach at least the target. For a 3000 x
     * 2000 photo and a 1866 x 1276 target, scaleW is 0.622 and scaleH is 0.638, so 0.638 is used
     * and the scaled image is 1914 x 1276.
     */
    private float getScale(Bitmap bm) {
        float scaleW = (float) scaleWidth / bm.getWidth();
        float scaleH = (float) scaleHeight / bm.getHeight();
        if (scaleW > scaleH) {
            return scaleW;
        }
        return scaleH;
    }

    /**
     * Forward geocoding is not used; only reverse lookups are sent.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the success code checked here, and the address becomes province followed by
        // city. On any other code or a missing result the address stays unset, but onQure still
        // runs, so a failed lookup does not halt the sequence.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity();
                Log.d("xxx", addressName + "code");
                postCard.setAddress(addressName);
            }
        }
        onQure();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("添加明信片");
        TextView rightText = (TextView) findViewById(R.id.tRight);
        rightText.setText("取消");
        countProssLay = (LinearLayout) findViewById(R.id.countProssLay);
        countPross = (TextView) findViewById(R.id.countPross);
    }

    private static final int REQUEST_CODE_GALLERY = 2000;
    /**
     * Fills the path list in selection order and starts with photo 1; an empty result closes the
     * activity.
     */
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (countProssLay != null)
                countProssLay.setVisibility(View.VISIBLE);
            files = new ArrayList<String>();
            for (PhotoInfo photoInfo : resultList) {
                files.add(photoInfo.getPhotoPath());
            }
            if (files.size() > 0) {
                i = 1;
                initData(i);
            } else
                finish();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Failure only shows a toast, and the activity stays open with no photos.
            ToastUtil.showToast(AddPostcardActivity.this, "照片获取失败");
        }
    };

    @Override
    public void onClick(View v) {
        // Both the cancel text and the back icon close without a result. Setting i to 10000 puts
        // it past any list size, so a pending message 0 takes the finish branch instead of
        // starting another photo.
        switch (v.getId()) {
        case R.id.tRight:
            i = 10000;
            finish();
            break;
        case R.id.back:
            i = 10000;
            finish();
            break;
        }
    }

    /**
     * Message 0 means the current photo is done: start the next one, or report RESULT_OK after the
     * last.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                i++;
                if (i <= files.size()) {
                    initData(i);
                } else {
                    setResult(RESULT_OK);
                    finish();

                }
                break;

            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes with a missing or empty list end the screen with RESULT_OK; a filled list
        // is left alone because processing is already under way.
        if (isFristResume) {
            isFristResume = false;
        } else if (files == null || files.size() <= 0) {
            setResult(RESULT_OK);
            finish();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
