/*
 * Runs the phone-case editor for the PhoneShell passed in the intent. It loads the case outline
 * and mask with Glide, scales them to a target height, and lets the user add photos, text,
 * stickers, frames and slot layouts on top. Both Glide loads feed one counter in myHandler, and
 * the second arrival runs initPhoneShell. That method builds the scratch bitmap and starts a
 * one-second timer, which waits for layout before fillContent creates the OperateView. Layout
 * slots take photos by drag and drop, keyed by view tags, and saving renders the layers to PNG
 * files before opening a preview whose result either resumes editing or moves on to ordering.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.PhoneShellStyle1Adapter;
import com.renralin.photo.adapter.StyleStyle3Adapter;
import com.renralin.photo.adapter.StyleStyle4Adapter;
import com.renralin.photo.adapter.TextColorStyle2Adapter;
import com.renralin.photo.adapter.TextTypeStyle2Adapter;
import com.renralin.photo.base.MyOnTopPosCallback;
import com.renralin.photo.base.PhoneShellDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.EditMultipleUtil1;
import com.renralin.photo.common.GlideUtil;
import com.renralin.photo.common.ListDataSave;
import com.renralin.photo.common.PhoneShellUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PhoneShell;
import com.renralin.photo.data.Style1Data;
import com.renralin.photo.data.TextColorInfo;
import com.renralin.photo.widget.CircleImageView;
import com.renralin.photo.widget.HorizontalListView;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.renralin.photo.widget.ResizeLayout;
import com.js.photosdk.operate.ImageObject;
import com.js.photosdk.operate.OperateUtils;
import com.js.photosdk.operate.OperateView;
import com.js.photosdk.operate.TextObject;
import com.js.photosdk.photoframe.PhotoFrame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.lasque.tusdk.core.TuSdkResult;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Every clickable control in initView and initStyleView sends its clicks to onClick. Size changes
 * of the root ResizeLayout arrive in OnResize, which forwards them to InputHandler to show or hide
 * panels around the soft keyboard.
 */
