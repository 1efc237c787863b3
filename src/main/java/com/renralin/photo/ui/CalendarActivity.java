/*
 * Drives the page-by-page editor for one desk calendar. It loads every page from CalendarDao and
 * lets the user pick a layout style per page, type a name, and switch the logo and the
 * date-and-address captions for all pages at once. A page photo comes from the camera or the
 * gallery and always passes a crop step. Request codes chain that flow: PHOTO leads to TAKE_PHOTO
 * or the gallery callback, both reach cropImageUri, and CROP_PHOTO rescales and shows the image,
 * then saves through a reverse geocode that finishes asynchronously. The fields calendar (current
 * page), calendars (all pages) and scale are shared by every method, and displayStyle redraws the
 * visible page from them.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renralin.photo.CalendarManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.CalendarAdapter;
import com.renralin.photo.base.CalendarDao;
import com.renralin.photo.base.MyOnTopPosCallback2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.CalendarBitmap;
import com.renralin.photo.common.CalendarUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.widget.HorizontalListView;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.shape.RectLightShape;

/*
 * 台历
 */
public class CalendarActivity extends Activity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
        TextWatcher, TextView.OnEditorActionListener {

    /**
     * Request codes passed to startActivityForResult or the Photo helpers and matched in
     * onActivityResult. An OK result for PREVIEW clears the loading dialog and runs the
     * completeness check in next().
     */
    private static final int PREVIEW = 4;
    /**
     * Request code for the take-or-pick chooser opened by Photo.choice. Its int extra "result"
     * equal to 1, which is also the default when the extra is absent, means camera; any other
     * value opens the gallery.
     */
    public static final int PHOTO = 8;
    public static final int NEXT = 9;
    /**
     * CROP_PHOTO returns from the crop screen started in cropImageUri, which writes into fileName.
     * TAKE_PHOTO returns from the camera, which wrote into cameraFile.
     */
    public static final int CROP_PHOTO = 18;
    public static final int TAKE_PHOTO = 19;
    public static final int CHOOSE_BIG_PICTURE = 20;
    /**
     * Request code for CalendarOrderActivity; when it returns OK, pages and layout are reloaded
     * through getCalendarInfo.
     */
    public static final int ORDER = 21;
    /**
     * Gallery request codes handed to GalleryFinal. The shared callback at the end of the class
     * tells them apart: the first feeds the crop flow, the second the logo.
     */
    private static final int REQUEST_CODE_GALLERY = 2000;
    private static final int REQUEST_CODE_GALLERY_LOGO = 2001;
    private CalendarDao calendarDao;
    private HorizontalListView lCalendar;
    private CalendarAdapter adapter;
    private DisplayImageOptions options;
    /**
     * Shown as non-cancelable by cleanData and addLogoDo. In this class only the broadcast
     * receiver and the PREVIEW result dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Location read from the source photo in cropImageUri. When it is null, getAddressForLatLng
     * saves the date without any geocode request.
     */
    private LatLonPoint latAndLng;
    /**
     * Pixel size of the generated calendar image, copied from calendarInfo in initScreen. Every
     * size and offset in displayStyle is in these same units and is divided by scale to get
     * on-screen pixels.
     */
    public int generateWidth;
    public int generateHeight;
    /**
     * Divisor from generated-image units to screen pixels, computed in initScreen; a larger value
     * draws a smaller page.
     */
    public float scale;
    private GeocodeSearch geocoderSearch;
    private KindlyReminderDialog dialog;
    private TextView addLogo;
    private TextView chose_albums_data;
    /**
     * The photo slot the user last tapped; the CROP_PHOTO branch loads the cropped file into it.
     */
    public ImageView updatingImage;

    /**
     * cm is told about every saved page through updatePhoto, and about a whole changed set through
     * refresh. cb draws the bitmaps that displayStyle puts into the iCalendar views.
     */
    private CalendarManager cm;
    private CalendarBitmap cb;
    /**
     * Holds the last bitmap from cb.getCalendar; each redraw of a style from 101 to 106 replaces
     * it.
     */
    private Bitmap bm1;

    /**
     * Request codes of the Photo.confirm dialogs. An OK result for CONFIRM_STYLE applies newStyle,
     * and one for CONFIRM_ORDER opens the order screen.
     */
    public static final int CONFIRM_SIZE = 51;
    public static final int CONFIRM_STYLE = 52;
    public static final int CONFIRM_ORDER = 53;

    /**
     * lStyleBar1 holds the style buttons 1 to 4 and is shown for pages of type 1; lStyleBar2 holds
     * 101 to 106 and is shown for every other page type.
     */
    View lStyleBar1;
    View lStyleBar2;
    /**
     * Style buttons. Each carries its style number as a tag, which onClick reads into newStyle.
     */
    private ImageView iStyle1, iStyle2, iStyle3, iStyle4;
    private ImageView iStyle101, iStyle102, iStyle103, iStyle104, iStyle105, iStyle106;
    /**
     * Per-style page containers and their content views. The number matches the style value, and
     * the "a" suffix marks the tappable photo slot of that style.
     */
    private View lStyle1, lStyle2, lStyle3, lStyle4;
    private ImageView iStyle1a, iStyle2a, iStyle3a, iStyle4a;
    private ImageView iTag1, iTag2, iTag3, iTag4;
    private TextView tYear1, tYear2, tYear3, tYear4;
    private View lStyle101, lStyle102, lStyle103, lStyle104, lStyle105, lStyle106;
    private ImageView iStyle101a, iStyle102a, iStyle103a, iStyle104a, iStyle105a, iStyle106a;
    private ImageView iLogo101, iLogo102, iLogo103, iLogo104, iLogo105, iLogo106;
    private ImageView iNote101, iNote102, iNote103, iNote104;
    private ImageView iCalendar101, iCalendar102, iCalendar106, iCalendar103, iCalendar104, iCalendar105;
    private View lCalendar105, lCalendar106;
    private EditText tName101, tName102, tName103, tName104;
    private TextView tDate101, tDate102, tDate103, tDate104;
    private TextView tAddress101, tAddress102, tAddress103, tAddress104;
    private TextView tMonth101, tMonth102, tMonth103, tMonth104, tMonth105, tMonth106;
    private TextView tMonthen101, tMonthen102, tMonthen103, tMonthen104, tMonthen105, tMonthen106;
    private TextView tYear101, tYear102, tYear103, tYear104;
    private View lYearAndMonth101, lYearAndMonth102, lYearAndMonth103, lYearAndMonth104, lYearAndMonth105, lYearAndMonth106;
    private TextView tRight;
    private TextView title;
    private String addressName;
    /**
     * Position of the shown page, copied from the page in changePage.
     */
    int pos = 0;
    /**
     * Style chosen in onClick. changeStyle applies it either at once or after CONFIRM_STYLE
     * returns OK.
     */
    int newStyle;
    /**
     * Target file of the crop step, set from the current page when a photo slot is tapped.
     * displayStyle has a local variable of the same name and never changes this field.
     */
    public String fileName;
    /**
     * calendar is the page being edited and is replaced by changePage. calendarInfo supplies the
     * calendar-wide values, such as size and orientation, read by initScreen, changePage and the
     * order screen.
     */
    private Calendar calendar,calendarInfo;
    /**
     * Every page of the category, in the order CalendarDao.query returns them. Index 0 drives the
     * shared toggles, and the last entry supplies the end year on the cover styles.
     */
    private List<Calendar> calendars;
    /**
     * Id of the calendar passed in the intent; it stays 0 when that extra is missing.
     */
    private int pId;
    /**
     * True while the name field holds text that has not been written back. afterTextChanged sets
     * it; the back key, most clicks and changePage clear it after saving the name.
     */
    boolean editing = false;
    String newName = "";
    /**
     * Source image for the crop step: either a new camera output file or the path picked from the
     * gallery.
     */
    private File cameraFile;
    /**
     * Target pixel size of the tapped photo slot, in generated-image units. It sets the crop
     * aspect ratio, and the cropped file is rescaled to this size.
     */
    public int scaleWidth;
    public int scaleHeight;
    //手动保存日期时间
    private String imgDate = "";
    /**
     * Caption views of the tapped slot, filled by the CROP_PHOTO branch and the geocode result. A
     * tap on styles 1 to 4 sets them to null because those styles have no captions.
     */
    public TextView updatintDate;
    public TextView updatintAddress;

    /**
     * Key for CalendarDao lookups, equal to the id of the calendar passed in.
     */
    private int category;
    /**
     * Refreshes the page strip and closes the loading dialog when a NOTIFY_CALENDAR_CHANGE
     * broadcast arrives. Any other action passed to this receiver is ignored.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Photo.NOTIFY_CALENDAR_CHANGE)){
                adapter.notifyDataSetChanged();
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        PhotoApplication.getInstance().addActivity(this);
        // The calendar's id becomes category, which selects this calendar's pages in CalendarDao.
        if (getIntent() != null){
            calendar = (Calendar) getIntent().getSerializableExtra("calendar");
            if (calendar != null){
                pId = calendar.getId();
            }
            category = pId;
            calendar.setCategory(category);
        }
        // Display options for page photos; logos are loaded with getOptionsNoCache1 instead.
        options = PhotoApplication.getInstance().getOptionsNoCache();
        loadingDialog = new LoadingDialog(this);
        cm = new CalendarManager(this);
        cb = new CalendarBitmap(this);
        title = (TextView)findViewById(R.id.title);
        // The title starts on the cover caption, and changePage rewrites it for each page.
        title.setText("台历制作 (封面)");
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);

        calendarDao = new CalendarDao(this);

        // Reverse-geocode results come back to onRegeocodeSearched on this activity.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        tRight = (TextView)findViewById(R.id.tRight);
        // The right header button opens the preview screen, handled under R.id.tRight in onClick.
        tRight.setVisibility(View.VISIBLE);
        tRight.setText("预览");
        tRight.setOnClickListener(this);
        chose_albums_data = (TextView)findViewById(R.id.chose_albums_data);
        chose_albums_data.setOnClickListener(this);
        addLogo = (TextView)findViewById(R.id.add_logo);
        addLogo.setOnClickListener(this);

        lStyleBar1 = findViewById(R.id.lStyleBar1);
        lStyleBar2 = findViewById(R.id.lStyleBar2);
        iStyle1 = (ImageView)findViewById(R.id.iStyle1);
        iStyle2 = (ImageView)findViewById(R.id.iStyle2);
        iStyle3 = (ImageView)findViewById(R.id.iStyle3);
        iStyle4 = (ImageView)findViewById(R.id.iStyle4);
        iStyle101 = (ImageView)findViewById(R.id.iStyle101);
        iStyle102 = (ImageView)findViewById(R.id.iStyle102);
        iStyle103 = (ImageView)findViewById(R.id.iStyle103);
        iStyle104 = (ImageView)findViewById(R.id.iStyle104);
        iStyle105 = (ImageView)findViewById(R.id.iStyle105);
        iStyle106 = (ImageView)findViewById(R.id.iStyle106);
        lStyle1 = findViewById(R.id.lStyle1);
        iStyle1a = (ImageView)findViewById(R.id.iStyle1a);
        iTag1 = (ImageView)findViewById(R.id.iTag1);
        tYear1 = (TextView)findViewById(R.id.tYear1);
        lStyle2 = findViewById(R.id.lStyle2);
        iStyle2a = (ImageView)findViewById(R.id.iStyle2a);
        iTag2 = (ImageView)findViewById(R.id.iTag2);
        tYear2 = (TextView)findViewById(R.id.tYear2);
        lStyle3 = findViewById(R.id.lStyle3);
        iStyle3a = (ImageView)findViewById(R.id.iStyle3a);
        iTag3 = (ImageView)findViewById(R.id.iTag3);
        tYear3 = (TextView)findViewById(R.id.tYear3);
        lStyle4 = findViewById(R.id.lStyle4);
        iStyle4a = (ImageView)findViewById(R.id.iStyle4a);
        iTag4 = (ImageView)findViewById(R.id.iTag4);
        tYear4 = (TextView)findViewById(R.id.tYear4);
        lStyle101 = findViewById(R.id.lStyle101);
        iStyle101a = (ImageView)findViewById(R.id.iStyle101a);
        iLogo101 = (ImageView)findViewById(R.id.iLogo101);
        iNote101 = (ImageView)findViewById(R.id.iNote101);
        iCalendar101 = (ImageView)findViewById(R.id.iCalendar101);
        tName101 = (EditText)findViewById(R.id.tName101);
        // Each of the four name fields reports edits to afterTextChanged and key actions to
        // onEditorAction on this activity.
        tName101.setOnEditorActionListener(this);
        tName101.addTextChangedListener(this);
        tDate101 = (TextView)findViewById(R.id.tDate101);
        tAddress101 = (TextView)findViewById(R.id.tAddress101);
        lYearAndMonth101 = findViewById(R.id.lYearAndMonth101);
        tMonth101 = (TextView)findViewById(R.id.tMonth101);
        tMonthen101 = (TextView)findViewById(R.id.tMonthen101);
        tYear101 = (TextView)findViewById(R.id.tYear101);
        lStyle102 = findViewById(R.id.lStyle102);
        iStyle102a = (ImageView)findViewById(R.id.iStyle102a);
        iLogo102 = (ImageView)findViewById(R.id.iLogo102);
        iNote102 = (ImageView)findViewById(R.id.iNote102);
        iCalendar102 = (ImageView)findViewById(R.id.iCalendar102);
        tName102 = (EditText)findViewById(R.id.tName102);
        tName102.setOnEditorActionListener(this);
        tName102.addTextChangedListener(this);
        tDate102 = (TextView)findViewById(R.id.tDate102);
        tAddress102 = (TextView)findViewById(R.id.tAddress102);
        lYearAndMonth102 = findViewById(R.id.lYearAndMonth102);
        tMonth102 = (TextView)findViewById(R.id.tMonth102);
        tMonthen102 = (TextView)findViewById(R.id.tMonthen102);
        tYear102 = (TextView)findViewById(R.id.tYear102);
        lStyle103 = findViewById(R.id.lStyle103);
        iStyle103a = (ImageView)findViewById(R.id.iStyle103a);
        iLogo103 = (ImageView)findViewById(R.id.iLogo103);
        iNote103 = (ImageView)findViewById(R.id.iNote103);
        iCalendar103 = (ImageView)findViewById(R.id.iCalendar103);
        tName103 = (EditText)findViewById(R.id.tName103);
        tName103.addTextChangedListener(this);
        tName103.setOnEditorActionListener(this);
        tDate103 = (TextView)findViewById(R.id.tDate103);
        tAddress103 = (TextView)findViewById(R.id.tAddress103);
        lYearAndMonth103 = findViewById(R.id.lYearAndMonth103);
        tMonth103 = (TextView)findViewById(R.id.tMonth103);
        tMonthen103 = (TextView)findViewById(R.id.tMonthen103);
        tYear103 = (TextView)findViewById(R.id.tYear103);
        lStyle104 = findViewById(R.id.lStyle104);
        iStyle104a = (ImageView)findViewById(R.id.iStyle104a);
        iLogo104 = (ImageView)findViewById(R.id.iLogo104);
        iNote104 = (ImageView)findViewById(R.id.iNote104);
        iCalendar104 = (ImageView)findViewById(R.id.iCalendar104);
        tName104 = (EditText)findViewById(R.id.tName104);
        tName104.addTextChangedListener(this);
        tName104.setOnEditorActionListener(this);
        tDate104 = (TextView)findViewById(R.id.tDate104);
        tAddress104 = (TextView)findViewById(R.id.tAddress104);
        lYearAndMonth104 = findViewById(R.id.lYearAndMonth104);
        tMonth104 = (TextView)findViewById(R.id.tMonth104);
        tMonthen104 = (TextView)findViewById(R.id.tMonthen104);
        tYear104 = (TextView)findViewById(R.id.tYear104);
        lStyle105 = findViewById(R.id.lStyle105);
        iStyle105a = (ImageView)findViewById(R.id.iStyle105a);
        iLogo105 = (ImageView)findViewById(R.id.iLogo105);
        iCalendar105 = (ImageView)findViewById(R.id.iCalendar105);
        lCalendar105 = findViewById(R.id.lCalendar105);
        lYearAndMonth105 = findViewById(R.id.lYearAndMonth105);
        tMonth105 = (TextView)findViewById(R.id.tMonth105);
        tMonthen105 = (TextView)findViewById(R.id.tMonthen105);
        lStyle106 = findViewById(R.id.lStyle106);
        iStyle106a = (ImageView)findViewById(R.id.iStyle106a);
        iLogo106 = (ImageView)findViewById(R.id.iLogo106);
        iCalendar106 = (ImageView)findViewById(R.id.iCalendar106);
        lCalendar106 = findViewById(R.id.lCalendar106);
        lYearAndMonth106 = findViewById(R.id.lYearAndMonth106);
        tMonth106 = (TextView)findViewById(R.id.tMonth106);
        tMonthen106 = (TextView)findViewById(R.id.tMonthen106);

        // Tags are the style values that Calendar.getStyle returns. onClick reads the tag of any
        // view it does not match by id, so every such clickable view needs an Integer tag.
        iStyle1.setTag(1);
        iStyle1.setOnClickListener(this);
        iStyle2.setTag(2);
        iStyle2.setOnClickListener(this);
        iStyle3.setTag(3);
        iStyle3.setOnClickListener(this);
        iStyle4.setTag(4);
        iStyle4.setOnClickListener(this);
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
        iStyle106.setTag(106);
        iStyle106.setOnClickListener(this);
        // The photo slots are matched by id in onClick and need no tag.
        iStyle1a.setOnClickListener(this);
        iStyle2a.setOnClickListener(this);
        iStyle3a.setOnClickListener(this);
        iStyle4a.setOnClickListener(this);
        iStyle101a.setOnClickListener(this);
        iStyle102a.setOnClickListener(this);
        iStyle103a.setOnClickListener(this);
        iStyle104a.setOnClickListener(this);
        iStyle105a.setOnClickListener(this);
        iStyle106a.setOnClickListener(this);

        lCalendar = (HorizontalListView)findViewById(R.id.lCalendar);
        adapter = new CalendarAdapter(this);
        lCalendar.setAdapter(adapter);

        //初始化cache目录
        File f = new File("/sdcard/Android/data/com.renralin.photo/cache/calendar/");
        // mkdirs also creates any missing parent folders.
        if(!f.exists()){
            f.mkdirs();
        }

        // Either shows the first page or hands off to CalendarOneKeyEdit and finishes. The
        // receiver is registered in both cases, and onDestroy pairs it with unregisterReceiver.
        getCalendarInfo();
        //注册广播监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Photo.NOTIFY_CALENDAR_CHANGE);

        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册
        unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result ;
        // The first down press of back saves a pending name first. Every event, that one
        // included, then goes through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // 更新下
            if (editing) {
                // The database is written first and cm is told afterwards, the same pair used at
                // every save point in this class.
                calendar.setName(newName);
                calendarDao.update(calendar);
                cm.updatePhoto(calendar);
                editing = false;
            }
            result = super.dispatchKeyEvent(event);
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below runs only for RESULT_OK. A cancelled camera, crop, preview or dialog
        // leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CalendarActivity.PHOTO) {
                // Camera branch: the photo goes to a new time-stamped file under Photo.BASE_PATH,
                // and its folder is created before the camera starts.
                if (data.getIntExtra("result", 1) == 1) {
                    cameraFile = new File(Photo.BASE_PATH, System.currentTimeMillis() + ".jpg");
                    cameraFile.getParentFile().mkdirs();
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(cameraFile));
                    startActivityForResult(intent, CalendarActivity.TAKE_PHOTO);
                } else {
                    // Gallery branch; the chosen path arrives in mOnHanlderResultCallback with
                    // REQUEST_CODE_GALLERY.
                    GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY,  mOnHanlderResultCallback);
                }
            }
            // Back from the preview with OK: any waiting dialog is closed, then next() decides
            // between ordering, a confirm dialog or a toast.
            if (requestCode == CalendarActivity.PREVIEW) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    next();
                }
            }
            // Back from the order screen: pages and layout are reloaded from the database.
            if (requestCode == ORDER) {
                getCalendarInfo();
            }
            // The crop screen wrote into fileName, and only its width is compared with the slot.
            // For slot 101 (1073 x 1361), a crop 1200 pixels wide is decoded, scaled to exactly
            // 1073 x 1361 and saved over the same file. A matching width skips the rescale
            // whatever the height is.
            if (requestCode == CalendarActivity.CROP_PHOTO) {
                try {
                    int iWidth = Photo.getImageWidth(fileName);
                    Utils.writeDebugLog("剪切后尺寸:" + iWidth + " 相册尺寸:" + calendarInfo.getWidth());
                    if (iWidth != scaleWidth) {
                        Bitmap photo = BitmapFactory.decodeFile(fileName);
                        if (photo != null) {
                            photo = Bitmap.createScaledBitmap(photo, scaleWidth, scaleHeight, true);
                            Photo.saveFile(photo, fileName);
                            photo.recycle();
                        }
                    }
                    // The new file is shown in the tapped slot, and the photo's date goes into the
                    // caption before the address arrives.
                    ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), updatingImage, options);
                    if (updatintDate != null) {
                        updatintDate.setText("时间：" + imgDate);
                    }
                    if (updatintDate != null) {
                        updatintAddress.setText("");
                    }
                    // The page is saved only through this call. An exception in any step above
                    // skips the save and only prints the stack trace.
                    getAddressForLatLng(latAndLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CalendarActivity.TAKE_PHOTO) {
                // Camera result: the file just written goes to the crop step.
                cropImageUri();
            }
            // An OK result from the style dialog applies newStyle and discards the page photo.
            if (requestCode == CONFIRM_STYLE) {
                changeStyle();
            }
            // The user chose to finish with some pages not full. The current page's chosen year is
            // copied into calendarInfo before calendarInfo goes to the order screen.
            if (requestCode == CONFIRM_ORDER) {
                Bundle bundle = new Bundle();
                calendarInfo.setChoiceyear(calendar.getChoiceyear());
                bundle.putSerializable("calendarInfo", calendarInfo);
                Photo.startForResult(CalendarActivity.this, CalendarOrderActivity.class, ORDER, bundle);
            }
        }
    }
    
    /**
     * Classifies all pages before ordering. If every page is full, the order screen opens; if no
     * page is empty but some are not full, a confirm dialog opens (CONFIRM_ORDER); if any page is
     * empty, a toast is shown. For example, when one page has some photos but not all, bAllHas
     * stays true and bOk turns false, so the confirm dialog opens. An empty list leaves both flags
     * true and goes straight to ordering.
     */
    private void next() {
        boolean bAllHas = true;
        boolean bOk = true;
        // The loop variable hides the calendar field, so the current page is not changed.
        for (Calendar calendar : calendars) {
            if (calendar.isEmpty()) {
                bAllHas = false;
                break;
            }
        }
        for (Calendar calendar : calendars) {
            if (!calendar.isFull()) {
                bOk = false;
                break;
            }
        }
        if (bOk) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("calendarInfo", calendarInfo);
            Photo.startForResult(CalendarActivity.this, CalendarOrderActivity.class, ORDER, bundle);
        } else if (bAllHas) {
            Photo.confirm(this, "部分页面未添加所有照片, 您确定制作完成了吗!", "完成", "返回编辑", CONFIRM_ORDER);
        } else {
            Photo.Toast(this, "还有页面未添加照片, 每个页面至少要有一张照片哦!!");
        }
    }

    /**
     * 通过逆地理编码获取地址信息，得到地理信息后再调用保存
     *
     * @param latAndLng 照片的经纬度
     */
    private void getAddressForLatLng(LatLonPoint latAndLng) {
        // 清除地址和时间
        calendar.setAddress("");
        calendar.setDate("");
        // With no location there is nothing to look up, so the date alone is saved at once and the
        // address stays empty.
        if (latAndLng == null) {
            calendar.setDate(imgDate);
            calendarDao.update(calendar);
            cm.updatePhoto(calendar);
        } else {
            // Starts an asynchronous lookup with radius 200 and the point given as GPS
            // coordinates. The save is completed in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latAndLng,
                    200.0f, GeocodeSearch.GPS);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Required by the listener interface; this class starts only reverse lookups.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
        // Reset first so that a failed lookup saves an empty address rather than the previous
        // page's.
        addressName = "";
        // 1000 is the only code treated as success. The caption joins province and city with no
        // separator, although the null check is made on the formatted address.
        if (arg1 == 1000) {
            if ((arg0 != null) && (arg0.getRegeocodeAddress() != null)
                    && (arg0.getRegeocodeAddress().getFormatAddress() != null)) {
                addressName = arg0.getRegeocodeAddress().getProvince()
                        + arg0.getRegeocodeAddress().getCity();
                if (updatintAddress != null) {
                    updatintAddress.setText("地点：" + addressName);
                }
            }
        }
        // This runs for every result code. When the search fails or returns no address,
        // addressName stays empty, and date and address are still saved. This is the second
        // half of the save started in getAddressForLatLng.
        calendar.setDate(imgDate);
        calendar.setAddress(addressName);
        calendarDao.update(calendar);
        cm.updatePhoto(calendar);
    }

    /**
     * 启动相册裁剪编辑模块
     */
    private void cropImageUri() {
        // Date and location are read from the source file before cropping, not from the crop
        // output.
        imgDate = Utils.getImgDate1(cameraFile.getAbsolutePath());
        latAndLng = Utils.getImgLatLnt(cameraFile.getAbsolutePath());

        int iWidth = Photo.getImageWidth(cameraFile.getAbsolutePath());
        Utils.writeDebugLog("剪切前尺寸:" + iWidth + " 相册尺寸:" + calendarInfo.getWidth());
        // System crop intent. The aspect ratio is the slot's pixel size, for example 1073:1361 for
        // style 101. Scaling by the crop screen is turned off, and the JPEG result goes to
        // fileName instead of coming back inside the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", scaleWidth);
        intent.putExtra("aspectY", scaleHeight);
        intent.putExtra("scale", false);
        intent.putExtra("scaleUpIfNeeded", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(Utils.genLocalUrl(fileName)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, CalendarActivity.CROP_PHOTO);
    }

    /**
     * When CalendarDao has no pages for this category there is nothing to edit yet, so the
     * calendar goes to CalendarOneKeyEdit and this screen closes.
     */
    private void getCalendarInfo() {
        if (!calendarDao.exist(category)) {
            Intent intent = new Intent(this, CalendarOneKeyEdit.class);
            intent.putExtra("calendar", calendar);
            startActivity(intent);
            finish();
        } else {
            // On the first call this is the calendar from the intent. On later calls, such as
            // after ORDER returns, calendar already points to the page being shown, so
            // calendarInfo becomes that page.
            calendarInfo = calendar;
            initScreen(calendarInfo);
            list();
        }
    }

    /**
     * Loads all pages, shows the first one, and sets the two toggle buttons from page 0, whose
     * flags cleanData and addLogoDo copy to every page. get(0) needs a non-empty query result.
     */
    private void list() {
        lStyleBar1.setVisibility(View.VISIBLE);
        calendars = calendarDao.query(category);
        calendar = calendars.get(0);
        // A positive flag means the captions are on, so the button offers to close them and turns
        // blue. Any other value offers to open them and turns gray.
        if (calendar.getIsShowDataAndAddress() > 0) {
            chose_albums_data.setText(R.string.close_data_address);
            chose_albums_data.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        } else {
            chose_albums_data.setText(R.string.open_data_address);
            chose_albums_data.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        }

        // The logo button uses the colours the other way round: gray while a logo is on, blue
        // while it offers to add one.
        if (calendar.getIsHaveLogo() > 0) {
            addLogo.setText(R.string.close_logo);
            addLogo.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        } else {
            addLogo.setText(R.string.add_logo);
            addLogo.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        }
        adapter.setItems(calendars);
        adapter.notifyDataSetChanged();
        changePage(calendar);

        // Runs 500 ms later on the UI thread. The guide is shown only while no value is stored
        // under the key "CalendarActivity", and storing "No" stops it from showing again.
        iStyle1.postDelayed(new Runnable() {
            @Override
            public void run() {
                String value = SettingUtil.getPhoneshellGuideValue(CalendarActivity.this, "CalendarActivity");
                if(StringUtil.isEmpty(value)) {
                    showCommonGuide();
                    SettingUtil.setPhoneshellGuideValue(CalendarActivity.this, "CalendarActivity", "No");
                }
            }
        }, 500);
    }

    /**
     * Highlights two views: the other style button of the same orientation pair and the current
     * style's photo slot. Style 1 pairs with button 2, style 3 with button 4, and the reverse.
     * Only styles 1 to 4 choose views here.
     */
    public void showCommonGuide(){
        View view1 = null;
        View view2 = null;
        if (calendar.getStyle() == 1){
            view1 = iStyle2;
            view2 = iStyle1a;
        }
        else if (calendar.getStyle() == 2){
            view1 = iStyle1;
            view2 = iStyle2a;
        }
        else if (calendar.getStyle() == 3){
            view1 = iStyle4;
            view2 = iStyle3a;
        }
        else if (calendar.getStyle() == 4){
            view1 = iStyle3;
            view2 = iStyle4a;
        }
        HighLight mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.root_layout))
                .addHighLight(view1,R.layout.album_guide1, new MyOnTopPosCallback2(),new RectLightShape())
                .addHighLight(view2,R.layout.album_guide2,new MyOnTopPosCallback2(2), new RectLightShape())
                .autoRemove(true);
        mHightLight.show();
    }

    /**
     * 屏幕尺寸调整
     *
     * @param calendar
     */
    private void initScreen(Calendar calendar) {
        // scale is the larger of width and height, each divided by the screen width, plus 0.1.
        // Because both are divided by the screen width, the height also has to fit into that
        // width.
        generateWidth = calendar.getWidth();
        generateHeight = calendar.getHeight();
        float screenWidth = Photo.getWidth(this);
        // Example: a 2480 x 1800 image on a 1080-pixel screen gives 2.296 and 1.667. scale is then
        // 2.396, so displayStyle draws the page about 1034 pixels wide with about 22 pixels on
        // each side.
        scale = generateWidth / screenWidth > generateHeight / screenWidth ? generateWidth / screenWidth
                : generateHeight / screenWidth;
        scale += 0.1f;
    }

    /**
     * The two toggle buttons are handled first and do not save a pending name. Every other click
     * writes the pending name to the current page before acting.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chose_albums_data){
            cleanData();
        }else if (view.getId() == R.id.add_logo){
            // The button label decides the action. While it reads add_logo a gallery pick starts;
            // otherwise addLogoDo, given an empty path, turns the logo off for all pages.
            if(addLogo.getText().toString().equals(getResources().getString(R.string.add_logo))) {
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY_LOGO,  mOnHanlderResultCallback);
            } else {
                addLogoDo("");
            }
        } else {
            if (editing) {
                calendar.setName(newName);
                calendarDao.update(calendar);
                cm.updatePhoto(calendar);
                editing = false;
            }
            if (view.getId() == R.id.back) {
                // Confirm keeps the user editing. The cancel button opens
                // CalendarChoisePagerActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the
                // activities above it, this one included, when it is already in the task.
                dialog = new KindlyReminderDialog(this, "是否退出台历编辑？","继续编辑", "退出", 2);
                dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        Intent intent = new Intent(CalendarActivity.this, CalendarChoisePagerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (view.getId() == R.id.tRight) {
                // The preview opens at the current page position within this category.
                Bundle bundle = new Bundle();
                bundle.putInt("category", category);
                bundle.putInt("pos", calendar.getPos());
                Photo.startForResult(this, CalendarViewActivity.class, PREVIEW, bundle);
            } else if (view.getId() == R.id.iStyle1a || view.getId() == R.id.iStyle2a || view.getId() == R.id.iStyle3a || view.getId() == R.id.iStyle4a
                    || view.getId() == R.id.iStyle101a || view.getId() == R.id.iStyle102a || view.getId() == R.id.iStyle103a || view.getId() == R.id.iStyle104a || view.getId() == R.id.iStyle105a || view.getId() == R.id.iStyle106a) {
                // Each slot sets the crop target size in generated-image units and the caption
                // views that will show the photo's date and address. Styles 105 and 106 fill the
                // whole page, so their target is the full generated size.
                fileName = calendar.getItemImageFileName1();
                if (view.getId() == R.id.iStyle1a) {
                    scaleWidth = 926;
                    scaleHeight = 1220;
                    updatintDate = null;
                    updatintAddress = null;
                } else if (view.getId() == R.id.iStyle2a) {
                    scaleWidth = 2143;
                    scaleHeight = 1225;
                    updatintDate = null;
                    updatintAddress = null;
                } else if (view.getId() == R.id.iStyle3a) {
                    scaleWidth = 1568;
                    scaleHeight = 1946;
                    updatintDate = null;
                    updatintAddress = null;
                } else if (view.getId() == R.id.iStyle4a) {
                    scaleWidth = 1607;
                    scaleHeight = 1338;
                    updatintDate = null;
                    updatintAddress = null;
                } else if (view.getId() == R.id.iStyle101a) {
                    scaleWidth = 1073;
                    scaleHeight = 1361;
                    updatintDate = tDate101;
                    updatintAddress = tAddress101;
                } else if (view.getId() == R.id.iStyle102a) {
                    scaleWidth = 1530;
                    scaleHeight = 987;
                    updatintDate = tDate102;
                    updatintAddress = tAddress102;
                } else if (view.getId() == R.id.iStyle103a) {
                    scaleWidth = 1125;
                    scaleHeight = 1604;
                    updatintDate = tDate103;
                    updatintAddress = tAddress103;
                } else if (view.getId() == R.id.iStyle104a) {
                    scaleWidth = 1564;
                    scaleHeight = 1213;
                    updatintDate = tDate104;
                    updatintAddress = tAddress104;
                } else if (view.getId() == R.id.iStyle105a || view.getId() == R.id.iStyle106a) {
                    scaleWidth = generateWidth;
                    scaleHeight = generateHeight;
                }
                // The chooser's two options are joined with a comma, and its result comes back as
                // PHOTO in onActivityResult.
                updatingImage = (ImageView) view;
                Photo.choice(this, getString(R.string.take_photo) + "," + getString(R.string.local_photo), PHOTO);
            } else {
                // Any other view is treated as a style button and must carry an Integer tag.
                // Picking the style the page already has does nothing.
                newStyle = (Integer) view.getTag();
                if (newStyle == calendar.getStyle()) {
                    return;
                }
                // An empty page switches at once. Otherwise the page photo would be lost, so a
                // confirm dialog that returns CONFIRM_STYLE comes first.
                if (calendar.isEmpty()) {
                    changeStyle();
                } else {
                    Photo.confirm(this, "当前页已经选择了照片, 更换模板将清除已选照片. 确定要更换模板吗?", "立即更换", "取消", CONFIRM_STYLE);
                }
            }
        }
    }

    /**
     * Flips the date-and-address flag for every page based on page 0: a positive value becomes -1
     * (off), and any other value becomes 1 (on). The button changes at once, each page is saved,
     * the visible page is redrawn, and cm.refresh receives the whole set.
     */
    private void cleanData() {
        int yh4_value = 1;
        String msg = "";
        if (calendars.get(0).getIsShowDataAndAddress() > 0) {
            yh4_value = -1;
            msg = "关闭中……";
            chose_albums_data.setText(R.string.open_data_address);
            chose_albums_data.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        } else {
            yh4_value = 1;
            msg = "开启中……";
            chose_albums_data.setText(R.string.close_data_address);
            chose_albums_data.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        }
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setText(msg);
            loadingDialog.show();
        }
        for (Calendar calendar : calendars) {
            calendar.setIsShowDataAndAddress(yh4_value);
            calendarDao.update(calendar);
        }
        displayStyle();
        cm.refresh(calendars);
    }

    /**
     * Same toggle pattern as cleanData, for the logo flag. The logo image is kept only under the
     * current page's logo file name: an empty path deletes that file, and any other path copies
     * the picked image there. Whether the logo turns on or off depends on page 0's flag, not on
     * the path.
     */
    private void addLogoDo(String path) {
        int yh4_value = 1;
        String msg = "";
        if (calendars.get(0).getIsHaveLogo() > 0) {
            yh4_value = -1;
            msg = "关闭中……";
            addLogo.setText(R.string.add_logo);
            addLogo.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        } else {
            yh4_value = 1;
            msg = "添加中……";
            addLogo.setText(R.string.close_logo);
            addLogo.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        }
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setText(msg);
            loadingDialog.show();
        }

        // An empty path is the "remove" request sent from the logo button; a gallery pick always
        // passes a real path.
        if("".equals(path)) {
            Photo.cleanFile(calendar.getLogoImageFileName1());
        } else {
            Photo.copy(path, calendar.getLogoImageFileName1());
        }
        for (Calendar calendar : calendars) {
            calendar.setIsHaveLogo(yh4_value);
            calendarDao.update(calendar);
        }
        displayStyle();
        cm.refresh(calendars);
    }

    /**
     * 改变样式
     */
    private void changeStyle() {
        // cleanImage resets the slot of the style it is given, so it must run before setStyle. In
        // the other order, the new style's placeholder would be reset and the old slot would keep
        // its photo.
        calendar.setDate("");
        calendar.setAddress("");
        cleanImage(calendar.getStyle());
        calendar.setStyle(newStyle);
        calendarDao.update(calendar);
        // The page strip is redrawn so it shows the new style, and selectStyle updates the buttons
        // and the page view.
        adapter.notifyDataSetChanged();
        selectStyle();
    }


    /**
     * Deletes the page's files through Calendar.cleanFile and clears its date and address both in
     * memory and through CalendarDao.cleanDate. It then puts the add placeholder back in the given
     * style's slot so the old photo no longer shows.
     */
    private void cleanImage(int style) {
        calendar.cleanFile();
        calendar.setDate("");
        calendar.setAddress("");
        calendarDao.cleanDate(calendar);
        if (style == 1) {
            iStyle1a.setImageResource(R.drawable.add4);
        } else if (style == 2) {
            iStyle2a.setImageResource(R.drawable.add4);
        } else if (style == 3) {
            iStyle3a.setImageResource(R.drawable.add4);
        } else if (style == 4) {
            iStyle4a.setImageResource(R.drawable.add4);
        } else if (style == 101) {
            iStyle101a.setImageResource(R.drawable.add4);
        } else if (style == 102) {
            iStyle102a.setImageResource(R.drawable.add4);
        } else if (style == 103) {
            iStyle103a.setImageResource(R.drawable.add4);
        } else if (style == 104) {
            iStyle104a.setImageResource(R.drawable.add4);
        } else if (style == 105) {
            iStyle105a.setImageResource(R.drawable.add4);
        } else if (style == 106) {
            iStyle106a.setImageResource(R.drawable.add4);
        }
    }

    /**
     * A pending name belongs to the page being left, so it is saved before this.calendar is
     * switched; after the assignment it would be written to the new page.
     */
    public void changePage(Calendar calendar) {
        if (editing) {
            this.calendar.setName(newName);
            calendarDao.update(this.calendar);
            cm.updatePhoto(this.calendar);
            editing = false;
        }
        int width = Photo.getWidth(this);
        int margin;
        pos = calendar.getPos();
        this.calendar = calendar;
        // One LayoutParams object, taken from iStyle1, is set on every button of the visible bar,
        // so they all share the same left margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iStyle1.getLayoutParams();
        if (calendar.getType() == 1) {
            // Type 1 pages show two style buttons for each orientation, so the screen width minus
            // two buttons is split into three gaps. With a 1080-pixel screen and getPx returning
            // 180, margin = (1080 - 360) / 3 = 240. Other pages show three buttons and four gaps.
            margin = (width - Photo.getPx(this, 60) * 2) / 3;
            params.setMargins(margin, 0, 0, 0);
            lStyleBar1.setVisibility(View.VISIBLE);
            lStyleBar2.setVisibility(View.GONE);
            iStyle1.setLayoutParams(params);
            iStyle2.setLayoutParams(params);
            iStyle3.setLayoutParams(params);
            iStyle4.setLayoutParams(params);
        } else {
            margin = (width - Photo.getPx(this, 60) * 3) / 4;
            lStyleBar1.setVisibility(View.GONE);
            lStyleBar2.setVisibility(View.VISIBLE);
            params.setMargins(margin, 0, 0, 0);
            iStyle101.setLayoutParams(params);
            iStyle102.setLayoutParams(params);
            iStyle103.setLayoutParams(params);
            iStyle104.setLayoutParams(params);
            iStyle105.setLayoutParams(params);
            iStyle106.setLayoutParams(params);
        }

        // 横版与竖版台历显示不同的模板
        if (calendarInfo.isH()) {
            iStyle1.setVisibility(View.VISIBLE);
            iStyle2.setVisibility(View.VISIBLE);
            iStyle101.setVisibility(View.VISIBLE);
            iStyle102.setVisibility(View.VISIBLE);
            iStyle105.setVisibility(View.VISIBLE);

            iStyle3.setVisibility(View.GONE);
            iStyle4.setVisibility(View.GONE);
            iStyle103.setVisibility(View.GONE);
            iStyle104.setVisibility(View.GONE);
            iStyle106.setVisibility(View.GONE);
        } else {
            iStyle1.setVisibility(View.GONE);
            iStyle2.setVisibility(View.GONE);
            iStyle101.setVisibility(View.GONE);
            iStyle102.setVisibility(View.GONE);
            iStyle105.setVisibility(View.GONE);

            iStyle3.setVisibility(View.VISIBLE);
            iStyle4.setVisibility(View.VISIBLE);
            iStyle103.setVisibility(View.VISIBLE);
            iStyle104.setVisibility(View.VISIBLE);
            iStyle106.setVisibility(View.VISIBLE);
        }
        // Other pages show pos minus 1. The subtraction happens before the string concatenation,
        // so pos 3 is titled page 2.
        if (calendar.getType() == 1) {
            title.setText("台历制作 (封面)");
        } else {
            title.setText("台历制作 (第" + (calendar.getPos() - 1 + "页)"));
        }
        selectStyle();
    }

    /**
     * 选中模板
     */
    private void selectStyle() {
        // Clears every style button and then marks the one that matches the page; an unknown style
        // leaves none selected.
        int style = calendar.getStyle();
        iStyle1.setSelected(false);
        iStyle2.setSelected(false);
        iStyle3.setSelected(false);
        iStyle4.setSelected(false);
        iStyle101.setSelected(false);
        iStyle102.setSelected(false);
        iStyle103.setSelected(false);
        iStyle104.setSelected(false);
        iStyle105.setSelected(false);
        iStyle106.setSelected(false);

        if (style == 1) {
            iStyle1.setSelected(true);
        } else if (style == 2) {
            iStyle2.setSelected(true);
        } else if (style == 3) {
            iStyle3.setSelected(true);
        } else if (style == 4) {
            iStyle4.setSelected(true);
        } else if (style == 101) {
            iStyle101.setSelected(true);
        } else if (style == 102) {
            iStyle102.setSelected(true);
        } else if (style == 103) {
            iStyle103.setSelected(true);
        } else if (style == 104) {
            iStyle104.setSelected(true);
        } else if (style == 105) {
            iStyle105.setSelected(true);
        } else if (style == 106) {
            iStyle106.setSelected(true);
        }
        // Every change of selection also redraws the page.
        displayStyle();
    }

    /**
     * 根据style显示logo，图片
     */

    private void displayStyle() {
        // Hides all ten page containers, then sizes and fills only the one for the current style.
        lStyle1.setVisibility(View.GONE);
        lStyle2.setVisibility(View.GONE);
        lStyle3.setVisibility(View.GONE);
        lStyle4.setVisibility(View.GONE);
        lStyle101.setVisibility(View.GONE);
        lStyle102.setVisibility(View.GONE);
        lStyle103.setVisibility(View.GONE);
        lStyle104.setVisibility(View.GONE);
        lStyle105.setVisibility(View.GONE);
        lStyle106.setVisibility(View.GONE);

        // A local variable, separate from the fileName field used by the crop flow.
        String fileName;
        if (calendar.getStyle() == 1) {
            lStyle1.setVisibility(View.VISIBLE);
            // The container is the generated size divided by scale, centred horizontally. Every
            // other size and offset is a fixed value in generated-image units divided by scale.
            // With scale 2.396, the 926 x 1220 slot becomes 386 x 509 pixels.
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (926 / scale);
            int iHeight = (int) (1220 / scale);

            // The year text size is 60 units divided by scale before it goes through Photo.getDp.
            tYear1.setTextSize(Photo.getDp(this, 60/scale));
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle1.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle1.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle1a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(812 / scale);
            iParams.topMargin = (int)(200 / scale);
            iStyle1a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iTag1.getLayoutParams();
            iParams1.width = (int)(1562 / scale);
            iParams1.height = (int)(100 / scale);
            iParams1.leftMargin = (int)(494 / scale);
            iParams1.topMargin = (int)(1475 / scale);
            iTag1.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tYear1.getLayoutParams();
            tParams.topMargin = (int)(1575 / scale);
            tYear1.setLayoutParams(tParams);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle1a, options);
            iTag1.setImageResource(R.drawable.calendar_h_logo);

            // Shows the span of the calendar using this page's chosen year and the last page's.
            // Equal years give one number; different years give both, joined by a hyphen.
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                int start = calendar.getChoiceyear();
                int end = calendars.get(calendars.size() - 1).getChoiceyear();
                if (start == end) {
                    tYear1.setText("" + start);
                } else {
                    tYear1.setText("" + start + "-" + end);
                }
            } else {
                tYear1.setText("");
            }

        } else if (calendar.getStyle() == 2) {
            // Same layout as style 1 except for the photo slot, which is 2143 x 1225 units at
            // offset 200, 200.
            lStyle2.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (2143 / scale);
            int iHeight = (int) (1225 / scale);

            tYear2.setTextSize(Photo.getDp(this, 60/scale));
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle2.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle2.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle2a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(200 / scale);
            iParams.topMargin = (int)(200 / scale);
            iStyle2a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iTag2.getLayoutParams();
            iParams1.width = (int)(1562 / scale);
            iParams1.height = (int)(100 / scale);
            iParams1.leftMargin = (int)(494 / scale);
            iParams1.topMargin = (int)(1475 / scale);
            iTag2.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tYear2.getLayoutParams();
            tParams.topMargin = (int)(1575 / scale);
            tYear2.setLayoutParams(tParams);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle2a, options);
            iTag2.setImageResource(R.drawable.calendar_h_logo);
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                int start = calendar.getChoiceyear();
                int end = calendars.get(calendars.size() - 1).getChoiceyear();
                if (start == end) {
                    tYear2.setText("" + start);
                } else {
                    tYear2.setText("" + start + "-" + end);
                }
            } else {
                tYear2.setText("");
            }

        } else if (calendar.getStyle() == 3) {
            // Taller-page cover layout: the tag strip and the year sit lower, at 2214 and 2310
            // units, and the slot is 1568 x 1946.
            lStyle3.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (1568 / scale);
            int iHeight = (int) (1946 / scale);

            tYear3.setTextSize(Photo.getDp(this, 60/scale));
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle3.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle3.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle3a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(95 / scale);
            iParams.topMargin = (int)(228 / scale);
            iStyle3a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iTag3.getLayoutParams();
            iParams1.width = (int)(1538 / scale);
            iParams1.height = (int)(113 / scale);
            iParams1.leftMargin = (int)(110 / scale);
            iParams1.topMargin = (int)(2214 / scale);
            iTag3.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tYear3.getLayoutParams();
            tParams.topMargin = (int)(2310 / scale);
            tYear3.setLayoutParams(tParams);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle3a, options);
            iTag3.setImageResource(R.drawable.calendar_h_logo);

            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                int start = calendar.getChoiceyear();
                int end = calendars.get(calendars.size() - 1).getChoiceyear();
                if (start == end) {
                    tYear3.setText("" + start);
                } else {
                    tYear3.setText("" + start + "-" + end);
                }
            } else {
                tYear3.setText("");
            }

        } else if (calendar.getStyle() == 4) {
            // Second taller-page cover layout, with a 1607 x 1338 slot and the year at 2230 units.
            lStyle4.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (1607 / scale);
            int iHeight = (int) (1338 / scale);

            tYear4.setTextSize(Photo.getDp(this, 60/scale));
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle4.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle4.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle4a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(76 / scale);
            iParams.topMargin = (int)(247 / scale);
            iStyle4a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iTag4.getLayoutParams();
            iParams1.width = (int)(1538 / scale);
            iParams1.height = (int)(113 / scale);
            iParams1.leftMargin = (int)(110 / scale);
            iParams1.topMargin = (int)(2130 / scale);
            iTag4.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tYear4.getLayoutParams();
            tParams.topMargin = (int)(2230 / scale);
            tYear4.setLayoutParams(tParams);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle4a, options);
            iTag4.setImageResource(R.drawable.calendar_h_logo);
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                int start = calendar.getChoiceyear();
                int end = calendars.get(calendars.size() - 1).getChoiceyear();
                if (start == end) {
                    tYear4.setText("" + start);
                } else {
                    tYear4.setText("" + start + "-" + end);
                }
            } else {
                tYear4.setText("");
            }

        } else if (calendar.getStyle() == 101) {
            // Page layout with photo, name field, note image, logo, date and address captions,
            // year and month labels and a bitmap from cb. Styles 102 to 104 repeat this pattern
            // with their own positions.
            lStyle101.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (1073 / scale);
            int iHeight = (int) (1361 / scale);

            // Text sizes are fixed values divided by scale: 40 for the name, 100 for the month
            // number, and 45 for the rest.
            tName101.setTextSize(Photo.getDp(this, 40/scale));
            tAddress101.setTextSize(Photo.getDp(this, 45/scale));
            tMonth101.setTextSize(Photo.getDp(this, 100/scale));
            tMonthen101.setTextSize(Photo.getDp(this, 45/scale));
            tYear101.setTextSize(Photo.getDp(this, 45/scale));
            tDate101.setTextSize(Photo.getDp(this, 45/scale));

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle101.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle101.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle101a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(150 / scale);
            iParams.topMargin = (int)(200 / scale);
            iStyle101a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo101.getLayoutParams();
            iParams1.width = (int)(200 / scale);
            iParams1.height = (int)(200 / scale);
            iParams1.leftMargin = (int)(968 / scale);
            iParams1.topMargin = (int)(1292 / scale);
            iLogo101.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iNote101.getLayoutParams();
            iParams2.width = (int)(1128 / scale);
            iParams2.height = (int)(125 / scale);
            iParams2.leftMargin = (int)(1298 / scale);
            iParams2.topMargin = (int)(201 / scale);
            iNote101.setLayoutParams(iParams2);

            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iCalendar101.getLayoutParams();
            iParams3.width = (int)(1128 / scale);
            iParams3.height = (int)(800 / scale);
            iParams3.leftMargin = (int)(1298 / scale);
            iParams3.topMargin = (int)(820 / scale);
            iCalendar101.setLayoutParams(iParams3);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lYearAndMonth101.getLayoutParams();
            lParams1.width = (int)(260 / scale);
            lParams1.leftMargin = (int)(1753 / scale);
            lParams1.topMargin = (int)(500 / scale);
            lYearAndMonth101.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tDate101.getLayoutParams();
            tParams.leftMargin = (int)(150 / scale);
            tParams.topMargin = (int)(1591 / scale);
            tDate101.setLayoutParams(tParams);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tAddress101.getLayoutParams();
            tParams1.leftMargin = (int)(800 / scale);
            tParams1.topMargin = (int)(1591 / scale);
            tAddress101.setLayoutParams(tParams1);

            RelativeLayout.LayoutParams tParams2 = (RelativeLayout.LayoutParams) tName101.getLayoutParams();
            tParams2.width = (int)(1128 / scale);
            tParams2.height = (int)(130 / scale);
            tParams2.leftMargin = (int)(1298 / scale);
            tParams2.topMargin = (int)(380 / scale);
            tName101.setLayoutParams(tParams2);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle101a, options);
            iNote101.setImageResource(R.drawable.calendar_note101);

            // setText also fires afterTextChanged. That marks the name as pending only when the
            // text differs from the stored name, so restoring the page's own name leaves editing
            // false.
            if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getName())) {
                tName101.setText(calendar.getName());
            } else {
                tName101.setText("");
            }

            // The logo is hidden only for a negative flag. Zero or a positive value shows it,
            // loaded from this page's logo file with the getOptionsNoCache1 options.
            if (calendar.getIsHaveLogo() < 0) {
                iLogo101.setVisibility(View.INVISIBLE);
            } else {
                iLogo101.setVisibility(View.VISIBLE);
                String logoName = calendar.getLogoImageFileName1();
                ImageLoader.getInstance().displayImage(Utils.genLocalUrl(logoName), iLogo101, PhotoApplication.getInstance().getOptionsNoCache1());
            }
            // Captions are hidden only for a negative flag. Otherwise each caption shows its
            // prefix and value, or is blank when the stored value is blank.
            if (calendar.getIsShowDataAndAddress() < 0) {
                tDate101.setVisibility(View.INVISIBLE);
                tAddress101.setVisibility(View.INVISIBLE);
            } else {
                tDate101.setVisibility(View.VISIBLE);
                tAddress101.setVisibility(View.VISIBLE);
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getDate())) {
                    tDate101.setText("时间：" + calendar.getDate());
                } else {
                    tDate101.setText("");
                }
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getAddress())) {
                    tAddress101.setText("地点：" + calendar.getAddress());
                } else {
                    tAddress101.setText("");
                }
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                tYear101.setText(String.valueOf(calendar.getChoiceyear()));
            } else {
                tYear101.setText("");
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoicemonth()))) {
                tMonth101.setText(""+calendar.getChoicemonth());
                tMonthen101.setText(CalendarUtils.genEn(""+calendar.getChoicemonth()));
                // The bitmap is drawn at the same pixel size set on iCalendar101 above, 1128 x 800
                // units divided by scale.
                bm1 = cb.getCalendar(calendar, (int) (1128/scale), (int) (800/scale));
                iCalendar101.setImageBitmap(bm1);
            } else {
                tMonth101.setText("");
                tMonthen101.setText("");
                iCalendar101.setImageResource(R.drawable.transparent);
            }
        } else if (calendar.getStyle() == 102) {
            // Layout with a wide, short bitmap strip of 2261 x 300 units below the photo, and the
            // note and name to its right.
            lStyle102.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (1530 / scale);
            int iHeight = (int) (987 / scale);

            tName102.setTextSize(Photo.getDp(this, 40/scale));
            tAddress102.setTextSize(Photo.getDp(this, 45/scale));
            tMonth102.setTextSize(Photo.getDp(this, 100/scale));
            tMonthen102.setTextSize(Photo.getDp(this, 45/scale));
            tYear102.setTextSize(Photo.getDp(this, 45/scale));
            tDate102.setTextSize(Photo.getDp(this, 45/scale));

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle102.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle102.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle102a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(150 / scale);
            iParams.topMargin = (int)(200 / scale);
            iStyle102a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo102.getLayoutParams();
            iParams1.width = (int)(200 / scale);
            iParams1.height = (int)(200 / scale);
            iParams1.leftMargin = (int)(1418 / scale);
            iParams1.topMargin = (int)(931 / scale);
            iLogo102.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iNote102.getLayoutParams();
            iParams2.width = (int)(681 / scale);
            iParams2.height = (int)(197 / scale);
            iParams2.leftMargin = (int)(1730 / scale);
            iParams2.topMargin = (int)(800 / scale);
            iNote102.setLayoutParams(iParams2);

            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iCalendar102.getLayoutParams();
            iParams3.width = (int)(2261 / scale);
            iParams3.height = (int)(300 / scale);
            iParams3.leftMargin = (int)(150 / scale);
            iParams3.topMargin = (int)(1350 / scale);
            iCalendar102.setLayoutParams(iParams3);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lYearAndMonth102.getLayoutParams();
            lParams1.leftMargin = (int)(2010 / scale);
            lParams1.topMargin = (int)(270 / scale);
            lYearAndMonth102.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tDate102.getLayoutParams();
            tParams.leftMargin = (int)(150 / scale);
            tParams.topMargin = (int)(1217 / scale);
            tDate102.setLayoutParams(tParams);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tAddress102.getLayoutParams();
            tParams1.leftMargin = (int)(800 / scale);
            tParams1.topMargin = (int)(1217 / scale);
            tAddress102.setLayoutParams(tParams1);

            RelativeLayout.LayoutParams tParams2 = (RelativeLayout.LayoutParams) tName102.getLayoutParams();
            tParams2.width = (int)(681 / scale);
            tParams2.height = (int)(130 / scale);
            tParams2.leftMargin = (int)(1730 / scale);
            tParams2.topMargin = (int)(540 / scale);
            tName102.setLayoutParams(tParams2);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle102a, options);
            iNote102.setImageResource(R.drawable.calendar_note102);

            if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getName())) {
                tName102.setText(calendar.getName());
            } else {
                tName102.setText("");
            }
            if (calendar.getIsHaveLogo() < 0) {
                iLogo102.setVisibility(View.INVISIBLE);
            } else {
                iLogo102.setVisibility(View.VISIBLE);
                String logoName = calendar.getLogoImageFileName1();
                ImageLoader.getInstance().displayImage(Utils.genLocalUrl(logoName), iLogo102, PhotoApplication.getInstance().getOptionsNoCache1());
            }
            if (calendar.getIsShowDataAndAddress() < 0) {
                tDate102.setVisibility(View.INVISIBLE);
                tAddress102.setVisibility(View.INVISIBLE);
            } else {
                tDate102.setVisibility(View.VISIBLE);
                tAddress102.setVisibility(View.VISIBLE);
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getDate())) {
                    tDate102.setText("时间：" + calendar.getDate());
                } else {
                    tDate102.setText("");
                }
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getAddress())) {
                    tAddress102.setText("地点：" + calendar.getAddress());
                } else {
                    tAddress102.setText("");
                }
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                tYear102.setText(String.valueOf(calendar.getChoiceyear()));
            } else {
                tYear102.setText("");
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoicemonth()))) {
                tMonth102.setText(""+calendar.getChoicemonth());
                tMonthen102.setText(CalendarUtils.genEn(""+calendar.getChoicemonth()));
                bm1 = cb.getCalendar(calendar, (int) (2261/scale), (int) (300/scale));
                iCalendar102.setImageBitmap(bm1);
            } else {
                tMonth102.setText("");
                tMonthen102.setText("");
                iCalendar102.setImageResource(R.drawable.transparent);
            }
        } else if (calendar.getStyle() == 103) {
            // Taller-page variant: the note and name sit to the right of the photo, and the bitmap
            // strip runs along the bottom.
            lStyle103.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (1125 / scale);
            int iHeight = (int) (1604 / scale);

            tName103.setTextSize(Photo.getDp(this, 40/scale));
            tAddress103.setTextSize(Photo.getDp(this, 45/scale));
            tMonth103.setTextSize(Photo.getDp(this, 100/scale));
            tMonthen103.setTextSize(Photo.getDp(this, 45/scale));
            tYear103.setTextSize(Photo.getDp(this, 45/scale));
            tDate103.setTextSize(Photo.getDp(this, 45/scale));

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle103.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle103.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle103a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(100 / scale);
            iParams.topMargin = (int)(200 / scale);
            iStyle103a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo103.getLayoutParams();
            iParams1.width = (int)(200 / scale);
            iParams1.height = (int)(200 / scale);
            iParams1.leftMargin = (int)(972 / scale);
            iParams1.topMargin = (int)(1582 / scale);
            iLogo103.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iNote103.getLayoutParams();
            iParams2.width = (int)(421 / scale);
            iParams2.height = (int)(234 / scale);
            iParams2.leftMargin = (int)(1255 / scale);
            iParams2.topMargin = (int)(1000 / scale);
            iNote103.setLayoutParams(iParams2);

            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iCalendar103.getLayoutParams();
            iParams3.width = (int)(1565 / scale);
            iParams3.height = (int)(333 / scale);
            iParams3.leftMargin = (int)(98 / scale);
            iParams3.topMargin = (int)(2040 / scale);
            iCalendar103.setLayoutParams(iParams3);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lYearAndMonth103.getLayoutParams();
            lParams1.width = (int)(260 / scale);
            lParams1.leftMargin = (int)(1362 / scale);
            lParams1.topMargin = (int)(300 / scale);
            lYearAndMonth103.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tDate103.getLayoutParams();
            tParams.leftMargin = (int)(100 / scale);
            tParams.topMargin = (int)(1840 / scale);
            tDate103.setLayoutParams(tParams);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tAddress103.getLayoutParams();
            tParams1.leftMargin = (int)(600 / scale);
            tParams1.topMargin = (int)(1840 / scale);
            tAddress103.setLayoutParams(tParams1);

            RelativeLayout.LayoutParams tParams2 = (RelativeLayout.LayoutParams) tName103.getLayoutParams();
            tParams2.width = (int)(421 / scale);
            tParams2.height = (int)(200 / scale);
            tParams2.leftMargin = (int)(1255 / scale);
            tParams2.topMargin = (int)(700 / scale);
            tName103.setLayoutParams(tParams2);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle103a, options);
            iNote103.setImageResource(R.drawable.calendar_note103);

            if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getName())) {
                tName103.setText(calendar.getName());
            } else {
                tName103.setText("");
            }
            if (calendar.getIsHaveLogo() < 0) {
                iLogo103.setVisibility(View.INVISIBLE);
            } else {
                iLogo103.setVisibility(View.VISIBLE);
                String logoName = calendar.getLogoImageFileName1();
                ImageLoader.getInstance().displayImage(Utils.genLocalUrl(logoName), iLogo103, PhotoApplication.getInstance().getOptionsNoCache1());
            }
            if (calendar.getIsShowDataAndAddress() < 0) {
                tDate103.setVisibility(View.INVISIBLE);
                tAddress103.setVisibility(View.INVISIBLE);
            } else {
                tDate103.setVisibility(View.VISIBLE);
                tAddress103.setVisibility(View.VISIBLE);
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getDate())) {
                    tDate103.setText("时间：" + calendar.getDate());
                } else {
                    tDate103.setText("");
                }
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getAddress())) {
                    tAddress103.setText("地点：" + calendar.getAddress());
                } else {
                    tAddress103.setText("");
                }
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                tYear103.setText(String.valueOf(calendar.getChoiceyear()));
            } else {
                tYear103.setText("");
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoicemonth()))) {
                tMonth103.setText(""+calendar.getChoicemonth());
                tMonthen103.setText(CalendarUtils.genEn(""+calendar.getChoicemonth()));
                bm1 = cb.getCalendar(calendar, (int) (1565/scale), (int) (333/scale));
                iCalendar103.setImageBitmap(bm1);
            } else {
                tMonth103.setText("");
                tMonthen103.setText("");
                iCalendar103.setImageResource(R.drawable.transparent);
            }
        } else if (calendar.getStyle() == 104) {
            // Taller-page variant: the note, the year-and-month labels and the bitmap sit below
            // the photo, and the name field sits beside the note.
            lStyle104.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = (int) (1564 / scale);
            int iHeight = (int) (1213 / scale);

            tName104.setTextSize(Photo.getDp(this, 40/scale));
            tAddress104.setTextSize(Photo.getDp(this, 45/scale));
            tMonth104.setTextSize(Photo.getDp(this, 100/scale));
            tMonthen104.setTextSize(Photo.getDp(this, 45/scale));
            tYear104.setTextSize(Photo.getDp(this, 45/scale));
            tDate104.setTextSize(Photo.getDp(this, 45/scale));

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle104.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle104.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle104a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int)(98 / scale);
            iParams.topMargin = (int)(200 / scale);
            iStyle104a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo104.getLayoutParams();
            iParams1.width = (int)(200 / scale);
            iParams1.height = (int)(200 / scale);
            iParams1.leftMargin = (int)(1428 / scale);
            iParams1.topMargin = (int)(1158 / scale);
            iLogo104.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) iNote104.getLayoutParams();
            iParams2.width = (int)(698 / scale);
            iParams2.height = (int)(134 / scale);
            iParams2.leftMargin = (int)(100 / scale);
            iParams2.topMargin = (int)(1603 / scale);
            iNote104.setLayoutParams(iParams2);

            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iCalendar104.getLayoutParams();
            iParams3.width = (int)(1150 / scale);
            iParams3.height = (int)(510 / scale);
            iParams3.leftMargin = (int)(430 / scale);
            iParams3.topMargin = (int)(1840 / scale);
            iCalendar104.setLayoutParams(iParams3);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lYearAndMonth104.getLayoutParams();
            lParams1.width = (int)(260 / scale);
            lParams1.leftMargin = (int)(140 / scale);
            lParams1.topMargin = (int)(2000 / scale);
            lYearAndMonth104.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tDate104.getLayoutParams();
            tParams.leftMargin = (int)(100 / scale);
            tParams.topMargin = (int)(1443 / scale);
            tDate104.setLayoutParams(tParams);

            RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) tAddress104.getLayoutParams();
            tParams1.leftMargin = (int)(600 / scale);
            tParams1.topMargin = (int)(1443 / scale);
            tAddress104.setLayoutParams(tParams1);

            RelativeLayout.LayoutParams tParams2 = (RelativeLayout.LayoutParams) tName104.getLayoutParams();
            tParams2.width = (int)(770/ scale);
            tParams2.height = (int)(200/ scale);
            tParams2.leftMargin = (int)(900/ scale);
            tParams2.topMargin = (int)(1623/ scale);
            tName104.setLayoutParams(tParams2);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle104a, options);
            iNote104.setImageResource(R.drawable.calendar_note104);

            if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getName())) {
                tName104.setText(calendar.getName());
            } else {
                tName104.setText("");
            }
            if (calendar.getIsHaveLogo() < 0) {
                iLogo104.setVisibility(View.INVISIBLE);
            } else {
                iLogo104.setVisibility(View.VISIBLE);
                String logoName = calendar.getLogoImageFileName1();
                ImageLoader.getInstance().displayImage(Utils.genLocalUrl(logoName), iLogo104, PhotoApplication.getInstance().getOptionsNoCache1());
            }
            if (calendar.getIsShowDataAndAddress() < 0) {
                tDate104.setVisibility(View.INVISIBLE);
                tAddress104.setVisibility(View.INVISIBLE);
            } else {
                tDate104.setVisibility(View.VISIBLE);
                tAddress104.setVisibility(View.VISIBLE);
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getDate())) {
                    tDate104.setText("时间：" + calendar.getDate());
                } else {
                    tDate104.setText("");
                }
                if (im.yixin.sdk.util.StringUtil.isNotBlank(calendar.getAddress())) {
                    tAddress104.setText("地点：" + calendar.getAddress());
                } else {
                    tAddress104.setText("");
                }
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoiceyear()))) {
                tYear104.setText(String.valueOf(calendar.getChoiceyear()));
            } else {
                tYear104.setText("");
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoicemonth()))) {

                tMonth104.setText(""+calendar.getChoicemonth());
                tMonthen104.setText(CalendarUtils.genEn(""+calendar.getChoicemonth()));
                bm1 = cb.getCalendar(calendar, (int) (1150/scale), (int) (510/scale));
                iCalendar104.setImageBitmap(bm1);
            } else {
                tMonth104.setText("");
                tMonthen104.setText("");
                iCalendar104.setImageResource(R.drawable.transparent);
            }
        } else if (calendar.getStyle() == 105) {
            // Full-page photo: the slot takes the container's size, and the bitmap sits inside the
            // inset box lCalendar105. This style has no name, date, address or year text.
            lStyle105.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = lWidth;
            int iHeight = lHidth;

            tMonth105.setTextSize(Photo.getDp(this, 100/scale));
            tMonthen105.setTextSize(Photo.getDp(this, 45/scale));

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle105.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle105.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle105a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iStyle105a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo105.getLayoutParams();
            iParams1.width = (int)(200 / scale);
            iParams1.height = (int)(200 / scale);
            iParams1.leftMargin = (int)(93 / scale);
            iParams1.topMargin = (int)(220 / scale);
            iLogo105.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) lCalendar105.getLayoutParams();
            iParams2.width = (int)(2270 / scale);
            iParams2.height = (int)(710 / scale);
            iParams2.leftMargin = (int)(135 / scale);
            iParams2.topMargin = (int)(904 / scale);
            lCalendar105.setLayoutParams(iParams2);

            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iCalendar105.getLayoutParams();
            iParams3.width = (int)(2195 / scale);
            iParams3.height = (int)(540 / scale);
            iParams3.leftMargin = (int)(173 / scale);
            iParams3.topMargin = (int)(1035 / scale);
            iCalendar105.setLayoutParams(iParams3);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lYearAndMonth105.getLayoutParams();
            lParams1.leftMargin = (int)(1225 / scale);
            lParams1.topMargin = (int)(930 / scale);
            lYearAndMonth105.setLayoutParams(lParams1);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle105a, options);

            if (calendar.getIsHaveLogo() < 0) {
                iLogo105.setVisibility(View.INVISIBLE);
            } else {
                iLogo105.setVisibility(View.VISIBLE);
                String logoName = calendar.getLogoImageFileName1();
                ImageLoader.getInstance().displayImage(Utils.genLocalUrl(logoName), iLogo105, PhotoApplication.getInstance().getOptionsNoCache1());
            }
            // Only the month labels and the bitmap are filled; 2195 x 540 units matches the
            // iCalendar105 box.
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoicemonth()))) {

                tMonth105.setText(""+calendar.getChoicemonth());
                tMonthen105.setText(CalendarUtils.genEn(""+calendar.getChoicemonth()));
                bm1 = cb.getCalendar(calendar, (int) (2195/scale), (int) (540/scale));
                iCalendar105.setImageBitmap(bm1);
            } else {
                tMonth105.setText("");
                tMonthen105.setText("");
                iCalendar105.setImageResource(R.drawable.transparent);
            }
        } else if (calendar.getStyle() == 106) {
            // Taller-page counterpart of 105, with a bigger inset box (1400 x 1045 units) and
            // bitmap (1265 x 855 units).
            lStyle106.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHidth = (int) (generateHeight / scale);
            int iWidth = lWidth;
            int iHeight = lHidth;

            tMonth106.setTextSize(Photo.getDp(this, 100/scale));
            tMonthen106.setTextSize(Photo.getDp(this, 45/scale));
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle106.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lHidth;
            lParams.leftMargin = (int)((Photo.getWidth(this) - generateWidth / scale) / 2.0f);
            lStyle106.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle106a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iStyle106a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo106.getLayoutParams();
            iParams1.width = (int)(200 / scale);
            iParams1.height = (int)(200 / scale);
            iParams1.leftMargin = (int)(118 / scale);
            iParams1.topMargin = (int)(185 / scale);
            iLogo106.setLayoutParams(iParams1);

            RelativeLayout.LayoutParams iParams2 = (RelativeLayout.LayoutParams) lCalendar106.getLayoutParams();
            iParams2.width = (int)(1400 / scale);
            iParams2.height = (int)(1045 / scale);
            iParams2.leftMargin = (int)(175 / scale);
            iParams2.topMargin = (int)(1341 / scale);
            lCalendar106.setLayoutParams(iParams2);

            RelativeLayout.LayoutParams iParams3 = (RelativeLayout.LayoutParams) iCalendar106.getLayoutParams();
            iParams3.width = (int)(1265 / scale);
            iParams3.height = (int)(855 / scale);
            iParams3.leftMargin = (int)(242 / scale);
            iParams3.topMargin = (int)(1480 / scale);
            iCalendar106.setLayoutParams(iParams3);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lYearAndMonth106.getLayoutParams();
            lParams1.leftMargin = (int)(766 / scale);
            lParams1.topMargin = (int)(1376 / scale);
            lYearAndMonth106.setLayoutParams(lParams1);

            fileName = calendar.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle106a, options);

            if (calendar.getIsHaveLogo() < 0) {
                iLogo106.setVisibility(View.INVISIBLE);
            } else {
                iLogo106.setVisibility(View.VISIBLE);
                String logoName = calendar.getLogoImageFileName1();
                ImageLoader.getInstance().displayImage(Utils.genLocalUrl(logoName), iLogo106, PhotoApplication.getInstance().getOptionsNoCache1());
            }
            if (im.yixin.sdk.util.StringUtil.isNotBlank(String.valueOf(calendar.getChoicemonth()))) {

                tMonth106.setText(""+calendar.getChoicemonth());
                tMonthen106.setText(CalendarUtils.genEn(""+calendar.getChoicemonth()));
                bm1 = cb.getCalendar(calendar, (int) (1265/scale), (int) (855/scale));
                iCalendar106.setImageBitmap(bm1);
            } else {
                tMonth106.setText("");
                tMonthen106.setText("");
                iCalendar106.setImageResource(R.drawable.transparent);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Marks the name as pending when the field is non-empty and differs from the stored name,
     * including when the stored name is null. Clearing the field never sets editing, so an empty
     * name is not written back.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (calendar != null) {
            String old = calendar.getName();
            newName = s + "";
            if (newName.length() > 0 && (old == null || !old.equals(newName))) {
                editing = true;
            }
        }
    }

    /**
     * Returning true marks Enter key events as handled. Calls that come with a null event, as IME
     * actions can, return false and keep the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int i, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }

    /**
     * Receives GalleryFinal single picks and uses the first entry. A photo pick replaces
     * cameraFile and goes to the crop step; a logo pick is copied in through addLogoDo without any
     * crop.
     */
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (reqeustCode == REQUEST_CODE_GALLERY) {
                String startCropPath = resultList.get(0).getPhotoPath();
                cameraFile = new File(startCropPath);
                cropImageUri();
            } else if(reqeustCode == REQUEST_CODE_GALLERY_LOGO) {
                String startCropPath = resultList.get(0).getPhotoPath();
                addLogoDo(startCropPath);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failed pick of either kind only shows a toast; the page is left as it was.
            ToastUtil.showToast(CalendarActivity.this, "照片获取失败");
        }
    };
}
