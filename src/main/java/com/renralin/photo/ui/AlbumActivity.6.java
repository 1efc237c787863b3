package com.renralin.photo.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.yixin.sdk.util.StringUtil;

/**
 * Activity that shows an album in one of several layouts ("styles"). Sizes and offsets are kept in
 * generated-image units and divided by scale before they are applied to views.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher
    , GeocodeSearch.OnGeocodeSearchListener {

    Album album;
    Bitmap bgBitmap;
    public String fileName;
    /**
     * Pixel size of the generated image. For styles 1 to 22 the on-screen container is
     * generateWidth / scale on both sides, so generateHeight only sizes or places inner views
     * there. For 101 and up it also sets the container height.
     */
    public int generateHeight;
    public int generateWidth;
    ImageView iAddress10;
    ImageView iAddress101;
    ImageView iAddress102;
    ImageView iAddress103;
    ImageView iAddress104;
    ImageView iAddress105;
    ImageView iAddress10b;
    ImageView iAddress11;
    ImageView iAddress11b;
    ImageView iAddress201;
    ImageView iAddress202;
    ImageView iAddress203;
    ImageView iAddress204;
    ImageView iAddress205;
    ImageView iAddress8;
    ImageView iAddress9;
    ImageView iLogo101;
    ImageView iLogo102;
    ImageView iLogo103;
    ImageView iLogo104;
    ImageView iLogo105;
    ImageView iLogo19;
    ImageView iLogo20;
    ImageView iLogo201;
    ImageView iLogo202;
    ImageView iLogo203;
    ImageView iLogo204;
    ImageView iLogo205;
    ImageView iLogo21;
    ImageView iLogo22;
    ImageView iName15a;
    ImageView iName15b;
    ImageView iName16a;
    ImageView iName16b;
    ImageView iName17a;
    ImageView iName17b;
    ImageView iName18a;
    ImageView iName18b;
    ImageView iStyle101a;
    ImageView iStyle102a;
    ImageView iStyle103a;
    ImageView iStyle103b;
    ImageView iStyle104a;
    ImageView iStyle104b;
    ImageView iStyle105a;
    ImageView iStyle105b;
    ImageView iStyle105c;
    ImageView iStyle10a;
    ImageView iStyle10b;
    ImageView iStyle11a;
    ImageView iStyle11b;
    ImageView iStyle15a;
    ImageView iStyle15bg;
    ImageView iStyle16a;
    ImageView iStyle16bg;
    ImageView iStyle17a;
    ImageView iStyle17bg;
    ImageView iStyle18a;
    ImageView iStyle18bg;
    ImageView iStyle19a;
    ImageView iStyle19bg;
    ImageView iStyle1a;
    ImageView iStyle201a;
    ImageView iStyle202a;
    ImageView iStyle203a;
    ImageView iStyle203b;
    ImageView iStyle204a;
    ImageView iStyle204b;
    ImageView iStyle205a;
    ImageView iStyle205b;
    ImageView iStyle205c;
    ImageView iStyle20a;
    ImageView iStyle20bg;
    ImageView iStyle21a;
    ImageView iStyle21bg;
    ImageView iStyle22a;
    ImageView iStyle22bg;
    ImageView iStyle2a;
    ImageView iStyle3a;
    ImageView iStyle3bg;
    ImageView iStyle4a;
    ImageView iStyle5a;
    ImageView iStyle5b;
    ImageView iStyle6a;
    ImageView iStyle6b;
    ImageView iStyle6c;
    ImageView iStyle7a;
    ImageView iStyle7b;
    ImageView iStyle7c;
    ImageView iStyle7d;
    ImageView iStyle8a;
    ImageView iStyle9a;
    /**
     * Photo slot sizes per style, in the same units as generateWidth; displayStyle divides each by
     * scale before use. Each style reads only its own fields, and some reuse one size for several
     * photo views.
     */
    public int image101AHeight;
    public int image101AWidth;
    public int image102AHeight;
    public int image102AWidth;
    public int image103AHeight;
    public int image103AWidth;
    public int image104AHeight;
    public int image104AWidth;
    public int image105AHeight;
    public int image105AWidth;
    public int image105CHeight;
    public int image105CWidth;
    public int image10AHeight;
    public int image10AWidth;
    public int image10BHeight;
    public int image10BWidth;
    public int image11AHeight;
    public int image11AWidth;
    public int image11BHeight;
    public int image11BWidth;
    public int image15AHeight;
    public int image15AWidth;
    public int image16AHeight;
    public int image16AWidth;
    public int image17AHeight;
    public int image17AWidth;
    public int image18AHeight;
    public int image18AWidth;
    public int image19AHeight;
    public int image19AWidth;
    public int image1AHeight;
    public int image1AWidth;
    public int image201AHeight;
    public int image201AWidth;
    public int image202AHeight;
    public int image202AWidth;
    public int image203AHeight;
    public int image203AWidth;
    public int image204AHeight;
    public int image204AWidth;
    public int image205AHeight;
    public int image205AWidth;
    public int image205CHeight;
    public int image205CWidth;
    public int image20AHeight;
    public int image20AWidth;
    public int image21AHeight;
    public int image21AWidth;
    public int image22AHeight;
    public int image22AWidth;
    public int image2AHeight;
    public int image2AWidth;
    public int image3AHeight;
    public int image3AWidth;
    public int image4AHeight;
    public int image4AWidth;
    public int image5AHeight;
    public int image5AWidth;
    public int image5BHeight;
    public int image5BWidth;
    public int image6AHeight;
    public int image6AWidth;
    public int image6BHeight;
    public int image6BWidth;
    public int image6CHeight;
    public int image6CWidth;
    public int image7AHeight;
    public int image7AWidth;
    public int image8AHeight;
    public int image8AWidth;
    public int image9AHeight;

    /**
     * Shows only the layout of the album's style and sizes its views to the generated image,
     * divided by {@code scale}.
     */
    private void displayStyle() {

        // Every style container is hidden first, so at most one is visible after the branch below.
        // A style value that matches no branch leaves all of them GONE and nothing on screen.
        lStyle1.setVisibility(View.GONE);
        lStyle2.setVisibility(View.GONE);
        lStyle3.setVisibility(View.GONE);
        lStyle4.setVisibility(View.GONE);
        lStyle5.setVisibility(View.GONE);
        lStyle6.setVisibility(View.GONE);
        lStyle7.setVisibility(View.GONE);
        lStyle8.setVisibility(View.GONE);
        lStyle9.setVisibility(View.GONE);
        lStyle10.setVisibility(View.GONE);
        lStyle11.setVisibility(View.GONE);
        lStyle15.setVisibility(View.GONE);
        lStyle16.setVisibility(View.GONE);
        lStyle17.setVisibility(View.GONE);
        lStyle18.setVisibility(View.GONE);
        lStyle19.setVisibility(View.GONE);
        lStyle20.setVisibility(View.GONE);
        lStyle21.setVisibility(View.GONE);
        lStyle22.setVisibility(View.GONE);
        lStyle101.setVisibility(View.GONE);
        lStyle102.setVisibility(View.GONE);
        lStyle103.setVisibility(View.GONE);
        lStyle104.setVisibility(View.GONE);
        lStyle105.setVisibility(View.GONE);
        lStyle201.setVisibility(View.GONE);
        lStyle202.setVisibility(View.GONE);
        lStyle203.setVisibility(View.GONE);
        lStyle204.setVisibility(View.GONE);
        lStyle205.setVisibility(View.GONE);

        // The background file is checked once per call. Only the branches that call setBackground
        // use bgDrawable, so styles 1, 2, 3 and 15 to 22 ignore it even when the file exists.
        boolean isHaveBg = Photo.fileExist(album.getBgFileName());
        if (isHaveBg) {
            if (bgBitmap != null && bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
                bgDrawable = null;
            }
            // Each call with an existing file decodes a new bitmap and wraps it in a new drawable.
            bgBitmap = Photo.getBitmap(album.getBgFileName());
            bgDrawable = Utils.bitmapToDrawble(bgBitmap, this);
        }
        // Style 12 reuses the style 1 layout, just as 13 and 14 reuse 2 and 3 below.
        if (album.getStyle() == 1 || album.getStyle() == 12) {
            lStyle1.setVisibility(View.VISIBLE);
            // lWidth is also used as the container height, so styles 1 to 22 always show as a
            // square, whatever generateHeight is.
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image1AWidth / scale);
            int iHeight = (int) (image1AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle1.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            // Centers the container across the width reported by Photo.getWidth. With 1080 there,
            // generateWidth 1800 and scale 2, the margin is (1080 - 900) / 2 = 90. A scaled image
            // wider than that width gives a negative margin.
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle1.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle1a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            // The photo is inset by spacing on the left, right and top. The name gets the same
            // side insets, so its edges match the photo's.
            iParams.leftMargin = (int) (spacing / scale);
            iParams.rightMargin = (int) (spacing / scale);
            iParams.topMargin = (int) (spacing / scale);
            iStyle1a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName1.getLayoutParams();
            tParams.width = iWidth;
            // textHeight, like spacing, is in generated-image units and is scaled the same way as
            // the photo.
            tParams.height = (int) (textHeight / scale);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName1.setLayoutParams(tParams);
            // This local fileName shadows the public fileName field, so the field keeps its value
            // through displayStyle. The same holds in every branch below.
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle1a, options);
            // A name that fails isNotBlank clears the text, so the shared view never keeps a name
            // from an earlier album.
            if (StringUtil.isNotBlank(album.getName())) {
                tName1.setText(album.getName());
            } else {
                tName1.setText("");
            }
        } else if (album.getStyle() == 2 || album.getStyle() == 13) {
            lStyle2.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image2AWidth / scale);
            int iHeight = (int) (image2AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle2.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle2.setLayoutParams(lParams);
            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle2a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iStyle2a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName2.getLayoutParams();

            // The name is one spacing narrower than the photo. Unlike style 1, the style 2 photo
            // gets no margins.
            tParams.width = (int) (iWidth - spacing / scale);
            tParams.height = (int) (textHeight / scale);

            tName2.setLayoutParams(tParams);
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle2a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName2.setText(album.getName());
            } else {
                tName2.setText("");
            }
        } else if (album.getStyle() == 3 || album.getStyle() == 14) {
            lStyle3.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image3AWidth / scale);
            int iHeight = (int) (image3AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle3.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle3.setLayoutParams(lParams);
            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle3a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iStyle3a.setLayoutParams(iParams);
            // iStyle3a and iStyle3bg now hold the same LayoutParams object, so the margin changes
            // made to iParams further down reach both views.
            iStyle3bg.setLayoutParams(iParams);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName3.getLayoutParams();

            tParams.width = (int) (iWidth - spacing / scale);
            tParams.height = (int) (textHeight / scale);
            iParams.leftMargin = (int) (spacing / scale);
            iParams.rightMargin = (int) (spacing / scale);
            tName3.setLayoutParams(tParams);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle3a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName3.setText(album.getName());
            } else {
                tName3.setText("");
            }
        } else if (album.getStyle() == 4) {
            lStyle4.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image4AWidth / scale);
            int iHeight = (int) (image4AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle4.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle4.setLayoutParams(lParams);
            // Styles 4 and up draw the album background on the container when the file exists.
            // Without the file, setBackground is not called and the container keeps whatever
            // background it had.
            if (isHaveBg) {
                lStyle4.setBackground(bgDrawable);
            }
            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle4a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int) (spacing / scale);
            iParams.rightMargin = (int) (spacing / scale);
            // Style 4 insets the photo at the bottom, where style 1 insets it at the top.
            iParams.bottomMargin = (int) (spacing / scale);
            iStyle4a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName4.getLayoutParams();
            tParams.width = iWidth;
            tParams.height = (int) (textHeight / scale);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName4.setLayoutParams(tParams);
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle4a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName4.setText(album.getName());
            } else {
                tName4.setText("");
            }
        } else if (album.getStyle() == 5) {
            lStyle5.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image5AWidth / scale);
            int iHeightA = (int) (image5AHeight / scale);
            int iWidthB = (int) (image5BWidth / scale);
            int iHeightB = (int) (image5BHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle5.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle5.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle5.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) lStyle5Container.getLayoutParams(); //图片a和b的容器
            lParams2.width = (int) (generateWidth);
            lParams2.height = (int) (generateHeight - textHeight);
            lStyle5Container.setLayoutParams(lParams2);

            // Style 5's photos sit in a LinearLayout, so their params are
            // LinearLayout.LayoutParams. A cast to the RelativeLayout type here would throw
            // ClassCastException.
            LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) iStyle5a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (spacing / scale);
            iParams.bottomMargin = (int) (spacing / scale);
            iStyle5a.setLayoutParams(iParams);

            LinearLayout.LayoutParams iParamsB = (LinearLayout.LayoutParams) iStyle5b.getLayoutParams();
            iParamsB.width = iWidthB;
            iParamsB.height = iHeightB;
            iParamsB.leftMargin = (int) (spacing / scale);
            iParamsB.rightMargin = (int) (spacing / scale);
            iParamsB.topMargin = (int) (spacing / scale);
            iStyle5b.setLayoutParams(iParamsB);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName5.getLayoutParams();
            // The name spans the full container width, not the width of a photo.
            tParams.width = lWidth;
            tParams.height = (int) (textHeight / scale);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName5.setLayoutParams(tParams);
            String fileName = album.getItemImageFileName1();
            // displayImage loads asynchronously, so the view already has its final size when the
            // bitmap arrives. Item file 1 goes to photo a and file 2 to photo b.
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle5a, options);

            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle5b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName5.setText(album.getName());
            } else {
                tName5.setText("");
            }
        } else if (album.getStyle() == 6) {
            lStyle6.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image6AWidth / scale);
            int iHeightA = (int) (image6AHeight / scale);
            int iWidthB = (int) (image6BWidth / scale);
            int iHeightB = (int) (image6BHeight / scale);
            int iWidthC = (int) (image6CWidth / scale);
            int iHeightC = (int) (image6CHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle6.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle6.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle6.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) lStyle6ContainerA.getLayoutParams();
            lParams2.width = (int) (lWidth);
            // Container A is one spacing taller than photo A, to fit iStyle6a's top margin.
            // Container B adds two spacings, for iStyle6b's top and bottom margins.
            lParams2.height = (int) (iHeightA + spacing / scale);
            lStyle6ContainerA.setLayoutParams(lParams2);

            RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) lStyle6ContainerB.getLayoutParams();
            lParams3.width = (int) (lWidth);
            lParams3.height = (int) (iHeightB + spacing * 2 / scale);
            lStyle6ContainerB.setLayoutParams(lParams3);

            LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) iStyle6a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (spacing / scale);
            iParams.topMargin = (int) (spacing / scale);
            iStyle6a.setLayoutParams(iParams);

            LinearLayout.LayoutParams iParamsB = (LinearLayout.LayoutParams) iStyle6b.getLayoutParams();
            iParamsB.width = iWidthB;
            iParamsB.height = iHeightB;
            iParamsB.leftMargin = (int) (spacing / scale);
            iParamsB.bottomMargin = (int) (spacing / scale);
            iParamsB.topMargin = (int) (spacing / scale);
            iStyle6b.setLayoutParams(iParamsB);

            LinearLayout.LayoutParams iParamsC = (LinearLayout.LayoutParams) iStyle6c.getLayoutParams();
            iParamsC.width = iWidthC;
            iParamsC.height = iHeightC;
            iParamsC.leftMargin = (int) (spacing / scale);
            iParamsC.bottomMargin = (int) (spacing / scale);
            iParamsC.topMargin = (int) (spacing / scale);
            iStyle6c.setLayoutParams(iParamsC);

            LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams) tName6.getLayoutParams();
            // The name takes photo C's width and photo A's height, with the same left and top
            // spacing as iStyle6a.
            tParams.width = iWidthC;
            tParams.height = (int) (iHeightA);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.topMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName6.setLayoutParams(tParams);
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle6a, options);

            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle6b, options);

            fileName = album.getItemImageFileName3();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle6c, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName6.setText(album.getName());
            } else {
                tName6.setText("");
            }
        } else if (album.getStyle() == 7) {
            lStyle7.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image7AWidth / scale);
            // Style 7 uses size A for all four photos.
            int iHeightA = (int) (image7AHeight / scale);

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle7.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle7.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle7.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName7.getLayoutParams();
            tParams.width = lWidth;
            tParams.height = (int) (textHeight / scale);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName7.setLayoutParams(tParams);


            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lStyle7ContainerA.getLayoutParams();
            lParams1.width = (int) (lWidth);
            lParams1.height = (int) (iHeightA);
            lStyle7ContainerA.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) lStyle7ContainerB.getLayoutParams();
            lParams2.width = (int) (lWidth);
            lParams2.height = (int) (iWidthA + spacing * 2 / scale);
            lStyle7ContainerB.setLayoutParams(lParams2);


            LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) iStyle7a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (spacing / scale);
            iStyle7a.setLayoutParams(iParams);

            LinearLayout.LayoutParams iParamsb = (LinearLayout.LayoutParams) iStyle7b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            iParamsb.leftMargin = (int) (spacing / scale);
            iStyle7b.setLayoutParams(iParamsb);

            LinearLayout.LayoutParams iParamsc = (LinearLayout.LayoutParams) iStyle7c.getLayoutParams();
            iParamsc.width = iWidthA;
            iParamsc.height = iHeightA;
            iParamsc.leftMargin = (int) (spacing / scale);
            iStyle7c.setLayoutParams(iParamsc);

            LinearLayout.LayoutParams iParamsd = (LinearLayout.LayoutParams) iStyle7d.getLayoutParams();
            iParamsd.width = iWidthA;
            iParamsd.height = iHeightA;
            iParamsd.leftMargin = (int) (spacing / scale);
            iStyle7d.setLayoutParams(iParamsd);


            // Item files 1 to 4 map in order to photos a to d.
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle7a, options);

            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle7b, options);

            fileName = album.getItemImageFileName3();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle7c, options);

            fileName = album.getItemImageFileName4();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle7d, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName7.setText(album.getName());
            } else {
                tName7.setText("");
            }
        } else if (album.getStyle() == 8) {
            lStyle8.setVisibility(View.VISIBLE);
            // Style 8 places its extras as shares of 1800 units of generateWidth. generateWidth *
            // N / 1800 equals N at generateWidth 1800 and scales in proportion otherwise.
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image8AWidth / scale);
            int iHeightA = (int) (image8AHeight / scale);

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle8.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle8.setLayoutParams(lParams);
            // This is integer arithmetic, so the fraction is cut before scale is applied: at
            // generateWidth 1001, 1001 * 36 / 1800 is 20, not 20.02. Scale then divides the whole
            // top padding.
            lStyle8.setPadding((int) (newspacing / scale), (int) ((newspacing + generateWidth * 36 / 1800) / scale), (int) (newspacing / scale), 0);
            if (isHaveBg) {
                lStyle8.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay8.getLayoutParams();
            // At generateWidth 1000 this is 1000 * 88 / 1800 = 48 before scale, with the fraction
            // truncated.
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            lTimeLayParams.topMargin = (int) (spacing / scale);
            lTimeLay8.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress8Params = (RelativeLayout.LayoutParams) lAddress8.getLayoutParams();
            lAddress8Params.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddress8Params.topMargin = (int) (spacing / scale);
            lAddress8Params.leftMargin = (int) (generateWidth * 158 / 1800 / scale);
            lAddress8.setLayoutParams(lAddress8Params);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName8.getLayoutParams();
            tParams.width = iWidthA;
            tParams.height = (int) (generateWidth * 150 / 1800 / scale);
            // Places the name near the bottom. With generateHeight 1800, generateWidth 1800,
            // newspacing 60 and scale 2, the margin is 900 - 60 - 93 = 747.
            tParams.topMargin = (int) (generateHeight / scale - newspacing * 2 / scale - generateWidth * 186 / 1800 / scale);
            tName8.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle8a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iStyle8a.setLayoutParams(iParams);

            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress8.getLayoutParams();
            tParamsl.height = (int) (generateWidth * 56 / 1800 / scale);
            tAddress8.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress8.getLayoutParams();
            tParamsl1.width = (int) (generateWidth * 56 / 1800 / scale);
            tParamsl1.height = (int) (generateWidth * 56 / 1800 / scale);
            iAddress8.setLayoutParams(tParamsl1);

            // dayHight keeps the unscaled height in a field. Each style that reads it writes it
            // first, so its value belongs to the last style shown.
            this.dayHight = generateWidth * 55 / 1800;
            LinearLayout.LayoutParams tParamsl2 = (LinearLayout.LayoutParams) tTimeday8.getLayoutParams();
            tParamsl2.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl2.height = (int) (dayHight / scale);
            tTimeday8.setLayoutParams(tParamsl2);

            // The years height is 20 / 1800 of generateWidth: 20 at 1800 and 11 at 1000, truncated
            // before scale.
            this.yearsHight = generateWidth * 20 / 1800;
            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime8.getLayoutParams();
            tParamsl3.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl3.height = (int) (yearsHight / scale);
            tTime8.setLayoutParams(tParamsl3);
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle8a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName8.setText(album.getName());
            } else {
                tName8.setText("");
            }
            // Only a negative flag hides the date and address views; zero and positive values both
            // show them. INVISIBLE keeps their space, so the name and photo do not move when these
            // views are hidden.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress8.setVisibility(View.INVISIBLE);
                lTimeLay8.setVisibility(View.INVISIBLE);
                tTimeday8.setVisibility(View.INVISIBLE);
            } else {
                lAddress8.setVisibility(View.VISIBLE);
                lTimeLay8.setVisibility(View.VISIBLE);
                tTimeday8.setVisibility(View.VISIBLE);
                // An address that fails isNotBlank hides lAddress8 again right after it was made
                // visible.
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress8.setVisibility(View.VISIBLE);
                    tAddress8.setText(album.getAddress());
                } else {
                    tAddress8.setText("");
                    lAddress8.setVisibility(View.INVISIBLE);
                }
                // The date block is filled only when day, years and week all pass the isEmpty
                // check. If any one fails, lTimeLay8 is hidden instead, while tTimeday8 stays
                // visible and keeps whatever text it already had.
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // The runnable is queued on a Handler bound to the calling thread's Looper. It
                    // reads the album field when it fires 500 ms later, not when it is queued.
                    // Nothing cancels it, so calling displayStyle twice within that window queues
                    // two runnables, and the later one leaves the final text.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday8.setText(album.getDay());
                            } else {
                                tTimeday8.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime8.setText(album.getYears());
                            } else {
                                tTime8.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek8.setText(album.getWeek());
                            } else {
                                tTimeWeek8.setText("");
                            }
                            lTimeLay8.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    lTimeLay8.setVisibility(View.INVISIBLE);
                }
            }
        } else if (album.getStyle() == 9) {
            lStyle9.setVisibility(View.VISIBLE);
            // The time block, the address row and the name all start iWidthA plus 61 / 1800 of the
            // width from the left, so they form a column to the right of the photo.
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image9AWidth / scale);
            int iHeightA = (int) (image9AHeight / scale);

            RelativeLayout.LayoutParams lStyle9RelParams = (RelativeLayout.LayoutParams) lStyle9.getLayoutParams();
            lStyle9RelParams.width = lWidth;
            lStyle9RelParams.height = lWidth;
            lStyle9RelParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle9.setLayoutParams(lStyle9RelParams);
            if (isHaveBg) {
                lStyle9.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lStyle9bgParams = (RelativeLayout.LayoutParams) lStyle9bg.getLayoutParams();
            lStyle9bgParams.width = (int) (lWidth);
            lStyle9bgParams.height = lWidth;
            lStyle9bgParams.setMargins((int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale));
            lStyle9bg.setLayoutParams(lStyle9bgParams);

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay9.getLayoutParams();
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            // Vertical offsets here use generateHeight, while horizontal ones use generateWidth.
            // The photo's top margin uses the same 38 / 1800, so the time block's top lines up
            // with the photo's top.
            lTimeLayParams.topMargin = (int) (generateHeight * 38 / 1800 / scale);
            lTimeLayParams.leftMargin = (int) (iWidthA + generateWidth * 61 / 1800 / scale);
            lTimeLay9.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress9Params = (RelativeLayout.LayoutParams) lAddress9.getLayoutParams();
            lAddress9Params.height = (int) (generateWidth * 56 / 1800 / scale);
            // The address row sits 205 / 1800 of the height down, below the time block.
            lAddress9Params.topMargin = (int) (generateHeight * 205 / 1800 / scale);
            lAddress9Params.leftMargin = (int) (iWidthA + generateWidth * 61 / 1800 / scale);
            lAddress9.setLayoutParams(lAddress9Params);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName9.getLayoutParams();
            tParams.width = (int) (generateWidth * 480 / 1800 / scale);
            tParams.height = (int) (generateWidth * 400 / 1800 / scale);
            tParams.topMargin = (int) (generateWidth * 587 / 1800 / scale);
            tParams.leftMargin = (int) (iWidthA + generateWidth * 61 / 1800 / scale);
            tName9.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle9a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.topMargin = (int) (generateHeight * 38 / 1800 / scale);
            iStyle9a.setLayoutParams(iParams);

            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress9.getLayoutParams();
            tParamsl.height = (int) (generateWidth * 56 / 1800 / scale);
            tAddress9.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress9.getLayoutParams();
            tParamsl1.width = (int) (generateWidth * 56 / 1800 / scale);
            tParamsl1.height = (int) (generateWidth * 56 / 1800 / scale);
            iAddress9.setLayoutParams(tParamsl1);

            this.dayHight = generateWidth * 55 / 1800;
            LinearLayout.LayoutParams tParamsl2 = (LinearLayout.LayoutParams) tTimeday9.getLayoutParams();
            tParamsl2.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl2.height = (int) (dayHight / scale);
            tTimeday9.setLayoutParams(tParamsl2);

            this.yearsHight = generateWidth * 20 / 1800;
            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime9.getLayoutParams();
            tParamsl3.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl3.height = (int) (yearsHight / scale);
            tTime9.setLayoutParams(tParamsl3);
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle9a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName9.setText(album.getName());
            } else {
                tName9.setText("");
            }
            // The same negative-only rule as style 8: zero shows the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress9.setVisibility(View.INVISIBLE);
                lTimeLay9.setVisibility(View.INVISIBLE);
                tTimeday9.setVisibility(View.INVISIBLE);
            } else {
                lAddress9.setVisibility(View.VISIBLE);
                lTimeLay9.setVisibility(View.VISIBLE);
                tTimeday9.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress9.setVisibility(View.VISIBLE);
                    tAddress9.setText(album.getAddress());
                } else {
                    tAddress9.setText("");
                    lAddress9.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Fires 500 ms later and reads album at that moment. Like every delayed block
                    // in this method, it is never cancelled.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday9.setText(album.getDay());
                            } else {
                                tTimeday9.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime9.setText(album.getYears());
                            } else {
                                tTime9.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek9.setText(album.getWeek());
                            } else {
                                tTimeWeek9.setText("");
                            }
                            lTimeLay9.setVisibility(View.VISIBLE);
                            Log.d("11111", "date" + yearsSize + "xx" + yearsHight);
                        }

                    }, 500);
                } else {
                    lTimeLay9.setVisibility(View.INVISIBLE);
                }
            }
        } else if (album.getStyle() == 10) {
            // Style 10 shows two photos, one above the other, each with its own date block and
            // address row. The second set (suffix b) reads Address2, Day2, Years2 and Week2.
            lStyle10.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image10AWidth / scale);
            int iHeightA = (int) (image10AHeight / scale);
            int iWidthB = (int) (image10BWidth / scale);
            int iHeightB = (int) (image10BHeight / scale);

            RelativeLayout.LayoutParams lStyle10RelParams = (RelativeLayout.LayoutParams) lStyle10.getLayoutParams();
            lStyle10RelParams.width = lWidth;
            lStyle10RelParams.height = lWidth;
            lStyle10RelParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle10.setLayoutParams(lStyle10RelParams);
            if (isHaveBg) {
                lStyle10.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lStyle10bgParams = (RelativeLayout.LayoutParams) lStyle10bg.getLayoutParams();
            lStyle10bgParams.width = (int) (lWidth);
            lStyle10bgParams.height = lWidth;
            lStyle10bgParams.setMargins((int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale));
            lStyle10bg.setLayoutParams(lStyle10bgParams);

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay10.getLayoutParams();
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            // The time blocks for both photos share the 1082 / 1800 left offset. Only lTimeLay10b
            // gets a top margin, 716 / 1800, the same share used for iStyle10b's top.
            lTimeLayParams.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);

            lTimeLay10.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lTimeLayParamsb = (RelativeLayout.LayoutParams) lTimeLay10b.getLayoutParams();
            lTimeLayParamsb.width = (int) (generateWidth * 88 / 1800 / scale);
            lTimeLayParamsb.topMargin = (int) (generateHeight * 716 / 1800 / scale);
            lTimeLayParamsb.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);

            lTimeLay10b.setLayoutParams(lTimeLayParamsb);

            RelativeLayout.LayoutParams lAddressParams = (RelativeLayout.LayoutParams) lAddress10.getLayoutParams();
            lAddressParams.height = (int) (generateWidth * 56 / 1800 / scale);
            // Each address row sits 167 / 1800 below its time block: 167 for the first and 883 =
            // 716 + 167 for the second.
            lAddressParams.topMargin = (int) (generateHeight * 167 / 1800 / scale);
            lAddressParams.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);
            lAddress10.setLayoutParams(lAddressParams);

            RelativeLayout.LayoutParams lAddressParamsb = (RelativeLayout.LayoutParams) lAddress10b.getLayoutParams();
            lAddressParamsb.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddressParamsb.topMargin = (int) (generateHeight * 883 / 1800 / scale);
            lAddressParamsb.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);

            lAddress10b.setLayoutParams(lAddressParamsb);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName10.getLayoutParams();
            // The name spans the width minus newspacing on both sides and sits 1600 / 1800 of the
            // width down.
            tParams.width = (int) ((generateWidth - newspacing * 2) / scale);
            tParams.height = (int) (generateWidth * 150 / 1800 / scale);
            tParams.topMargin = (int) (generateWidth * 1600 / 1800 / scale);
            tParams.leftMargin = (int) (newspacing / scale);
            tName10.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle10a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iStyle10a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle10b.getLayoutParams();
            iParamsb.width = iWidthB;
            iParamsb.height = iHeightB;
            iParamsb.topMargin = (int) (generateWidth * 716 / 1800 / scale);
            iStyle10b.setLayoutParams(iParamsb);

            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress10.getLayoutParams();
            tParamsl.height = (int) (generateWidth * 56 / 1800 / scale);
            tAddress10.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl0 = (LinearLayout.LayoutParams) tAddress10b.getLayoutParams();
            tParamsl0.height = (int) (generateWidth * 56 / 1800 / scale);
            tAddress10b.setLayoutParams(tParamsl0);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress10.getLayoutParams();
            tParamsl1.width = (int) (generateWidth * 56 / 1800 / scale);
            tParamsl1.height = (int) (generateWidth * 56 / 1800 / scale);
            iAddress10.setLayoutParams(tParamsl1);

            LinearLayout.LayoutParams tParamsl10 = (LinearLayout.LayoutParams) iAddress10b.getLayoutParams();
            tParamsl10.width = (int) (generateWidth * 56 / 1800 / scale);
            tParamsl10.height = (int) (generateWidth * 56 / 1800 / scale);
            iAddress10b.setLayoutParams(tParamsl10);

            this.dayHight = generateWidth * 55 / 1800;
            LinearLayout.LayoutParams tParamsl2 = (LinearLayout.LayoutParams) tTimeday10.getLayoutParams();
            tParamsl2.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl2.height = (int) (dayHight / scale);
            tTimeday10.setLayoutParams(tParamsl2);

            LinearLayout.LayoutParams tParamsl20 = (LinearLayout.LayoutParams) tTimeday10b.getLayoutParams();
            tParamsl20.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl20.height = (int) (dayHight / scale);
            tTimeday10b.setLayoutParams(tParamsl20);

            this.yearsHight = generateWidth * 20 / 1800;
            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime10.getLayoutParams();
            tParamsl3.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl3.height = (int) (yearsHight / scale);
            tTime10.setLayoutParams(tParamsl3);

            LinearLayout.LayoutParams tParamsl30 = (LinearLayout.LayoutParams) tTime10b.getLayoutParams();
            tParamsl30.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl30.height = (int) (yearsHight / scale);
            tTime10b.setLayoutParams(tParamsl30);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle10a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle10b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName10.setText(album.getName());
            } else {
                tName10.setText("");
            }
            // Controls only the first photo's date set; the second set is handled separately
            // below.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress10.setVisibility(View.INVISIBLE);
                lTimeLay10.setVisibility(View.INVISIBLE);
                tTimeday10.setVisibility(View.INVISIBLE);
            } else {
                lAddress10.setVisibility(View.VISIBLE);
                lTimeLay10.setVisibility(View.VISIBLE);
                tTimeday10.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress10.setVisibility(View.VISIBLE);
                    tAddress10.setText(album.getAddress());
                } else {
                    tAddress10.setText("");
                    lAddress10.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Writes the first photo's date texts after the delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday10.setText(album.getDay());
                            } else {
                                tTimeday10.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime10.setText(album.getYears());
                            } else {
                                tTime10.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek10.setText(album.getWeek());
                            } else {
                                tTimeWeek10.setText("");
                            }
                            lTimeLay10.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    lTimeLay10.setVisibility(View.INVISIBLE);
                }
            }

            // The second date and address set follows the same show flag as the first, so both
            // hide or show together; only the values differ.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress10b.setVisibility(View.INVISIBLE);
                lTimeLay10b.setVisibility(View.INVISIBLE);
                tTimeday10b.setVisibility(View.INVISIBLE);
            } else {
                lAddress10b.setVisibility(View.VISIBLE);
                lTimeLay10b.setVisibility(View.VISIBLE);
                tTimeday10b.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress2())) {
                    lAddress10b.setVisibility(View.VISIBLE);
                    tAddress10b.setText(album.getAddress2());
                } else {
                    tAddress10b.setText("");
                    lAddress10b.setVisibility(View.INVISIBLE);
                }
                // The second block needs its own complete Day2, Years2 and Week2. A complete first
                // set does not fill it.
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay2()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears2()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek2())) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay2())) {
                                tTimeday10b.setText(album.getDay2());
                            } else {
                                tTimeday10b.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears2())) {
                                tTime10b.setText(album.getYears2());
                            } else {
                                tTime10b.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek2())) {
                                tTimeWeek10b.setText(album.getWeek2());
                            } else {
                                tTimeWeek10b.setText("");
                            }
                            lTimeLay10b.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    lTimeLay10b.setVisibility(View.INVISIBLE);
                }
            }
        } else if (album.getStyle() == 11) {
            // Style 11 places two photos side by side. The b set starts iWidthA plus 51 / 1800 of
            // the width to the right of the left edge.
            lStyle11.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image11AWidth / scale);
            int iHeightA = (int) (image11AHeight / scale);
            int iWidthB = (int) (image11BWidth / scale);
            int iHeightB = (int) (image11BHeight / scale);

            RelativeLayout.LayoutParams lStyle11RelParams = (RelativeLayout.LayoutParams) lStyle11.getLayoutParams();
            lStyle11RelParams.width = lWidth;
            lStyle11RelParams.height = lWidth;
            lStyle11RelParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle11.setLayoutParams(lStyle11RelParams);
            if (isHaveBg) {
                lStyle11.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lStyle11bgParams = (RelativeLayout.LayoutParams) lStyle11bg.getLayoutParams();
            lStyle11bgParams.width = (int) (lWidth);
            lStyle11bgParams.height = lWidth;
            lStyle11bgParams.setMargins((int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale));
            lStyle11bg.setLayoutParams(lStyle11bgParams);

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay11.getLayoutParams();
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            // The date and address rows sit 32 / 1800 of the height below the bottom of photo A.
            // That row top is shared by both columns.
            lTimeLayParams.topMargin = (int) (iHeightA + generateHeight * 32 / 1800 / scale);

            lTimeLay11.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lTimeLayParamsb = (RelativeLayout.LayoutParams) lTimeLay11b.getLayoutParams();
            lTimeLayParamsb.width = (int) (generateWidth * 88 / 1800 / scale);
            lTimeLayParamsb.topMargin = (int) (iHeightA + generateHeight * 32 / 1800 / scale);
            lTimeLayParamsb.leftMargin = (int) (iWidthA + generateWidth * 51 / 1800 / scale);
            lTimeLay11b.setLayoutParams(lTimeLayParamsb);

            RelativeLayout.LayoutParams lAddressParams = (RelativeLayout.LayoutParams) lAddress11.getLayoutParams();
            lAddressParams.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddressParams.topMargin = (int) (iHeightA + generateHeight * 32 / 1800 / scale);
            lAddressParams.leftMargin = (int) (generateWidth * 178 / 1800 / scale);
            lAddress11.setLayoutParams(lAddressParams);

            RelativeLayout.LayoutParams lAddressParamsb = (RelativeLayout.LayoutParams) lAddress11b.getLayoutParams();
            lAddressParamsb.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddressParamsb.topMargin = (int) (iHeightA + generateHeight * 32 / 1800 / scale);
            // The second address row adds the same 178 / 1800 offset to the start of the second
            // column, so both address rows line up with their photos.
            lAddressParamsb.leftMargin = (int) (iWidthA + generateWidth * 51 / 1800 / scale + generateWidth * 178 / 1800 / scale);
            lAddress11b.setLayoutParams(lAddressParamsb);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName11.getLayoutParams();
            tParams.width = (int) (generateWidth - newspacing * 2 / scale);
            tParams.height = (int) (generateWidth * 150 / 1800 / scale);
            // The name sits 273 / 1800 of the width below photo A.
            tParams.topMargin = (int) (iHeightA + generateWidth * 273 / 1800 / scale);
            tName11.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle11a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iStyle11a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle11b.getLayoutParams();
            iParamsb.width = iWidthB;
            iParamsb.height = iHeightB;
            iParamsb.leftMargin = (int) (iWidthA + generateWidth * 51 / 1800 / scale);
            iStyle11b.setLayoutParams(iParamsb);

            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress11.getLayoutParams();
            tParamsl.height = (int) (generateWidth * 56 / 1800 / scale);
            tAddress11.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl0 = (LinearLayout.LayoutParams) tAddress11b.getLayoutParams();
            tParamsl0.height = (int) (generateWidth * 56 / 1800 / scale);
            tAddress11b.setLayoutParams(tParamsl0);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress11.getLayoutParams();
            tParamsl1.width = (int) (generateWidth * 56 / 1800 / scale);
            tParamsl1.height = (int) (generateWidth * 56 / 1800 / scale);
            iAddress11.setLayoutParams(tParamsl1);

            LinearLayout.LayoutParams tParamsl10 = (LinearLayout.LayoutParams) iAddress11b.getLayoutParams();
            tParamsl10.width = (int) (generateWidth * 56 / 1800 / scale);
            tParamsl10.height = (int) (generateWidth * 56 / 1800 / scale);
            iAddress11b.setLayoutParams(tParamsl10);

            this.dayHight = generateWidth * 55 / 1800;
            LinearLayout.LayoutParams tParamsl2 = (LinearLayout.LayoutParams) tTimeday11.getLayoutParams();
            tParamsl2.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl2.height = (int) (dayHight / scale);
            tTimeday11.setLayoutParams(tParamsl2);

            LinearLayout.LayoutParams tParamsl20 = (LinearLayout.LayoutParams) tTimeday11b.getLayoutParams();
            tParamsl20.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl20.height = (int) (dayHight / scale);
            tTimeday11b.setLayoutParams(tParamsl20);

            this.yearsHight = generateWidth * 20 / 1800;
            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime11.getLayoutParams();
            tParamsl3.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl3.height = (int) (yearsHight / scale);
            tTime11.setLayoutParams(tParamsl3);

            LinearLayout.LayoutParams tParamsl30 = (LinearLayout.LayoutParams) tTime11b.getLayoutParams();
            tParamsl30.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl30.height = (int) (yearsHight / scale);
            tTime11b.setLayoutParams(tParamsl30);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle11a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle11b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName11.setText(album.getName());
            } else {
                tName11.setText("");
            }
            // First column only; zero or positive shows it.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress11.setVisibility(View.INVISIBLE);
                lTimeLay11.setVisibility(View.INVISIBLE);
                tTimeday11.setVisibility(View.INVISIBLE);
            } else {
                lAddress11.setVisibility(View.VISIBLE);
                lTimeLay11.setVisibility(View.VISIBLE);
                tTimeday11.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress11.setVisibility(View.VISIBLE);
                    tAddress11.setText(album.getAddress());
                } else {
                    tAddress11.setText("");
                    lAddress11.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Reads the first set of date values when it fires.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday11.setText(album.getDay());
                            } else {
                                tTimeday11.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime11.setText(album.getYears());
                            } else {
                                tTime11.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek11.setText(album.getWeek());
                            } else {
                                tTimeWeek11.setText("");
                            }
                            lTimeLay11.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    lTimeLay11.setVisibility(View.INVISIBLE);
                }
            }

            // As in style 10, the second column uses the same show flag but its own Address2,
            // Day2, Years2 and Week2 values.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress11b.setVisibility(View.INVISIBLE);
                lTimeLay11b.setVisibility(View.INVISIBLE);
                tTimeday11b.setVisibility(View.INVISIBLE);
            } else {
                lAddress11b.setVisibility(View.VISIBLE);
                lTimeLay11b.setVisibility(View.VISIBLE);
                tTimeday11b.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress2())) {
                    lAddress11b.setVisibility(View.VISIBLE);
                    tAddress11b.setText(album.getAddress2());
                } else {
                    tAddress11b.setText("");
                    lAddress11b.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay2()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears2()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek2())) {
                    // Writes the second column's date texts 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay2())) {
                                tTimeday11b.setText(album.getDay2());
                            } else {
                                tTimeday11b.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears2())) {
                                tTime11b.setText(album.getYears2());
                            } else {
                                tTime11b.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek2())) {
                                tTimeWeek11b.setText(album.getWeek2());
                            } else {
                                tTimeWeek11b.setText("");
                            }
                            lTimeLay11b.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    lTimeLay11b.setVisibility(View.INVISIBLE);

                }
            }
        } else if (album.getStyle() == 15) {
            // Styles 15 to 18 add a full-size drawable view and place the name row at 1351 / 1800
            // and the date at 1490 / 1800 of the width.
            lStyle15.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image15AWidth / scale);
            int iHeight = (int) (image15AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle15.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle15.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle15a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            // The photo is inset by newspacing on the left and top only.
            iParams.leftMargin = (int) (newspacing / scale);
            iParams.topMargin = (int) (newspacing / scale);
            iStyle15a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle15bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle15bg.setLayoutParams(iParamsBg);
            // The drawable is set on every call, not only when the style changes.
            iStyle15bg.setImageResource(R.drawable.style15bg);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lName15.getLayoutParams();
            lParams1.width = iWidth;
            lParams1.height = (int) (generateWidth * 150 / 1800 / scale);
            lParams1.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            // The name row is indented 167 / 1800 of the width on both sides; at generateWidth
            // 1800 and scale 2, that is 83 per side.
            lParams1.leftMargin = (int) (generateWidth * 167 / 1800 / scale);
            lParams1.rightMargin = (int) (generateWidth * 167 / 1800 / scale);
            lName15.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) tDate15.getLayoutParams();
            // Full width minus newspacing on each side; the same value is also set as the left and
            // right margins.
            lParams2.width = (int) (lWidth - newspacing / scale * 2);
            lParams2.height = (int) (generateWidth * 190 / 1800 / scale);
            lParams2.topMargin = (int) (generateWidth * 1490 / 1800 / scale);
            lParams2.leftMargin = (int) (newspacing / scale);
            lParams2.rightMargin = (int) (newspacing / scale);
            tDate15.setLayoutParams(lParams2);

            LinearLayout.LayoutParams iParamsL = (LinearLayout.LayoutParams) iName15a.getLayoutParams();
            // The name images are 54 by 130 / 1800 of the width; at generateWidth 1800 and scale
            // 2, that is 27 by 65.
            iParamsL.width = (int) (generateWidth * 54 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 130 / 1800 / scale);
            iName15a.setLayoutParams(iParamsL);
            // Both name images share one LayoutParams object, so any later change made through one
            // view changes the other as well.
            iName15b.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle15a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName15.setText(album.getName());
            } else {
                tName15.setText("");
            }
            // Runs after the name text is set. Only styles 15 to 18 call upDateView here.
            upDateView();
        } else if (album.getStyle() == 16) {
            lStyle16.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image16AWidth / scale);
            int iHeight = (int) (image16AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle16.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle16.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle16a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int) (newspacing / scale);
            iParams.topMargin = (int) (newspacing / scale);
            iStyle16a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle16bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle16bg.setLayoutParams(iParamsBg);

            iStyle16bg.setImageResource(R.drawable.style16bg);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lName16.getLayoutParams();
            lParams1.width = iWidth;
            lParams1.height = (int) (generateWidth * 150 / 1800 / scale);
            lParams1.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            lParams1.leftMargin = (int) (generateWidth * 167 / 1800 / scale);
            lParams1.rightMargin = (int) (generateWidth * 167 / 1800 / scale);
            lName16.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) tDate16.getLayoutParams();
            lParams2.width = (int) (lWidth - newspacing / scale * 2);
            lParams2.height = (int) (generateWidth * 190 / 1800 / scale);
            lParams2.topMargin = (int) (generateWidth * 1490 / 1800 / scale);
            lParams2.leftMargin = (int) (newspacing / scale);
            lParams2.rightMargin = (int) (newspacing / scale);
            tDate16.setLayoutParams(lParams2);

            LinearLayout.LayoutParams iParamsL = (LinearLayout.LayoutParams) iName16a.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 54 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 130 / 1800 / scale);
            iName16a.setLayoutParams(iParamsL);
            iName16b.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle16a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName16.setText(album.getName());
            } else {
                tName16.setText("");
            }
            upDateView();

        } else if (album.getStyle() == 17) {
            lStyle17.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image17AWidth / scale);
            int iHeight = (int) (image17AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle17.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle17.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle17a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            // Unlike 15, 16 and 18, style 17 offsets the photo by fixed shares of the width, 282 /
            // 1800 across and 104 / 1800 down, instead of newspacing.
            iParams.leftMargin = (int) (generateWidth * 282 / 1800 / scale);
            iParams.topMargin = (int) (generateWidth * 104 / 1800 / scale);

            iStyle17a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle17bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle17bg.setLayoutParams(iParamsBg);
            iStyle17bg.setImageResource(R.drawable.style17bg);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lName17.getLayoutParams();
            // Style 17's name row is sized from the container width minus newspacing on both
            // sides, not from the photo width as in 15, 16 and 18.
            lParams1.width = (int) (lWidth - newspacing * 2 / scale);
            lParams1.height = (int) (generateWidth * 150 / 1800 / scale);
            lParams1.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            lParams1.leftMargin = (int) (generateWidth * 167 / 1800 / scale);
            lParams1.rightMargin = (int) (generateWidth * 167 / 1800 / scale);
            lName17.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) tDate17.getLayoutParams();
            lParams2.width = (int) (lWidth - newspacing / scale * 2);
            lParams2.height = (int) (generateWidth * 190 / 1800 / scale);
            lParams2.topMargin = (int) (generateWidth * 1490 / 1800 / scale);
            lParams2.leftMargin = (int) (newspacing / scale);
            lParams2.rightMargin = (int) (newspacing / scale);
            tDate17.setLayoutParams(lParams2);

            LinearLayout.LayoutParams iParamsL = (LinearLayout.LayoutParams) iName17a.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 54 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 130 / 1800 / scale);
            iName17a.setLayoutParams(iParamsL);
            iName17b.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle17a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName17.setText(album.getName());
            } else {
                tName17.setText("");
            }
            upDateView();
        } else if (album.getStyle() == 18) {
            lStyle18.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image18AWidth / scale);
            int iHeight = (int) (image18AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle18.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle18.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle18a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int) (newspacing / scale);
            iParams.topMargin = (int) (newspacing / scale);
            iStyle18a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle18bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle18bg.setLayoutParams(iParamsBg);
            iStyle18bg.setImageResource(R.drawable.style18bg);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lName18.getLayoutParams();
            lParams1.width = iWidth;
            lParams1.height = (int) (generateWidth * 150 / 1800 / scale);
            lParams1.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            lParams1.leftMargin = (int) (generateWidth * 167 / 1800 / scale);
            lParams1.rightMargin = (int) (generateWidth * 167 / 1800 / scale);
            lName18.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) tDate18.getLayoutParams();
            lParams2.width = (int) (lWidth - newspacing / scale * 2);
            lParams2.height = (int) (generateWidth * 190 / 1800 / scale);
            lParams2.topMargin = (int) (generateWidth * 1490 / 1800 / scale);
            lParams2.leftMargin = (int) (newspacing / scale);
            lParams2.rightMargin = (int) (newspacing / scale);
            tDate18.setLayoutParams(lParams2);

            LinearLayout.LayoutParams iParamsL = (LinearLayout.LayoutParams) iName18a.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 54 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 130 / 1800 / scale);
            iName18a.setLayoutParams(iParamsL);
            iName18b.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle18a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName18.setText(album.getName());
            } else {
                tName18.setText("");
            }
            upDateView();
        } else if (album.getStyle() == 19) {
            // Styles 19 to 22 set no name or date text. Each shows one photo at its own offset, a
            // full-size drawable, and a logo view 678 by 315 / 1800 of the width.
            lStyle19.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image19AWidth / scale);
            int iHeight = (int) (image19AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle19.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle19.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle19a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            // The photo sits 336 / 1800 down and 490 / 1800 across; styles 20 to 22 use their own
            // pairs.
            iParams.topMargin = (int) (generateWidth * 336 / 1800 / scale);
            iParams.leftMargin = (int) (generateWidth * 490 / 1800 / scale);

            iStyle19a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle19bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle19bg.setLayoutParams(iParamsBg);
            iStyle19bg.setImageResource(R.drawable.style19bg);

            RelativeLayout.LayoutParams iParamsL = (RelativeLayout.LayoutParams) iLogo19.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 678 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 315 / 1800 / scale);
            iParamsL.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            // Integer arithmetic again: the multiply comes first, then / 2 and / 1800. At
            // generateWidth 1800 the margin is 561 before scale; at 1000 it is 1122000 / 2 / 1800
            // = 311, with the fraction dropped.
            iParamsL.leftMargin = (int) (generateWidth * 1122 / 2 / 1800 / scale);
            iLogo19.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle19a, options);

        } else if (album.getStyle() == 20) {
            lStyle20.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image20AWidth / scale);
            int iHeight = (int) (image20AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle20.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle20.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle20a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.topMargin = (int) (generateWidth * 357 / 1800 / scale);
            iParams.leftMargin = (int) (generateWidth * 517 / 1800 / scale);

            iStyle20a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle20bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle20bg.setLayoutParams(iParamsBg);
            iStyle20bg.setImageResource(R.drawable.style20bg);

            RelativeLayout.LayoutParams iParamsL = (RelativeLayout.LayoutParams) iLogo20.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 678 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 315 / 1800 / scale);
            iParamsL.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            iParamsL.leftMargin = (int) (generateWidth * 1122 / 2 / 1800 / scale);
            iLogo20.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle20a, options);
        } else if (album.getStyle() == 21) {
            lStyle21.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image21AWidth / scale);
            int iHeight = (int) (image21AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle21.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle21.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle21a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.topMargin = (int) (generateWidth * 316 / 1800 / scale);
            iParams.leftMargin = (int) (generateWidth * 635 / 1800 / scale);

            iStyle21a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle21bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle21bg.setLayoutParams(iParamsBg);
            iStyle21bg.setImageResource(R.drawable.style21bg);

            RelativeLayout.LayoutParams iParamsL = (RelativeLayout.LayoutParams) iLogo21.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 678 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 315 / 1800 / scale);
            iParamsL.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            iParamsL.leftMargin = (int) (generateWidth * 1122 / 2 / 1800 / scale);
            iLogo21.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle21a, options);
        } else if (album.getStyle() == 22) {
            lStyle22.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image22AWidth / scale);
            int iHeight = (int) (image22AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle22.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle22.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle22a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.topMargin = (int) (generateWidth * 360 / 1800 / scale);
            iParams.leftMargin = (int) (generateWidth * 688 / 1800 / scale);

            iStyle22a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle22bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle22bg.setLayoutParams(iParamsBg);
            iStyle22bg.setImageResource(R.drawable.style22bg);

            RelativeLayout.LayoutParams iParamsL = (RelativeLayout.LayoutParams) iLogo22.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 678 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 315 / 1800 / scale);
            iParamsL.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            iParamsL.leftMargin = (int) (generateWidth * 1122 / 2 / 1800 / scale);
            iLogo22.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle22a, options);
        } else if (album.getStyle() == 101) {
            // Calendar styles 101 and up also take the container height from generateHeight, so
            // the container need not be square. Plain numbers such as 88f are divided by scale
            // only and do not follow generateWidth.
            lStyle101.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image101AWidth / scale);
            int iHeightA = (int) (image101AHeight / scale);

            // Centers photo A across the container. The name and the day label reuse this margin,
            // so their left edges match the photo.
            int leftMargin = (lWidth - iWidthA) / 2;
            // Example: generateHeight 2400 and scale 2 give (int) 70.8 = 70.
            int i_top = (int) (generateHeight * 0.059f / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle101.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle101.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle101.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay101.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (leftMargin + 95f / scale);
            // The cast covers the photo height plus 40 / scale, and then i_top is added, so the
            // row sits 40 / scale below the photo's bottom. Day, week and address run left to
            // right at leftMargin, plus 95 / scale, and plus 300 / scale.
            lTimeLayParams.topMargin = (int) (iHeightA + 40f / scale) + i_top;
            lTimeLay101.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress101Params = (RelativeLayout.LayoutParams) lAddress101.getLayoutParams();
            lAddress101Params.height = (int) (56f / scale);
            lAddress101Params.leftMargin = (int) (leftMargin + 300f / scale);
            lAddress101Params.topMargin = (int) (iHeightA + 40f / scale) + i_top;
            lAddress101.setLayoutParams(lAddress101Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName101.getLayoutParams();
            tParams.width = iWidthA;
            tParams.height = (int) (textHeight / scale);
            // The name sits at 0.866 of the height, whatever the photo's size.
            tParams.topMargin = (int) (generateHeight * 0.866f / scale);
            tParams.leftMargin = leftMargin;
            tName101.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle101a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = leftMargin;
            iParams.topMargin = i_top;
            iStyle101a.setLayoutParams(iParams);

            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress101.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress101.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress101.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress101.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday101.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = leftMargin;
            tParams1.topMargin = (int) (iHeightA + 40f / scale) + i_top;
            tTimeday101.setLayoutParams(tParams1);

            // Style 101 still derives the years height from generateWidth; 102 and later use a
            // fixed 20f.
            this.yearsHight = generateWidth * 20 / 1800;
            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime101.getLayoutParams();
            tParamsl3.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl3.height = (int) (yearsHight / scale);
            tTime101.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle101a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName101.setText(album.getName());
            } else {
                tName101.setText("");
            }
            // Negative hides the address row, the week block and the day label; any other value
            // shows them.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress101.setVisibility(View.INVISIBLE);
                lTimeLay101.setVisibility(View.INVISIBLE);
                tTimeday101.setVisibility(View.INVISIBLE);
            } else {
                lAddress101.setVisibility(View.VISIBLE);
                lTimeLay101.setVisibility(View.VISIBLE);
                tTimeday101.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress101.setVisibility(View.VISIBLE);
                    tAddress101.setText(album.getAddress());
                } else {
                    tAddress101.setText("");
                    lAddress101.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Writes the date texts and shows both the week block and the day label after
                    // 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday101.setText(album.getDay());
                            } else {
                                tTimeday101.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime101.setText(album.getYears());
                            } else {
                                tTime101.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek101.setText(album.getWeek());
                            } else {
                                tTimeWeek101.setText("");
                            }
                            lTimeLay101.setVisibility(View.VISIBLE);
                            tTimeday101.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    // Unlike styles 8 to 11, the day label is hidden too when any date value is
                    // missing.
                    lTimeLay101.setVisibility(View.INVISIBLE);
                    tTimeday101.setVisibility(View.INVISIBLE);
                }
            }

            //日历 logo
            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo101.getLayoutParams();
            iParams1.width = (int) (180f / scale);
            iParams1.height = (int) (180f / scale);
            // The logo position uses fixed numbers divided only by scale: at scale 2 it is 1007
            // across and 616 down, whatever the generated size.
            iParams1.leftMargin = (int) (2015f / scale);
            iParams1.topMargin = (int) (1232f / scale);
            iLogo101.setLayoutParams(iParams1);

            // Only a negative flag hides the logo. Otherwise logo file 1 is loaded with
            // PhotoApplication's own options instead of the photo options.
            if (album.getIsHaveLogo() < 0) {
                iLogo101.setVisibility(View.INVISIBLE);
            } else {
                iLogo101.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo101,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }
        } else if (album.getStyle() == 102) {
            lStyle102.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image102AWidth / scale);
            int iHeightA = (int) (image102AHeight / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle102.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle102.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle102.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay102.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            // Day, week and address share the 0.839 row; across, they sit at 0.104, 0.143 and
            // 0.227 of the width.
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.143f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.839f / scale);
            lTimeLay102.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress102Params = (RelativeLayout.LayoutParams) lAddress102.getLayoutParams();
            lAddress102Params.height = (int) (56f / scale);
            lAddress102Params.leftMargin = (int) (generateWidth * 0.227f / scale);
            lAddress102Params.topMargin = (int) (generateHeight * 0.839f / scale);
            lAddress102.setLayoutParams(lAddress102Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName102.getLayoutParams();
            // The name fills a 0.254 by 0.360 box that ends at 0.332 of the width, left of the
            // photo, which starts at 0.388.
            tParams.width = (int) (generateWidth * 0.254f / scale);
            tParams.height = (int) (generateHeight * 0.360f / scale);
            tParams.topMargin = (int) (generateHeight * 0.314f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.078f / scale);
            tName102.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle102a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (generateWidth * 0.388f / scale);
            // Centers the photo vertically within the container.
            iParams.topMargin = (lHeight - iHeightA) / 2;
            iStyle102a.setLayoutParams(iParams);

            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress102.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress102.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress102.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress102.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday102.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = (int) (generateWidth * 0.104f / scale);
            tParams1.topMargin = (int) (generateHeight * 0.839f / scale);
            tTimeday102.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime102.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime102.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle102a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName102.setText(album.getName());
            } else {
                tName102.setText("");
            }
            // Negative hides the date and address views; zero and positive show them.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress102.setVisibility(View.INVISIBLE);
                lTimeLay102.setVisibility(View.INVISIBLE);
                tTimeday102.setVisibility(View.INVISIBLE);
            } else {
                lAddress102.setVisibility(View.VISIBLE);
                lTimeLay102.setVisibility(View.VISIBLE);
                tTimeday102.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress102.setVisibility(View.VISIBLE);
                    tAddress102.setText(album.getAddress());
                } else {
                    tAddress102.setText("");
                    lAddress102.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // In 102 to 105 and 202 to 205, the runnable makes the views visible and then
                    // writes the texts. Both happen in the same run, so nothing is drawn in
                    // between.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday102.setVisibility(View.VISIBLE);
                            lTimeLay102.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday102.setText(album.getDay());
                            } else {
                                tTimeday102.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime102.setText(album.getYears());
                            } else {
                                tTime102.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek102.setText(album.getWeek());
                            } else {
                                tTimeWeek102.setText("");
                            }

                        }

                    }, 500);
                } else {
                    lTimeLay102.setVisibility(View.INVISIBLE);
                    tTimeday102.setVisibility(View.INVISIBLE);

                }
            }

            //日历 logo
            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo102.getLayoutParams();
            iParams1.width = (int) (180f / scale);
            iParams1.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 1010 across and 778 down.
            iParams1.leftMargin = (int) (2020f / scale);
            iParams1.topMargin = (int) (1556f / scale);
            iLogo102.setLayoutParams(iParams1);

            // Same logo rule as style 101: only a negative flag hides it.
            if (album.getIsHaveLogo() < 0) {
                iLogo102.setVisibility(View.INVISIBLE);
            } else {
                iLogo102.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo102,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }
        } else if (album.getStyle() == 103) {
            lStyle103.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image103AWidth / scale);
            int iHeightA = (int) (image103AHeight / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle103.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle103.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle103.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay103.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            // Day, week and address share the 0.850 row at 0.105, 0.144 and 0.228 of the width.
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.144f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.850f / scale);
            lTimeLay103.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress103Params = (RelativeLayout.LayoutParams) lAddress103.getLayoutParams();
            lAddress103Params.height = (int) (56f / scale);
            lAddress103Params.leftMargin = (int) (generateWidth * 0.228f / scale);
            lAddress103Params.topMargin = (int) (generateHeight * 0.850f / scale);
            lAddress103.setLayoutParams(lAddress103Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName103.getLayoutParams();
            tParams.width = (int) (generateWidth * 0.286f / scale);
            tParams.height = (int) (generateHeight * 0.26f / scale);
            tParams.topMargin = (int) (generateHeight * 0.37f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.05f / scale);
            tName103.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle103a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (generateWidth * 0.399f / scale);
            // Photo a sits 0.03699 of the height from the top; photo b below keeps the same gap
            // from the bottom.
            iParams.topMargin = (int) (generateHeight * 0.03699f / scale);
            iStyle103a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle103b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            iParamsb.leftMargin = (int) (generateWidth * 0.399f / scale);
            // Mirrors photo a: the container height minus the photo height minus the same top gap.
            iParamsb.topMargin = (int) ((lHeight) - (iHeightA + generateHeight * 0.03699f / scale));

            iStyle103b.setLayoutParams(iParamsb);

            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress103.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress103.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress103.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress103.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday103.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = (int) (generateWidth * 0.105f / scale);
            tParams1.topMargin = (int) (generateHeight * 0.850f / scale);
            tTimeday103.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime103.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime103.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle103a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle103b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName103.setText(album.getName());
            } else {
                tName103.setText("");
            }
            // Negative-only hide, as in the other calendar styles.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress103.setVisibility(View.INVISIBLE);
                lTimeLay103.setVisibility(View.INVISIBLE);
                tTimeday103.setVisibility(View.INVISIBLE);
            } else {
                lAddress103.setVisibility(View.VISIBLE);
                lTimeLay103.setVisibility(View.VISIBLE);
                tTimeday103.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress103.setVisibility(View.VISIBLE);
                    tAddress103.setText(album.getAddress());
                } else {
                    tAddress103.setText("");
                    lAddress103.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows the date views and writes the texts 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday103.setVisibility(View.VISIBLE);
                            lTimeLay103.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday103.setText(album.getDay());
                            } else {
                                tTimeday103.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime103.setText(album.getYears());
                            } else {
                                tTime103.setText("");
                            }

                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek103.setText(album.getWeek());
                            } else {
                                tTimeWeek103.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay103.setVisibility(View.INVISIBLE);
                    tTimeday103.setVisibility(View.INVISIBLE);
                }
            }
            //日历 logo
            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iLogo103.getLayoutParams();
            iParams2.width = (int) (180f / scale);
            iParams2.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 1044 across and 788 down.
            iParams2.leftMargin = (int) (2088f / scale);
            iParams2.topMargin = (int) (1577f / scale);
            iLogo103.setLayoutParams(iParams2);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo103.setVisibility(View.INVISIBLE);
            } else {
                iLogo103.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo103,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }

        } else if (album.getStyle() == 104) {
            lStyle104.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image104AWidth / scale);
            int iHeightA = (int) (image104AHeight / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle104.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle104.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle104.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay104.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.0785f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.838f / scale);
            lTimeLay104.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress104Params = (RelativeLayout.LayoutParams) lAddress104.getLayoutParams();
            lAddress104Params.height = (int) (56f / scale);
            lAddress104Params.leftMargin = (int) (generateWidth * 0.1625f / scale);
            lAddress104Params.topMargin = (int) (generateHeight * 0.838f / scale);
            lAddress104.setLayoutParams(lAddress104Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName104.getLayoutParams();
            tParams.width = (int) (generateWidth * 0.829f / scale);
            tParams.height = (int) (200f / scale);
            tParams.topMargin = (int) (generateHeight * 0.889f / scale);
            // The name, photo a and the day label share the 0.0395 left share.
            tParams.leftMargin = (int) (generateWidth * 0.0395f / scale);
            tName104.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle104a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (generateWidth * 0.0395f / scale);
            iParams.topMargin = (int) (generateHeight * 0.05f / scale);
            iStyle104a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle104b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            // The inner cast rounds the side gap down before it is subtracted. The gap to the
            // right edge then equals the left margin of iStyle104a exactly, and the two photos
            // mirror each other.
            iParamsb.leftMargin = (int) (lWidth - iWidthA - (int) (generateWidth * 0.0395f / scale));
            iParamsb.topMargin = (int) (generateHeight * 0.05f / scale);
            iStyle104b.setLayoutParams(iParamsb);

            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress104.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress104.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress104.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress104.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday104.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = (int) (generateWidth * 0.0395f / scale);
            tParams1.topMargin = (int) (generateHeight * 0.838f / scale);
            tTimeday104.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime104.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime104.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle104a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle104b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName104.setText(album.getName());
            } else {
                tName104.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress104.setVisibility(View.INVISIBLE);
                lTimeLay104.setVisibility(View.INVISIBLE);
                tTimeday104.setVisibility(View.INVISIBLE);
            } else {
                lAddress104.setVisibility(View.VISIBLE);
                lTimeLay104.setVisibility(View.VISIBLE);
                tTimeday104.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress104.setVisibility(View.VISIBLE);
                    tAddress104.setText(album.getAddress());
                } else {
                    tAddress104.setText("");
                    lAddress104.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows and fills the date views 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday104.setVisibility(View.VISIBLE);
                            lTimeLay104.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday104.setText(album.getDay());
                            } else {
                                tTimeday104.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime104.setText(album.getYears());
                            } else {
                                tTime104.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek104.setText(album.getWeek());
                            } else {
                                tTimeWeek104.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay104.setVisibility(View.INVISIBLE);
                    tTimeday104.setVisibility(View.INVISIBLE);
                }
            }
            //日历 logo
            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iLogo104.getLayoutParams();
            iParams2.width = (int) (180f / scale);
            iParams2.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 1063 across and 661 down.
            iParams2.leftMargin = (int) (2127f / scale);
            iParams2.topMargin = (int) (1322f / scale);
            iLogo104.setLayoutParams(iParams2);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo104.setVisibility(View.INVISIBLE);
            } else {
                iLogo104.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo104,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }

        } else if (album.getStyle() == 105) {
            lStyle105.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image105AWidth / scale);
            int iHeightA = (int) (image105AHeight / scale);
            int iWidthC = (int) (image105CWidth / scale);
            int iHeightC = (int) (image105CHeight / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle105.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle105.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle105.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay105.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            // The extra (int) (88f / scale) is the width given to tTimeday105. The week block
            // therefore sits one day-label width further from the right edge than tTimeday105,
            // whose right margin is only the 0.079 share. These right margins place the views only
            // if the layout aligns them to the parent's right.
            lTimeLayParams.rightMargin = (int) (generateWidth * 0.079f / scale) + (int) (88f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.802f / scale);
            lTimeLay105.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress105Params = (RelativeLayout.LayoutParams) lAddress105.getLayoutParams();
            lAddress105Params.height = (int) (56f / scale);
            lAddress105Params.rightMargin = (int) (generateWidth * 0.202f / scale);
            lAddress105Params.topMargin = (int) (generateHeight * 0.802f / scale);
            lAddress105.setLayoutParams(lAddress105Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName105.getLayoutParams();
            tParams.width = (int) (generateWidth * 0.841f / scale);
            tParams.height = (int) (200f / scale);
            tParams.topMargin = (int) (generateHeight * 0.856f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.079f / scale);
            tName105.setLayoutParams(tParams);

            // Photos a and c share iTop, so their tops align; b is bottom-aligned to c below.
            int iTop = (int) (generateHeight * 0.05f / scale);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle105a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.topMargin = iTop;
            iParams.leftMargin = (int) (generateWidth * 0.079f / scale);
            iStyle105a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle105b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            iParamsb.leftMargin = (int) (generateWidth * 0.079f / scale);
            // Puts iStyle105b so its bottom edge lines up with the bottom of iStyle105c. Example:
            // iHeightC 600, iHeightA 280 and iTop 50 give a top margin of 370, and 370 + 280 = 650
            // = 50 + 600.
            iParamsb.topMargin = iHeightC - iHeightA + iTop;
            iStyle105b.setLayoutParams(iParamsb);

            RelativeLayout.LayoutParams iParamsc = (RelativeLayout.LayoutParams) iStyle105c.getLayoutParams();
            iParamsc.width = iWidthC;
            iParamsc.height = iHeightC;
            // Right-aligns photo c with the same 0.079 gap that photo a has on the left.
            iParamsc.leftMargin = (int) (lWidth - (generateWidth * 0.079f / scale) - iWidthC);
            iParamsc.topMargin = iTop;
            iStyle105c.setLayoutParams(iParamsc);

            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress105.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress105.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress105.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress105.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday105.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.rightMargin = (int) (generateWidth * 0.079f / scale);
            tParams1.topMargin = (int) (generateHeight * 0.802f / scale);
            tTimeday105.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime105.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime105.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle105a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle105b, options);

            fileName = album.getItemImageFileName3();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle105c, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName105.setText(album.getName());
            } else {
                tName105.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress105.setVisibility(View.INVISIBLE);
                lTimeLay105.setVisibility(View.INVISIBLE);
                tTimeday105.setVisibility(View.INVISIBLE);
            } else {
                lAddress105.setVisibility(View.VISIBLE);
                lTimeLay105.setVisibility(View.VISIBLE);
                tTimeday105.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress105.setVisibility(View.VISIBLE);
                    tAddress105.setText(album.getAddress());
                } else {
                    tAddress105.setText("");
                    lAddress105.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows and fills the date views 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday105.setVisibility(View.VISIBLE);
                            lTimeLay105.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday105.setText(album.getDay());
                            } else {
                                tTimeday105.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime105.setText(album.getYears());
                            } else {
                                tTime105.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek105.setText(album.getWeek());
                            } else {
                                tTimeWeek105.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay105.setVisibility(View.INVISIBLE);
                    tTimeday105.setVisibility(View.INVISIBLE);
                }
            }
            //日历 logo
            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iLogo105.getLayoutParams();
            iParams3.width = (int) (180f / scale);
            iParams3.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 1015 across and 635 down.
            iParams3.leftMargin = (int) (2031f / scale);
            iParams3.topMargin = (int) (1270f / scale);
            iLogo105.setLayoutParams(iParams3);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo105.setVisibility(View.INVISIBLE);
            } else {
                iLogo105.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo105,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }

        } else if (album.getStyle() == 201) {
            lStyle201.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image201AWidth / scale);
            int iHeightA = (int) (image201AHeight / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle201.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle201.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle201.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay201.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            // Day, week and address share the 0.755 row at 0.065, 0.117 and 0.229 of the width.
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.117f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.755f / scale);
            lTimeLay201.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress201Params = (RelativeLayout.LayoutParams) lAddress201.getLayoutParams();
            lAddress201Params.height = (int) (56f / scale);
            lAddress201Params.leftMargin = (int) (generateWidth * 0.229f / scale);
            lAddress201Params.topMargin = (int) (generateHeight * 0.755f / scale);
            lAddress201.setLayoutParams(lAddress201Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName201.getLayoutParams();
            // The width minus the rounded side margin taken twice, so the name is centered with
            // equal gaps.
            tParams.width = (int) (lWidth - (int) (generateWidth * 0.065f / scale) * 2);
            tParams.height = (int) (textHeight / scale);
            tParams.topMargin = (int) (generateHeight * 0.797f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.065f / scale);
            tName201.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle201a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.topMargin = (int) (generateHeight * 0.204f / scale);
            // Centers photo a across the container.
            iParams.leftMargin = (lWidth - iWidthA) / 2;
            iStyle201a.setLayoutParams(iParams);


            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress201.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress201.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress201.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress201.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday201.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = (int) (generateWidth * 0.065f / scale);
            tParams1.topMargin = (int) (generateHeight * 0.755f / scale);
            tTimeday201.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime201.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime201.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle201a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName201.setText(album.getName());
            } else {
                tName201.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress201.setVisibility(View.INVISIBLE);
                lTimeLay201.setVisibility(View.INVISIBLE);
                tTimeday201.setVisibility(View.INVISIBLE);
            } else {
                lAddress201.setVisibility(View.VISIBLE);
                lTimeLay201.setVisibility(View.VISIBLE);
                tTimeday201.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress201.setVisibility(View.VISIBLE);
                    tAddress201.setText(album.getAddress());
                } else {
                    tAddress201.setText("");
                    lAddress201.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Writes the texts, then shows the week block and the day label, 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday201.setText(album.getDay());
                            } else {
                                tTimeday201.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime201.setText(album.getYears());
                            } else {
                                tTime201.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek201.setText(album.getWeek());
                            } else {
                                tTimeWeek201.setText("");
                            }
                            lTimeLay201.setVisibility(View.VISIBLE);
                            tTimeday201.setVisibility(View.VISIBLE);
                        }

                    }, 500);
                } else {
                    lTimeLay201.setVisibility(View.INVISIBLE);
                    tTimeday201.setVisibility(View.INVISIBLE);
                }
            }

            //日历 logo
            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo201.getLayoutParams();
            iParams1.width = (int) (180f / scale);
            iParams1.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 772 across and 746 down.
            iParams1.leftMargin = (int) (1544f / scale);
            iParams1.topMargin = (int) (1492f / scale);
            iLogo201.setLayoutParams(iParams1);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo201.setVisibility(View.INVISIBLE);
            } else {
                iLogo201.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo201,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }
        } else if (album.getStyle() == 202) {
            lStyle202.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image202AWidth / scale);
            int iHeightA = (int) (image202AHeight / scale);
            // left centers the single photo; the name and the day label start at the same left.
            int left = (lWidth - iWidthA) / 2;

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle202.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle202.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle202.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay202.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.172f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.835f / scale);
            lTimeLay202.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress202Params = (RelativeLayout.LayoutParams) lAddress202.getLayoutParams();
            lAddress202Params.height = (int) (56f / scale);
            lAddress202Params.leftMargin = (int) (generateWidth * 0.284f / scale);
            lAddress202Params.topMargin = (int) (generateHeight * 0.835f / scale);
            lAddress202.setLayoutParams(lAddress202Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName202.getLayoutParams();
            // The name matches the photo's width and left edge and sits at 0.874 of the height.
            tParams.width = iWidthA;
            tParams.height = (int) (200f / scale);
            tParams.topMargin = (int) (generateHeight * 0.874f / scale);
            tParams.leftMargin = left;
            tName202.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle202a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = left;
            iParams.topMargin = (int) (generateHeight * 0.05f / scale);
            iStyle202a.setLayoutParams(iParams);


            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress202.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress202.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress202.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress202.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday202.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = left;
            tParams1.topMargin = (int) (generateHeight * 0.835f / scale);
            tTimeday202.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime202.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime202.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle202a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName202.setText(album.getName());
            } else {
                tName202.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress202.setVisibility(View.INVISIBLE);
                lTimeLay202.setVisibility(View.INVISIBLE);
                tTimeday202.setVisibility(View.INVISIBLE);
            } else {
                lAddress202.setVisibility(View.VISIBLE);
                lTimeLay202.setVisibility(View.VISIBLE);
                tTimeday202.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress202.setVisibility(View.VISIBLE);
                    tAddress202.setText(album.getAddress());
                } else {
                    tAddress202.setText("");
                    lAddress202.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows and fills the date views 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday202.setVisibility(View.VISIBLE);
                            lTimeLay202.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday202.setText(album.getDay());
                            } else {
                                tTimeday202.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime202.setText(album.getYears());
                            } else {
                                tTime202.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek202.setText(album.getWeek());
                            } else {
                                tTimeWeek202.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay202.setVisibility(View.INVISIBLE);
                    tTimeday202.setVisibility(View.INVISIBLE);
                }
            }

            //日历 logo
            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo202.getLayoutParams();
            iParams1.width = (int) (180f / scale);
            iParams1.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 704 across and 908 down.
            iParams1.leftMargin = (int) (1409f / scale);
            iParams1.topMargin = (int) (1816f / scale);
            iLogo202.setLayoutParams(iParams1);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo202.setVisibility(View.INVISIBLE);
            } else {
                iLogo202.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo202,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }

        } else if (album.getStyle() == 203) {
            lStyle203.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image203AWidth / scale);
            int iHeightA = (int) (image203AHeight / scale);
            int left = (lWidth - iWidthA) / 2;//锁定左边距

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle203.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle203.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle203.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay203.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.118f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.451f / scale);
            lTimeLay203.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress203Params = (RelativeLayout.LayoutParams) lAddress203.getLayoutParams();
            lAddress203Params.height = (int) (56f / scale);
            lAddress203Params.leftMargin = (int) (generateWidth * 0.231f / scale);
            lAddress203Params.topMargin = (int) (generateHeight * 0.451f / scale);
            lAddress203.setLayoutParams(lAddress203Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName203.getLayoutParams();
            tParams.width = iWidthA;
            tParams.height = (int) (200f / scale);
            tParams.topMargin = (int) (generateHeight * 0.488f / scale);
            tParams.leftMargin = left;
            tName203.setLayoutParams(tParams);

            // iTop is the gap above photo a and below photo b, so the two photos mirror across the
            // vertical center.
            int iTop = (int) (generateHeight * 0.042f / scale);
            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle203a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = left;
            iParams.topMargin = iTop;
            iStyle203a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle203b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            iParamsb.leftMargin = left;
            // Example: lHeight 1200, iHeightA 500 and iTop 50 give 650, and 650 + 500 + 50 = 1200.
            iParamsb.topMargin = lHeight - iHeightA - iTop;
            iStyle203b.setLayoutParams(iParamsb);


            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress203.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress203.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress203.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress203.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday203.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = left;
            tParams1.topMargin = (int) (generateHeight * 0.451f / scale);
            tTimeday203.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime203.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime203.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle203a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle203b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName203.setText(album.getName());
            } else {
                tName203.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress203.setVisibility(View.INVISIBLE);
                lTimeLay203.setVisibility(View.INVISIBLE);
                tTimeday203.setVisibility(View.INVISIBLE);
            } else {
                lAddress203.setVisibility(View.VISIBLE);
                lTimeLay203.setVisibility(View.VISIBLE);
                tTimeday203.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress203.setVisibility(View.VISIBLE);
                    tAddress203.setText(album.getAddress());
                } else {
                    tAddress203.setText("");
                    lAddress203.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows and fills the date views 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday203.setVisibility(View.VISIBLE);
                            lTimeLay203.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday203.setText(album.getDay());
                            } else {
                                tTimeday203.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime203.setText(album.getYears());
                            } else {
                                tTime203.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek203.setText(album.getWeek());
                            } else {
                                tTimeWeek203.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay203.setVisibility(View.INVISIBLE);
                    tTimeday203.setVisibility(View.INVISIBLE);
                }
            }
            //日历 logo
            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iLogo203.getLayoutParams();
            iParams2.width = (int) (180f / scale);
            iParams2.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 752 across and 1075 down.
            iParams2.leftMargin = (int) (1505f / scale);
            iParams2.topMargin = (int) (2151f / scale);
            iLogo203.setLayoutParams(iParams2);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo203.setVisibility(View.INVISIBLE);
            } else {
                iLogo203.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo203,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }
        } else if (album.getStyle() == 204) {
            lStyle204.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image204AWidth / scale);
            int iHeightA = (int) (image204AHeight / scale);

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle204.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle204.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle204.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay204.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.18f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.744f / scale);
            lTimeLay204.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress204Params = (RelativeLayout.LayoutParams) lAddress204.getLayoutParams();
            lAddress204Params.height = (int) (56f / scale);
            lAddress204Params.leftMargin = (int) (generateWidth * 0.292f / scale);
            lAddress204Params.topMargin = (int) (generateHeight * 0.744f / scale);
            lAddress204.setLayoutParams(lAddress204Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName204.getLayoutParams();
            // The name box is 0.743 of the width by 0.122 of the height, starting at the same
            // 0.1092 share as the day label.
            tParams.width = (int) (generateWidth * 0.743f / scale);
            tParams.height = (int) (generateHeight * 0.122f / scale);
            tParams.topMargin = (int) (generateHeight * 0.794f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.1092f / scale);
            tName204.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle204a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.topMargin = (int) (generateHeight * 0.174f / scale);
            iParams.leftMargin = (int) (generateWidth * 0.038f / scale);
            iStyle204a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle204b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            iParamsb.topMargin = (int) (generateHeight * 0.174f / scale);
            // Mirrors photo a: the same 0.038 gap from the right edge, rounded down before
            // subtracting.
            iParamsb.leftMargin = lWidth - iWidthA - (int) (generateWidth * 0.038f / scale);

            iStyle204b.setLayoutParams(iParamsb);

            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress204.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress204.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress204.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress204.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday204.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = (int) (generateWidth * 0.1092f / scale);
            tParams1.topMargin = (int) (generateHeight * 0.744f / scale);
            tTimeday204.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime204.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime204.setLayoutParams(tParamsl3);


            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle204a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle204b, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName204.setText(album.getName());
            } else {
                tName204.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress204.setVisibility(View.INVISIBLE);
                lTimeLay204.setVisibility(View.INVISIBLE);
                tTimeday204.setVisibility(View.INVISIBLE);
            } else {
                lAddress204.setVisibility(View.VISIBLE);
                lTimeLay204.setVisibility(View.VISIBLE);
                tTimeday204.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress204.setVisibility(View.VISIBLE);
                    tAddress204.setText(album.getAddress());
                } else {
                    tAddress204.setText("");
                    lAddress204.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows and fills the date views 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday204.setVisibility(View.VISIBLE);
                            lTimeLay204.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday204.setText(album.getDay());
                            } else {
                                tTimeday204.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime204.setText(album.getYears());
                            } else {
                                tTime204.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek204.setText(album.getWeek());
                            } else {
                                tTimeWeek204.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay204.setVisibility(View.INVISIBLE);
                    tTimeday204.setVisibility(View.INVISIBLE);
                }
            }

            //日历 logo
            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iLogo204.getLayoutParams();
            iParams2.width = (int) (180f / scale);
            iParams2.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 777 across and 762 down.
            iParams2.leftMargin = (int) (1555f / scale);
            iParams2.topMargin = (int) (1525f / scale);
            iLogo204.setLayoutParams(iParams2);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo204.setVisibility(View.INVISIBLE);
            } else {
                iLogo204.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo204,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }
        } else if (album.getStyle() == 205) {
            lStyle205.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image205AWidth / scale);
            int iHeightA = (int) (image205AHeight / scale);
            int iWidthC = (int) (image205CWidth / scale);
            int iHeightC = (int) (image205CHeight / scale);
            int left = (lWidth - iWidthA) / 2;//锁定左边距

            //日历 整个控件大小
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle205.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHeight;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle205.setLayoutParams(lParams);
            if (isHaveBg) {
                lStyle205.setBackground(bgDrawable);
            }

            //日历 星期
            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay205.getLayoutParams();
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (generateWidth * 0.131f / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 0.802f / scale);
            lTimeLay205.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress205Params = (RelativeLayout.LayoutParams) lAddress205.getLayoutParams();
            lAddress205Params.height = (int) (56f / scale);
            lAddress205Params.leftMargin = (int) (generateWidth * 0.243f / scale);
            lAddress205Params.topMargin = (int) (generateHeight * 0.802f / scale);
            lAddress205.setLayoutParams(lAddress205Params);

            //日历 文字
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName205.getLayoutParams();
            tParams.width = iWidthA;
            tParams.height = (int) (200f / scale);
            tParams.topMargin = (int) (generateHeight * 0.850f / scale);
            tParams.leftMargin = left;
            tName205.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle205a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = left;
            iParams.topMargin = (int) (generateHeight * 0.1174f / scale);
            iStyle205a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle205b.getLayoutParams();
            // Photos b and c both use size C and sit on the same 0.5581 row below photo a.
            iParamsb.width = iWidthC;
            iParamsb.height = iHeightC;
            iParamsb.leftMargin = left;
            iParamsb.topMargin = (int) (generateHeight * 0.5581f / scale);

            iStyle205b.setLayoutParams(iParamsb);

            RelativeLayout.LayoutParams iParamsc = (RelativeLayout.LayoutParams) iStyle205c.getLayoutParams();
            iParamsc.width = iWidthC;
            iParamsc.height = iHeightC;
            // Right-aligns photo c so its outer gap equals left. With lWidth 900, left 100 and
            // iWidthC 300, it starts at 500.
            iParamsc.leftMargin = lWidth - left - iWidthC;
            iParamsc.topMargin = (int) (generateHeight * 0.5581f / scale);

            iStyle205c.setLayoutParams(iParamsc);
            //日历 时间 月 日
            LinearLayout.LayoutParams tParamsl = (LinearLayout.LayoutParams) tAddress205.getLayoutParams();
            tParamsl.height = (int) (56f / scale);
            tAddress205.setLayoutParams(tParamsl);

            LinearLayout.LayoutParams tParamsl1 = (LinearLayout.LayoutParams) iAddress205.getLayoutParams();
            tParamsl1.width = (int) (56f / scale);
            tParamsl1.height = (int) (56f / scale);
            iAddress205.setLayoutParams(tParamsl1);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tTimeday205.getLayoutParams();
            tParams1.width = (int) (88f / scale);
            tParams1.height = (int) (60f / scale);
            tParams1.leftMargin = left;
            tParams1.topMargin = (int) (generateHeight * 0.802f / scale);
            tTimeday205.setLayoutParams(tParams1);

            LinearLayout.LayoutParams tParamsl3 = (LinearLayout.LayoutParams) tTime205.getLayoutParams();
            tParamsl3.width = (int) (88f / scale);
            tParamsl3.height = (int) (20f / scale);
            tTime205.setLayoutParams(tParamsl3);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle205a, options);
            fileName = album.getItemImageFileName2();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle205b, options);
            fileName = album.getItemImageFileName3();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle205c, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName205.setText(album.getName());
            } else {
                tName205.setText("");
            }
            // Negative hides the date and address views.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress205.setVisibility(View.INVISIBLE);
                lTimeLay205.setVisibility(View.INVISIBLE);
                tTimeday205.setVisibility(View.INVISIBLE);
            } else {
                lAddress205.setVisibility(View.VISIBLE);
                lTimeLay205.setVisibility(View.VISIBLE);
                tTimeday205.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress205.setVisibility(View.VISIBLE);
                    tAddress205.setText(album.getAddress());
                } else {
                    tAddress205.setText("");
                    lAddress205.setVisibility(View.INVISIBLE);
                }
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
                    // Shows and fills the date views 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tTimeday205.setVisibility(View.VISIBLE);
                            lTimeLay205.setVisibility(View.VISIBLE);
                            if (StringUtil.isNotBlank(album.getDay())) {
                                tTimeday205.setText(album.getDay());
                            } else {
                                tTimeday205.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getYears())) {
                                tTime205.setText(album.getYears());
                            } else {
                                tTime205.setText("");
                            }
                            if (StringUtil.isNotBlank(album.getWeek())) {
                                tTimeWeek205.setText(album.getWeek());
                            } else {
                                tTimeWeek205.setText("");
                            }
                        }

                    }, 500);
                } else {
                    lTimeLay205.setVisibility(View.INVISIBLE);
                    tTimeday205.setVisibility(View.INVISIBLE);
                }
            }
            //日历 logo
            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iLogo205.getLayoutParams();
            iParams3.width = (int) (180f / scale);
            iParams3.height = (int) (180f / scale);
            // A fixed logo offset: at scale 2, 746 across and 842 down.
            iParams3.leftMargin = (int) (1493f / scale);
            iParams3.topMargin = (int) (1684f / scale);
            iLogo205.setLayoutParams(iParams3);

            // Only a negative flag hides the logo.
            if (album.getIsHaveLogo() < 0) {
                iLogo205.setVisibility(View.INVISIBLE);
            } else {
                iLogo205.setVisibility(View.VISIBLE);
                String logoName = album.getLogoImageFileName1();
                ImageLoader.getInstance()
                        .displayImage(Utils.genLocalUrl(logoName), iLogo205,
                                PhotoApplication.getInstance().getOptionsNoCache1());

            }
        }
    }
}
