package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.StringBeen;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.yixin.sdk.util.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing the pages of one album. It handles photo capture, cropping, logo and text
 * toggles, and handing off to ordering or one-key editing. It also receives reverse-geocode
 * results for the photo being placed.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener {
    public ImageView updatingImage;
    private File cameraFile;

    private GeocodeSearch geocoderSearch;
    private int addImgType;

    private TextView addLogo;
    private TextView cleanAlbumsData;

    Album album;
    AlbumDao albumDao;
    Album albumInfo;
    List<Album> albums;

    public int scaleWidth;
    public int scaleHeight;
    private LatLonPoint latAndLng;
    private String imgDate = "";
    private View upAddressL;
    private TextView upAddressText;

    private View upTimel;
    private TextView upTimedayText;
    private TextView upTimeText;
    private TextView upTimeweekText;
    public String fileName;
    /**
     * Disk and memory caching are both off, so re-displaying the same fileName after it is
     * overwritten shows the new file rather than a cached bitmap.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.add4)
            .showImageForEmptyUri(R.drawable.add4)
            .showImageOnFail(R.drawable.add4)
            .build();

    // 相册管理
    AlbumManager2 am;

    private LoadingDialog loadingDialog;

    private void cleanText() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setText("文字清除中……");
            loadingDialog.show();
        }
        for (Album album : albums) {
            album.setName("");
            albumDao.update(album);
        }
        displayStyle();
        am.refreshBg(albums);
    }

    private void cleanData() {
        // The on/off state is read from the first page only, and then every page is set to the
        // opposite. An empty albums list throws here.
        int flag = albums.get(0).getIsShowDataAndAddress();
        int res = 1;
        String msg = "";
        if (flag > 0) {
            res = -1;
            msg = "关闭中……";
            cleanAlbumsData.setText(R.string.open_data_address);
            cleanAlbumsData.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        } else {
            res = 1;
            msg = "开启中……";
            cleanAlbumsData.setText(R.string.close_data_address);
            cleanAlbumsData.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        }

        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setText(msg);
            loadingDialog.show();
        }
        for (Album album : albums) {
            album.setIsShowDataAndAddress(res);
            albumDao.update(album);
        }
        displayStyle();
        am.refreshBg(albums);
    }

    private void addLogoDo(String path) {
        // As with the date toggle, the first page decides the state for all pages: a value above
        // zero turns the logo off (-1), anything else turns it on (1).
        int flag = albums.get(0).getIsHaveLogo();
        int res = 1;
        String msg = "";
        if (flag > 0) {
            res = -1;
            msg = "关闭中……";
            addLogo.setText(R.string.add_logo);
            addLogo.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        } else {
            res = 1;
            msg = "添加中……";
            addLogo.setText(R.string.close_logo);
            addLogo.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        }

        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setText(msg);
            loadingDialog.show();
        }

        // An empty path deletes the logo file, and any other path copies over it. This uses the
        // album field, not the loop variable declared below.
        if ("".equals(path)) {
            Photo.cleanFile(album.getLogoImageFileName1());
        } else {
            Photo.copy(path, album.getLogoImageFileName1());
        }

        for (Album album : albums) {
            album.setIsHaveLogo(res);
            albumDao.update(album);
        }
        displayStyle();
        am.refreshBg(albums);

    }


    TextView tDate15;
    TextView tDate16;
    TextView tDate17;
    TextView tDate18;

    /**
     * Only styles 15 to 18 carry a date-range label. The result is "min-max" when both dates are
     * set, only min when max is blank, and otherwise empty.
     */
    private void upDateView() {
        if (album.getStyle() == 15) {
            albumDao.setDate(albums);
            if (tDate15 != null && StringUtil.isNotBlank(album.getMinDate())) {
                tDate15.setText(album.getMinDate());
                if (StringUtil.isNotBlank(album.getMaxDate())) {
                    tDate15.setText(album.getMinDate() + "-" + album.getMaxDate());
                }
            } else {
                tDate15.setText("");
            }
        } else if (album.getStyle() == 16) {
            albumDao.setDate(albums);
            if (tDate16 != null && StringUtil.isNotBlank(album.getMinDate())) {
                tDate16.setText(album.getMinDate());
                if (StringUtil.isNotBlank(album.getMaxDate())) {
                    tDate16.setText(album.getMinDate() + "-" + album.getMaxDate());
                }
            } else {
                tDate16.setText("");
            }
        } else if (album.getStyle() == 17) {
            albumDao.setDate(albums);
            if (tDate17 != null && StringUtil.isNotBlank(album.getMinDate())) {
                tDate17.setText(album.getMinDate());
                if (StringUtil.isNotBlank(album.getMaxDate())) {
                    tDate17.setText(album.getMinDate() + "-" + album.getMaxDate());
                }
            } else {
                tDate17.setText("");
            }
        } else if (album.getStyle() == 18) {
            albumDao.setDate(albums);
            if (tDate18 != null && StringUtil.isNotBlank(album.getMinDate())) {
                tDate18.setText(album.getMinDate());
                if (StringUtil.isNotBlank(album.getMaxDate())) {
                    tDate18.setText(album.getMinDate() + "-" + album.getMaxDate());
                }
            } else {
                tDate18.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 22) {
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(false);
                    loadingDialog.setText("背景加载中……");
                    loadingDialog.show();
                }
                displayStyle();
                am.refreshBg(albums);
            }
            if (requestCode == 8) {
                // A missing "result" extra defaults to 1, which means the camera. Any other value
                // opens the gallery picker.
                int res = data.getIntExtra("result", 1);
                if (res == 1) {
                    // The millisecond timestamp gives every shot a new file. Creating the
                    // directory first lets the camera app write to it.
                    cameraFile = new File(Photo.BASE_PATH, System.currentTimeMillis() + ".jpg");
                    cameraFile.getParentFile().mkdirs();
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(intent, 19);
                } else {
                    GalleryFinal.openGallerySingle(2001, mOnHanlderResultCallback);
                }
            }
            if (requestCode == 4) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    // isEmpty stays true only when no page reports isEmpty(). If some page is not
                    // full, that case asks for confirmation (53). If any page is empty, it shows a
                    // toast and stops.
                    boolean isEmpty = true;
                    boolean isFull = true;
                    for (Album album : albums) {
                        if (album.isEmpty()) {
                            isEmpty = false;
                            break;
                        }
                    }
                    for (Album album : albums) {
                        if (!album.isFull()) {
                            isFull = false;
                            break;
                        }
                    }
                    if (!isFull) {
                        if (isEmpty) {
                            Photo.confirm(this, "部分页面未添加所有照片, 您确定制作完成了吗!", "完成", "返回编辑", 53);
                            return;
                        } else {
                            Photo.Toast(this, "还有页面未添加照片, 每个页面至少要有一张照片哦!!");
                            return;
                        }
                    }
                    Bundle b = new Bundle();
                    b.putSerializable("albumInfo", albumInfo);
                    Photo.startForResult(this, AlbumOrderActivity.class, 21, b);
                }
            }
            if (requestCode == 21) {
                getAlbumInfo();
            }

            if (requestCode == 18) {
                try {
                    int Width = Photo.getImageWidth(fileName);
                    Utils.writeDebugLog("剪切后尺寸:" + Width + " 相册尺寸:" + albumInfo.getWidth());
                    // Styles 19 to 22 skip the small-image warning. With an album width of 1200, a
                    // crop 999 wide warns (999 < 1000) and one 1000 wide does not.
                    if (album.getStyle() != 19 && album.getStyle() != 20 && album.getStyle() != 21 && album.getStyle() != 22) {
                        if (Width < albumInfo.getWidth() - 200) {
                            // Returning here leaves the file unscaled. If the user confirms,
                            // request 51 repeats the scaling and display without the size check.
                            Photo.confirm(this, "您选择的图片较小, 实际效果可能不佳, 是否要使用这张照片?", "使用", "重新选择", 51);
                            return;
                        }
                    }
                    // The crop is resampled to exactly scaleWidth × scaleHeight; for example, a
                    // 1500-wide crop is redrawn at 1000 when scaleWidth is 1000. An equal width
                    // skips the decode and rewrite.
                    if (Width != scaleWidth) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                        Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                        Photo.saveFile(newbmp, fileName);
                        newbmp.recycle();
                    }
                    ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), updatingImage, options);
                    // 获取坐标
                    getAddressForLatLng(latAndLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 19) {
                //回调加载裁剪
                cropImageUri();
            }
            if(requestCode == 51) {
                try {
                    int Width = Photo.getImageWidth(fileName);
                    if (Width != scaleWidth) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                        Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                        Photo.saveFile(newbmp, fileName);
                        newbmp.recycle();
                    }
                    ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), updatingImage, options);
                    // 获取坐标
                    getAddressForLatLng(latAndLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(requestCode == 52) {
                changeStyle();
            }
            if (requestCode == 53) {
                Bundle b = new Bundle();
                b.putSerializable("albumInfo", albumInfo);
                Photo.startForResult(this, AlbumOrderActivity.class, 21, b);
            }
            if(requestCode==54){
                toOnkey();
            }
        }
    }

    private void toOnkey() {
        // Album strings are fetched only when they are absent or empty. Otherwise the one-key
        // editor opens at once.
        if(albumInfo.getStringBeen() == null || albumInfo.getStringBeen().size() == 0){
            getAlbumStrings();
        }else{
            toOnKeyIntent();
        }
    }

    private void getAlbumStrings(){
        if(albumInfo != null){
            MyRequestParams params = new MyRequestParams();
            params.put("count", albumInfo.getPagecount());
            AsyncUtil.getInstance().get("resource/album-strings", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("iphoto", "resource/album-strings:" + response.toString());
                    try {
                        int resultCode = response.getInt("resultCode");
                        // Only resultCode 0 continues to the editor. Any other code, or a JSON
                        // error, leaves the user on this screen with no message.
                        if (resultCode == 0) {
                            Gson gson = new GsonBuilder().create();
                            Type jsonType = new TypeToken<BaseResponse<StringBeen>>() {
                            }.getType();
                            BaseResponse<StringBeen> res = gson.fromJson(response.toString(), jsonType);
                            List<StringBeen> stringBeen = res.getData();
                            albumInfo.setStringBeen(stringBeen);
                            toOnKeyIntent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void toOnKeyIntent(){
        Intent intent = new Intent(AlbumActivity.this, AlbumOneKeyEditActivity.class);
        intent.putExtra("data", albumInfo);
        startActivity(intent);
        // Finishing means Back from the one-key editor does not return to this screen.
        finish();
    }

    private void getAddressForLatLng(LatLonPoint latAndLng) {
        // Date fields are written only when all four time views exist. addImgType 1 fills the
        // first set (day/years/week) and any other value fills the second set.
        if (upTimel != null && upTimedayText != null && upTimeText != null && upTimeweekText != null) {
            // 设置时间
            String timeDay = Utils.getImgDay(imgDate);
            String timeYear = Utils.getImgYears(imgDate);
            String timeWeek = Utils.getImgWeek(imgDate);
            if (addImgType == 1) {
                album.setDay(timeDay);
                album.setYears(timeYear);
                album.setWeek(timeWeek);
            } else {
                album.setDay2(timeDay);
                album.setYears2(timeYear);
                album.setWeek2(timeWeek);
            }
            // The album fields are updated either way, but the labels are shown only while the
            // date/address flag is above zero.
            if (album.getIsShowDataAndAddress() > 0) {
                upTimel.setVisibility(View.VISIBLE);
                upTimedayText.setVisibility(View.VISIBLE);
                upTimedayText.setText("" + timeDay);
                upTimeweekText.setText("" + timeWeek);
                upTimeText.setText("" + timeYear);
            }

        }
        // With no coordinates, the address is cleared and the page is saved and redrawn here. With
        // coordinates, this method saves nothing, and the outcome arrives through the geocode
        // listener.
        if (latAndLng == null) {
            if (upAddressL != null && upAddressText != null) {
                if(addImgType == 1){
                    album.setAddress("");
                }else{
                    album.setAddress2("");
                }
                upAddressL.setVisibility(View.INVISIBLE);
                upAddressText.setText("");
            }
            albumDao.update(album);
            am.updatePhoto(album);
        } else {
            // 有坐标的情况下
            RegeocodeQuery query = new RegeocodeQuery(latAndLng, 200, "gps");
            geocoderSearch.getFromLocationAsyn(query);
        }

    }


    /**
     * 裁剪图片方法实现
     */
    private void cropImageUri() {
        // Date and coordinates come from the camera file before cropping. The crop result is
        // written to a separate file (fileName).
        imgDate = Utils.getImgDate(cameraFile.getAbsolutePath());
        latAndLng = Utils.getImgLatLnt(cameraFile.getAbsolutePath());
        int Width = Photo.getImageWidth(cameraFile.getAbsolutePath());
        Utils.writeDebugLog("剪切前尺寸:" + Width + " 相册尺寸:" + albumInfo.getWidth());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
        intent.putExtra("crop", "true");
        // Aspect values are passed as the raw target size, so 1000 × 750 asks for a 4:3 crop.
        intent.putExtra("aspectX" , scaleWidth);
        intent.putExtra("aspectY" , scaleHeight);
        intent.putExtra("scale", false);//黑边
        intent.putExtra("scaleUpIfNeeded", false);//黑边

        // The cropped image goes to fileName, which request 18 then measures, rescales and
        // displays.
        intent.putExtra("output", Uri.parse(Utils.genLocalUrl(fileName)));
        intent.putExtra("return-data",false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, 18);
    }
}
