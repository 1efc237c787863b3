package com.renralin.photo.ui;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumAdapter;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.data.Album;

import im.yixin.sdk.util.StringUtil;
import java.util.List;

public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener {

    ImageView iStyle1, iStyle2, iStyle3, iStyle4, iStyle5, iStyle6, iStyle7, iStyle8, iStyle9, iStyle10, iStyle11, iStyle12, iStyle13, iStyle14, iStyle15, iStyle16, iStyle17, iStyle18, iStyle19, iStyle20, iStyle21, iStyle22;
    ImageView iStyle101, iStyle102, iStyle103, iStyle104, iStyle105;
    ImageView iStyle201, iStyle202, iStyle203, iStyle204, iStyle205;

    View lStyleBar1, lStyleBar2, lStyleBar3, lStyleBarH101, lStyleBarV201;

    TextView title;
    private TextView addLogo;
    private TextView cleanAlbumsData;
    public AlbumAdapter adapter;
    AlbumManager2 am;
    Album album;
    AlbumDao albumDao;
    int pos = 0;
    /**
     * Category passed to the album query in list().
     */
    int category = 1;
    int newStyle;
    List<Album> albums;
    boolean editing = false;
    /**
     * Pending album name. It is written only when editing is true, on the next page change.
     */
    String newName = "";



    /**
     * Loads the albums of the current category and shows the first one. The query must return at
     * least one album, since an empty list throws at get(0).
     */
    private void list() {
        albums = albumDao.query(category);
        album = albums.get(0);
        // Any value above 0 counts as on. Zero or a negative value counts as off.
        if (album.getIsShowDataAndAddress() > 0) {
            cleanAlbumsData.setText(R.string.close_data_address);
            cleanAlbumsData.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        } else {
            cleanAlbumsData.setText(R.string.open_data_address);
            cleanAlbumsData.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        }
        if (album.getIsHaveLogo() > 0) {
            addLogo.setText(R.string.close_logo);
            addLogo.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        } else {
            addLogo.setText(R.string.add_logo);
            addLogo.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        }
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();
        changePage(album);
        //切换到该页面显示引导图
        iStyle16.postDelayed(new Runnable() {
            @Override
            public void run() {
                String value = SettingUtil.getPhoneshellGuideValue(AlbumActivity.this, "album");
                if (com.renralin.photo.base.StringUtil.isEmpty(value)) {
                    showCommonGuide();
                    SettingUtil.setPhoneshellGuideValue(AlbumActivity.this, "album", "No");
                }

            }
        }, 500);
    }

    public void changePage(Album album) {
        // A pending rename belongs to the page being left, so it is saved to this.album before
        // this.album is replaced below. Moving this after the assignment would rename the new page
        // instead.
        if (editing) {
            this.album.setName(newName);
            albumDao.update(this.album);
            am.updatePhoto(this.album);
            editing = false;
        }
        int w = Photo.getWidth(this);
        pos = album.getPos();
        this.album = album;
        // This one params object is shared by every style icon set below, so any later change to
        // it moves all of them at once.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iStyle1.getLayoutParams();
        // All bars and the logo button are hidden first, so only the bar for this page type is
        // shown. A type other than 1, 2, 3, 101 or 201 leaves every bar hidden.
        lStyleBar1.setVisibility(View.GONE);
        lStyleBar2.setVisibility(View.GONE);
        lStyleBar3.setVisibility(View.GONE);
        lStyleBarH101.setVisibility(View.GONE);
        lStyleBarV201.setVisibility(View.GONE);
        addLogo.setVisibility(View.GONE);
        // Left margin for each icon, in pixels. For example, with a screen width of 1080 and
        // getPx(60) returning 180, the margin is (1080 - 720) / 7 = 51, because integer division
        // drops the remainder.
        int width = (w - Photo.getPx(this, 60) * 4) / 7;
        lp1.setMargins(width, 0, 0, 0);
        if (album.getType() == 1) {
            lStyleBar1.setVisibility(View.VISIBLE);
            iStyle1.setLayoutParams(lp1);
            iStyle2.setLayoutParams(lp1);
            iStyle3.setLayoutParams(lp1);
            iStyle15.setLayoutParams(lp1);
            iStyle16.setLayoutParams(lp1);
            iStyle17.setLayoutParams(lp1);
            iStyle18.setLayoutParams(lp1);
        } else if (album.getType() == 3) {
            lStyleBar3.setVisibility(View.VISIBLE);
            iStyle12.setLayoutParams(lp1);
            iStyle13.setLayoutParams(lp1);
            iStyle14.setLayoutParams(lp1);
            iStyle19.setLayoutParams(lp1);
            iStyle20.setLayoutParams(lp1);
            iStyle21.setLayoutParams(lp1);
            iStyle22.setLayoutParams(lp1);
        } else if (album.getType() == 2) {
            lStyleBar2.setVisibility(View.VISIBLE);
            iStyle4.setLayoutParams(lp1);
            iStyle5.setLayoutParams(lp1);
            iStyle6.setLayoutParams(lp1);
            iStyle7.setLayoutParams(lp1);
            iStyle8.setLayoutParams(lp1);
            iStyle9.setLayoutParams(lp1);
            iStyle10.setLayoutParams(lp1);
            iStyle11.setLayoutParams(lp1);
        } else if (album.getType() == 101) {
            addLogo.setVisibility(View.VISIBLE);
            lStyleBarH101.setVisibility(View.VISIBLE);
            iStyle101.setLayoutParams(lp1);
            iStyle102.setLayoutParams(lp1);
            iStyle103.setLayoutParams(lp1);
            iStyle104.setLayoutParams(lp1);
            iStyle105.setLayoutParams(lp1);
        } else if (album.getType() == 201) {
            addLogo.setVisibility(View.VISIBLE);
            lStyleBarV201.setVisibility(View.VISIBLE);
            iStyle201.setLayoutParams(lp1);
            iStyle202.setLayoutParams(lp1);
            iStyle203.setLayoutParams(lp1);
            iStyle204.setLayoutParams(lp1);
            iStyle205.setLayoutParams(lp1);
        }
        if (album.getType() == 1) {
            title.setText("相册制作 (封面)");
        } else if (album.getType() == 3) {
            title.setText("相册制作 (封底)");
        } else {
            // The page number is shown one lower when the direction is 0. For example, pos 3 with
            // direction 0 shows page 2.
            int p = album.getPos();
            if (album.getDirection() == 0) {
                p = p - 1;
            }
            title.setText("相册制作 (第" + p + "页)");
        }
        // This must run after this.album is set, because the selection is read from it.
        selectStyle();
    }

    /**
     * The old style is cleaned before it is overwritten. After setStyle, getStyle returns
     * newStyle.
     */
    private void changeStyle() {
        cleanImage(album.getStyle());
        album.setStyle(newStyle);
        albumDao.update(album);
        adapter.notifyDataSetChanged();
        selectStyle();
    }

    /**
     * Clears every icon, then marks only the one matching the album's style. An unmatched style
     * leaves none selected. The step ends by calling displayStyle.
     */
    private void selectStyle() {
        int style = album.getStyle();
        iStyle1.setSelected(false);
        iStyle2.setSelected(false);
        iStyle3.setSelected(false);
        iStyle4.setSelected(false);
        iStyle5.setSelected(false);
        iStyle6.setSelected(false);
        iStyle7.setSelected(false);
        iStyle8.setSelected(false);
        iStyle9.setSelected(false);
        iStyle10.setSelected(false);
        iStyle11.setSelected(false);
        iStyle12.setSelected(false);
        iStyle13.setSelected(false);
        iStyle14.setSelected(false);
        iStyle15.setSelected(false);
        iStyle16.setSelected(false);
        iStyle17.setSelected(false);
        iStyle18.setSelected(false);
        iStyle19.setSelected(false);
        iStyle20.setSelected(false);
        iStyle21.setSelected(false);
        iStyle22.setSelected(false);
        iStyle101.setSelected(false);
        iStyle102.setSelected(false);
        iStyle103.setSelected(false);
        iStyle104.setSelected(false);
        iStyle105.setSelected(false);
        iStyle201.setSelected(false);
        iStyle202.setSelected(false);
        iStyle203.setSelected(false);
        iStyle204.setSelected(false);
        iStyle205.setSelected(false);
        if (style == 1)
            iStyle1.setSelected(true);
        else if (style == 2)
            iStyle2.setSelected(true);
        else if (style == 3)
            iStyle3.setSelected(true);
        else if (style == 4)
            iStyle4.setSelected(true);
        else if (style == 5)
            iStyle5.setSelected(true);
        else if (style == 6)
            iStyle6.setSelected(true);
        else if (style == 7)
            iStyle7.setSelected(true);
        else if (style == 8)
            iStyle8.setSelected(true);
        else if (style == 9)
            iStyle9.setSelected(true);
        else if (style == 10)
            iStyle10.setSelected(true);
        else if (style == 11)
            iStyle11.setSelected(true);
        else if (style == 12)
            iStyle12.setSelected(true);
        else if (style == 13)
            iStyle13.setSelected(true);
        else if (style == 14)
            iStyle14.setSelected(true);
        else if (style == 15)
            iStyle15.setSelected(true);
        else if (style == 16)
            iStyle16.setSelected(true);
        else if (style == 17)
            iStyle17.setSelected(true);
        else if (style == 18)
            iStyle18.setSelected(true);
        else if (style == 19)
            iStyle19.setSelected(true);
        else if (style == 20)
            iStyle20.setSelected(true);
        else if (style == 21)
            iStyle21.setSelected(true);
        else if (style == 22)
            iStyle22.setSelected(true);

        else if (style == 101)
            iStyle101.setSelected(true);
        else if (style == 102)
            iStyle102.setSelected(true);
        else if (style == 103)
            iStyle103.setSelected(true);
        else if (style == 104)
            iStyle104.setSelected(true);
        else if (style == 105)
            iStyle105.setSelected(true);


        else if (style == 201)
            iStyle201.setSelected(true);
        else if (style == 202)
            iStyle202.setSelected(true);
        else if (style == 203)
            iStyle203.setSelected(true);
        else if (style == 204)
            iStyle204.setSelected(true);
        else if (style == 205)
            iStyle205.setSelected(true);
        displayStyle();
    }

}
