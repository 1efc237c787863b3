package com.renralin.photo.ui;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;

/**
 * Holds the views and pixel sizes for numbered layout slots. initScreen derives all of them from
 * the album's width and height.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher,
        GeocodeSearch.OnGeocodeSearchListener {

    AlbumDao albumDao;

    Album albumInfo;
    Album album;

    TextView tName6;

    TextView tName8, tAddress8, tTimeday8, tTime8;
    TextView tName9, tAddress9, tTimeday9, tTime9;
    TextView tName10, tAddress10, tTimeday10, tTime10, tAddress10b, tTimeday10b, tTime10b;
    TextView tName11, tAddress11, tTimeday11, tTime11, tAddress11b, tTimeday11b, tTime11b;
    TextView tName101, tAddress101, tTimeday101, tTime101, tTimeWeek101;
    TextView tName102, tAddress102, tTimeday102, tTime102, tTimeWeek102;
    TextView tName103, tAddress103, tTimeday103, tTime103, tTimeWeek103;
    TextView tName104, tAddress104, tTimeday104, tTime104, tTimeWeek104;
    TextView tName105, tAddress105, tTimeday105, tTime105, tTimeWeek105;
    TextView tName201, tAddress201, tTimeday201, tTime201, tTimeWeek201;
    TextView tName202, tAddress202, tTimeday202, tTime202, tTimeWeek202;
    TextView tName203, tAddress203, tTimeday203, tTime203, tTimeWeek203;
    TextView tName204, tAddress204, tTimeday204, tTime204, tTimeWeek204;
    TextView tName205, tAddress205, tTimeday205, tTime205, tTimeWeek205;
    TextView tName15, tDate15, tName16, tDate16, tName17, tDate17, tName18, tDate18;
    TextView tName1;
    /**
     * Defaults to 1. getAlbumInfo uses it for the DAO lookup and stamps it onto albumInfo.
     */
    int category = 1;
    public int generateWidth;
    public int generateHeight;
    public float scale;


    /**
     * -1 means initScreen has not run yet; it overwrites both values from the album width.
     */
    public float daySize = -1;
    public float yearsSize = -1;

    public int image1AWidth, image1AHeight;
    public int image2AWidth, image2AHeight;
    public int image3AWidth, image3AHeight;
    public int image4AWidth, image4AHeight;
    public int image5AWidth, image5AHeight;
    public int image5BWidth, image5BHeight;
    public int image6AWidth, image6AHeight;
    public int image6BWidth, image6BHeight;
    public int image6CWidth, image6CHeight;
    public int image7AWidth, image7AHeight;
    public int image8AWidth, image8AHeight;
    public int image9AWidth, image9AHeight;
    public int image10AWidth, image10AHeight;
    public int image10BWidth, image10BHeight;
    public int image11AWidth, image11AHeight;
    public int image11BWidth, image11BHeight;
    public int image15AWidth, image15AHeight;
    public int image16AWidth, image16AHeight;
    public int image17AWidth, image17AHeight;
    public int image18AWidth, image18AHeight;
    public int image19AWidth, image19AHeight;
    public int image20AWidth, image20AHeight;
    public int image21AWidth, image21AHeight;
    public int image22AWidth, image22AHeight;

    /**
     * These are album pixels: they are subtracted from generateWidth and generateHeight, and
     * textSize is divided by scale before conversion.
     */
    public int textSize = 100;
    public int spacing = 80;
    public int textHeight = 200;
    public int newspacing = 110;

    public int image101AWidth, image101AHeight;
    public int image102AWidth, image102AHeight;
    public int image103AWidth, image103AHeight;
    public int image103BWidth, image103BHeight;
    public int image104AWidth, image104AHeight;
    public int image104BWidth, image104BHeight;
    public int image105AWidth, image105AHeight;
    public int image105BWidth, image105BHeight;
    public int image105CWidth, image105CHeight;
    public int image201AWidth, image201AHeight;
    public int image202AWidth, image202AHeight;
    public int image203AWidth, image203AHeight;
    public int image203BWidth, image203BHeight;
    public int image204AWidth, image204AHeight;
    public int image204BWidth, image204BHeight;
    public int image205AWidth, image205AHeight;
    public int image205CWidth, image205CHeight;
    public int image205BWidth, image205BHeight;

    public void getAlbumInfo() {
        // After this, album and albumInfo are the same object, so setCategory on albumInfo also
        // changes the Album that initScreen reads.
        album = albumInfo;
        // When the DAO has no entry for category, only toOnkey runs: no screen sizes are computed
        // and list() is not called.
        if (!albumDao.exist(category)) {
            toOnkey();
        } else {
            albumInfo.setCategory(category);
            if (!albumDao.exist(category))
                albumDao.init(category, album);
            // Runs after albumInfo is tagged with category, and fills the size fields before
            // list() runs.
            initScreen(album);
            list();
        }
    }

    // Scales text sizes and image dimensions from the album's resolution to the screen width.
    private void initScreen(Album album) {
        // All text views used below must already be bound, or the first setTextSize throws. The
        // album size and the screen width should be non-zero.
        generateWidth = album.getWidth();
        generateHeight = album.getHeight();
        float s = Photo.getWidth(this);
        scale = 1;
        // s is a float, so these divisions are floating point, and scale becomes the larger album
        // side over the screen width. For an 1800x2400 album on a 1080 px screen: 2400 / 1080 ≈
        // 2.222.
        if (generateWidth / s > generateHeight / s)
            scale = generateWidth / s;
        else
            scale = generateHeight / s;
        // The extra 0.1 makes every text size a little smaller than an exact fit; the example
        // scale becomes 2.322, and textSize 100 becomes about 43.07 before Photo.getDp.
        scale = scale + 0.1f;
        // For width 1800, daySize = 57.6 and yearsSize = 23.4. Like the other sizes, these are
        // album pixels divided by scale.
        daySize = generateWidth * 0.032f;
        yearsSize = generateWidth * 0.013f;
        tName1.setTextSize(Photo.getDp(this, (float) (textSize / scale)));

        tName6.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        tName9.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tName10.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tName11.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tName15.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        // textSize / 3 is integer division, giving 33 rather than 33.33, before the float division
        // by scale.
        tDate15.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tName16.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        tDate16.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tName17.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        tDate17.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tName18.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        tDate18.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tName8.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tAddress8.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tTimeday8.setTextSize(Photo.getDp(this, (float) (daySize / scale)));
        tTime8.setTextSize(Photo.getDp(this, (float) (yearsSize / scale)));
        tAddress9.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tTimeday9.setTextSize(Photo.getDp(this, (float) (daySize / scale)));
        tTime9.setTextSize(Photo.getDp(this, (float) (yearsSize / scale)));
        tAddress10.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tTimeday10.setTextSize(Photo.getDp(this, (float) (daySize / scale)));
        tTime10.setTextSize(Photo.getDp(this, (float) (yearsSize / scale)));
        tAddress10b.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tTimeday10b.setTextSize(Photo.getDp(this, (float) (daySize / scale)));
        tTime10b.setTextSize(Photo.getDp(this, (float) (yearsSize / scale)));
        tAddress11.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tTimeday11.setTextSize(Photo.getDp(this, (float) (daySize / scale)));
        tTime11.setTextSize(Photo.getDp(this, (float) (yearsSize / scale)));
        tAddress11b.setTextSize(Photo.getDp(this, (float) ((textSize / 3) / scale)));
        tTimeday11b.setTextSize(Photo.getDp(this, (float) (daySize / scale)));
        tTime11b.setTextSize(Photo.getDp(this, (float) (yearsSize / scale)));
        // These fixed sizes do not follow textSize, so changing textSize leaves the 101 to 205
        // views unchanged.
        tName101.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress101.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday101.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime101.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek101.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName102.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress102.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday102.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime102.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek102.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName103.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress103.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday103.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime103.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek103.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName104.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress104.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday104.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime104.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek104.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName105.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress105.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday105.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime105.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek105.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName201.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress201.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday201.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime201.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek201.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName202.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress202.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday202.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime202.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek202.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName203.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress203.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday203.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime203.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek203.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName204.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress204.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday204.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime204.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek204.setTextSize(Photo.getDp(this, (float) (27 / scale)));
        tName205.setTextSize(Photo.getDp(this, (float) (55 / scale)));
        tAddress205.setTextSize(Photo.getDp(this, (float) (33 / scale)));
        tTimeday205.setTextSize(Photo.getDp(this, (float) (57 / scale)));
        tTime205.setTextSize(Photo.getDp(this, (float) (22 / scale)));
        tTimeWeek205.setTextSize(Photo.getDp(this, (float) (27 / scale)));

        // From here on, sizes are album pixels and do not use scale. For 1800x2400 this slot is
        // 1640 x 2120.
        image1AWidth = generateWidth - spacing * 2;
        image1AHeight = generateHeight - spacing - textHeight;

        image2AWidth = generateWidth;
        image2AHeight = generateHeight;

        image3AWidth = generateWidth;
        image3AHeight = generateHeight;

        image4AWidth = generateWidth - spacing * 2;
        image4AHeight = generateHeight - spacing - textHeight;

        image5AWidth = (int) (generateHeight * 0.433f);
        image5AHeight = (int) (generateHeight * 0.666f);
        // For 1800x2400: (1800 - 240) / 2 = 780 wide, and 2400 - 400 - 200 = 1800 tall.
        image5BWidth = (generateWidth - spacing * 3) / 2;
        image5BHeight = (generateHeight - spacing * 5) - textHeight;

        // B is square, 936 at width 1800. C takes the width left after three spacings, 1800 - 240
        // - 936 = 624, and has B's height.
        image6BWidth = (int) (generateWidth * 0.520f);
        image6BHeight = image6BWidth;
        image6AWidth = image6BWidth;
        image6AHeight = (int) (generateHeight * 0.346f);
        image6CWidth = generateWidth - spacing * 3 - image6BWidth;
        image6CHeight = image6BHeight;

        image7AWidth = (int) (generateWidth * 0.433f);
        image7AHeight = (int) (generateWidth * 0.400f);

        // Width 1800 gives 1580 x 1052 after the int cast truncates 1052.28.
        image8AWidth = generateWidth - newspacing * 2;
        image8AHeight = (int) ((generateWidth - newspacing * 2) * 0.666f);

        // Multiplying before dividing by 1800 keeps integer precision. Width 1800 gives 1800 - 220
        // - 76 = 1504; width 1080 gives 1080 - 220 - 45 = 815.
        image9AHeight = generateWidth - newspacing * 2 - generateWidth * 38 * 2 / 1800;
        image9AWidth = (int) (generateWidth * 0.556f);

        // Integer ratios of an 1800-wide reference: width 1080 gives 616 x 410.
        image10AWidth = generateWidth * 1028 / 1800;
        image10AHeight = generateWidth * 684 / 1800;
        image10BWidth = generateWidth * 1028 / 1800;
        image10BHeight = generateWidth * 684 / 1800;

        image11AWidth = (int) (generateWidth * 0.425f);
        image11AHeight = (int) (generateWidth * 0.638f);
        image11BWidth = image11AWidth;
        image11BHeight = image11AHeight;

        image15AWidth = generateWidth - newspacing * 2;
        // 1580 * 1095 / 1465 = 1180 after truncation. The image16 and image18 heights reuse
        // image15AWidth, which equals their own widths by the same formula.
        image15AHeight = image15AWidth * 1095 / 1465;

        image16AWidth = generateWidth - newspacing * 2;
        image16AHeight = image15AWidth * 1095 / 1465;

        image17AWidth = generateWidth * 1240 / 1800;
        image17AHeight = generateWidth * 1240 / 1800;

        image18AWidth = generateWidth - newspacing * 2;
        image18AHeight = image15AWidth * 1095 / 1465;

        // Widths scale with generateWidth and heights with generateHeight, both over 1800. At
        // 1800x2400, image21A is 534 wide and 712 tall.
        image19AWidth = generateWidth * 820 / 1800;
        image19AHeight = generateHeight * 532 / 1800;
        image20AWidth = generateWidth * 763 / 1800;
        image20AHeight = generateHeight * 523 / 1800;
        image21AWidth = generateWidth * 534 / 1800;
        image21AHeight = generateHeight * 534 / 1800;
        image22AWidth = generateWidth * 421 / 1800;
        image22AHeight = generateHeight * 421 / 1800;

        // The (int) casts truncate toward zero: 0.832 * 1800 = 1497.6 becomes 1497.
        image101AWidth = (int) (generateWidth * 0.832f);
        image101AHeight = (int) (generateHeight * 0.712f);

        image102AWidth = (int) (generateWidth * 0.526f);
        image102AHeight = (int) (generateHeight * 0.897f);

        image103AWidth = (int) (generateWidth * 0.545f);
        image103AHeight = (int) (generateHeight * 0.442f);
        // B copies A's size, so changing A's formula changes both slots.
        image103BWidth = image103AWidth;
        image103BHeight = image103AHeight;

        image104AWidth = (int) (generateWidth * 0.444f);
        image104AHeight = (int) (generateHeight * 0.769f);
        image104BWidth = image104AWidth;
        image104BHeight = image104AHeight;

        image105AWidth = (int) (generateWidth * 0.404f);
        image105AHeight = (int) (generateHeight * 0.359f);
        image105BWidth = image105AWidth;
        image105BHeight = image105AHeight;
        image105CWidth = (int) (generateWidth * 0.420f);
        image105CHeight = (int) (generateHeight * 0.741f);

        image201AWidth = (int) (generateWidth * 0.918f);
        image201AHeight = (int) (generateHeight * 0.489f);

        image202AWidth = (int) (generateWidth * 0.760f);
        image202AHeight = (int) (generateHeight * 0.769f);

        image203AWidth = (int) (generateWidth * 0.867f);
        image203AHeight = (int) (generateHeight * 0.392f);
        image203BWidth = image203AWidth;
        image203BHeight = image203AHeight;

        image204AWidth = (int) (generateWidth * 0.453f);
        image204AHeight = (int) (generateHeight * 0.526f);
        image204BWidth = image204AWidth;
        image204BHeight = image204AHeight;

        image205AWidth = (int) (generateWidth * 0.844f);
        image205AHeight = (int) (generateHeight * 0.428f);
        image205CWidth = (int) (generateWidth * 0.414f);
        image205CHeight = (int) (generateHeight * 0.206f);
        image205BWidth = image205CWidth;
        image205BHeight = image205CHeight;
    }
}