public class PhoneShellAcitivity extends Activity implements View.OnClickListener,
        ResizeLayout.OnResizeListener {
    private static final String TAG = "PhoneShellAcitivity";
    /**
     * Resize directions carried in arg1 to InputHandler. OnResize sends SMALLER when the new
     * height is greater than the old one, and BIGGER in every other case, including equal heights.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Passed to GalleryFinal.openGalleryMuti; mOnHanlderResultCallback does not check the code it
     * gets back.
     */
    protected static final int REQUEST_CODE_GALLERY = 0;
    /**
     * Pixel distance a finger must move on a slot before the press becomes a drag. Smaller moves
     * leave the press counting toward a double tap.
     */
    private static final int TOUCH_SLOP = 20;

    private OperateView operateView;
    private OperateUtils operateUtils;
    private LinearLayout content_layout;
    private ImageView picture;
    private ImageView bg;
    private ImageView allImage;
    private PhotoFrame mImageFrame;
    private RelativeLayout rStyle;
    private RelativeLayout style2;
    /**
     * Holds the style1Data paths without the leading "add" entry; savaList() rebuilds it and
     * writes it through sava under SAVE_TAG.
     */
    private List<String> savaList;
    private ListDataSave sava;
    private static final String SAVE_TAG = "style_1_sava_data";
    private ImageView iAlbum;
    private ImageView iText;
    private ImageView iAuto;
    private ImageView iStyle;
    private ImageView iSticker;
    private PhoneShellStyle1Adapter style1Adapter;
    private HorizontalListView style1;
    private StyleStyle3Adapter style3Adapter;
    private StyleStyle4Adapter style4Adapter;
    private HorizontalListView style3;
    private HorizontalListView style4;

    private PhoneShellDao psd;
    private Button style2Ok;
    private TextColorStyle2Adapter style2TextColorAdapter;
    private TextTypeStyle2Adapter style2TextTypeAdapter;
    private HorizontalListView style2TextColor;
    private HorizontalListView style2TextType;

    private RelativeLayout emoticonsCover;
    private EditText editText0;
    EditText editText1;
    InputMethodManager imm;
    /**
     * Request codes that onActivityResult branches on: PREVIEW for the screen opened by btnSave,
     * GET_STICKER for the sticker list opened from displayStyle.
     */
    private static final int PREVIEW = 10;
    private static final int GET_STICKER = 4;
    /**
     * Preference key checked in initPhoneShell; an empty stored value means the first-run guide
     * has not been shown yet.
     */
    private static final String FIRST = "Phone_Shell_First";

    private PhoneShell ps;

    /**
     * Press times from System.currentTimeMillis, used by ImgTouchListener to pair two ACTION_DOWN
     * events into a double tap; both return to 0 once a pair is decided.
     */
    float firClick;
    float secClick;
    /**
     * Position of the last ACTION_DOWN relative to the touched slot, compared with the move
     * position against TOUCH_SLOP.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    /**
     * The slot most recently pressed; a double tap copies it into allImage, which receives the
     * edited bitmap in initEditMultiple.
     */
    View runAbleView;
    /**
     * Read by the style2Ok branch of onClick when it builds a TextObject. colorId stays 0 until
     * changeColorId sets it, and an empty typeface is turned into a null typeface.
     */
    private int colorId;
    private String typeface;

    private KindlyReminderDialog dialog;
    private boolean isKeyBoardVisible;
    private boolean isMoved;
    /**
     * Vertical offset handed to PhoneShellUtils.getBodyParams for rBody; set in onCreate from
     * getPx(this, 12).
     */
    private int top;
    private RelativeLayout rBody;
    private RelativeLayout rOriginal;
    private ImageView iPhoneShell;
    private Bitmap shellBitmap;
    /**
     * maxHidth is the height initPhoneShell scales the case image to, and the width follows from
     * the image's aspect ratio.
     */
    private int maxWidth;
    private int maxHidth;
    HighLight mHightLight;
    private int oldSelectPos;

    private EditMultipleUtil1 editMultipleUtil;

    private LoadingDialog loadingDialog;
    private Bitmap maskBitmap;
    private boolean isPos3 = false;
    private myDragEventListener mDragListen;
    private Bitmap resizeBmp;

    /**
     * The task only posts message 1 to myHandler, so the width check and fillContent run on the
     * main thread. A TimerTask can be scheduled only once, so initPhoneShell, which schedules it,
     * must not run twice.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };

    /**
     * Handles timer ticks (what 1) and the two bitmap-ready messages on the main thread, so view
     * work here is allowed.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Polls once a second until the container has a width. A width of 0 means
                    // layout has not happened yet, so OperateView cannot be built. The timer is
                    // cancelled and ticks already queued are dropped, so no further tick starts
                    // fillContent again.
                    if (content_layout.getWidth() != 0) {
                        timer.cancel();
                        removeMessages(1);
                        fillContent();
                    }
                    break;
                // Shell and mask arrivals share bitmapCount, so whichever comes second starts
                // initPhoneShell. For example, the mask arrives first and the count becomes 1; the
                // shell arrives next and the count becomes 2, is reset to 0, and the layers are
                // built once both fields are set.
                case SHELL_BITMAP_SUCCESS:
                    bitmapCount++;
                    if (bitmapCount == 2) {
                        bitmapCount = 0;
                        initPhoneShell();
                    }
                    break;
                case MASK_BITMAP_SUCCESS:
                    bitmapCount++;
                    if (bitmapCount == 2) {
                        bitmapCount = 0;
                        initPhoneShell();
                    }
                    break;
            }
        }
    };

    private static final int SHELL_BITMAP_SUCCESS = 200;
    private static final int MASK_BITMAP_SUCCESS = 201;
    /**
     * Number of the two Glide loads that have finished; onCreate zeroes it before starting them.
     */
    private int bitmapCount;
    /**
     * Starts at 1 while oldSelectPos starts at 0, so the first tap on any icon opens its panel
     * instead of closing it.
     */
    private int selectPos = 1;
    /**
     * Index 0 holds the "add" entry made in initStyleView. savaList and replaceStyle1Data skip
     * index 0, so chosen photo paths are expected from index 1 on.
     */
    private ArrayList<Style1Data> style1Data = new ArrayList<Style1Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. The loading dialog goes up first, then size limits are computed
        // and ps is read, then the views are found, and last the two asynchronous loads begin; the
        // loads dereference ps right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_shell);
        PhotoApplication.getInstance().addActivity(this);
        // Not cancelable, so the user cannot touch the editor before the case bitmaps exist;
        // initPhoneShell or onShellBitmapFailed takes it down.
        loadingDialog = new LoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.setText("加载中……");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        editMultipleUtil = new EditMultipleUtil1();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        psd = new PhoneShellDao(this);
        // Cache directory created when missing; the result of mkdirs is not checked.
        File file1 = new File("/sdcard/Android/data/com.renralin.photo/cache/photoshell/");
        if (!file1.exists()) {
            file1.mkdirs();
        }
        maxWidth = Photo.getWidth(this);
        // Target height for the case: the screen height from Photo.getHeight minus getPx(this,
        // 120) and getPx(this, 59).
        maxHidth = Photo.getHeight(this) - Photo.getPx(this, 60 + 60) - Photo.getPx(this, 59);
        operateUtils = new OperateUtils(this);
        top = Photo.getPx(this, 10 + 2);
        if (getIntent() != null) {
            ps = (PhoneShell) getIntent().getSerializableExtra("data");
        }

        // One listener instance is shared by every slot created in displayrStyle3 and
        // displayrStyle4.
        mDragListen = new myDragEventListener();

        initView();
        // Reset right before the loads so that exactly their two success messages are counted.
        bitmapCount = 0;
        // The loading dialog shown above stays up until both loads arrive and initPhoneShell
        // dismisses it; if either load fails, onShellBitmapFailed dismisses it and closes the screen.
        Glide.with(this).load(ps.getShell()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Stored before the message is sent, so initPhoneShell, running later from the
                // handler, finds the bitmap already set.
                shellBitmap = resource;
                myHandler.sendEmptyMessage(SHELL_BITMAP_SUCCESS);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onShellBitmapFailed();
            }

        });
        Glide.with(this).load(ps.getMask()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                maskBitmap = resource;
                myHandler.sendEmptyMessage(MASK_BITMAP_SUCCESS);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onShellBitmapFailed();
            }

        });
    }

    /**
     * Finds the fixed views and wires click listeners. The bottom icons get Integer tags 1, 2, 3,
     * 4 and 6 (no 5), which onClick reads back as selectPos.
     */
    private void initView() {
        ImageView tohelpImg = (ImageView) findViewById(R.id.tohelpImg);
        tohelpImg.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("编辑");
        // The label of tRight also works as a mode flag: onClick compares it with R.string.next to
        // choose between saving and leaving the delete guide.
        tRight = (TextView) findViewById(R.id.tRight);
        tRight.setVisibility(View.VISIBLE);
        tRight.setText(getResources().getString(R.string.next));
        tRight.setOnClickListener(this);
        rootLayout = (ResizeLayout) findViewById(R.id.root_layout);
        rootLayout.setOnResizeListener(PhoneShellAcitivity.this);
        picture = (ImageView) findViewById(R.id.picture);
        bg = (ImageView) findViewById(R.id.bg);
        rStyle = (RelativeLayout) findViewById(R.id.rStyle);
        content_layout = (LinearLayout) findViewById(R.id.mainLayout);
        iAlbum = (ImageView) findViewById(R.id.iAlbum);
        iText = (ImageView) findViewById(R.id.iText);
        iAuto = (ImageView) findViewById(R.id.iAuto);
        iStyle = (ImageView) findViewById(R.id.iStyle);
        iSticker = (ImageView) findViewById(R.id.iSticker);
        rBody = (RelativeLayout) findViewById(R.id.rBody);
        rOriginal = (RelativeLayout) findViewById(R.id.rOriginal);
        iPhoneShell = (ImageView) findViewById(R.id.iPhoneShell);

        iAlbum.setTag(1);
        iAlbum.setOnClickListener(this);
        iText.setTag(2);
        iText.setOnClickListener(this);
        iAuto.setTag(3);
        iAuto.setOnClickListener(this);
        iStyle.setTag(4);
        iStyle.setOnClickListener(this);
        iSticker.setTag(6);
        iSticker.setOnClickListener(this);

    }

    /**
     * Called by either Glide target on failure, so it may run twice; the isShowing check keeps the
     * second call from dismissing the dialog again.
     */
    private void onShellBitmapFailed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * Scales the case to maxHidth while keeping its aspect ratio. For example, a 600×1200 shell
     * with maxHidth 1500 gives averAge 0.5, newWidth 750 and ratio 1.25. The same size goes into
     * the layout params of every layer.
     */
    private void initPhoneShell() {
        float averAge = (float) shellBitmap.getWidth() / shellBitmap.getHeight();
        int newHeight = maxHidth;
        int newWidth = (int) (maxHidth * averAge);
        float ratio = (float) newHeight / shellBitmap.getHeight();
        // ps keeps the ratio along with the original and scaled sizes; later code reads
        // getNewWidth and getNewHeight from it, and setIsEdit(false) starts the edit flag cleared.
        ps.setRatio(ratio);
        ps.setWidth(shellBitmap.getWidth());
        ps.setHeight(shellBitmap.getHeight());
        ps.setNewWidth(newWidth);
        ps.setNewHeight(newHeight);
        ps.setIsEdit(false);
        rBody.setLayoutParams(PhoneShellUtils.getBodyParams(rBody, newWidth, newHeight, top));
        rOriginal.setLayoutParams(PhoneShellUtils.getPhoneShellParams(rOriginal, newWidth, newHeight));
        rStyle.setLayoutParams(PhoneShellUtils.getPhoneShellParams(rStyle, newWidth, newHeight));
        content_layout.setLayoutParams(PhoneShellUtils.getPhoneShellParams(content_layout, newWidth, newHeight));
        picture.setLayoutParams(PhoneShellUtils.getPhoneShellParams(picture, newWidth, newHeight));
        bg.setLayoutParams(PhoneShellUtils.getPhoneShellParams(bg, newWidth, newHeight));
        bg.setImageBitmap(maskBitmap);
        iPhoneShell.setLayoutParams(PhoneShellUtils.getPhoneShellParams(iPhoneShell, newWidth, newHeight));
        iPhoneShell.setImageBitmap(shellBitmap);
        // Blank ARGB_8888 bitmap at the scaled size. It backs both PhotoFrame and OperateView, so
        // frames and overlay items share the case dimensions.
        resizeBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // OperateView can only be built once content_layout has a measured width, which becomes
        // available after the new layout params are laid out, so the timer keeps polling, first
        // after 10 ms and then every second.
        timer.schedule(task, 10, 1000);

        // picture shows the blank bitmap until imageOnclick puts a combined frame into mTmpBmp.
        mTmpBmp = resizeBmp;
        reset();
        mImageFrame = new PhotoFrame(this, resizeBmp);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        initStyleView();

        // The guide shows only while the stored value is empty; writing "No" right after keeps it
        // from showing again.
        String firstValue = SettingUtil.getPhoneshellGuideValue(this, FIRST);
        if (StringUtil.isEmpty(firstValue)) {
            showCommonGuide();
            SettingUtil.setPhoneshellGuideValue(this, FIRST, "No");
        }
    }

    /**
     * styleView布局
     */
    private void initStyleView() {
        Style1Data data = new Style1Data();
        data.path = "add";
        data.isDetele = false;
        style1Data.add(data);
        // Rebuilds the strip from storage: the "add" entry comes first, then each path saved by
        // savaList() in the same order.
        sava = new ListDataSave(this, "style_1_data");
        savaList = sava.getDataList(SAVE_TAG);
        if (savaList.size() > 0) {
            for (String path : savaList) {
                Style1Data data1 = new Style1Data();
                data1.path = path;
                data1.isDetele = false;
                style1Data.add(data1);
            }
        }
        style1 = (HorizontalListView) findViewById(R.id.style1);
        style1Adapter = new PhoneShellStyle1Adapter(this, style1Data);
        style1.setAdapter(style1Adapter);

        style2 = (RelativeLayout) findViewById(R.id.style2);
        emoticonsCover = (RelativeLayout) findViewById(R.id.footer_for_emoticons);
        // Gives the keyboard placeholder a starting height of 200 px; the global layout listener
        // then resizes it from the measured keyboard height.
        changeKeyboardHeight(200);
        checkKeyboardHeight(rootLayout);
        edit = (EditText) findViewById(R.id.editetext);
        style2Ok = (Button) findViewById(R.id.style2Ok);
        style2Ok.setOnClickListener(this);
        style2TextColor = (HorizontalListView) findViewById(R.id.style2TextColor);
        style2TextColorAdapter = new TextColorStyle2Adapter(this, initTextColorData());
        style2TextColor.setAdapter(style2TextColorAdapter);
        // The first color and the first type start highlighted. These item listeners only move the
        // highlight; the colorId and typeface fields change only through changeColorId and
        // changeTypeface.
        style2TextColorAdapter.setSelectIndex(0);
        style2TextColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                style2TextColorAdapter.setSelectIndex(position);
            }
        });
        style2TextType = (HorizontalListView) findViewById(R.id.style2TextType);
        style2TextTypeAdapter = new TextTypeStyle2Adapter(this, initTextTypeData());
        style2TextType.setAdapter(style2TextTypeAdapter);
        style2TextTypeAdapter.setSelectIndex(0);
        style2TextType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                style2TextTypeAdapter.setSelectIndex(position);
            }
        });
        style3 = (HorizontalListView) findViewById(R.id.style3);
        // The strip shows the list from initStyle3DataMin, while style3data supplies the resource
        // that displayrStyle3 draws behind the slots at the same position.
        style3data = PhoneShellUtils.initStyle3Data();
        ArrayList<Integer> itemData = PhoneShellUtils.initStyle3DataMin();
        style3Adapter = new StyleStyle3Adapter(this, itemData);
        style3.setAdapter(style3Adapter);
        style3.setOnItemClickListener(style3ItemClickListener);
        style4 = (HorizontalListView) findViewById(R.id.style4);
        style4data = PhoneShellUtils.initStyle4Data();
        style4Adapter = new StyleStyle4Adapter(this, style4data);
        style4.setAdapter(style4Adapter);
        style4.setOnItemClickListener(style4ItemClickListener);
        style4Adapter.setSelectIndex(0);
        // Runs 300 ms later on the UI thread and adds layout 0's slots to rStyle. Because
        // displayrStyle4 calls changeEditStyle, this default display also sets the edit flag on
        // ps.
        style4.postDelayed(new Runnable() {
            @Override
            public void run() {
                displayrStyle4(0);
            }
        }, 300);
    }

    /**
     * Dispatches by view id. Any view that matches none of the ids falls into the last branch,
     * which expects an Integer tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tohelpImg) {
            showCommonGuide1();
        } else if (v.getId() == R.id.style2Ok) {
            // Hides the keyboard, takes the typed text and empties the field. It then asks
            // operateUtils for a TextObject at fixed arguments. Only a non-null result is styled,
            // committed, added to operateView and counted as an edit.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            String getTextData = edit.getText().toString();
            edit.setText("");
            TextObject textObj = operateUtils.getTextObject(getTextData, operateView, 5, 150, 100);
            if (textObj != null) {
                textObj.setColor(colorId);
                if (StringUtil.isEmpty(typeface)) {
                    textObj.setTypeface(null);
                } else {
                    textObj.setTypeface(typeface);
                }
                textObj.commit();
                operateView.addItem(textObj);
                operateView.setOnListener(new OperateView.MyListener() {

                    @Override
                    public void onClick(TextObject tObject) {
                    }
                });
                changeEditStyle();
            }
        } else if (v.getId() == R.id.back) {
            // Confirming first stores the current photo list through savaList(), so the chosen
            // photos reappear next time, and then closes the screen.
            dialog = new KindlyReminderDialog(PhoneShellAcitivity.this, "退出将清除手机壳编辑信息，是否退出？", "确定",
                    "取消");
            dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    savaList();
                    finish();
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.tRight) {
            // With the label equal to R.string.next, the loading dialog is shown and btnSave
            // renders the case. Any other label means the delete guide from showGuideView is
            // active, and the click ends it.
            if (tRight.getText().toString().equals(getResources().getString(R.string.next))) {
                if (loadingDialog != null) {
                    loadingDialog.setText("预览处理中……");
                    loadingDialog.show();
                }
                btnSave();
            } else {
                removeGuideView();
            }
        } else {
            // Only the bottom icons reach this branch, each carrying the Integer tag set in
            // initView.
            selectPos = (Integer) v.getTag();
            selectStyle();
        }
    }

    /**
     * Highlights only the tapped icon. Choosing text (2) also sets style2Edit so InputHandler
     * shows the text panel when the keyboard opens.
     */
    private void selectStyle() {
        iAlbum.setSelected(false);
        iText.setSelected(false);
        iAuto.setSelected(false);
        iStyle.setSelected(false);
        iSticker.setSelected(false);
        if (selectPos == 1) {
            iAlbum.setSelected(true);
        } else if (selectPos == 2) {
            style2Edit = true;
            iText.setSelected(true);
        } else if (selectPos == 3) {
            iAuto.setSelected(true);
        } else if (selectPos == 4) {
            iStyle.setSelected(true);
        } else if (selectPos == 6) {
            iSticker.setSelected(true);
        }
        displayStyle();
    }

    /**
     * 样式view显示控制
     */
    private void displayStyle() {
        style1.setVisibility(View.GONE);
        style2.setVisibility(View.GONE);
        style3.setVisibility(View.GONE);
        style4.setVisibility(View.GONE);
        isPos3 = false;

        if (oldSelectPos == selectPos) {
            iAlbum.setSelected(false);
            iText.setSelected(false);
            iAuto.setSelected(false);
            iStyle.setSelected(false);
            iSticker.setSelected(false);
            oldSelectPos = -1;
        } else {
            if (selectPos == 1) {
                style1.setVisibility(View.VISIBLE);
                // Calls operateView.save() before leaving the overlay for another panel.
                // operateView exists only after fillContent has run.
                operateView.save();
            } else if (selectPos == 2) {
                style2.setVisibility(View.VISIBLE);
                edit.requestFocus();
                imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
            } else if (selectPos == 3) {
                operateView.save();
                style3.setVisibility(View.VISIBLE);
            } else if (selectPos == 4) {
                operateView.save();
                style4.setVisibility(View.VISIBLE);
            } else if (selectPos == 6) {
                // Opens the sticker list instead of a panel. oldSelectPos still becomes 6, so the
                // next sticker tap takes the toggle-close path, and only the tap after that opens
                // the list again.
                Photo.startForResult(PhoneShellAcitivity.this, StickerListActivity.class, GET_STICKER);
            }
            oldSelectPos = selectPos;
        }
    }

    /**
     * Acts only on RESULT_OK and reads extras from data without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_STICKER) {
                if (loadingDialog != null) {
                    loadingDialog.setText("处理中……");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }
                // The sticker URL from the "url" extra loads asynchronously; addSticker runs on
                // completion, and the dialog set to "处理中……" is dismissed there or on failure.
                String url = data.getStringExtra("url");
                PhotoApplication.mImageLoader.loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        addSticker(loadedImage);
                        // On completion the dialog is dismissed only when a bitmap arrived.
                        if (loadedImage != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loadingDialog.dismiss();
                    }
                });
            }
            if (requestCode == PREVIEW) {
                // A missing "style" extra gives -1 and takes the order branch. Style 0 restores
                // the placeholders that btnSave hid.
                int style = data.getIntExtra("style", -1);
                if (style == 0) {
                    //继续编辑
                    resplaceImg();
                } else {
                    // 有编辑内容时去下单界面
                    if (ps.isEdit() == true) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ps", ps);
                        Photo.start(this, PhoneShellOrderActivity.class, bundle);
                    } else {
                        Photo.Toast(this, "手机壳没有进行编辑哦！");
                    }
                }
            }
        }
    }

    /**
     * Rebuilds rStyle for layout pos of the style3 strip. Positions 0 to 6 each get one photo
     * slot; any other position leaves count at -1, so the loop adds no slot. Two edit boxes are
     * added after the slot.
     */
    private void displayrStyle3(int pos) {
        changeEditStyle();
        int count = -1;
        if (pos == 0) {
            count = 1;
        } else if (pos == 1) {
            count = 1;
        } else if (pos == 2) {
            count = 1;
        } else if (pos == 3) {
            count = 1;
        } else if (pos == 4) {
            count = 1;
        } else if (pos == 5) {
            count = 1;
        } else if (pos == 6) {
            count = 1;
        }
        // Old slots and edit boxes are removed and both lists are cleared, so clearImg and
        // resplaceImg only act on the slots of the current layout.
        rStyle.removeAllViews();
        rStyle.setVisibility(View.VISIBLE);
        imgList.clear();
        imgCircleList.clear();

        // The background layer fills the whole scaled case and is added first, so the slots added
        // later sit above it.
        ImageView iImg0 = new ImageView(this);
        iImg0.setLayoutParams(PhoneShellUtils.getPhoneShellGroupParams(ps.getNewWidth(), ps.getNewHeight()));
        iImg0.setImageResource(style3data.get(pos));
        rStyle.addView(iImg0);

        for (int i = 1; i <= count; i++) {
            // Positions 0, 4 and 5 use circular slots, tagged style "1"; the rest use square
            // slots, tagged style "2". The phone_shell_img tag holds the slot's photo path, and ""
            // marks an empty placeholder.
            if (pos == 0 || pos == 4 || pos == 5) {
                //圆形图片
                CircleImageView iImg = new CircleImageView(this);
                iImg.setLayoutParams(PhoneShellUtils.getImgParams3(pos, i, ps.getNewWidth(), ps.getNewHeight()));
                iImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iImg.setImageResource(R.drawable.phone_shell_circleimg_stroke);
                imgCircleList.add(iImg);
                rStyle.addView(iImg);
                iImg.setTag(R.id.phone_shell_img, "");
                iImg.setTag(R.id.phone_shell_img_style, "1");
                // Slot i takes the i-th path dropped earlier. For example, with three paths in
                // commonStyleData and one slot, the slot shows the first path.
                if (i <= commonStyleData.size()) {
                    iImg.setTag(R.id.phone_shell_img, commonStyleData.get(i - 1));
                    GlideUtil.loadSDImageView(this, commonStyleData.get(i - 1), iImg);
                }
                // Each slot has its own touch listener for double tap and drag, and the shared
                // drop listener so other slots' photos can land on it.
                iImg.setOnTouchListener(new ImgTouchListener(this));
                iImg.setOnDragListener(mDragListen);
            } else {
                ImageView iImg = new ImageView(this);
                iImg.setBackgroundResource(R.drawable.phone_shell_img_stroke);
                iImg.setLayoutParams(PhoneShellUtils.getImgParams3(pos, i, ps.getNewWidth(), ps.getNewHeight()));
                iImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgList.add(iImg);
                rStyle.addView(iImg);
                iImg.setTag(R.id.phone_shell_img, "");
                iImg.setTag(R.id.phone_shell_img_style, "2");
                if (i <= commonStyleData.size()) {
                    iImg.setTag(R.id.phone_shell_img, commonStyleData.get(i - 1));
                    GlideUtil.loadSDImageView(this, commonStyleData.get(i - 1), iImg);
                }
                iImg.setOnTouchListener(new ImgTouchListener(this));
                iImg.setOnDragListener(mDragListen);
            }
        }

        // editText0 (size 10) and editText1 (size 20) are placed by getEditParams with index 1 and
        // 2 for this pos. They keep their text only until the next displayrStyle3 call, which
        // removes them.
        editText0 = new EditText(this);
        editText0.setLayoutParams(PhoneShellUtils.getEditParams(1, ps.getNewWidth(), ps.getNewHeight(), pos));
        editText0.setPadding(0, 0, 0, 0);
        rStyle.addView(editText0);
        editText0.setGravity(Gravity.CENTER);
        editText0.setTextSize(10);
        editText0.setSingleLine(true);
        editText0.setHint(getResources().getString(R.string.text_here));
        editText0.setBackgroundResource(R.drawable.edittext_normal);

        editText1 = new EditText(this);
        editText1.setLayoutParams(PhoneShellUtils.getEditParams(2, ps.getNewWidth(), ps.getNewHeight(), pos));
        editText1.setPadding(0, 0, 0, 0);
        rStyle.addView(editText1);
        editText1.setGravity(Gravity.CENTER);
        editText1.setTextSize(20);
        editText1.setSingleLine(true);
        editText1.setHint(getResources().getString(R.string.text_here));
        editText1.setBackgroundResource(R.drawable.edittext_normal);
    }

    /**
     * Rebuilds rStyle for the style4 layout at pos. Slot counts: 0 gives 6, 1 and 2 give 8, 3
     * gives 26, 4 and 7 give 1, 5 gives 2, 6 gives 3. Circular slots are used for 0, 4 and 6;
     * placeholders fill from commonStyleData in order.
     */
    private void displayrStyle4(int pos) {
        changeEditStyle();
        int count = -1;
        if (pos == 0) {
            count = 6;
        } else if (pos == 1) {
            count = 8;
        } else if (pos == 2) {
            count = 8;
        } else if (pos == 3) {
            count = 26;
        } else if (pos == 4 || pos == 7) {
            count = 1;
        } else if (pos == 5) {
            count = 2;
        } else if (pos == 6) {
            count = 3;
        }
        rStyle.removeAllViews();
        rStyle.setVisibility(View.VISIBLE);
        imgList.clear();
        imgCircleList.clear();

        for (int i = 1; i <= count; i++) {
            if (pos == 0 || pos == 4 || pos == 6) {
                //圆形图片
                CircleImageView iImg = new CircleImageView(this);
                iImg.setLayoutParams(PhoneShellUtils.getImgParams4(pos, i, ps.getNewWidth(), ps.getNewHeight()));
                iImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iImg.setImageResource(R.drawable.phone_shell_circleimg_stroke);
                imgCircleList.add(iImg);
                rStyle.addView(iImg);
                iImg.setTag(R.id.phone_shell_img, "");
                iImg.setTag(R.id.phone_shell_img_style, "1");
                if (i <= commonStyleData.size()) {
                    iImg.setTag(R.id.phone_shell_img, commonStyleData.get(i - 1));
                    GlideUtil.loadSDImageView(this, commonStyleData.get(i - 1), iImg);
                }
                iImg.setOnTouchListener(new ImgTouchListener(this));
                iImg.setOnDragListener(mDragListen);
            } else {
                ImageView iImg = new ImageView(this);
                iImg.setBackgroundResource(R.drawable.phone_shell_img_stroke);
                iImg.setLayoutParams(PhoneShellUtils.getImgParams4(pos, i, ps.getNewWidth(), ps.getNewHeight()));
                iImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgList.add(iImg);
                rStyle.addView(iImg);
                iImg.setTag(R.id.phone_shell_img, "");
                iImg.setTag(R.id.phone_shell_img_style, "2");
                if (i <= commonStyleData.size()) {
                    iImg.setTag(R.id.phone_shell_img, commonStyleData.get(i - 1));
                    GlideUtil.loadSDImageView(this, commonStyleData.get(i - 1), iImg);
                }
                iImg.setOnTouchListener(new ImgTouchListener(this));
                iImg.setOnDragListener(mDragListen);
            }
        }
    }

    /**
     * Commits the overlay, hides empty placeholders and edit-box chrome so they stay out of the
     * render, and stores the photo list. It then renders both layers, writes the files, and opens
     * the preview.
     */
    private void btnSave() {
        operateView.save();
        clearImg();
        savaList();
        // rOriginal and rBody are drawn into bitmaps at the scaled case size taken from ps.
        Bitmap mBitmap1 = Photo.getBitmapByView(rOriginal, ps.getNewWidth(), ps.getNewHeight());
        Bitmap mBitmap = Photo.getBitmapByView(rBody, ps.getNewWidth(), ps.getNewHeight());
        if (mBitmap1 != null) {
            try {
                // Writes the rOriginal render to the old-image file and recycles it, then the
                // rBody render to the main file. The main file is read back through
                // Photo.getBitmap with argument 100 and written again as the mini file.
                Photo.saveFilePng(mBitmap1, ps.getOldImageFileName());
                mBitmap1.recycle();
                Photo.saveFilePng(mBitmap, ps.getMainImageFileName());
                mBitmap = Photo.getBitmap(ps.getMainImageFileName(), 100);
                Photo.saveFilePng(mBitmap, ps.getMiniImageFileName());
                mBitmap.recycle();
                // The preview opens 300 ms later with ps in the bundle, and the loading dialog is
                // dismissed at that point. The preview's answer returns under PREVIEW.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putSerializable("ps", ps);
                        Photo.startForResult(PhoneShellAcitivity.this, PhoneShellViewActivity.class, PREVIEW, b);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 300);
            } catch (Exception e) {
                // When writing fails, the placeholders come back and the dialog goes away, so the
                // user stays in the editor with the layout they had.
                e.printStackTrace();
                resplaceImg();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

        }
    }

    /**
     * Hides every slot whose path tag is empty. The edit boxes lose their background and cursor,
     * and an empty box is hidden, so the render shows only filled content. resplaceImg undoes each
     * of these steps.
     */
    private void clearImg() {
        for (ImageView iImg : imgList) {
            String getData = (String) iImg.getTag(R.id.phone_shell_img);
            if (StringUtil.isEmpty(getData)) {
                iImg.setVisibility(View.GONE);
            }
        }
        for (CircleImageView iImg : imgCircleList) {
            String getData = (String) iImg.getTag(R.id.phone_shell_img);
            if (StringUtil.isEmpty(getData)) {
                iImg.setVisibility(View.GONE);
            }
        }
        if (editText0 != null) {
            editText0.setBackgroundResource(R.drawable.transparent);
            editText0.setCursorVisible(false);
            if (StringUtil.isEmpty(editText0.getText().toString())) {
                editText0.setVisibility(View.GONE);
            }
        }
        if (editText1 != null) {
            editText1.setBackgroundResource(R.drawable.transparent);
            editText1.setCursorVisible(false);
            if (StringUtil.isEmpty(editText1.getText().toString())) {
                editText1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reverses clearImg after the preview returns or a save fails. Only slots and edit boxes that
     * are still empty are made visible again.
     */
    private void resplaceImg() {
        for (ImageView iImg : imgList) {
            String getData = (String) iImg.getTag(R.id.phone_shell_img);
            if (StringUtil.isEmpty(getData)) {
                iImg.setVisibility(View.VISIBLE);
            }
        }
        for (CircleImageView iImg : imgCircleList) {
            String getData = (String) iImg.getTag(R.id.phone_shell_img);
            if (StringUtil.isEmpty(getData)) {
                iImg.setVisibility(View.VISIBLE);
            }
        }
        if (editText0 != null) {
            editText0.setBackgroundResource(R.drawable.edittext_normal);
            editText0.setCursorVisible(true);
            if (StringUtil.isEmpty(editText0.getText().toString())) {
                editText0.setVisibility(View.VISIBLE);
            }
        }
        if (editText1 != null) {
            editText1.setBackgroundResource(R.drawable.edittext_normal);
            editText1.setCursorVisible(true);
            if (StringUtil.isEmpty(editText1.getText().toString())) {
                editText1.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stores every style1Data path after index 0. For example, [add, a.jpg, b.jpg] is stored as
     * [a.jpg, b.jpg]; with only the "add" entry, an empty list is stored and replaces the earlier
     * one.
     */
    private void savaList() {
        savaList.clear();
        if (style1Data.size() > 1) {
            for (int i = 0; i < style1Data.size(); i++) {
                if (i > 0) {
                    savaList.add(style1Data.get(i).path);
                }
            }
        }
        sava.setDataList(SAVE_TAG, savaList);
    }

    /**
     * Places the sticker with the same position arguments the text path uses, and marks the case
     * as edited.
     */
    private void addSticker(Bitmap bitmap) {
        changeEditStyle();
        ImageObject imgObject = operateUtils.getImageObject(bitmap, operateView, 5, 150, 100);
        operateView.addItem(imgObject);
    }

    /**
     * Fills the background of the bg view, which shows the mask bitmap, with the given color, and
     * marks the case edited.
     */
    public void changeBg(int colorId) {
        changeEditStyle();
        bg.setBackgroundColor(colorId);
    }

    private Bitmap mTmpBmp;
    private int softHeight;

    /**
     * Combines the frame resource with resizeBmp, the bitmap the PhotoFrame was built with, as
     * frame type 1, stores the result in mTmpBmp and shows it on picture through reset().
     */
    public void imageOnclick(int resources) {
        changeEditStyle();
        mImageFrame.setFrameType(1);
        mImageFrame.setFrameResources(resources);
        mTmpBmp = mImageFrame.combineFrameRes();
        reset();
    }

    private void reset() {
        picture.setImageBitmap(mTmpBmp);
        picture.invalidate();
    }

    /**
     * Called from myHandler once content_layout has a width. The overlay matches resizeBmp in size
     * and accepts more than one item; when resizeBmp is null, no view is built.
     */
    private void fillContent() {
        if (resizeBmp != null) {
            operateView = new OperateView(this, resizeBmp);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(resizeBmp.getWidth(), resizeBmp.getHeight());
            operateView.setLayoutParams(lp);
            content_layout.addView(operateView);
            operateView.setMultiAdd(true);
        }
    }

    /**
     * pos indexes style1Data directly, so index 0 is the "add" entry and photos start at 1.
     */
    public void removePhoto(int pos) {
        style1Data.remove(pos);
        style1Adapter.notifyDataSetChanged();
    }

    private EditText edit;

    /**
     * Switched off by drag() when a slot drag starts, and on again at ACTION_DRAG_ENDED.
     */
    private void editTextEnable(boolean enable) {
        if (editText0 != null) {
            editText0.setEnabled(enable);
        }
        if (editText1 != null) {
            editText1.setEnabled(enable);
        }
    }

    /**
     * Sets the flag that onActivityResult checks before allowing the order screen. It is set by
     * layout changes, drops, stickers, text and frame or background changes.
     */
    private void changeEditStyle() {
        if (!ps.isEdit()) {
            ps.setIsEdit(true);
        }
    }

    /**
     * Tapping a style3 thumbnail highlights it and rebuilds rStyle for that layout, replacing any
     * style4 slots that were there.
     */
    AdapterView.OnItemClickListener style3ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            style3Adapter.setSelectIndex(position);
            displayrStyle3(position);
        }
    };
    Handler handler = new Handler();
    /**
     * Press counter for ImgTouchListener. It is one field for all slots, so the two presses of a
     * double tap may land on different slots; the slot pressed second is the one edited.
     */
    int count = 0;
    private ArrayList<Integer> style3data;
    private ArrayList<Integer> style4data;

    AdapterView.OnItemClickListener style4ItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            style4Adapter.setSelectIndex(position);
            displayrStyle4(position);
        }
    };

    /**
     * A taller layout means the keyboard closed (SMALLER); any other change counts as the keyboard
     * opening (BIGGER).
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        int change = BIGGER;
        if (h > oldh) {
            change = SMALLER;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = change;
        mHandler.sendMessage(msg);
    }

    /**
     * On BIGGER, shows the text panel only when style2Edit is set and hides the style3 strip and
     * the bottom bar. On SMALLER, clears style2Edit, hides the text panel and brings the bottom
     * bar back.
     */
    class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == BIGGER) {
                        if (style2Edit) {
                            findViewById(R.id.style2).setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.style3).setSelected(false);
                        findViewById(R.id.style3).setVisibility(View.GONE);
                        findViewById(R.id.bottom).setVisibility(View.GONE);
                    } else {
                        style2Edit = false;
                        findViewById(R.id.style2).setVisibility(View.GONE);
                        findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    boolean style2Edit = false;
    private InputHandler mHandler = new InputHandler();

    /**
     * Latest height difference measured by the global layout listener.
     */
    int previousHeightDiffrence = 0;

    /**
     * 设置键盘占位区域高度
     */
    private void changeKeyboardHeight(int height) {
        if (height > 100) {
            softHeight = height;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, softHeight);
            emoticonsCover.setLayoutParams(params);
        }
    }

    /**
     * Treats a gap of more than 100 px between the root view's height and the visible frame's
     * bottom as an open keyboard. For example, a gap of 800 sets the placeholder to 635; a gap of
     * 250 gives 85, which changeKeyboardHeight ignores.
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = parentLayout.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                previousHeightDiffrence = heightDifference;
                if (heightDifference > 100) {
                    isKeyBoardVisible = true;
                    changeKeyboardHeight(heightDifference - 165);
                } else {
                    isKeyBoardVisible = false;
                }
            }
        });
    }

    private TextView tRight;
    private ResizeLayout rootLayout;

    /**
     * Slots of the current layout, square and circular kept apart; both are cleared on each layout
     * rebuild and walked by clearImg and resplaceImg.
     */
    ArrayList<ImageView> imgList = new ArrayList<ImageView>();
    ArrayList<CircleImageView> imgCircleList = new ArrayList<CircleImageView>();
    /**
     * Photo paths dropped on any slot, without duplicates, in the order first dropped. New layouts
     * fill their slots from this list by index.
     */
    private ArrayList<String> commonStyleData = new ArrayList<String>();

    /**
     * Turns presses on a slot into two gestures: a double tap on a filled slot opens the photo
     * editor, and a move past TOUCH_SLOP on a filled slot starts a drag that empties the slot.
     */
    private final class ImgTouchListener implements View.OnTouchListener {
        PhoneShellAcitivity mobshellActivity;

        public ImgTouchListener(PhoneShellAcitivity mobshellActivity) {
            this.mobshellActivity = mobshellActivity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The slot's photo path; an empty string means the slot still shows its placeholder.
            String isEdit = (String) v.getTag(R.id.phone_shell_img);
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    isMoved = false;
                    runAbleView = v;
                    // The first press stores its time. On the second, a gap under 1000 ms counts
                    // as a double tap and resets the pair; a longer gap makes the second press the
                    // new first press.
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < 1000) {
                            if (StringUtil.isNotEmpty(isEdit)) {
                                allImage = (ImageView) runAbleView;
                                initEditMultiple(isEdit);
                            }
                            count = 0;
                            firClick = 0;
                            secClick = 0;
                        } else {
                            count = 1;
                            firClick = secClick;
                            secClick = 0;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Runs once per press, because isMoved stays true until the next ACTION_DOWN.
                    // The tap count is reset, the drag carries the slot's path, and the source
                    // slot goes back to its placeholder image with an empty tag, so the photo
                    // moves rather than copies.
                    if (!isMoved && (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
                        isMoved = true;
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                        Log.i("ACTION_MOVE", "move:" + isMoved);
                        if (StringUtil.isNotEmpty(isEdit)) {
                            drag(isEdit, v);
                            String styleType = (String) v.getTag(R.id.phone_shell_img_style);
                            v.setTag(R.id.phone_shell_img, "");
                            if (styleType.equals("1")) {
                                //圆形图片
                                CircleImageView iImg = (CircleImageView) v;
                                iImg.setImageResource(R.drawable.phone_shell_circleimg_stroke);
                            } else {
                                ImageView iImg = (ImageView) v;
                                iImg.setImageResource(R.drawable.transparent);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning true claims the whole gesture, so this listener keeps receiving MOVE
            // events after the press.
            return true;
        }

    }

    /**
     * Starts a platform drag whose ClipData holds the path as plain text, which is the only type
     * myDragEventListener accepts. The edit boxes are disabled until the drag ends.
     */
    public void drag(String isEdit, View v) {
        editTextEnable(false);
        ImageView view = (ImageView) v;
        String imgTag = isEdit;
        ClipData.Item item = new ClipData.Item(imgTag);
        ClipData dragData = new ClipData(imgTag,
                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                item);
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
        v.startDrag(dragData, myShadow, null, 0);
    }

    /**
     * The empty first entry stands for the default typeface, which the text button turns into
     * setTypeface(null).
     */
    private ArrayList<String> initTextTypeData() {
        ArrayList<String> typeData = new ArrayList<String>();
        typeData.add("");
        typeData.add("font");
        return typeData;
    }

    /**
     * Six named colors in display order; index 0 is highlighted first in initStyleView.
     */
    private ArrayList<TextColorInfo> initTextColorData() {
        ArrayList<TextColorInfo> textColorData = new ArrayList<TextColorInfo>();
        TextColorInfo textColorInfo = null;
        textColorInfo = new TextColorInfo();
        textColorInfo.color = "黑";
        textColorInfo.colorId = Color.parseColor("#272727");
        textColorData.add(textColorInfo);
        textColorInfo = new TextColorInfo();
        textColorInfo.color = "白";
        textColorInfo.colorId = Color.parseColor("#FFFFFF");
        textColorData.add(textColorInfo);
        textColorInfo = new TextColorInfo();
        textColorInfo.color = "蓝";
        textColorInfo.colorId = Color.parseColor("#51C8E3");
        textColorData.add(textColorInfo);
        textColorInfo = new TextColorInfo();
        textColorInfo.color = "红";
        textColorInfo.colorId = Color.parseColor("#F67270");
        textColorData.add(textColorInfo);
        textColorInfo = new TextColorInfo();
        textColorInfo.color = "绿";
        textColorInfo.colorId = Color.parseColor("#A0F152");
        textColorData.add(textColorInfo);
        textColorInfo = new TextColorInfo();
        textColorInfo.color = "黄";
        textColorInfo.colorId = Color.parseColor("#F9C33A");
        textColorData.add(textColorInfo);
        return textColorData;
    }

    /**
     * Stores the chosen font for the next text item; pos is not used.
     */
    public void changeTypeface(int pos, String typeFont) {
        this.typeface = typeFont;
    }

    /**
     * Stores the chosen color for the next text item; pos is not used.
     */
    public void changeColorId(int pos, int colorId) {
        this.colorId = colorId;
    }

    /**
     * Sets the delete flag on every photo entry except index 0 and returns the same list.
     * showGuideView passes true and removeGuideView passes false.
     */
    private List replaceStyle1Data(boolean setTrue) {
        for (int i = 0; i < style1Data.size(); i++) {
            if (i != 0) {
                Style1Data da = style1Data.get(i);
                da.isDetele = setTrue;
            }
        }
        return style1Data;
    }

    /**
     * Multi-select from 1 to 999 photos with preview enabled.
     */
    protected FunctionConfig getConfig() {
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(999).setMutiSelectMinSize(1).setEnablePreview(true)
                .build();
        return functionConfig;
    }

    /**
     * Appends each chosen photo's path after the existing entries and refreshes the strip; a
     * failure only shows a toast.
     */
    public GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            for (PhotoInfo info : resultList) {
                Style1Data data = new Style1Data();
                data.path = info.getPhotoPath();
                data.isDetele = false;
                style1Data.add(data);
            }
            style1Adapter.notifyDataSetChanged();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.showToast(PhoneShellAcitivity.this, "照片获取失败");
        }
    };

    /**
     * Ends an active guide first, so the delete mode is cleared before the gallery opens.
     */
    public void addPhoto() {
        if (mHightLight != null && mHightLight.isShowing()) {
            removeGuideView();
        }
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(), mOnHanlderResultCallback);
    }

    /**
     * Does nothing if no guide was ever created. Otherwise it restores the next label that onClick
     * checks, removes the highlight and clears the delete flags.
     */
    private void removeGuideView() {
        if (mHightLight != null) {
            tRight.setText(getResources().getString(R.string.next));
            mHightLight.remove();
            replaceStyle1Data(false);
            style1Adapter.notifyDataSetChanged();
        }
    }

    /**
     * First-run guide of ten steps: one for each of the five bottom icons, then five layouts
     * anchored on R.id.nu. Each click moves to the next step.
     */
    public void showCommonGuide() {
        float commonGuideWidth = getResources().getDimension(R.dimen.phone_shell_guide_boottom_width);
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.root_layout))
                .addHighLight(R.id.iAlbum,
                        R.layout.phone_shell_guide_bottom1,
                        new MyOnTopPosCallback(1, commonGuideWidth),
                        new RectLightShape()).addHighLight(R.id.iText,
                        R.layout.phone_shell_guide_bottom2,
                        new MyOnTopPosCallback(2, commonGuideWidth),
                        new RectLightShape()).addHighLight(R.id.iAuto,
                        R.layout.phone_shell_guide_bottom3,
                        new MyOnTopPosCallback(3, commonGuideWidth),
                        new RectLightShape()).addHighLight(R.id.iStyle,
                        R.layout.phone_shell_guide_bottom4,
                        new MyOnTopPosCallback(4, commonGuideWidth),
                        new RectLightShape()).addHighLight(R.id.iSticker,
                        R.layout.phone_shell_guide_bottom5,
                        new MyOnTopPosCallback(5, commonGuideWidth),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom6,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom7,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom8,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom9,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom10,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).autoRemove(false).enableNext().setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mHightLight.next();
                    }
                });
        mHightLight.show();
    }

    /**
     * Help guide opened from tohelpImg: only the last five steps of the first-run guide.
     */
    public void showCommonGuide1() {
        float commonGuideWidth = getResources().getDimension(R.dimen.phone_shell_guide_boottom_width);
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.root_layout))
                .addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom6,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom7,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom8,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom9,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).addHighLight(R.id.nu,
                        R.layout.phone_shell_guide_bottom10,
                        new MyOnTopPosCallback(),
                        new RectLightShape()).autoRemove(false).enableNext().setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mHightLight.next();
                    }
                });
        mHightLight.show();
    }

    /**
     * Enters delete mode for the photo strip by flagging every photo entry and changing tRight's
     * label so onClick ends the mode instead of saving. The highlight does not intercept touches,
     * so the strip stays usable.
     */
    public void showGuideView() {
        replaceStyle1Data(true);
        style1Adapter.notifyDataSetChanged();
        tRight.setText("完成");
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.root_layout))
                .intercept(false)
                .autoRemove(false)
                .addHighLight(R.id.style1,
                        R.layout.info_null,
                        new OnLeftPosCallback(0),
                        new RectLightShape())
                .addHighLight(R.id.tRight,
                        R.layout.info_null,
                        new OnLeftPosCallback(0),
                        new RectLightShape());
        mHightLight.show();
    }

    /**
     * Records an analytics event, loads the slot's photo from its path into a TuSdkResult and
     * opens the editor. A non-null result bitmap replaces the image on allImage, the slot that was
     * double tapped.
     */
    public void initEditMultiple(String path) {
        /**
         * 编辑多图事件统计
         */
        MobclickAgent.onEvent(this, "event_Publish_Edit_Photo");
        TuSdkResult result = new TuSdkResult();
        result.image = Photo.getBitmap(path);
        editMultipleUtil.showSample(PhoneShellAcitivity.this, result,true);
        editMultipleUtil.setEditMultipleFinish(new EditMultipleUtil1.EditMultipleFinish1() {
            @Override
            public void editMultipleFinish(Bitmap path) {
                if (path != null) {
                    allImage.setImageBitmap(path);
                }
            }
        });
    }

    /**
     * Drop handling shared by all slots. Only plain-text drags are accepted; a drop shows the
     * dragged path in the target slot and records it in commonStyleData for later layouts.
     */
    protected class myDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {
            final int action = event.getAction();

            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    System.out.println("ACTION_DRAG_STARTED----------------");
                    // Returning false here tells the platform this view wants no further events
                    // for this drag.
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        return true;
                    } else {
                        return false;
                    }
                case DragEvent.ACTION_DRAG_ENTERED:
                    System.out.println("ACTION_DRAG_ENTERED----------------");
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    return true;
                case DragEvent.ACTION_DRAG_EXITED:
                    System.out.println("ACTION_DRAG_EXITED----------------");
                    return true;
                case DragEvent.ACTION_DROP:
                    System.out.println("ACTION_DROP----------------");
                    // Marks the case edited, then takes the path from the first ClipData item. It
                    // is added to commonStyleData only when new, stored as the slot's tag, and
                    // loaded through ImageLoader from the local URL built by Utils.genLocalUrl.
                    changeEditStyle();
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    CharSequence dragData = item.getText();
                    if (!commonStyleData.contains("" + dragData)) {
                        commonStyleData.add("" + dragData);
                    }
                    ((ImageView) view).setTag(R.id.phone_shell_img, "" + dragData);
                    ImageLoader.getInstance().displayImage(Utils.genLocalUrl("" + dragData), (ImageView) view);
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    System.out.println("ACTION_DRAG_ENDED----------------");
                    // Sent to every view that accepted the drag, so the edit boxes are enabled
                    // again whether or not the drop hit a slot.
                    editTextEnable(true);
                    return true;
                default:
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    break;
            }

            return true;
        }
    }

}
