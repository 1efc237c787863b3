package com.renralin.photo.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumAdapter;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.MyOnTopPosCallback2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;
import com.renralin.photo.widget.HorizontalListView;

import java.io.File;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Cover editor for one album. Every clickable view and every name field on this screen reports to
 * this one object, so onClick has to tell views apart by id or tag, and the text callbacks have to
 * work without knowing which field fired.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, TextWatcher,
		GeocodeSearch.OnGeocodeSearchListener {
    // 选择模板界面
    HorizontalListView lAlbum;
    public  AlbumAdapter adapter;
	private GeocodeSearch geocoderSearch;

	private TextView addLogo;
	private TextView cleanAlbumsData;

	Album albumInfo;
    AlbumDao albumDao;
    AlbumManager2 am;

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
    ImageView iStyle1;
    ImageView iStyle10;
    ImageView iStyle101;
    ImageView iStyle101a;
    ImageView iStyle102;
    ImageView iStyle102a;
    ImageView iStyle103;
    ImageView iStyle103a;
    ImageView iStyle103b;
    ImageView iStyle104;
    ImageView iStyle104a;
    ImageView iStyle104b;
    ImageView iStyle105;
    ImageView iStyle105a;
    ImageView iStyle105b;
    ImageView iStyle105c;
    ImageView iStyle10a;
    ImageView iStyle10b;
    ImageView iStyle11;
    ImageView iStyle11a;
    ImageView iStyle11b;
    ImageView iStyle12;
    ImageView iStyle13;
    ImageView iStyle14;
    ImageView iStyle15;
    ImageView iStyle15a;
    ImageView iStyle15bg;
    ImageView iStyle16;
    ImageView iStyle16a;
    ImageView iStyle16bg;
    ImageView iStyle17;
    ImageView iStyle17a;
    ImageView iStyle17bg;
    ImageView iStyle18;
    ImageView iStyle18a;
    ImageView iStyle18bg;
    ImageView iStyle19;
    ImageView iStyle19a;
    ImageView iStyle19bg;
    ImageView iStyle1a;
    ImageView iStyle2;
    ImageView iStyle20;
    ImageView iStyle201;
    ImageView iStyle201a;
    ImageView iStyle202;
    ImageView iStyle202a;
    ImageView iStyle203;
    ImageView iStyle203a;
    ImageView iStyle203b;
    ImageView iStyle204;
    ImageView iStyle204a;
    ImageView iStyle204b;
    ImageView iStyle205;
    ImageView iStyle205a;
    ImageView iStyle205b;
    ImageView iStyle205c;
    ImageView iStyle20a;
    ImageView iStyle20bg;
    ImageView iStyle21;
    ImageView iStyle21a;
    ImageView iStyle21bg;
    ImageView iStyle22;
    ImageView iStyle22a;
    ImageView iStyle22bg;
    ImageView iStyle2a;
    ImageView iStyle3;
    ImageView iStyle3a;
    ImageView iStyle3bg;
    ImageView iStyle4;
    ImageView iStyle4a;
    ImageView iStyle5;
    ImageView iStyle5a;
    ImageView iStyle5b;
    ImageView iStyle6;
    ImageView iStyle6a;
    ImageView iStyle6b;
    ImageView iStyle6c;
    ImageView iStyle7;
    ImageView iStyle7a;
    ImageView iStyle7b;
    ImageView iStyle7c;
    ImageView iStyle7d;
    ImageView iStyle8;
    ImageView iStyle8a;
    ImageView iStyle9;
    ImageView iStyle9a;
    View lAddress10;
    View lAddress101;
    View lAddress102;
    View lAddress103;
    View lAddress104;
    View lAddress105;
    View lAddress10b;
    View lAddress11;
    View lAddress11b;
    View lAddress201;
    View lAddress202;
    View lAddress203;
    View lAddress204;
    View lAddress205;
    View lAddress8;
    View lAddress9;
    View lName15;
    View lName16;
    View lName17;
    View lName18;
    View lStyle1;
    View lStyle10;
    View lStyle101;
    View lStyle102;
    View lStyle103;
    View lStyle104;
    View lStyle105;
    View lStyle10bg;
    View lStyle11;
    View lStyle11bg;
    View lStyle15;
    View lStyle16;
    View lStyle17;
    View lStyle18;
    View lStyle19;
    View lStyle2;
    View lStyle20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);
        PhotoApplication.getInstance().addActivity(this);

		loadingDialog = new LoadingDialog(this);
		spacing = 80;
		textHeight = 200;
		textSize = 100;
		newspacing = 110;

        title = (TextView) findViewById(R.id.title);
        title.setText("相册制作 (封面)");
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        //获取列表传递的相册属性
        albumInfo = (Album) getIntent().getSerializableExtra("album");
        // Requires the starting intent to carry an Album under "album". If the extra is missing
        // this throws NullPointerException, and if it holds another type the cast throws
        // ClassCastException, both before any view is set up.
        category = albumInfo.getId();
        albumDao = new AlbumDao(this);
		// Geocoder results come back through the OnGeocodeSearchListener methods of this activity,
		// so the listener is set at once, before anything can start a search.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
        // 预览
        TextView tRight = (TextView) findViewById(R.id.tRight);
        tRight.setVisibility(View.VISIBLE);
        tRight.setText("预览");
        tRight.setOnClickListener(this);

        TextView newAlbums = (TextView)findViewById(R.id.new_albums);
        newAlbums.setOnClickListener(this);

        TextView choseAlbumsBg = (TextView)findViewById(R.id.chose_albums_bg);
        choseAlbumsBg.setOnClickListener(this);

        addLogo = (TextView)findViewById(R.id.add_logo);
        addLogo.setOnClickListener(this);

        cleanAlbumsData = (TextView)findViewById(R.id.chose_albums_data);
        cleanAlbumsData.setOnClickListener(this);

        TextView cleanAlbumsText = (TextView)findViewById(R.id.chose_albums_text);
        cleanAlbumsText.setOnClickListener(this);

        // 列表头
        lStyleBar1 = findViewById(R.id.lStyleBar1);
        lStyleBar2 = findViewById(R.id.lStyleBar2);
        lStyleBar3 = findViewById(R.id.lStyleBar3);

        // 模板缩略图
        iStyle1 = (ImageView) findViewById(R.id.iStyle1);
        iStyle2 = (ImageView) findViewById(R.id.iStyle2);
        iStyle3 = (ImageView) findViewById(R.id.iStyle3);
        iStyle4 = (ImageView) findViewById(R.id.iStyle4);
        iStyle5 = (ImageView) findViewById(R.id.iStyle5);
        iStyle6 = (ImageView) findViewById(R.id.iStyle6);
        iStyle7 = (ImageView) findViewById(R.id.iStyle7);
        iStyle8 = (ImageView) findViewById(R.id.iStyle8);
        iStyle9 = (ImageView) findViewById(R.id.iStyle9);
        iStyle10 = (ImageView) findViewById(R.id.iStyle10);
        iStyle11 = (ImageView) findViewById(R.id.iStyle11);

        iStyle12 = (ImageView) findViewById(R.id.iStyle12);
        iStyle13 = (ImageView) findViewById(R.id.iStyle13);
        iStyle14 = (ImageView) findViewById(R.id.iStyle14);
        iStyle15 = (ImageView) findViewById(R.id.iStyle15);
        iStyle16 = (ImageView) findViewById(R.id.iStyle16);
        iStyle17 = (ImageView) findViewById(R.id.iStyle17);
        iStyle18 = (ImageView) findViewById(R.id.iStyle18);
        iStyle19 = (ImageView) findViewById(R.id.iStyle19);
        iStyle20 = (ImageView) findViewById(R.id.iStyle20);
        iStyle21 = (ImageView) findViewById(R.id.iStyle21);
        iStyle22 = (ImageView) findViewById(R.id.iStyle22);

        // 1
        lStyle1 = findViewById(R.id.lStyle1);
        iStyle1a = (ImageView) findViewById(R.id.iStyle1a);
        tName1 = (EditText) findViewById(R.id.tName1);
        iStyle1a.setOnClickListener(this);
        // This single TextWatcher is attached to every tName field. Its callbacks receive the text
        // but not the EditText it came from, so any per-template handling has to use the current
        // template or state, not the source view.
        tName1.addTextChangedListener(this);

        // 2
        lStyle2 = findViewById(R.id.lStyle2);
        iStyle2a = (ImageView) findViewById(R.id.iStyle2a);
        tName2 = (EditText) findViewById(R.id.tName2);
        iStyle2a.setOnClickListener(this);
        tName2.addTextChangedListener(this);

        // 3
        lStyle3 = findViewById(R.id.lStyle3);
        iStyle3a = (ImageView) findViewById(R.id.iStyle3a);
        iStyle3bg = (ImageView) findViewById(R.id.iStyle3bg);
        tName3 = (EditText) findViewById(R.id.tName3);
        iStyle3a.setOnClickListener(this);
        tName3.addTextChangedListener(this);

        // 4
        lStyle4 = findViewById(R.id.lStyle4);
        iStyle4a = (ImageView) findViewById(R.id.iStyle4a);
        tName4 = (EditText) findViewById(R.id.tName4);
        iStyle4a.setOnClickListener(this);
        tName4.addTextChangedListener(this);

        // 5
        lStyle5 = findViewById(R.id.lStyle5);
        // Style 5 is the first template with more than one picture slot. Each slot ImageView is
        // wired to the same onClick, which must separate them by view.
        lStyle5Container = findViewById(R.id.lStyle5Container);
        iStyle5a = (ImageView) findViewById(R.id.iStyle5a);
        iStyle5b = (ImageView) findViewById(R.id.iStyle5b);
        tName5 = (EditText) findViewById(R.id.tName5);
        iStyle5a.setOnClickListener(this);
        iStyle5b.setOnClickListener(this);
        tName5.addTextChangedListener(this);

        // 6
        lStyle6 = findViewById(R.id.lStyle6);
        lStyle6ContainerA = findViewById(R.id.lStyle6ContainerA);
        lStyle6ContainerB = findViewById(R.id.lStyle6ContainerB);
        iStyle6a = (ImageView) findViewById(R.id.iStyle6a);
        iStyle6b = (ImageView) findViewById(R.id.iStyle6b);
        iStyle6c = (ImageView) findViewById(R.id.iStyle6c);
        tName6 = (EditText) findViewById(R.id.tName6);
        iStyle6a.setOnClickListener(this);
        iStyle6b.setOnClickListener(this);
        iStyle6c.setOnClickListener(this);
        tName6.addTextChangedListener(this);

        // 7
        lStyle7 = findViewById(R.id.lStyle7);
        lStyle7ContainerA = findViewById(R.id.lStyle7ContainerA);
        lStyle7ContainerB = findViewById(R.id.lStyle7ContainerB);
        iStyle7a = (ImageView) findViewById(R.id.iStyle7a);
        iStyle7b = (ImageView) findViewById(R.id.iStyle7b);
        iStyle7c = (ImageView) findViewById(R.id.iStyle7c);
        iStyle7d = (ImageView) findViewById(R.id.iStyle7d);
        tName7 = (EditText) findViewById(R.id.tName7);
        iStyle7a.setOnClickListener(this);
        iStyle7b.setOnClickListener(this);
        iStyle7c.setOnClickListener(this);
        iStyle7d.setOnClickListener(this);
        tName7.addTextChangedListener(this);

        // 8
        lStyle8 = findViewById(R.id.lStyle8);
        // From style 8 on, a template also carries address and time views. Those TextViews and
        // ImageViews are only looked up here; no click or text listener is put on them.
        lAddress8 = findViewById(R.id.lAddressLay8); // 地址栏
        tName8 = (EditText) findViewById(R.id.tName8);
        tName8.addTextChangedListener(this);
        iStyle8a = (ImageView) findViewById(R.id.iStyle8a);
        iStyle8a.setOnClickListener(this);
        lTimeLay8 = findViewById(R.id.lTimeLay8); // 时间
        tTimeday8 = (TextView) findViewById(R.id.iTimeday8);
        tTime8 = (TextView) findViewById(R.id.iTime8);
        tTimeWeek8 = (TextView) findViewById(R.id.iTimeWeek8);
        tAddress8 = (TextView) findViewById(R.id.tAddress8);
        iAddress8 = (ImageView) findViewById(R.id.iAddress8);

        // 9
        lStyle9 = findViewById(R.id.lStyle9);
        lStyle9bg = findViewById(R.id.lStyle9bg);
        lAddress9 = findViewById(R.id.lAddressLay9); // 地址栏
        tName9 = (EditText) findViewById(R.id.tName9);
        tName9.addTextChangedListener(this);
        iStyle9a = (ImageView) findViewById(R.id.iStyle9a);
        iStyle9a.setOnClickListener(this);
        lTimeLay9 = findViewById(R.id.lTimeLay9); // 时间
        tTimeday9 = (TextView) findViewById(R.id.iTimeday9);
        tTime9 = (TextView) findViewById(R.id.iTime9);
        tTimeWeek9 = (TextView) findViewById(R.id.iTimeWeek9);
        tAddress9 = (TextView) findViewById(R.id.tAddress9);
        iAddress9 = (ImageView) findViewById(R.id.iAddress9);

        // 10
        lStyle10 = findViewById(R.id.lStyle10);
        lStyle10bg = findViewById(R.id.lStyle10bg);
        lAddress10 = findViewById(R.id.lAddressLay10); // 地址栏
        tName10 = (EditText) findViewById(R.id.tName10);
        tName10.addTextChangedListener(this);
        iStyle10a = (ImageView) findViewById(R.id.iStyle10a);
        iStyle10a.setOnClickListener(this);
        lTimeLay10 = findViewById(R.id.lTimeLay10); // 时间
        tTimeday10 = (TextView) findViewById(R.id.iTimeday10);
        tTime10 = (TextView) findViewById(R.id.iTime10);
        tTimeWeek10 = (TextView) findViewById(R.id.iTimeWeek10);
        tAddress10 = (TextView) findViewById(R.id.tAddress10);
        iAddress10 = (ImageView) findViewById(R.id.iAddress10);

        // The 10b views are a second address and time set inside template 10. It has its own image
        // slot but no name field of its own, so only tName10 feeds template 10's title.
        lAddress10b = findViewById(R.id.lAddressLay10b); // 地址栏
        iStyle10b = (ImageView) findViewById(R.id.iStyle10b);
        iStyle10b.setOnClickListener(this);
        lTimeLay10b = findViewById(R.id.lTimeLay10b); // 时间
        tTimeday10b = (TextView) findViewById(R.id.iTimeday10b);
        tTime10b = (TextView) findViewById(R.id.iTime10b);
        tTimeWeek10b = (TextView) findViewById(R.id.iTimeWeek10b);
        tAddress10b = (TextView) findViewById(R.id.tAddress10b);
        iAddress10b = (ImageView) findViewById(R.id.iAddress10b);

        // 11
        lStyle11 = findViewById(R.id.lStyle11);
        lStyle11bg = findViewById(R.id.lStyle11bg);
        lAddress11 = findViewById(R.id.lAddressLay11); // 地址栏
        tName11 = (EditText) findViewById(R.id.tName11);
        tName11.addTextChangedListener(this);
        iStyle11a = (ImageView) findViewById(R.id.iStyle11a);
        iStyle11a.setOnClickListener(this);
        lTimeLay11 = findViewById(R.id.lTimeLay11); // 时间
        tTimeday11 = (TextView) findViewById(R.id.iTimeday11);
        tTime11 = (TextView) findViewById(R.id.iTime11);
        tTimeWeek11 = (TextView) findViewById(R.id.iTimeWeek11);
        tAddress11 = (TextView) findViewById(R.id.tAddress11);
        iAddress11 = (ImageView) findViewById(R.id.iAddress11);

        // Same as 10b: the 11b views give template 11 a second address and time set with its own
        // image slot, and it shares tName11.
        lAddress11b = findViewById(R.id.lAddressLay11b); // 地址栏
        iStyle11b = (ImageView) findViewById(R.id.iStyle11b);
        iStyle11b.setOnClickListener(this);
        lTimeLay11b = findViewById(R.id.lTimeLay11b); // 时间
        tTimeday11b = (TextView) findViewById(R.id.iTimeday11b);
        tTime11b = (TextView) findViewById(R.id.iTime11b);
        tTimeWeek11b = (TextView) findViewById(R.id.iTimeWeek11b);
        tAddress11b = (TextView) findViewById(R.id.tAddress11b);
        iAddress11b = (ImageView) findViewById(R.id.iAddress11b);

        // 15
        lStyle15 = findViewById(R.id.lStyle15);
        iStyle15a = (ImageView) findViewById(R.id.iStyle15a);
        iStyle15bg = (ImageView) findViewById(R.id.iStyle15bg);
        tName15 = (EditText) findViewById(R.id.tName15);
        iStyle15a.setOnClickListener(this);
        tName15.addTextChangedListener(this);

        // The lName block of styles 15 to 18 holds two extra images and a date text. None of them
        // get listeners, so they are filled from code only.
        lName15 = findViewById(R.id.lName15);
        iName15a = (ImageView) findViewById(R.id.iName15a);
        iName15b = (ImageView) findViewById(R.id.iName15b);
        tDate15 = (TextView) findViewById(R.id.tDate15);

        // 16
        lStyle16 = findViewById(R.id.lStyle16);
        iStyle16a = (ImageView) findViewById(R.id.iStyle16a);
        iStyle16bg = (ImageView) findViewById(R.id.iStyle16bg);
        tName16 = (EditText) findViewById(R.id.tName16);
        iStyle16a.setOnClickListener(this);
        tName16.addTextChangedListener(this);

        lName16 = findViewById(R.id.lName16);
        iName16a = (ImageView) findViewById(R.id.iName16a);
        iName16b = (ImageView) findViewById(R.id.iName16b);
        tDate16 = (TextView) findViewById(R.id.tDate16);

        // 17
        lStyle17 = findViewById(R.id.lStyle17);
        iStyle17a = (ImageView) findViewById(R.id.iStyle17a);
        iStyle17bg = (ImageView) findViewById(R.id.iStyle17bg);
        tName17 = (EditText) findViewById(R.id.tName17);
        iStyle17a.setOnClickListener(this);
        tName17.addTextChangedListener(this);

        lName17 = findViewById(R.id.lName17);
        iName17a = (ImageView) findViewById(R.id.iName17a);
        iName17b = (ImageView) findViewById(R.id.iName17b);
        tDate17 = (TextView) findViewById(R.id.tDate17);

        // 18
        lStyle18 = findViewById(R.id.lStyle18);
        iStyle18a = (ImageView) findViewById(R.id.iStyle18a);
        iStyle18bg = (ImageView) findViewById(R.id.iStyle18bg);
        tName18 = (EditText) findViewById(R.id.tName18);
        iStyle18a.setOnClickListener(this);
        tName18.addTextChangedListener(this);

        lName18 = findViewById(R.id.lName18);
        iName18a = (ImageView) findViewById(R.id.iName18a);
        iName18b = (ImageView) findViewById(R.id.iName18b);
        tDate18 = (TextView) findViewById(R.id.tDate18);

        // 19
        lStyle19 = findViewById(R.id.lStyle19);
        // Styles 19 to 22 have no name EditText and no text watcher. Their editable parts are one
        // image slot plus a logo view.
        iStyle19a = (ImageView) findViewById(R.id.iStyle19a);
        iStyle19bg = (ImageView) findViewById(R.id.iStyle19bg);
        iStyle19a.setOnClickListener(this);
        iLogo19 = (ImageView) findViewById(R.id.iLogo19);

        // 20
        lStyle20 = findViewById(R.id.lStyle20);
        iStyle20a = (ImageView) findViewById(R.id.iStyle20a);
        iStyle20bg = (ImageView) findViewById(R.id.iStyle20bg);
        iStyle20a.setOnClickListener(this);
        iLogo20 = (ImageView) findViewById(R.id.iLogo20);

        // 21
        lStyle21 = findViewById(R.id.lStyle21);
        iStyle21a = (ImageView) findViewById(R.id.iStyle21a);
        iStyle21bg = (ImageView) findViewById(R.id.iStyle21bg);
        iStyle21a.setOnClickListener(this);
        iLogo21 = (ImageView) findViewById(R.id.iLogo21);

        // 22
        lStyle22 = findViewById(R.id.lStyle22);
        iStyle22a = (ImageView) findViewById(R.id.iStyle22a);
        iStyle22bg = (ImageView) findViewById(R.id.iStyle22bg);
        iStyle22a.setOnClickListener(this);
        iLogo22 = (ImageView) findViewById(R.id.iLogo22);

        // 101头部
        lStyleBarH101 = findViewById(R.id.lStyleBarH101);

        iStyle101 = (ImageView) findViewById(R.id.iStyle101);
        iStyle102 = (ImageView) findViewById(R.id.iStyle102);
        iStyle103 = (ImageView) findViewById(R.id.iStyle103);
        iStyle104 = (ImageView) findViewById(R.id.iStyle104);
        iStyle105 = (ImageView) findViewById(R.id.iStyle105);

        // 201头部
        lStyleBarV201 = findViewById(R.id.lStyleBarH201);

        iStyle201 = (ImageView) findViewById(R.id.iStyle201);
        iStyle202 = (ImageView) findViewById(R.id.iStyle202);
        iStyle203 = (ImageView) findViewById(R.id.iStyle203);
        iStyle204 = (ImageView) findViewById(R.id.iStyle204);
        iStyle205 = (ImageView) findViewById(R.id.iStyle205);

        // 101
        lStyle101 = findViewById(R.id.lStyle101);
        lAddress101 = findViewById(R.id.lAddressLay101); // 地址栏
        tName101 = (EditText) findViewById(R.id.tName101);
        tName101.addTextChangedListener(this);
        iStyle101a = (ImageView) findViewById(R.id.iStyle101a);
        iStyle101a.setOnClickListener(this);
        lTimeLay101 = findViewById(R.id.lTimeLay101); // 时间
        tTimeday101 = (TextView) findViewById(R.id.iTimeday101);
        tTime101 = (TextView) findViewById(R.id.iTime101);
        tTimeWeek101 = (TextView) findViewById(R.id.iTimeWeek101);
        tAddress101 = (TextView) findViewById(R.id.tAddress101);
        iAddress101 = (ImageView) findViewById(R.id.iAddress101);

        // 102
        lStyle102 = findViewById(R.id.lStyle102);
        lAddress102 = findViewById(R.id.lAddressLay102); // 地址栏
        tName102 = (EditText) findViewById(R.id.tName102);
        tName102.addTextChangedListener(this);
        iStyle102a = (ImageView) findViewById(R.id.iStyle102a);
        iStyle102a.setOnClickListener(this);
        lTimeLay102 = findViewById(R.id.lTimeLay102); // 时间
        tTimeday102 = (TextView) findViewById(R.id.iTimeday102);
        tTime102 = (TextView) findViewById(R.id.iTime102);
        tTimeWeek102 = (TextView) findViewById(R.id.iTimeWeek102);
        tAddress102 = (TextView) findViewById(R.id.tAddress102);
        iAddress102 = (ImageView) findViewById(R.id.iAddress102);

        // 103
        lStyle103 = findViewById(R.id.lStyle103);
        lAddress103 = findViewById(R.id.lAddressLay103); // 地址栏
        tName103 = (EditText) findViewById(R.id.tName103);
        tName103.addTextChangedListener(this);
        iStyle103a = (ImageView) findViewById(R.id.iStyle103a);
        iStyle103a.setOnClickListener(this);
        iStyle103b = (ImageView) findViewById(R.id.iStyle103b);
        iStyle103b.setOnClickListener(this);
        lTimeLay103 = findViewById(R.id.lTimeLay103); // 时间
        tTimeday103 = (TextView) findViewById(R.id.iTimeday103);
        tTime103 = (TextView) findViewById(R.id.iTime103);
        tTimeWeek103 = (TextView) findViewById(R.id.iTimeWeek103);
        tAddress103 = (TextView) findViewById(R.id.tAddress103);
        iAddress103 = (ImageView) findViewById(R.id.iAddress103);

        // 104
        lStyle104 = findViewById(R.id.lStyle104);
        lAddress104 = findViewById(R.id.lAddressLay104); // 地址栏
        tName104 = (EditText) findViewById(R.id.tName104);
        tName104.addTextChangedListener(this);
        iStyle104a = (ImageView) findViewById(R.id.iStyle104a);
        iStyle104a.setOnClickListener(this);
        iStyle104b = (ImageView) findViewById(R.id.iStyle104b);
        iStyle104b.setOnClickListener(this);
        lTimeLay104 = findViewById(R.id.lTimeLay104); // 时间
        tTimeday104 = (TextView) findViewById(R.id.iTimeday104);
        tTime104 = (TextView) findViewById(R.id.iTime104);
        tTimeWeek104 = (TextView) findViewById(R.id.iTimeWeek104);
        tAddress104 = (TextView) findViewById(R.id.tAddress104);
        iAddress104 = (ImageView) findViewById(R.id.iAddress104);

        // 105
        lStyle105 = findViewById(R.id.lStyle105);
        lAddress105 = findViewById(R.id.lAddressLay105); // 地址栏
        tName105 = (EditText) findViewById(R.id.tName105);
        tName105.addTextChangedListener(this);
        iStyle105a = (ImageView) findViewById(R.id.iStyle105a);
        iStyle105a.setOnClickListener(this);
        iStyle105b = (ImageView) findViewById(R.id.iStyle105b);
        iStyle105b.setOnClickListener(this);
        iStyle105c = (ImageView) findViewById(R.id.iStyle105c);
        iStyle105c.setOnClickListener(this);
        lTimeLay105 = findViewById(R.id.lTimeLay105); // 时间
        tTimeday105 = (TextView) findViewById(R.id.iTimeday105);
        tTime105 = (TextView) findViewById(R.id.iTime105);
        tTimeWeek105 = (TextView) findViewById(R.id.iTimeWeek105);
        tAddress105 = (TextView) findViewById(R.id.tAddress105);
        iAddress105 = (ImageView) findViewById(R.id.iAddress105);

        // 201
        lStyle201 = findViewById(R.id.lStyle201);
        lAddress201 = findViewById(R.id.lAddressLay201); // 地址栏
        tName201 = (EditText) findViewById(R.id.tName201);
        tName201.addTextChangedListener(this);
        iStyle201a = (ImageView) findViewById(R.id.iStyle201a);
        iStyle201a.setOnClickListener(this);
        lTimeLay201 = findViewById(R.id.lTimeLay201); // 时间
        tTimeday201 = (TextView) findViewById(R.id.iTimeday201);
        tTime201 = (TextView) findViewById(R.id.iTime201);
        tTimeWeek201 = (TextView) findViewById(R.id.iTimeWeek201);
        tAddress201 = (TextView) findViewById(R.id.tAddress201);
        iAddress201 = (ImageView) findViewById(R.id.iAddress201);

        // 202
        lStyle202 = findViewById(R.id.lStyle202);
        lAddress202 = findViewById(R.id.lAddressLay202); // 地址栏
        tName202 = (EditText) findViewById(R.id.tName202);
        tName202.addTextChangedListener(this);
        iStyle202a = (ImageView) findViewById(R.id.iStyle202a);
        iStyle202a.setOnClickListener(this);
        lTimeLay202 = findViewById(R.id.lTimeLay202); // 时间
        tTimeday202 = (TextView) findViewById(R.id.iTimeday202);
        tTime202 = (TextView) findViewById(R.id.iTime202);
        tTimeWeek202 = (TextView) findViewById(R.id.iTimeWeek202);
        tAddress202 = (TextView) findViewById(R.id.tAddress202);
        iAddress202 = (ImageView) findViewById(R.id.iAddress202);

        // 203
        lStyle203 = findViewById(R.id.lStyle203);
        lAddress203 = findViewById(R.id.lAddressLay203); // 地址栏
        tName203 = (EditText) findViewById(R.id.tName203);
        tName203.addTextChangedListener(this);
        iStyle203a = (ImageView) findViewById(R.id.iStyle203a);
        iStyle203a.setOnClickListener(this);
        iStyle203b = (ImageView) findViewById(R.id.iStyle203b);
        iStyle203b.setOnClickListener(this);
        lTimeLay203 = findViewById(R.id.lTimeLay203); // 时间
        tTimeday203 = (TextView) findViewById(R.id.iTimeday203);
        tTime203 = (TextView) findViewById(R.id.iTime203);
        tTimeWeek203 = (TextView) findViewById(R.id.iTimeWeek203);
        tAddress203 = (TextView) findViewById(R.id.tAddress203);
        iAddress203 = (ImageView) findViewById(R.id.iAddress203);

        // 204
        lStyle204 = findViewById(R.id.lStyle204);
        lAddress204 = findViewById(R.id.lAddressLay204); // 地址栏
        tName204 = (EditText) findViewById(R.id.tName204);
        tName204.addTextChangedListener(this);
        iStyle204a = (ImageView) findViewById(R.id.iStyle204a);
        iStyle204a.setOnClickListener(this);
        iStyle204b = (ImageView) findViewById(R.id.iStyle204b);
        iStyle204b.setOnClickListener(this);
        lTimeLay204 = findViewById(R.id.lTimeLay204); // 时间
        tTimeday204 = (TextView) findViewById(R.id.iTimeday204);
        tTime204 = (TextView) findViewById(R.id.iTime204);
        tTimeWeek204 = (TextView) findViewById(R.id.iTimeWeek204);
        tAddress204 = (TextView) findViewById(R.id.tAddress204);
        iAddress204 = (ImageView) findViewById(R.id.iAddress204);

        // 205
        lStyle205 = findViewById(R.id.lStyle205);
        lAddress205 = findViewById(R.id.lAddressLay205); // 地址栏
        tName205 = (EditText) findViewById(R.id.tName205);
        tName205.addTextChangedListener(this);
        iStyle205a = (ImageView) findViewById(R.id.iStyle205a);
        iStyle205a.setOnClickListener(this);
        iStyle205b = (ImageView) findViewById(R.id.iStyle205b);
        iStyle205b.setOnClickListener(this);
        iStyle205c = (ImageView) findViewById(R.id.iStyle205c);
        iStyle205c.setOnClickListener(this);
        lTimeLay205 = findViewById(R.id.lTimeLay205); // 时间
        tTimeday205 = (TextView) findViewById(R.id.iTimeday205);
        tTime205 = (TextView) findViewById(R.id.iTime205);
        tTimeWeek205 = (TextView) findViewById(R.id.iTimeWeek205);
        tAddress205 = (TextView) findViewById(R.id.tAddress205);
        iAddress205 = (ImageView) findViewById(R.id.iAddress205);

        // Logo views for the 101 and 201 series are only looked up. Nothing here attaches a
        // listener to them.
        iLogo101 = (ImageView) findViewById(R.id.iLogo101);
        iLogo102 = (ImageView) findViewById(R.id.iLogo102);
        iLogo103 = (ImageView) findViewById(R.id.iLogo103);
        iLogo104 = (ImageView) findViewById(R.id.iLogo104);
        iLogo105 = (ImageView) findViewById(R.id.iLogo105);

        iLogo201 = (ImageView) findViewById(R.id.iLogo201);
        iLogo202 = (ImageView) findViewById(R.id.iLogo202);
        iLogo203 = (ImageView) findViewById(R.id.iLogo203);
        iLogo204 = (ImageView) findViewById(R.id.iLogo204);
        iLogo205 = (ImageView) findViewById(R.id.iLogo205);


        //设置tag
        iStyle1.setTag(1);
        iStyle1.setOnClickListener(this);

        iStyle2.setTag(2);
        iStyle2.setOnClickListener(this);

        iStyle3.setTag(3);
        iStyle3.setOnClickListener(this);

        iStyle4.setTag(4);
        iStyle4.setOnClickListener(this);

        iStyle5.setTag(5);
        iStyle5.setOnClickListener(this);

        iStyle6.setTag(6);
        iStyle6.setOnClickListener(this);

        iStyle7.setTag(7);
        iStyle7.setOnClickListener(this);

        iStyle8.setTag(8);
        iStyle8.setOnClickListener(this);

        iStyle9.setTag(9);
        iStyle9.setOnClickListener(this);

        iStyle10.setTag(10);
        iStyle10.setOnClickListener(this);

        iStyle11.setTag(11);
        iStyle11.setOnClickListener(this);

        // Thumbnails 12 to 14 are tagged and clickable, but this method binds no editing views for
        // templates 12 to 14.
        iStyle12.setTag(12);
        iStyle12.setOnClickListener(this);

        iStyle13.setTag(13);
        iStyle13.setOnClickListener(this);

        iStyle14.setTag(14);
        iStyle14.setOnClickListener(this);

        iStyle15.setTag(15);
        iStyle15.setOnClickListener(this);

        iStyle16.setTag(16);
        iStyle16.setOnClickListener(this);

        iStyle17.setTag(17);
        iStyle17.setOnClickListener(this);

        iStyle18.setTag(18);
        iStyle18.setOnClickListener(this);

        iStyle19.setTag(19);
        iStyle19.setOnClickListener(this);

        iStyle20.setTag(20);
        iStyle20.setOnClickListener(this);

        iStyle21.setTag(21);
        iStyle21.setOnClickListener(this);

        iStyle22.setTag(22);
        iStyle22.setOnClickListener(this);

        iStyle101.setTag(101);
        iStyle101.setOnClickListener(this);

        iStyle102.setTag(102);
        iStyle102.setOnClickListener(this);

        iStyle103.setTag(103);
        iStyle103.setOnClickListener(this);

        iStyle104.setTag(104);
        iStyle104.setOnClickListener(this);

        iStyle105.setTag(105);
        iStyle105.setOnClickListener(this);

        iStyle201.setTag(201);
        iStyle201.setOnClickListener(this);

        iStyle202.setTag(202);
        iStyle202.setOnClickListener(this);

        iStyle203.setTag(203);
        iStyle203.setOnClickListener(this);

        iStyle204.setTag(204);
        iStyle204.setOnClickListener(this);

        iStyle205.setTag(205);
        iStyle205.setOnClickListener(this);

        //设置Adapter
        lAlbum = (HorizontalListView) findViewById(R.id.lAlbum);
        adapter = new AlbumAdapter(this);
        lAlbum.setAdapter(adapter);

        // Makes sure the album cache directory exists before getAlbumInfo and any later work that
        // writes into it. mkdirs also creates missing parent directories, and the exists check
        // skips the call when the directory is already there.
        File f = new File("/sdcard/Android/data/com.renralin.photo/cache/album/");
        if(!f.exists()){
            f.mkdirs();
        }

        // 初始化
		getAlbumInfo();

        // 监听相册变更消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Photo.NOTIFY_ALBUM_CHANGE);
		//注册广播
		registerReceiver(messageReceiver, intentFilter);

        // Assigned after registerReceiver, yet still before messageReceiver can run. A receiver
        // registered without a handler is called on the main thread, and onCreate is on that
        // thread too, so no broadcast is delivered until onCreate returns.
        am = new AlbumManager2(this);
    }

    /**
     * Overlay tutorial anchored on root_layout. It highlights the iStyle16 thumbnail with
     * album_guide1 and the iStyle15a image slot with album_guide2, each with a rectangle. Both
     * target views must be in the current layout for the highlights to have anything to point at.
     */
    public void showCommonGuide(){
        Log.i("xx","showCommonGuide");
        HighLight mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.root_layout))
                .addHighLight(R.id.iStyle16,R.layout.album_guide1,new MyOnTopPosCallback2(), new RectLightShape())
                .addHighLight(R.id.iStyle15a,R.layout.album_guide2,new MyOnTopPosCallback2(2), new RectLightShape())
                .autoRemove(true);
        mHightLight.show();
    }

}
