/*
 * Edits a multi-page photo book one page at a time. The pages of one category come from AlbumDao
 * into a horizontal list, and the current page is drawn in one of many numbered layouts.
 * initScreen turns the book's pixel size into a divisor, scale, and into per-slot photo sizes.
 * displayStyle hides every layout, shows the current page's layout and sizes its views by dividing
 * those sizes by scale. Tapping a photo slot stores its target file, size and date/address views
 * in fields, and activity results then run camera or gallery, crop, rescale, display and an AMap
 * reverse geocode that saves the address. Name edits only set editing, and the pending name is
 * written back on the next click, page change or back key.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumAdapter;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.MyOnTopPosCallback2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.StringBeen;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.HorizontalListView;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import im.yixin.sdk.util.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Screen that lays out album pages in many numbered styles. It also handles clicks, text edits and
 * geocoding results itself instead of using separate listeners.
 *
 * Cover editor for one album. Every clickable view and every name field on this screen reports to
 * this one object, so onClick has to tell views apart by id or tag, and the text callbacks have to
 * work without knowing which field fired.
 *
 * Editing screen for one album page. It handles every click itself, is the text watcher for name
 * edits, and is the geocode listener. A tapped photo slot is recorded in fields such as
 * scaleWidth, scaleHeight, fileName and updatingImage, so they describe the most recently tapped
 * slot.
 *
 * Screen for editing the pages of one album. It handles photo capture, cropping, logo and text
 * toggles, and handing off to ordering or one-key editing. It also receives reverse-geocode
 * results for the photo being placed.
 *
 * Activity that shows an album in one of several layouts ("styles"). Sizes and offsets are kept in
 * generated-image units and divided by scale before they are applied to views.
 *
 * Holds the views and pixel sizes for numbered layout slots. initScreen derives all of them from
 * the album's width and height.
 *
 * Album screen. It edits the album name, resets a layout's image slots and fills in an address
 * from an AMap reverse geocode.
 */
public class AlbumActivity extends Activity  implements View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener{

    // 选择模板界面
	HorizontalListView lAlbum;
	/**
	 * changePage rewrites this title on every page switch. Types 1 and 3 get fixed texts, and
	 * every other type gets a page number derived from the page position and direction.
	 */
	TextView title;
	
	/**
	 * list() hands it the page list. It is notified again after a style change and whenever the
	 * album-change broadcast arrives, so the thumbnails of the pages follow the stored data.
	 */
	public AlbumAdapter adapter;
	/**
	 * Every page of the current category, as returned by albumDao.query. The first element is the
	 * page shown when the list loads. Its logo flag and date/address flag also decide what the
	 * book-wide toggle buttons do next. cleanText, cleanData and addLogoDo walk the whole list,
	 * and the PREVIEW result checks every page for emptiness and fullness before ordering.
	 */
	List<Album> albums;
	/**
	 * Every change this screen makes to a page goes through update(). exist, query, init, setDate
	 * and cleanDate are the other DAO calls used here, all keyed by category or by page.
	 */
	AlbumDao albumDao;
	/**
	 * The page being edited. getAlbumInfo first points it at albumInfo, list() replaces it with
	 * the first queried page, and changePage replaces it with whichever page is chosen. Almost
	 * every method reads it, so it must be set before a click or text callback can do real work.
	 * afterTextChanged is the one place that checks it for null.
	 */
	Album album;
    // 相册管理
	AlbumManager2 am;
	
	/**
	 * Layout roots for every style, plus the thumbnail bars and inner containers. displayStyle
	 * hides each lStyle root before it shows the current style's root, so a new style needs a root
	 * here, a hide call there and a branch of its own. Styles 12, 13 and 14 have no roots and are
	 * drawn with the roots of styles 1, 2 and 3.
	 */
	View lImage,lStyle1,lStyle2,lStyle3,lStyle4,lStyle5,lStyle6,lStyle7,lStyle8,lStyle9,lStyle10,lStyle11,lStyle15,lStyle16,lStyle17,lStyle18,lStyle19,lStyle20,lStyle21,lStyle22,
	lStyle101,lStyle102,lStyle103,lStyle104,lStyle105,
	lStyle201,lStyle202,lStyle203,lStyle204,lStyle205,
	lStyleBar1,lStyleBar2,lStyleBar3,lStyleBarH101,lStyleBarV201
	,lStyle5Container,lStyle6ContainerA,lStyle6ContainerB,lStyle7ContainerA,lStyle7ContainerB,lStyle10bg,lStyle11bg,lStyle9bg;
	
	/**
	 * Name fields, one for each style that has a name. onCreate looks them up as EditText and
	 * registers this activity as the one TextWatcher they all share. tDate15 to tDate18 are not
	 * edited by the user; upDateView fills them with the page's date range.
	 */
	TextView tName1,tName2,tName3,tName4,tName5,tName6,tName7,tName8,tName9,tName10,tName11,tName15,tName16,tName17,tName18,tName101,tName102,
	tName103,tName104,tName201,tName202,tName203,tName204,tName105,tName205,tDate15,tDate16,tDate17,tDate18;
	
	/**
	 * Date and address views for styles 8 to 11. tTimeday shows the day, tTime shows the value
	 * from album.getYears, tTimeWeek the week text and tAddress the address. A slot tap copies the
	 * matching set into the up* fields, so the photo flow knows where to write.
	 */
	TextView tTime8,tTime9,tTime10,tTime11,tTimeWeek8,tTimeWeek9,tTimeWeek10,tTimeWeek11,tTimeday8,tTimeday9,tTimeday10,tTimeday11,tAddress8,tAddress9,tAddress10,tAddress11;
	
	/**
	 * The same kinds of date views for the calendar styles 101 to 105 and 201 to 205. The b set
	 * belongs to the second photo of styles 10 and 11 and is filled from the page's Day2, Years2
	 * and Week2 fields.
	 */
	TextView tTime101,tTime102,tTime103,tTime104,tTime105,
	tTime201,tTime202,tTime203,tTime204,tTime205,
	tTime10b,tTime11b,
	tTimeWeek101,tTimeWeek102,tTimeWeek103,tTimeWeek104,tTimeWeek105,
	tTimeWeek201,tTimeWeek202,tTimeWeek203,tTimeWeek204,tTimeWeek205,
	tTimeWeek10b,tTimeWeek11b,
	tTimeday101,tTimeday102,tTimeday103,tTimeday104,tTimeday105,
	tTimeday201,tTimeday202,tTimeday203,tTimeday204,tTimeday205,
	tTimeday10b,tTimeday11b;
	
	/**
	 * Address text views. The b ones hold the second address of styles 10 and 11, which
	 * displayStyle fills from getAddress2.
	 */
	TextView tAddress101,tAddress102,tAddress103,tAddress104,tAddress105,
	tAddress201,tAddress202,tAddress203,tAddress204,tAddress205,
	tAddress10b,tAddress11b;
	
	/**
	 * Three kinds of ImageView: style thumbnails, tagged with their style number; photo slots with
	 * suffix a, b, c or d, which start the photo flow when tapped; and decorative views such as
	 * backgrounds, name ornaments, address icons and logos, which are only sized and filled.
	 */
	ImageView iStyle1,iStyle2,iStyle3,iStyle4a,iStyle4,iStyle5,iStyle5a,iStyle6,iStyle6a,iStyle6b,iStyle6c,iStyle7,iStyle7a,iStyle7b,iStyle7c,
	iStyle7d,iStyle8,iStyle8a,iStyle9,iStyle9a,iStyle10,iStyle10a,iStyle11,iStyle11a,iStyle2a,iStyle5b,iStyle10b,iStyle11b,iStyle12,iStyle13,
	iStyle14, iStyle15,iStyle15a,iStyle15bg,iStyle16,iStyle16a,iStyle16bg,iStyle17,iStyle17a,iStyle17bg,iStyle18,iStyle18a,iStyle18bg,iStyle19,iStyle19a,iStyle19bg,iStyle20,iStyle20a,
	iStyle20bg,iStyle21,iStyle21a,iStyle21bg,iStyle22,iStyle22a,iStyle22bg,   
	
	iLogo19,iLogo20,iLogo21,iLogo22,
	iName15a,iName16a,iName17a,iName18a,
	iName15b,iName16b,iName17b,iName18b,
	
	iStyle1a,iStyle3a,iStyle3bg,
	iStyle101,iStyle101a,iStyle102,iStyle102a,iStyle103,iStyle103b,iStyle103a,iStyle104,iStyle104b,iStyle104a,iStyle105,iStyle105b,iStyle105a,iStyle105c,
	iStyle201,iStyle201a,iStyle202,iStyle202a,iStyle203,iStyle203b,iStyle203a,iStyle204,iStyle204b,iStyle204a,iStyle205,iStyle205b,iStyle205a,iStyle205c,
	iAddress8,iAddress9,iAddress10,iAddress11,
	iAddress101,iAddress102,iAddress103,iAddress104,iAddress105,
	iAddress201,iAddress202,iAddress203,iAddress204,iAddress205,
	iAddress10b,iAddress11b,
	     iLogo101,iLogo102,iLogo103,iLogo104,iLogo105,
         iLogo201,iLogo202,iLogo203,iLogo204,iLogo205;
	
	/**
	 * Request codes. Each value given to startForResult or startActivityForResult comes back to
	 * onActivityResult, which tests the codes in separate if statements. The values must therefore
	 * stay distinct from each other and from the CONFIRM codes below, or one result would run two
	 * branches.
	 */
	private final static int PREVIEW = 4;
	public static final int ZOOM = 3;
	public static final int PHOTO = 8;
	public static final int NEXT = 9;
	public static final int CROP_PHOTO = 18;
	public static final int TAKE_PHOTO  = 19;
	public static final int CHOOSE_BIG_PICTURE = 20;
	public static final int ORDER = 21;
	public static final int CHOOSE_BG = 22;
	
	/**
	 * Request codes for the Photo.confirm dialogs. onActivityResult acts only when the result is
	 * RESULT_OK, so dismissing or declining one of these dialogs leaves the page as it was.
	 */
	public static final int CONFIRM_SIZE = 51;
	public static final int CONFIRM_STYLE = 52;
	public static final int CONFIRM_ORDER = 53;
	public static final int CONFIRM_CLEAN = 54;
	
	/**
	 * Views of the slot tapped last, set in onClick. They stay null for slots that have no date or
	 * address. getAddressForLatLng and onRegeocodeSearched test them for null before writing, so a
	 * result for such a slot updates only the stored page.
	 */
	private TextView upTimeText;
	private TextView upAddressText;
	private View upAddressL;
	private TextView upTimeweekText;
	private TextView upTimedayText;
	private View upTimel;	
	/**
	 * Source image for the crop. It is a new timestamped file for a camera shot and the picked
	 * file for a gallery pick. cropImageUri reads its date and coordinates before it starts the
	 * crop.
	 */
	private File cameraFile;
	
	/**
	 * Drawable built from the page's background file in displayStyle. It is applied only by the
	 * branches that call setBackground, and only when the file exists.
	 */
	Drawable bgDrawable = null;
	
	List<Album> albumDates;
	
	/**
	 * Position of the current page, copied from the page in changePage.
	 */
	int pos = 0;

    /**
     * Category passed to the album query in list().
     *
     * Defaults to 1. getAlbumInfo uses it for the DAO lookup and stamps it onto albumInfo.
     */
	int category = 1;
	/**
	 * True when a name field holds text that differs from the current page's stored name. onClick,
	 * changePage and dispatchKeyEvent write newName to the page, save it and reset this flag.
	 * Nothing else saves the name, so a path that leaves the page without passing one of them
	 * drops the edit.
	 */
	boolean editing = false;	
	
	/**
	 * Book object passed in the intent under "album". Its id becomes the category. It is sent to
	 * the order and one-key screens, and its width is the reference for the small-image warning
	 * after a crop. onCreate reads its id without a null check, so the extra is required.
	 */
	Album albumInfo;	
	/**
	 * Date block containers, one per style. They are made invisible when the page hides dates and
	 * addresses, or when any of day, year or week is empty.
	 */
	View lTimeLay8,lTimeLay9,lTimeLay10,lTimeLay11,	
	      lTimeLay11b,lTimeLay10b,lTimeLay101,lTimeLay102,lTimeLay103,lTimeLay104,lTimeLay105,
	      lTimeLay201,lTimeLay202,lTimeLay203,lTimeLay204,lTimeLay205;	
	/**
	 * Address line containers, one per style. They are invisible when dates and addresses are
	 * hidden or the address text is blank. INVISIBLE, unlike GONE, keeps their space in the
	 * layout, so the views next to them do not move.
	 */
	View lAddress8,lAddress9,lAddress10,lAddress11,
	lAddress11b,lAddress10b,lAddress101,lAddress102,lAddress103,lAddress104,lAddress105,
	lAddress201,lAddress202,lAddress203,lAddress204,lAddress205;
	
	/**
	 * Rows around the name in styles 15 to 18. displayStyle gives them a height of 150/1800 of the
	 * page width and puts them 1351/1800 of the width from the top.
	 */
	View lName15,lName16,lName17,lName18;
 	
	boolean dateEditing = false;	
	/**
	 * Latest text reported by afterTextChanged. It becomes the current page's name when a pending
	 * edit is saved.
	 */
	String newName = "";
	
	/**
	 * Destination path of the photo for the tapped slot. onClick sets it from the page's item file
	 * name for that slot, cropImageUri writes the crop there, and the CROP_PHOTO and CONFIRM_SIZE
	 * branches rescale and display it. displayStyle declares local variables with the same name,
	 * so drawing a page leaves this field alone.
	 */
	public String fileName;  
	/**
	 * Created in onCreate with this activity as listener, so reverse-geocode results arrive in
	 * onRegeocodeSearched.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Size of the tapped slot in generated-image pixels, copied from the imageN fields.
	 * cropImageUri passes the pair as the crop aspect ratio, and the crop result is rescaled to
	 * exactly this size when its width differs.
	 */
	public int scaleWidth;
	public int scaleHeight;
	/**
	 * Divisor from generated-image pixels to screen pixels. initScreen sets it to the larger of
	 * width and height over the screen width, plus 0.1. Every size in displayStyle and every text
	 * size in initScreen is divided by it.
	 */
	public float scale;
	/**
	 * Slot view that was tapped. The finished photo is displayed into it directly, without
	 * redrawing the whole page.
	 */
	public ImageView updatingImage;
	/**
	 * Pixel size of the book's generated image, from album.getWidth and getHeight in initScreen.
	 * The square styles use generateWidth for both sides of the root, while the calendar styles
	 * 101 to 205 also use generateHeight.
	 */
	public int generateHeight;
	public int generateWidth;
	/**
	 * Style number read from the tapped thumbnail's tag. It stays set while a CONFIRM_STYLE dialog
	 * is open, and changeStyle applies it afterwards.
	 */
	int newStyle;
	/**
	 * Day text size in generated pixels. It is -1 until initScreen sets it to 3.2 percent of
	 * generateWidth, 57.6 for an 1800-wide book.
	 */
	public float daySize = -1;
	/**
	 * Height of the day view in generated pixels. displayStyle sets it to generateWidth * 55 /
	 * 1800 for styles 8 to 11, which is 55 for 1800, and divides it by scale when applying it.
	 */
	public int dayHight = -1;
	/**
	 * Year text size in generated pixels. It is -1 until initScreen sets it to 1.3 percent of
	 * generateWidth, 23.4 for 1800.
	 */
	public float yearsSize = -1;
	/**
	 * Height of the year view in generated pixels. displayStyle sets it to generateWidth * 20 /
	 * 1800, which is 20 for 1800, before dividing it by scale.
	 */
	public int yearsHight = -1;
	public int weekHight = -1;
	/**
	 * Base name text size in generated pixels. initScreen divides it by scale and uses textSize /
	 * 3, which is 33 by integer division, for addresses and for the date lines of styles 15 to 18.
	 * onCreate sets it again to the same value.
	 */
	public int textSize = 100;
	/**
	 * Margin in generated pixels around the photos of styles 1 to 7. The image1A to image7A sizes
	 * subtract it, for example 1800 - 2 * 80 = 1640 for the width of style 1.
	 */
	public int spacing = 80;	
	public int itemSpacing = 50;	
	/**
	 * Height in generated pixels kept for the name under the photos. image1AHeight and
	 * image4AHeight subtract it together with one spacing.
	 */
	public int textHeight = 200;
	/**
	 * Wider margin in generated pixels for styles 8 to 18, for example image8AWidth = 1800 - 2 *
	 * 110 = 1580.
	 */
	public int newspacing = 110;
	
    /**
     * Width and height of each photo slot, one pair per slot. The tap handler copies one pair into
     * scaleWidth and scaleHeight. The iStyle7b, 7c and 7d slots have no pair of their own and
     * reuse image7A.
     *
     * Photo slot sizes per style, in the same units as generateWidth; displayStyle divides each by
     * scale before use. Each style reads only its own fields, and some reuse one size for several
     * photo views.
     */
	public int image1AWidth;
	public int image1AHeight;
	public int image2AWidth;
	public int image2AHeight;
	public int image3AWidth;
	public int image3AHeight;
	public int image4AWidth;
	public int image4AHeight;
	public int image5AWidth;
	public int image5AHeight;
	/**
	 * Second photo of style 5, iStyle5b. A tap on it points fileName at the page's item file 2.
	 */
	public int image5BWidth;
	public int image5BHeight;
	/**
	 * Third photo of style 6, iStyle6c, stored in item file 3. initScreen gives it the width left
	 * over, generateWidth - 3 * spacing - image6BWidth, and the height of image6B.
	 */
	public int image6CWidth;
	public int image6CHeight;
	/**
	 * Shared by all four slots of style 7. The slots 7a, 7b, 7c and 7d map to item files 1, 2, 3
	 * and 4.
	 */
	public int image7AWidth;
	public int image7AHeight;
	public int image8AWidth;
	public int image8AHeight;
	public int image9AWidth;
	public int image9AHeight;
	public int image10AWidth;
	public int image10AHeight;
	/**
	 * Second photo of style 10, iStyle10b. A tap on it sets addImgType to 2, so its date and
	 * address go to the page's second set of fields.
	 */
	public int image10BWidth;
	public int image10BHeight;
	public int image11AWidth;
	public int image11AHeight;
	public int image11BWidth;
	public int image11BHeight;
	public int image15AWidth;
	public int image15AHeight;
	public int image16AWidth;
	public int image16AHeight;
	public int image17AWidth;
	public int image17AHeight;
	public int image18AWidth;
	public int image18AHeight;
	/**
	 * Styles 19 to 22 take their photo width from generateWidth and their photo height from
	 * generateHeight, each as a count of 1800ths.
	 */
	public int image19AWidth;
	public int image19AHeight;
	public int image20AWidth;
	public int image20AHeight;
	public int image21AHeight;
	public int image21AWidth;
	public int image22AHeight;
	public int image22AWidth;
	/**
	 * The calendar styles 101 to 105 are sized as fractions of both generateWidth and
	 * generateHeight, unlike the square styles.
	 */
	public int image101AWidth;
	public int image101AHeight;
	public int image102AWidth;
	public int image102AHeight;
	public int image103AWidth;
	public int image103AHeight;
	/**
	 * Second photo of style 103, iStyle103b, stored in item file 2. initScreen makes it the same
	 * size as 103A.
	 */
	public int image103BWidth;
	public int image103BHeight;
	public int image104AWidth;
	public int image104AHeight;
	public int image104BWidth;
	public int image104BHeight;
	public int image6AWidth;
	public int image6AHeight;
	public int image6BWidth;
	public int image6BHeight;
	public int image105AWidth;
	public int image105AHeight;
	public int image105BWidth;
	public int image105BHeight;
	/**
	 * Third photo of style 105, the tall one on the right, iStyle105c, stored in item file 3.
	 */
	public int image105CHeight;
	public int image105CWidth;
	
	/**
	 * Styles 201 to 205 are sized as fractions of generateWidth and generateHeight, like 101 to
	 * 105.
	 */
	public int image201AWidth;
	public int image201AHeight;
	public int image202AWidth;
	public int image202AHeight;
	public int image203AWidth;
	public int image203AHeight;
	public int image203BWidth;
	public int image203BHeight;
	public int image204AWidth;
	public int image204AHeight;
	public int image204BWidth;
	public int image204BHeight;
	public int image205AWidth;
	public int image205AHeight;
	public int image205BWidth;
	public int image205BHeight;
	/**
	 * Style 205 gives slots b and c the same size, because initScreen copies the C pair into the B
	 * pair.
	 */
	public int image205CWidth;
	public int image205CHeight;
	
	/**
	 * Progress dialog, shown as non-cancelable by the book-wide actions and by the background
	 * result. messageReceiver closes it when the album-change broadcast arrives, and the PREVIEW
	 * result closes it as well.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Shared by the back-key dialog and the clear-text dialog. Their click listeners dismiss
	 * through this field, so it always holds the dialog created last.
	 */
	private KindlyReminderDialog dialog;
	/**
	 * Date string read from the source photo by cropImageUri. getAddressForLatLng splits it into
	 * day, year and week text with Utils.
	 */
	private String imgDate = "";
	
	/**
	 * Coordinates read from the source photo by cropImageUri. When this is null,
	 * getAddressForLatLng clears the address instead of starting a query.
	 */
	private LatLonPoint latAndLng;
	/**
	 * Address built by the last onRegeocodeSearched call. It is reset to an empty string at the
	 * start of every callback.
	 */
	private String addressName;
	/**
	 * Logo button. Its label is both display and state: onClick compares it with the add_logo
	 * string to choose between picking a logo and removing it. list() and addLogoDo keep the label
	 * in step with page 0's logo flag.
	 */
	private TextView addLogo;
    /**
     * Set to 1 for every slot tap. Only iStyle10b and iStyle11b set it to 2.
	 *
	 * 1 writes the geocoded address to the first address field. Any other value writes it to the
	 * second.
	 */
	private int addImgType;
	/**
	 * Date/address toggle button. list() and cleanData set its label and background from page 0's
	 * flag.
	 */
	private TextView cleanAlbumsData;

	// Refreshes the album list when the album data changes
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		// Runs on the main thread for each broadcast that matches the filter registered in
		// onCreate. That filter holds only NOTIFY_ALBUM_CHANGE, so every broadcast that reaches
		// this method carries that action.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Photo.NOTIFY_ALBUM_CHANGE)) {
				// Redraws the page list, then closes the loading dialog if one of the book-wide
				// actions left it open.
				adapter.notifyDataSetChanged();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}
	};
	
	public static final int PHOTO_SIZE = 1240;
	
	/**
	 * Bitmap decoded from the current page's background file in displayStyle. It is replaced on
	 * every call that finds a background file.
	 */
	Bitmap bgBitmap;
	
	/**
	 * No disk or memory cache, so every display decodes the image again. RGB_565 stores 2 bytes
	 * per pixel instead of 4 for ARGB_8888, but has no alpha, so transparent areas do not survive.
	 * For example, a 1240 x 1240 bitmap takes about 3.1 MB instead of 6.2 MB. The add4 drawable
	 * appears while loading, for an empty URI and on a failed load.
     *
     * Disk and memory caching are both off, so re-displaying the same fileName after it is
     * overwritten shows the new file rather than a cached bitmap.
     */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(false)
		.cacheInMemory(false)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.add4)
		.showImageForEmptyUri(R.drawable.add4)
		.showImageOnFail(R.drawable.add4) 
		.build();	
	
	/**
	 * Request codes for GalleryFinal. Their results come back through mOnHanlderResultCallback,
	 * not through onActivityResult, so they only need to differ from each other.
	 */
	private final static int REQUEST_CODE_GALLERY = 2001;
	private final static int REQUEST_CODE_GALLERY_LOGO = 2002;

	/**
	 * Receives GalleryFinal picks. A photo for a slot goes on to the crop step, using the slot
	 * fields set by the last onClick. A logo pick goes straight to addLogoDo with its path.
	 */
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (reqeustCode == REQUEST_CODE_GALLERY) {
				// The picker runs in single-selection mode, so the first element is the one picked
				// photo.
				String result = resultList.get(0).getPhotoPath();
				cameraFile = new File(result);
				// cropImageUri reads scaleWidth, scaleHeight and fileName from the last slot tap,
				// so the crop lands in that slot's file with that slot's aspect ratio.
				cropImageUri();
			} else if (reqeustCode == REQUEST_CODE_GALLERY_LOGO) {
				String result = resultList.get(0).getPhotoPath();
				// A non-empty path makes addLogoDo copy the picked file to the page's logo file
				// name and turn the logo flag on for every page.
				addLogoDo(result);
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// A failed pick only shows a toast. The slot fields stay as they were set, and nothing
			// is cropped or saved.
			ToastUtil.showToast(AlbumActivity.this,"照片获取失败");
		}
	};


    /**
     * Binds every view of every style once, registers this activity as click and text listener,
     * then loads the book with getAlbumInfo and listens for album changes. The order matters: all
     * views must be bound before getAlbumInfo, because initScreen and displayStyle set their sizes
     * and texts straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);
        // Adds this activity to the application object's own list of activities.
        PhotoApplication.getInstance().addActivity(this);

		// Created before getAlbumInfo, so any call made from there can show it.
		loadingDialog = new LoadingDialog(this);
		// These are the same values as the field initializers. They are set again so the sizes
		// that initScreen derives always start from these numbers.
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
        // The book's id serves as the DAO category for every page query on this screen.
        category = albumInfo.getId();
        albumDao = new AlbumDao(this);
		// Bound to this activity before any photo flow can start a reverse geocode.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
        // 预览
        TextView tRight = (TextView) findViewById(R.id.tRight);
        // The top-right button is shown and labelled here, and its click goes to onClick's tRight
        // branch.
        tRight.setVisibility(View.VISIBLE);
        tRight.setText("预览");
        tRight.setOnClickListener(this);

        // All five action buttons below report to onClick. Background, date/address, logo and
        // clear-text are handled there before the pending name is saved. The new-book button
        // passes through the save first.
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
        // One bar of thumbnails per page type. changePage hides every bar and shows the one for
        // the page's type.
        lStyleBar2 = findViewById(R.id.lStyleBar2);
        lStyleBar3 = findViewById(R.id.lStyleBar3);

        // 模板缩略图
        iStyle1 = (ImageView) findViewById(R.id.iStyle1);
        // One thumbnail per style. Their tags and click listeners are set further down.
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
        // The field is typed TextView, but the view is cast to EditText here. The layout must
        // therefore provide an EditText under this id, or the cast throws at startup.
        tName1 = (EditText) findViewById(R.id.tName1);
        iStyle1a.setOnClickListener(this);
        // Every name field shares this one listener, so afterTextChanged cannot tell which field
        // fired. It compares the new text with the current page's name instead.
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
        // iStyle3bg is not clickable. displayStyle gives it the same size as iStyle3a.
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
        // Holds iStyle5a and iStyle5b, and displayStyle sizes it.
        lStyle5Container = findViewById(R.id.lStyle5Container);
        iStyle5a = (ImageView) findViewById(R.id.iStyle5a);
        iStyle5b = (ImageView) findViewById(R.id.iStyle5b);
        tName5 = (EditText) findViewById(R.id.tName5);
        iStyle5a.setOnClickListener(this);
        iStyle5b.setOnClickListener(this);
        tName5.addTextChangedListener(this);

        // 6
        lStyle6 = findViewById(R.id.lStyle6);
        // The two rows of style 6. displayStyle sizes each from its photo height plus spacing.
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
        // From style 8 on, pages have address and date views. A tap on iStyle8a makes the views
        // below the targets for that photo's date and address.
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
        // Inner frame of style 9, inset by newspacing on every side in displayStyle.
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

        // Second date and address set of style 10, used when iStyle10b is tapped.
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

        // Second date and address set of style 11, used when iStyle11b is tapped.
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
        // Decoration image of style 15. displayStyle loads a drawable resource into it on every
        // redraw.
        iStyle15bg = (ImageView) findViewById(R.id.iStyle15bg);
        tName15 = (EditText) findViewById(R.id.tName15);
        iStyle15a.setOnClickListener(this);
        tName15.addTextChangedListener(this);

        // Row with the two ornaments iName15a and iName15b around the name; displayStyle sizes it.
        lName15 = findViewById(R.id.lName15);
        iName15a = (ImageView) findViewById(R.id.iName15a);
        iName15b = (ImageView) findViewById(R.id.iName15b);
        // Shows the page's date range, filled by upDateView.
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
        // Styles 19 to 22 have no name field, only a photo slot, a background image and a logo
        // image.
        iStyle19a = (ImageView) findViewById(R.id.iStyle19a);
        iStyle19bg = (ImageView) findViewById(R.id.iStyle19bg);
        iStyle19a.setOnClickListener(this);
        // displayStyle sizes and places this view. No image is loaded into it anywhere in this
        // class.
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

        // Calendar thumbnails, shown in the lStyleBarH101 bar for pages of type 101.
        iStyle101 = (ImageView) findViewById(R.id.iStyle101);
        iStyle102 = (ImageView) findViewById(R.id.iStyle102);
        iStyle103 = (ImageView) findViewById(R.id.iStyle103);
        iStyle104 = (ImageView) findViewById(R.id.iStyle104);
        iStyle105 = (ImageView) findViewById(R.id.iStyle105);

        // 201头部
        lStyleBarV201 = findViewById(R.id.lStyleBarH201);

        // Thumbnails for pages of type 201, shown in the bar looked up just above.
        iStyle201 = (ImageView) findViewById(R.id.iStyle201);
        iStyle202 = (ImageView) findViewById(R.id.iStyle202);
        iStyle203 = (ImageView) findViewById(R.id.iStyle203);
        iStyle204 = (ImageView) findViewById(R.id.iStyle204);
        iStyle205 = (ImageView) findViewById(R.id.iStyle205);

        // 101
        lStyle101 = findViewById(R.id.lStyle101);
        // Calendar style 101 has one photo with date and address. The same pattern repeats for
        // each calendar style below, with extra slots for 103, 104, 105, 203, 204 and 205.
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
        // Second slot of style 103. Tapping it sets no target date or address views, so its photo
        // does not update any date or address on screen.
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

        // Logo views of the calendar styles. displayStyle places them and shows the page's logo
        // file unless the logo flag is negative.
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
        // Each thumbnail gets both a style-number tag and this listener. onClick's last branch
        // reads the tag to learn which style was picked.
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

        // The tags double as style numbers, so they must equal the values that album.setStyle
        // stores and that selectStyle and displayStyle test.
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
        // The adapter gets its items later, in list().
        adapter = new AlbumAdapter(this);
        lAlbum.setAdapter(adapter);

        // The cache directory for album images is created before the book loads.
        File f = new File("/sdcard/Android/data/com.renralin.photo/cache/album/");
        if(!f.exists()){
            f.mkdirs();
        }

        // 初始化
		getAlbumInfo();

        // 监听相册变更消息
		IntentFilter intentFilter = new IntentFilter();
		// The filter holds only the album-change action. The registration right after it is undone
		// in onDestroy.
		intentFilter.addAction(Photo.NOTIFY_ALBUM_CHANGE);
		//注册广播
		registerReceiver(messageReceiver, intentFilter);

        // am is created after getAlbumInfo has already run. That first call works only because
        // editing is still false then, so changePage skips the branch that uses am. Code added to
        // that startup path must not touch am.
        am = new AlbumManager2(this);
    }

    /**
     * First-run guide. It highlights the iStyle16 thumbnail and the iStyle15a slot over
     * root_layout, each with its own tip layout, and autoRemove lets it remove itself when tapped.
     * list() calls it only while the stored "album" guide setting is empty.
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

    /**
     * Single click handler for the whole screen. Background, date/address, logo and clear-text are
     * handled first and leave the pending name untouched. Every other click first saves a pending
     * name edit, then is handled as back, preview, new book, photo slot or, last of all, a
     * thumbnail identified by its tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chose_albums_bg) {
            Bundle bundle = new Bundle();
            // The whole album goes along, so the background chooser works on this album object.
            // The result comes back under CHOOSE_BG.
            bundle.putSerializable("album", album);
            Photo.startForResult(this, AlbumsBackgroundActivity.class, CHOOSE_BG, bundle);
        } else if (v.getId() == R.id.chose_albums_data) {
            // Flips the date/address flag on every page.
            cleanData();
        } else if (v.getId() == R.id.add_logo) {
            // The button label doubles as state. While it shows the add_logo string a gallery pick
            // is started with REQUEST_CODE_GALLERY_LOGO. Any other label means a logo is set, and
            // addLogoDo("") is called instead.
            if (addLogo.getText().toString().equals(getResources().getString(R.string.add_logo))) {
                // Opens a single-photo picker. The pick arrives in mOnHanlderResultCallback under
                // REQUEST_CODE_GALLERY_LOGO.
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY_LOGO, mOnHanlderResultCallback);
            } else {
                addLogoDo("");
            }
        } else if (v.getId() == R.id.chose_albums_text) {
            // Confirming clears the names of all pages, and cancelling only closes the dialog.
            dialog = new KindlyReminderDialog(this, "照片书全部页面的文字将被一键清除，并且无法恢复，是否确定清除？", "清除", "取消", 3);
            dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // cleanText runs before the dismiss and opens the loading dialog, which
                    // messageReceiver closes later.
                    cleanText();
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Saves a pending name to the current page before the click is acted on. A name that
            // was typed but not yet saved therefore survives a preview, a slot tap or a style
            // change.
            if (editing) {
                album.setName(newName);
                albumDao.update(album);
                am.updatePhoto(album);
                editing = false;
            }
            if (v.getId() == R.id.back) {
                // In this dialog, confirm means keep editing and only closes it, while cancel
                // calls finish. The pending name was already saved above.
                dialog = new KindlyReminderDialog(this, "是否退出相册编辑？", "继续编辑", "退出", 2);
                dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        finish();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.tRight) {
                Bundle b = new Bundle();
                // Category and the album position are passed so the preview screen can show this
                // page. The result returns under PREVIEW.
                b.putInt("category", category);
                b.putInt("pos", album.getPos());
                Photo.startForResult(AlbumActivity.this, AlbumViewActivity.class, PREVIEW, b);
            } else if (v.getId() == R.id.new_albums) {
                // Starting a new album discards unfinished work, so it only goes through a
                // confirmation returned under CONFIRM_CLEAN.
                Photo.confirm(this, "创建新照片书，未完成的将会丢失，确定要新建吗?", "新建", "取消", CONFIRM_CLEAN);
            } else if (v.getId() == R.id.iStyle1a || v.getId() == R.id.iStyle2a || v.getId() == R.id.iStyle3a || v.getId() == R.id.iStyle4a
                    || v.getId() == R.id.iStyle5a|| v.getId() == R.id.iStyle5b
                    || v.getId() == R.id.iStyle6a || v.getId() == R.id.iStyle6b || v.getId() == R.id.iStyle6c
                    || v.getId() == R.id.iStyle7a || v.getId() == R.id.iStyle7b || v.getId() == R.id.iStyle7c
                    || v.getId() == R.id.iStyle7d
                    || v.getId() == R.id.iStyle8a || v.getId() == R.id.iStyle9a || v.getId() == R.id.iStyle10a
                    || v.getId() == R.id.iStyle10b || v.getId() == R.id.iStyle11a
                    || v.getId() == R.id.iStyle11b || v.getId() == R.id.iStyle15a || v.getId() == R.id.iStyle16a
                    || v.getId() == R.id.iStyle17a|| v.getId() == R.id.iStyle18a || v.getId() == R.id.iStyle19a
                    || v.getId() == R.id.iStyle20a|| v.getId() == R.id.iStyle21a
                    || v.getId() == R.id.iStyle22a|| v.getId() == R.id.iStyle101a|| v.getId() == R.id.iStyle102a
                    || v.getId() == R.id.iStyle103a|| v.getId() == R.id.iStyle103b
                    || v.getId() == R.id.iStyle104a|| v.getId() == R.id.iStyle104b
                    || v.getId() == R.id.iStyle105a|| v.getId() == R.id.iStyle105b
                    || v.getId() == R.id.iStyle105c|| v.getId() == R.id.iStyle201a|| v.getId() == R.id.iStyle202a
                    || v.getId() == R.id.iStyle203a|| v.getId() == R.id.iStyle203b
                    || v.getId() == R.id.iStyle204a|| v.getId() == R.id.iStyle204b
                    || v.getId() == R.id.iStyle205a|| v.getId() == R.id.iStyle205b
                    || v.getId() == R.id.iStyle205c) {
                // a photo slot was tapped: remember its size, file and text views, then pick a photo
                fileName = album.getItemImageFileName1();

                // The target views are cleared first, so slots without date or address leave them
                // null. A later geocode result then cannot write into the views of a slot tapped
                // earlier.
                upAddressText = null;
                upAddressL = null;
                upTimel = null;
                upTimeText = null;
                upTimedayText = null;
                upTimeweekText = null;
                // Every slot starts with the first date/address set. Only iStyle10b and iStyle11b
                // switch to the second set below.
                addImgType = 1;
                // Each branch copies the slot's size. Slots other than the first of their style
                // also move fileName to item file 2, 3 or 4. For example, a tap on iStyle6c takes
                // the 6C size and item file 3.
                if (v.getId() == R.id.iStyle1a) {
                    scaleWidth = image1AWidth;
                    scaleHeight = image1AHeight;
                } else if (v.getId() == R.id.iStyle2a) {
                    scaleWidth = image2AWidth;
                    scaleHeight = image2AHeight;
                } else if (v.getId() == R.id.iStyle3a) {
                    scaleWidth = image3AWidth;
                    scaleHeight = image3AHeight;
                } else if (v.getId() == R.id.iStyle4a) {
                    scaleWidth = image4AWidth;
                    scaleHeight = image4AHeight;
                } else if (v.getId() == R.id.iStyle5a) {
                    scaleWidth = image5AWidth;
                    scaleHeight = image5AHeight;
                } else if (v.getId() == R.id.iStyle5b) {
                    scaleWidth = image5BWidth;
                    scaleHeight = image5BHeight;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle6a) {
                    scaleWidth = image6AWidth;
                    scaleHeight = image6AHeight;
                } else if (v.getId() == R.id.iStyle6b) {
                    scaleWidth = image6BWidth;
                    scaleHeight = image6BHeight;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle6c) {
                    scaleWidth = image6CWidth;
                    scaleHeight = image6CHeight;
                    fileName = album.getItemImageFileName3();
                } else if (v.getId() == R.id.iStyle7a || v.getId() == R.id.iStyle7b || v.getId() == R.id.iStyle7c
                        || v.getId() == R.id.iStyle7d) {
                    scaleWidth = image7AWidth;
                    scaleHeight = image7AHeight;
                    if(v.getId() == R.id.iStyle7b){
                        fileName = album.getItemImageFileName2();
                    } else if(v.getId() == R.id.iStyle7c){
                        fileName = album.getItemImageFileName3();
                    } else if(v.getId() == R.id.iStyle7d){
                        fileName = album.getItemImageFileName4();
                    }
                }else if (v.getId() == R.id.iStyle8a) {
                    // Style 8 is the first style with date and address, so its tap also picks its
                    // address row and date views as targets.
                    scaleWidth = image8AWidth;
                    scaleHeight = image8AHeight;
                    upAddressL = lAddress8;
                    upAddressText = tAddress8;
                    upTimel = lTimeLay8;
                    upTimeText = tTime8;
                    upTimedayText = tTimeday8;
                    upTimeweekText = tTimeWeek8;
                } else if (v.getId() == R.id.iStyle9a) {
                    scaleWidth = image9AWidth;
                    scaleHeight = image9AHeight;
                    upAddressL = lAddress9;
                    upAddressText = tAddress9;
                    upTimel = lTimeLay9;
                    upTimeText = tTime9;
                    upTimedayText = tTimeday9;
                    upTimeweekText = tTimeWeek9;
                } else if (v.getId() == R.id.iStyle10a) {
                    scaleWidth = image10AWidth;
                    scaleHeight = image10AHeight;
                    upAddressL = lAddress10;
                    upAddressText = tAddress10;
                    upTimel = lTimeLay10;
                    upTimeText = tTime10;
                    upTimedayText = tTimeday10;
                    upTimeweekText = tTimeWeek10;
                } else if (v.getId() == R.id.iStyle10b) {
                    scaleWidth = image10BWidth;
                    scaleHeight = image10BHeight;
                    // 2 sends this slot's date to Day2, Years2 and Week2 and its address to
                    // Address2. That is the set that displayStyle draws in the b views.
                    addImgType = 2;
                    upAddressL = lAddress10b;
                    upAddressText = tAddress10b;
                    upTimel = lTimeLay10b;
                    upTimeText = tTime10b;
                    upTimedayText = tTimeday10b;
                    upTimeweekText = tTimeWeek10b;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle11a) {
                    scaleWidth = image11AWidth;
                    scaleHeight = image11AHeight;
                    upAddressL = lAddress11;
                    upAddressText = tAddress11;
                    upTimel = lTimeLay11;
                    upTimeText = tTime11;
                    upTimedayText = tTimeday11;
                    upTimeweekText = tTimeWeek11;
                } else if (v.getId() == R.id.iStyle11b) {
                    scaleWidth = image11BWidth;
                    scaleHeight = image11BHeight;
                    addImgType = 2;
                    upAddressL = lAddress11b;
                    upAddressText = tAddress11b;
                    upTimel = lTimeLay11b;
                    upTimeText = tTime11b;
                    upTimedayText = tTimeday11b;
                    upTimeweekText = tTimeWeek11b;
                    fileName = album.getItemImageFileName2();
                } else if (v.getId() == R.id.iStyle15a) {
                    // Styles 15 to 22 only set the size, because their slots have no date or
                    // address views.
                    scaleWidth = image15AWidth;
                    scaleHeight = image15AHeight;
                } else if (v.getId() == R.id.iStyle16a) {
                    scaleWidth = image16AWidth;
                    scaleHeight = image16AHeight;
                } else if (v.getId() == R.id.iStyle17a) {
                    scaleWidth = image17AWidth;
                    scaleHeight = image17AHeight;
                } else if (v.getId() == R.id.iStyle18a) {
                    scaleWidth = image18AWidth;
                    scaleHeight = image18AHeight;
                } else if (v.getId() == R.id.iStyle19a) {
                    scaleWidth = image19AWidth;
                    scaleHeight = image19AHeight;
                }
                else if (v.getId() == R.id.iStyle20a) {
                    scaleWidth = image20AWidth;
                    scaleHeight = image20AHeight;
                }
                else if (v.getId() == R.id.iStyle21a) {
                    scaleWidth = image21AWidth;
                    scaleHeight = image21AHeight;
                }
                else if (v.getId() == R.id.iStyle22a) {
                    scaleWidth = image22AWidth;
                    scaleHeight = image22AHeight;
                }
                else if (v.getId() == R.id.iStyle101a) {
                    scaleWidth = image101AWidth;
                    scaleHeight = image101AHeight;
                    upAddressL = lAddress101;
                    upAddressText = tAddress101;
                    upTimel = lTimeLay101;
                    upTimeText = tTime101;
                    upTimedayText = tTimeday101;
                    upTimeweekText = tTimeWeek101;
                }
                else if (v.getId() == R.id.iStyle102a) {
                    scaleWidth = image102AWidth;
                    scaleHeight = image102AHeight;
                    upAddressL = lAddress102;
                    upAddressText = tAddress102;
                    upTimel = lTimeLay102;
                    upTimeText = tTime102;
                    upTimedayText = tTimeday102;
                    upTimeweekText = tTimeWeek102;
                }
                else if (v.getId() == R.id.iStyle103a) {
                    scaleWidth = image103AWidth;
                    scaleHeight = image103AHeight;
                    upAddressL = lAddress103;
                    upAddressText = tAddress103;
                    upTimel = lTimeLay103;
                    upTimeText = tTime103;
                    upTimedayText = tTimeday103;
                    upTimeweekText = tTimeWeek103;
                }
                else if (v.getId() == R.id.iStyle103b) {
                    // The second photo of 103 sets no target views and keeps addImgType at 1. A
                    // geocode result for it is therefore saved as the page's first address.
                    scaleWidth = image103BWidth;
                    scaleHeight = image103BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle104a) {
                    scaleWidth = image104AWidth;
                    scaleHeight = image104AHeight;
                    upAddressL = lAddress104;
                    upAddressText = tAddress104;
                    upTimel = lTimeLay104;
                    upTimeText = tTime104;
                    upTimedayText = tTimeday104;
                    upTimeweekText = tTimeWeek104;
                }
                else if (v.getId() == R.id.iStyle104b) {
                    scaleWidth = image104BWidth;
                    scaleHeight = image104BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle105a) {
                    scaleWidth = image105AWidth;
                    scaleHeight = image105AHeight;
                    upAddressL = lAddress105;
                    upAddressText = tAddress105;
                    upTimel = lTimeLay105;
                    upTimeText = tTime105;
                    upTimedayText = tTimeday105;
                    upTimeweekText = tTimeWeek105;
                }
                else if (v.getId() == R.id.iStyle105b) {
                    scaleWidth = image105BWidth;
                    scaleHeight = image105BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle105c) {
                    scaleWidth = image105CWidth;
                    scaleHeight = image105CHeight;
                    fileName = album.getItemImageFileName3();
                }
                else if (v.getId() == R.id.iStyle201a) {
                    scaleWidth = image201AWidth;
                    scaleHeight = image201AHeight;
                    upAddressL = lAddress201;
                    upAddressText = tAddress201;
                    upTimel = lTimeLay201;
                    upTimeText = tTime201;
                    upTimedayText = tTimeday201;
                    upTimeweekText = tTimeWeek201;
                }
                else if (v.getId() == R.id.iStyle202a) {
                    scaleWidth = image202AWidth;
                    scaleHeight = image202AHeight;
                    upAddressL = lAddress202;
                    upAddressText = tAddress202;
                    upTimel = lTimeLay202;
                    upTimeText = tTime202;
                    upTimedayText = tTimeday202;
                    upTimeweekText = tTimeWeek202;
                }
                else if (v.getId() == R.id.iStyle203a) {
                    scaleWidth = image203AWidth;
                    scaleHeight = image203AHeight;
                    upAddressL = lAddress203;
                    upAddressText = tAddress203;
                    upTimel = lTimeLay203;
                    upTimeText = tTime203;
                    upTimedayText = tTimeday203;
                    upTimeweekText = tTimeWeek203;
                }
                else if (v.getId() == R.id.iStyle203b) {
                    scaleWidth = image203BWidth;
                    scaleHeight = image203BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle204a) {
                    scaleWidth = image204AWidth;
                    scaleHeight = image204AHeight;
                    upAddressL = lAddress204;
                    upAddressText = tAddress204;
                    upTimel = lTimeLay204;
                    upTimeText = tTime204;
                    upTimedayText = tTimeday204;
                    upTimeweekText = tTimeWeek204;
                }
                else if (v.getId() == R.id.iStyle204b) {
                    scaleWidth = image204BWidth;
                    scaleHeight = image204BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle205a) {
                    scaleWidth = image205AWidth;
                    scaleHeight = image205AHeight;
                    upAddressL = lAddress205;
                    upAddressText = tAddress205;
                    upTimel = lTimeLay205;
                    upTimeText = tTime205;
                    upTimedayText = tTimeday205;
                    upTimeweekText = tTimeWeek205;
                }
                else if (v.getId() == R.id.iStyle205b) {
                    scaleWidth = image205BWidth;
                    scaleHeight = image205BHeight;
                    fileName = album.getItemImageFileName2();
                }
                else if (v.getId() == R.id.iStyle205c) {
                    scaleWidth = image205CWidth;
                    scaleHeight = image205CHeight;
                    fileName = album.getItemImageFileName3();
                }

                // Every id matched above belongs to an ImageView slot. The finished photo is
                // displayed in this view.
                updatingImage = (ImageView) v;

                // Offers camera or local photo as a comma-joined list of two choices. The choice
                // comes back under PHOTO.
                Photo.choice(this, getString(R.string.take_photo) + "," + getString(R.string.local_photo),
                        PHOTO);
            } else {
                // Only thumbnails carry an Integer tag, and every other clickable view on this
                // screen is caught by an earlier branch, so only thumbnails reach this cast.
                newStyle = (Integer) v.getTag();
                // Tapping the thumbnail of the style already in use does nothing.
                if(newStyle != album.getStyle()){
                    // An empty page switches at once. A page with photos would lose them, so the
                    // switch waits for confirmation under CONFIRM_STYLE, and changeStyle is not
                    // called here.
                    if(album.isEmpty()){
                        changeStyle();
                    }else{
                        Photo.confirm(this, "当前页已经选择了照片, 更换模板将清除已选照片. 确定要更换模板吗?", "立即更换", "取消", CONFIRM_STYLE);
                    }
                }
            }
        }
    }

    /**
     * Clears the name on every page and saves each one, redraws the current page and asks
     * AlbumManager2 to refresh the pages. The loading dialog shown here is closed by
     * messageReceiver.
     */
    private void cleanText() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setText("文字清除中……");
            loadingDialog.show();
        }
        // The loop variable hides the field album, so inside the loop album means each page in
        // turn. displayStyle afterwards reads the field again.
        for (Album album : albums) {
            album.setName("");
            albumDao.update(album);
        }
        // Redraws the current page so its name field reflects the cleared text.
        displayStyle();
        am.refreshBg(albums);
    }

    /**
     * Toggles date and address display for the whole book. Page 0's flag decides the direction: a
     * positive flag becomes -1 on every page, and anything else becomes 1. For example, flag 1
     * gives -1, the label open_data_address and a gray button; flag -1 gives 1, close_data_address
     * and a blue button.
     */
    private void cleanData() {
        // albums is non-empty once list() has run, because list() already read element 0.
        int flag = albums.get(0).getIsShowDataAndAddress();
        int res = 1;
        String msg = "";
        if (flag > 0) {
            res = -1;
            msg = "关闭中……";
            // The label now offers the opposite action to the new state.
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
        // The loop variable hides the field here as in cleanText. Each page gets the new flag and
        // is saved.
        for (Album album : albums) {
            album.setIsShowDataAndAddress(res);
            albumDao.update(album);
        }
        // displayStyle hides date and address views only for flags below 0, so 1 and -1 are the
        // two states used.
        displayStyle();
        am.refreshBg(albums);
    }

    /**
     * Toggles the logo for the whole book and stores or removes the logo image. Page 0's flag
     * decides the direction as in cleanData: positive becomes -1 and the label goes back to
     * add_logo, anything else becomes 1. The path argument picks the file action: an empty path
     * deletes the current page's logo file, any other path is copied into it.
     */
    private void addLogoDo(String path) {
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

        // onClick passes an empty path only when the label says a logo is on. The callback passes
        // a picked path only when the label says add_logo. While the label matches page 0's flag,
        // the file action therefore matches the flag change.
        if ("".equals(path)) {
            // album here is the field, the current page, so the logo file name comes from the
            // current page.
            Photo.cleanFile(album.getLogoImageFileName1());
        } else {
            Photo.copy(path, album.getLogoImageFileName1());
        }

        // Every page gets the new logo flag, so displayStyle shows or hides the logo on any page
        // drawn later.
        for (Album album : albums) {
            album.setIsHaveLogo(res);
            albumDao.update(album);
        }
        displayStyle();
        am.refreshBg(albums);

    }

    /**
     * Fills the date line of styles 15 to 18. albumDao.setDate(albums) runs first, then the page's
     * min and max dates are read. With both present the line shows "min-max"; with only min it
     * shows min; with a blank min it is cleared. For example, min A and max B show "A-B".
     */
    private void upDateView() {
        if (album.getStyle() == 15) {
            albumDao.setDate(albums);
            // When a max date exists, the next setText replaces this text with the range.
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

    /**
     * Handles every result for this screen and acts only on RESULT_OK. Request codes are tested by
     * separate ifs, and each code matches one branch. The photo flow runs through here in steps:
     * PHOTO starts camera or gallery, TAKE_PHOTO starts the crop, and CROP_PHOTO checks, rescales
     * and shows the crop, then starts the reverse geocode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A new background was chosen. The loading dialog goes up, the page is redrawn with
            // the new background, and AlbumManager2 refreshes all pages.
            if (requestCode == CHOOSE_BG) {
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(false);
                    loadingDialog.setText("背景加载中……");
                    loadingDialog.show();
                }
                displayStyle();
                am.refreshBg(albums);
            }
            if (requestCode == PHOTO) {
                // The default of 1 means a missing extra also picks the camera. Any other value
                // opens the gallery picker.
                int res = data.getIntExtra("result", 1);
                if (res == 1) {
                    // A new file for each shot, named from the current time in milliseconds. Its
                    // parent directories are made first so the camera app can write to it.
                    cameraFile = new File(Photo.BASE_PATH, System.currentTimeMillis() + ".jpg");
                    cameraFile.getParentFile().mkdirs();
                    // With EXTRA_OUTPUT the camera app writes the full image into cameraFile. Its
                    // result comes back as TAKE_PHOTO, which starts the crop.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(intent, TAKE_PHOTO);
                } else {
                    // The gallery pick returns through GalleryFinal's callback rather than through
                    // onActivityResult.
                    GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
                }
            }
            if (requestCode == PREVIEW) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    // bAllHas stays true only when no page reports isEmpty(). If some page is not
                    // full, that case asks for confirmation (CONFIRM_ORDER). If any page is empty, it
                    // shows a toast and stops.
                    boolean bAllHas = true;
                    // isFull becomes false when any page has fewer photos than its style holds, as
                    // Album.isFull reports.
                    boolean isFull = true;
                    for (Album album : albums) {
                        if (album.isEmpty()) {
                            bAllHas = false;
                            break;
                        }
                    }
                    for (Album album : albums) {
                        if (!album.isFull()) {
                            isFull = false;
                            break;
                        }
                    }
                    // Three outcomes. If every page is full, the flow goes on to ordering. If some
                    // page is not full but none is empty, CONFIRM_ORDER asks first. If any page is
                    // empty, a toast is shown and the flow stops. For example, ten pages with one
                    // photo-less page stop at the toast.
                    if (!isFull) {
                        if (bAllHas) {
                            Photo.confirm(this, "部分页面未添加所有照片, 您确定制作完成了吗!", "完成", "返回编辑", CONFIRM_ORDER);
                            return;
                        } else {
                            Photo.Toast(this, "还有页面未添加照片, 每个页面至少要有一张照片哦!!");
                            return;
                        }
                    }
                    // The book travels to the order screen as "albumInfo"; its result returns
                    // under ORDER.
                    Bundle b = new Bundle();
                    b.putSerializable("albumInfo", albumInfo);
                    Photo.startForResult(this, AlbumOrderActivity.class, ORDER, b);
                }
            }
            // After ordering, pages are reloaded from the DAO and the list and current page are
            // rebuilt.
            if (requestCode == ORDER) {
                getAlbumInfo();
            }

            if (requestCode == CROP_PHOTO) {
                try {
                    // Width of the cropped file that now sits at fileName.
                    int Width = Photo.getImageWidth(fileName);
                    Utils.writeDebugLog("剪切后尺寸:" + Width + " 相册尺寸:" + albumInfo.getWidth());
                    // Styles 19 to 22 skip the size warning. The others warn when the crop is more
                    // than 200 pixels narrower than the book. With an 1800-wide book, a 1500-wide
                    // crop is below 1600, so CONFIRM_SIZE asks and this branch stops; the
                    // CONFIRM_SIZE branch then runs the same rescale.
                    if (album.getStyle() != 19 && album.getStyle() != 20 && album.getStyle() != 21 && album.getStyle() != 22) {
                        if (Width < albumInfo.getWidth() - 200) {
                            Photo.confirm(this, "您选择的图片较小, 实际效果可能不佳, 是否要使用这张照片?", "使用", "重新选择", CONFIRM_SIZE);
                            return;
                        }
                    }
                    // Only the width is compared, so a crop whose width already equals the slot
                    // width is kept as it is. Otherwise the crop is scaled with filtering to
                    // exactly scaleWidth by scaleHeight and saved over the same file, for example
                    // from 1200 wide to 1640 by 1520.
                    if (Width != scaleWidth) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                        if (bitmap != null) {
                            Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                            Photo.saveFile(newbmp, fileName);
                            newbmp.recycle();
                        }
                    }
                    // The options have caching off, so the view shows the rewritten file rather
                    // than an older bitmap stored under the same path.
                    ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), updatingImage, options);
                    // 获取坐标
                    getAddressForLatLng(latAndLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == TAKE_PHOTO) {
                //回调加载裁剪
                cropImageUri();
            }
            // Reached when the user accepts a small image. It repeats the rescale, display and
            // geocode steps that the CROP_PHOTO branch skipped.
            if(requestCode == CONFIRM_SIZE) {
                try {
                    int Width = Photo.getImageWidth(fileName);
                    if (Width != scaleWidth) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                        if (bitmap != null) {
                            Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                            Photo.saveFile(newbmp, fileName);
                            newbmp.recycle();
                        }
                    }
                    ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), updatingImage, options);
                    // 获取坐标
                    getAddressForLatLng(latAndLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(requestCode == CONFIRM_STYLE) {
                // Uses newStyle from the thumbnail tap that opened the dialog.
                changeStyle();
            }
            if (requestCode == CONFIRM_ORDER) {
                // Confirmed despite pages that are not full, so the flow goes on to the order
                // screen.
                Bundle b = new Bundle();
                b.putSerializable("albumInfo", albumInfo);
                Photo.startForResult(this, AlbumOrderActivity.class, ORDER, b);
            }
            if(requestCode==CONFIRM_CLEAN){
                // A new book goes through the one-key editor, and this screen finishes when that
                // editor opens.
                toOnkey();
            }
        }
    }

    /**
     * Opens the one-key editor. When albumInfo has no album strings yet, they are loaded from the
     * server first; either way the flow ends in toOnKeyIntent.
     */
    private void toOnkey() {
        if(albumInfo.getStringBeen() == null || albumInfo.getStringBeen().size() == 0){
            getAlbumStrings();
        }else{
            toOnKeyIntent();
        }
    }

    /**
     * Fetches album strings for albumInfo's page count. Only a response with resultCode 0 stores
     * them and continues. Any other code, a parse error or a failed request leaves the user on
     * this screen with no message.
     */
    private void getAlbumStrings(){
        if(albumInfo != null){
            MyRequestParams params = new MyRequestParams();
            params.put("count", albumInfo.getPagecount());
            AsyncUtil.getInstance().get("resource/album-strings", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("iphoto", "resource/album-strings:" + response.toString());
                    try {
                        // getInt throws JSONException when the key is missing, and the catch below
                        // only prints it.
                        int resultCode = response.getInt("resultCode");
                        if (resultCode == 0) {
                            Gson gson = new GsonBuilder().create();
                            // The TypeToken keeps the generic type BaseResponse<StringBeen>, so
                            // Gson can fill the data list with StringBeen objects.
                            Type jsonType = new TypeToken<BaseResponse<StringBeen>>() {
                            }.getType();
                            BaseResponse<StringBeen> res = gson.fromJson(response.toString(), jsonType);
                            List<StringBeen> stringBeen = res.getData();
                            // Stored on albumInfo, so a later toOnkey skips the request.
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

    /**
     * albumInfo travels as the "data" extra. finish closes this screen, so back from the editor
     * does not return here.
     */
    private void toOnKeyIntent(){
        Intent intent = new Intent(AlbumActivity.this, AlbumOneKeyEditActivity.class);
        intent.putExtra("data", albumInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Ends the photo flow for the tapped slot. If the slot has date views, the photo's date is
     * split into day, year and week and stored in the first or second set according to addImgType,
     * and it is shown when dates are on. Without coordinates the address is cleared and the page
     * saved at once. With coordinates an asynchronous reverse geocode starts, and
     * onRegeocodeSearched does the saving. The parameter hides the field of the same name.
     */
    private void getAddressForLatLng(LatLonPoint latAndLng) {
        if (upTimel != null && upTimedayText != null && upTimeText != null && upTimeweekText != null) {
            // 设置时间
            String timeDay = Utils.getImgDay(imgDate);
            // Utils turns the same date string into the year and week texts.
            String timeYear = Utils.getImgYears(imgDate);
            String timeWeek = Utils.getImgWeek(imgDate);
            // 1 writes the first date set, any other value the second set used by the b slots.
            if (addImgType == 1) {
                album.setDay(timeDay);
                album.setYears(timeYear);
                album.setWeek(timeWeek);
            } else {
                album.setDay2(timeDay);
                album.setYears2(timeYear);
                album.setWeek2(timeWeek);
            }
            // The date text is shown only when dates are on, but it is stored on the page either
            // way.
            if (album.getIsShowDataAndAddress() > 0) {
                upTimel.setVisibility(View.VISIBLE);
                upTimedayText.setVisibility(View.VISIBLE);
                upTimedayText.setText("" + timeDay);
                upTimeweekText.setText("" + timeWeek);
                upTimeText.setText("" + timeYear);
            }

        }
        // Without coordinates no query can run, so the address is emptied right here.
        if (latAndLng == null) {
            if (upAddressL != null && upAddressText != null) {
                if(addImgType == 1){
                    album.setAddress("");
                }else{
                    album.setAddress2("");
                }
                // INVISIBLE keeps the address row's space in the layout.
                upAddressL.setVisibility(View.INVISIBLE);
                upAddressText.setText("");
            }
            // The page is saved even when the slot has no address views, so the date fields set
            // above are kept.
            albumDao.update(album);
            am.updatePhoto(album);
        } else {
            // 有坐标的情况下
            RegeocodeQuery query = new RegeocodeQuery(latAndLng, 200, "gps");
            // The query built above asks for addresses within 200 meters of a GPS coordinate. The
            // result arrives in onRegeocodeSearched, which saves the page.
            geocoderSearch.getFromLocationAsyn(query);
        }

    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImageUri() {
        // Date and coordinates are read from the source before the crop starts. The later steps
        // read them from imgDate and latAndLng after the crop result returns.
        imgDate = Utils.getImgDate(cameraFile.getAbsolutePath());
        latAndLng = Utils.getImgLatLnt(cameraFile.getAbsolutePath());
        int Width = Photo.getImageWidth(cameraFile.getAbsolutePath());
        Utils.writeDebugLog("剪切前尺寸:" + Width + " 相册尺寸:" + albumInfo.getWidth());
        // Uses the system crop action. The aspect ratio is the slot's own width and height, for
        // example 1640 by 1520, and scale and scaleUpIfNeeded are off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX" , scaleWidth);
        intent.putExtra("aspectY" , scaleHeight);
        intent.putExtra("scale", false);//黑边
        intent.putExtra("scaleUpIfNeeded", false);//黑边

        // The crop is written to the slot's file, and return-data false keeps the image out of the
        // result intent.
        intent.putExtra("output", Uri.parse(Utils.genLocalUrl(fileName)));
        intent.putExtra("return-data",false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        // The result comes back as CROP_PHOTO.
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Loads every page of the category, makes page 0 current, sets both toggle buttons from page
     * 0's flags, fills the page list and shows page 0. The guide is posted 500 ms later and shown
     * only while the stored guide value is empty.
     */
    private void list() {
        albums = albumDao.query(category);
        // query must return at least one page, because element 0 is read without a check.
        album = albums.get(0);
        // A positive flag means dates are shown, so the button offers to close them; otherwise it
        // offers to open them.
        if (album.getIsShowDataAndAddress() > 0) {
            cleanAlbumsData.setText(R.string.close_data_address);
            cleanAlbumsData.setBackgroundResource(R.drawable.solid_blue_bg_to_textview);
        } else {
            cleanAlbumsData.setText(R.string.open_data_address);
            cleanAlbumsData.setBackgroundResource(R.drawable.solid_gray_bg_to_textview);
        }
        // The logo button follows page 0's logo flag the same way.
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
                    // Writing any value here stops the guide from showing again.
                    SettingUtil.setPhoneshellGuideValue(AlbumActivity.this, "album", "No");
                }

            }
        }, 500);
    }

    /**
     * Makes another page current. A pending name is saved to the previous page first. Then the
     * thumbnail bar for the page's type is shown with a left margin for each thumbnail, the title
     * is set, and selectStyle draws the page.
     */
    public void changePage(Album album) {
        // this.album is still the old page here; the parameter is the new one.
        if (editing) {
            this.album.setName(newName);
            albumDao.update(this.album);
            am.updatePhoto(this.album);
            editing = false;
        }
        int w = Photo.getWidth(this);
        pos = album.getPos();
        this.album = album;
        // One LayoutParams object is shared by every thumbnail that receives it below, so they all
        // get the same margin.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iStyle1.getLayoutParams();
        lStyleBar1.setVisibility(View.GONE);
        lStyleBar2.setVisibility(View.GONE);
        lStyleBar3.setVisibility(View.GONE);
        lStyleBarH101.setVisibility(View.GONE);
        lStyleBarV201.setVisibility(View.GONE);
        addLogo.setVisibility(View.GONE);
        // Left margin of each thumbnail: (screen width - 4 * getPx(60)) / 7. For a 1080 px screen
        // where getPx(60) gives 180, that is (1080 - 720) / 7 = 51.
        int width = (w - Photo.getPx(this, 60) * 4) / 7;
        lp1.setMargins(width, 0, 0, 0);
        // Types 1, 2 and 3 each show their own bar. Types 101 and 201 show the calendar bars and
        // the logo button, which stays hidden for every other type.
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
            // Pages with direction 0 show one less than their position, so position 5 shows page
            // 4.
            int p = album.getPos();
            if (album.getDirection() == 0) {
                p = p - 1;
            }
            title.setText("相册制作 (第" + p + "页)");
        }
        // The thumbnail of the page's style is marked, and the page is redrawn.
        selectStyle();
    }

    /**
     * Switches the page to newStyle. cleanImage runs first, while the old style is still stored,
     * so it resets the old style's slot views and deletes the page's files and date/address data.
     * Then the new style is saved, the list is refreshed and the page is redrawn.
     */
    private void changeStyle() {
        cleanImage(album.getStyle());
        album.setStyle(newStyle);
        albumDao.update(album);
        adapter.notifyDataSetChanged();
        selectStyle();
    }

    /**
     * Clears the selected state of every thumbnail, marks the one that matches the page's style,
     * then redraws. An unknown style leaves no thumbnail selected.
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
        // Every style change and page change ends here, so the page is drawn from its stored data.
        displayStyle();
    }

    /**
     * Shows only the layout of the album's style and sizes its views to the generated image,
     * divided by {@code scale}.
     */
    private void displayStyle() {

        // Every root is hidden first, so only the branch below makes one visible. Styles 12, 13
        // and 14 have no roots of their own and reuse the roots of 1, 2 and 3.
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

        // The background file is checked and decoded again on every redraw.
        boolean isHaveBg = Photo.fileExist(album.getBgFileName());
        if (isHaveBg) {
            if (bgBitmap != null && bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
                bgDrawable = null;
            }
            // The decoded bitmap is wrapped as a drawable, and the branches below apply it only
            // when isHaveBg is true.
            bgBitmap = Photo.getBitmap(album.getBgFileName());
            bgDrawable = Utils.bitmapToDrawble(bgBitmap, this);
        }
        // Square layouts: the root is generateWidth / scale on both sides and centered across the
        // screen. For 1800 pixels on a 1080 px screen, scale is 1800 / 1080 + 0.1, about 1.767,
        // the root is 1018 px and the left margin (1080 - 1018.9) / 2 is 30.
        if (album.getStyle() == 1 || album.getStyle() == 12) {
            lStyle1.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int iWidth = (int) (image1AWidth / scale);
            int iHeight = (int) (image1AHeight / scale);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle1.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle1.setLayoutParams(lParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle1a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            // The spacing of 80 becomes 45 px at scale 1.767.
            iParams.leftMargin = (int) (spacing / scale);
            iParams.rightMargin = (int) (spacing / scale);
            iParams.topMargin = (int) (spacing / scale);
            iStyle1a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName1.getLayoutParams();
            tParams.width = iWidth;
            tParams.height = (int) (textHeight / scale);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName1.setLayoutParams(tParams);
            // This fileName is a local variable, so the field used by the photo flow is not
            // changed while drawing.
            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle1a, options);
            // A blank stored name clears the field. These setText calls also reach
            // afterTextChanged.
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

            // The name field is one spacing narrower than the photo.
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
            // Both views get the same params object, so the background frame always has the
            // photo's size.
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
            // From style 4 on, the page background is applied when its file exists. Styles 1 to 3
            // and 15 to 22 never apply it.
            if (isHaveBg) {
                lStyle4.setBackground(bgDrawable);
            }
            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle4a.getLayoutParams();
            iParams.width = iWidth;
            iParams.height = iHeight;
            iParams.leftMargin = (int) (spacing / scale);
            iParams.rightMargin = (int) (spacing / scale);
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
            lParams2.width = generateWidth;
            lParams2.height = (int) (generateHeight - textHeight);
            lStyle5Container.setLayoutParams(lParams2);

            // Photo a takes left and bottom margins, and photo b below takes left, right and top
            // margins, all one spacing.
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
            tParams.width = lWidth;
            tParams.height = (int) (textHeight / scale);
            tParams.leftMargin = (int) (spacing / scale);
            tParams.rightMargin = (int) (spacing / scale);
            tName5.setLayoutParams(tParams);
            String fileName = album.getItemImageFileName1();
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
            lParams2.width = lWidth;
            // Row A is photo A's height plus one spacing, and row B is photo B's height plus two
            // spacings.
            lParams2.height = (int) (iHeightA + spacing / scale);
            lStyle6ContainerA.setLayoutParams(lParams2);

            RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) lStyle6ContainerB.getLayoutParams();
            lParams3.width = lWidth;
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

            // The name field is sized with photo C's width and photo A's height, with a spacing on
            // three sides.
            LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams) tName6.getLayoutParams();
            tParams.width = iWidthC;
            tParams.height = iHeightA;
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
            lParams1.width = lWidth;
            // Row A is one photo tall and row B adds two spacings. All four photos use the 7A size
            // with a left spacing each.
            lParams1.height = iHeightA;
            lStyle7ContainerA.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) lStyle7ContainerB.getLayoutParams();
            lParams2.width = lWidth;
            lParams2.height = (int) (iHeightA + spacing * 2 / scale);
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


            // Slots 7a to 7d show item files 1 to 4, in the same order that onClick uses for
            // fileName.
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
            int lWidth = (int) (generateWidth / scale);
            int iWidthA = (int) (image8AWidth / scale);
            int iHeightA = (int) (image8AHeight / scale);

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lStyle8.getLayoutParams();
            lParams.width = lWidth;
            lParams.height = lWidth;
            lParams.leftMargin = (int) ((Photo.getWidth(this) - generateWidth / scale) / 2);
            lStyle8.setLayoutParams(lParams);
            // Top padding adds 36/1800 of the width to newspacing. For 1800 at scale 2, the left
            // and right padding is 55 and the top is 73.
            lStyle8.setPadding((int) (newspacing / scale), (int) ((newspacing + generateWidth * 36 / 1800) / scale), (int) (newspacing / scale), 0);
            if (isHaveBg) {
                lStyle8.setBackground(bgDrawable);
            }

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay8.getLayoutParams();
            // The date column is 88/1800 of the width, 88 generated pixels for an 1800 page.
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
            // Places the name near the bottom: page height minus two newspacings minus 186/1800 of
            // the width. For 1800 at scale 2 that is 900 - 110 - 93 = 697.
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

            // Stored in the field, then divided by scale for the view.
            this.dayHight = generateWidth * 55 / 1800;
            LinearLayout.LayoutParams tParamsl2 = (LinearLayout.LayoutParams) tTimeday8.getLayoutParams();
            tParamsl2.width = (int) (generateWidth * 88 / 1800 / scale);
            tParamsl2.height = (int) (dayHight / scale);
            tTimeday8.setLayoutParams(tParamsl2);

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
            // A flag below 0 hides address and date. Zero and above show them, then hide the
            // address when it is blank and the date block when any of its parts is empty.
            if (album.getIsShowDataAndAddress() < 0) {
                lAddress8.setVisibility(View.INVISIBLE);
                lTimeLay8.setVisibility(View.INVISIBLE);
                tTimeday8.setVisibility(View.INVISIBLE);
            } else {
                lAddress8.setVisibility(View.VISIBLE);
                lTimeLay8.setVisibility(View.VISIBLE);
                tTimeday8.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(album.getAddress())) {
                    lAddress8.setVisibility(View.VISIBLE);
                    tAddress8.setText(album.getAddress());
                } else {
                    tAddress8.setText("");
                    lAddress8.setVisibility(View.INVISIBLE);
                }
                // The texts are filled 500 ms later through a new Handler. The runnable reads the
                // album field when it runs, so it uses whichever page is current at that moment.
                if (!com.renralin.photo.base.StringUtil.isEmpty(album.getDay()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getYears()) && !com.renralin.photo.base.StringUtil.isEmpty(album.getWeek())) {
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
            // Style 9 has the photo on the left and date, address and name in a column to its
            // right.
            lStyle9.setVisibility(View.VISIBLE);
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
            lStyle9bgParams.width = lWidth;
            lStyle9bgParams.height = lWidth;
            // The inner frame is inset by newspacing on every side.
            lStyle9bgParams.setMargins((int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale));
            lStyle9bg.setLayoutParams(lStyle9bgParams);

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay9.getLayoutParams();
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            lTimeLayParams.topMargin = (int) (generateHeight * 38 / 1800 / scale);
            // Date, address and name all start 61/1800 of the width past the photo's right edge.
            lTimeLayParams.leftMargin = (int) (iWidthA + generateWidth * 61 / 1800 / scale);
            lTimeLay9.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lAddress9Params = (RelativeLayout.LayoutParams) lAddress9.getLayoutParams();
            lAddress9Params.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddress9Params.topMargin = (int) (generateHeight * 205 / 1800 / scale);
            lAddress9Params.leftMargin = (int) (iWidthA + generateWidth * 61 / 1800 / scale);
            lAddress9.setLayoutParams(lAddress9Params);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName9.getLayoutParams();
            tParams.width = (int) (generateWidth * 480 / 1800 / scale);
            tParams.height = (int) (generateWidth * 400 / 1800 / scale);
            // The name box is 480 by 400 and starts 587 down, all in 1800ths of the width.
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
            // Style 10 has two photos, each with its own date and address. The first set reads
            // Address, Day, Years and Week, and the b set reads the fields ending in 2.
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
            lStyle10bgParams.width = lWidth;
            lStyle10bgParams.height = lWidth;
            lStyle10bgParams.setMargins((int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale));
            lStyle10bg.setLayoutParams(lStyle10bgParams);

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay10.getLayoutParams();
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            // Date and address columns start at 1082/1800 of the width. The b set starts 716/1800
            // down, the same offset as iStyle10b.
            lTimeLayParams.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);

            lTimeLay10.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lTimeLayParamsb = (RelativeLayout.LayoutParams) lTimeLay10b.getLayoutParams();
            lTimeLayParamsb.width = (int) (generateWidth * 88 / 1800 / scale);
            lTimeLayParamsb.topMargin = (int) (generateHeight * 716 / 1800 / scale);
            lTimeLayParamsb.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);

            lTimeLay10b.setLayoutParams(lTimeLayParamsb);

            RelativeLayout.LayoutParams lAddressParams = (RelativeLayout.LayoutParams) lAddress10.getLayoutParams();
            lAddressParams.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddressParams.topMargin = (int) (generateHeight * 167 / 1800 / scale);
            lAddressParams.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);
            lAddress10.setLayoutParams(lAddressParams);

            RelativeLayout.LayoutParams lAddressParamsb = (RelativeLayout.LayoutParams) lAddress10b.getLayoutParams();
            lAddressParamsb.height = (int) (generateWidth * 56 / 1800 / scale);
            lAddressParamsb.topMargin = (int) (generateHeight * 883 / 1800 / scale);
            lAddressParamsb.leftMargin = (int) (generateWidth * 1082 / 1800 / scale);

            lAddress10b.setLayoutParams(lAddressParamsb);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName10.getLayoutParams();
            tParams.width = (int) ((generateWidth - newspacing * 2) / scale);
            tParams.height = (int) (generateWidth * 150 / 1800 / scale);
            // The name sits 1600/1800 of the width down and spans the width minus two newspacings.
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

            // The second set follows the same flag, but reads Address2, Day2, Years2 and Week2.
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
            // Style 11 has two photos side by side, each with its own date and address below it.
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
            lStyle11bgParams.width = lWidth;
            lStyle11bgParams.height = lWidth;
            lStyle11bgParams.setMargins((int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale), (int) (newspacing / scale));
            lStyle11bg.setLayoutParams(lStyle11bgParams);

            RelativeLayout.LayoutParams lTimeLayParams = (RelativeLayout.LayoutParams) lTimeLay11.getLayoutParams();
            lTimeLayParams.width = (int) (generateWidth * 88 / 1800 / scale);
            // The date row sits 32/1800 of the height below photo A.
            lTimeLayParams.topMargin = (int) (iHeightA + generateHeight * 32 / 1800 / scale);

            lTimeLay11.setLayoutParams(lTimeLayParams);

            RelativeLayout.LayoutParams lTimeLayParamsb = (RelativeLayout.LayoutParams) lTimeLay11b.getLayoutParams();
            lTimeLayParamsb.width = (int) (generateWidth * 88 / 1800 / scale);
            lTimeLayParamsb.topMargin = (int) (iHeightA + generateHeight * 32 / 1800 / scale);
            // The b column starts 51/1800 of the width past photo A.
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
            // Address b adds the 178/1800 address offset to the b column offset.
            lAddressParamsb.leftMargin = (int) (iWidthA + generateWidth * 51 / 1800 / scale + generateWidth * 178 / 1800 / scale);
            lAddress11b.setLayoutParams(lAddressParamsb);

            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) tName11.getLayoutParams();
            tParams.width = (int) ((generateWidth - newspacing * 2) / scale);
            tParams.height = (int) (generateWidth * 150 / 1800 / scale);
            // The name sits 273/1800 of the width below the photos.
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
            // Styles 15 to 18 have one photo, a full-page decoration from resources, a row around
            // the name and a date line filled by upDateView.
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
            iParams.leftMargin = (int) (newspacing / scale);
            iParams.topMargin = (int) (newspacing / scale);
            iStyle15a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle15bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle15bg.setLayoutParams(iParamsBg);
            // The decoration image is set from its drawable on every redraw.
            iStyle15bg.setImageResource(R.drawable.style15bg);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lName15.getLayoutParams();
            lParams1.width = iWidth;
            lParams1.height = (int) (generateWidth * 150 / 1800 / scale);
            lParams1.topMargin = (int) (generateWidth * 1351 / 1800 / scale);
            lParams1.leftMargin = (int) (generateWidth * 167 / 1800 / scale);
            lParams1.rightMargin = (int) (generateWidth * 167 / 1800 / scale);
            lName15.setLayoutParams(lParams1);

            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) tDate15.getLayoutParams();
            lParams2.width = (int) (lWidth - newspacing / scale * 2);
            lParams2.height = (int) (generateWidth * 190 / 1800 / scale);
            lParams2.topMargin = (int) (generateWidth * 1490 / 1800 / scale);
            lParams2.leftMargin = (int) (newspacing / scale);
            lParams2.rightMargin = (int) (newspacing / scale);
            tDate15.setLayoutParams(lParams2);

            LinearLayout.LayoutParams iParamsL = (LinearLayout.LayoutParams) iName15a.getLayoutParams();
            iParamsL.width = (int) (generateWidth * 54 / 1800 / scale);
            iParamsL.height = (int) (generateWidth * 130 / 1800 / scale);
            iName15a.setLayoutParams(iParamsL);
            // Both ornaments share one params object of 54 by 130 in 1800ths.
            iName15b.setLayoutParams(iParamsL);

            String fileName = album.getItemImageFileName1();
            ImageLoader.getInstance().displayImage(Utils.genLocalUrl(fileName), iStyle15a, options);
            if (StringUtil.isNotBlank(album.getName())) {
                tName15.setText(album.getName());
            } else {
                tName15.setText("");
            }
            // Runs after the name is set and refreshes the date line of styles 15 to 18.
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
            // Style 17 places its photo at 282 across and 104 down in 1800ths instead of at
            // newspacing.
            iParams.leftMargin = (int) (generateWidth * 282 / 1800 / scale);
            iParams.topMargin = (int) (generateWidth * 104 / 1800 / scale);

            iStyle17a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsBg = (RelativeLayout.LayoutParams) iStyle17bg.getLayoutParams();
            iParamsBg.width = lWidth;
            iParamsBg.height = lWidth;
            iStyle17bg.setLayoutParams(iParamsBg);
            iStyle17bg.setImageResource(R.drawable.style17bg);

            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) lName17.getLayoutParams();
            // Style 17's row spans the width minus two newspacings, while 15, 16 and 18 use the
            // photo width.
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
            // Styles 19 to 22 have a photo, a full-page decoration and a logo area, with no name
            // or date.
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
            iParams.topMargin = (int) (generateWidth * 336 / 1800 / scale);
            // The photo is 490 across and 336 down in 1800ths.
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
            // The logo's left margin is 1122 / 2 / 1800 of the width with integer steps. For 1800
            // that is 561, which is then divided by scale.
            iParamsL.leftMargin = (int) (generateWidth * 1122 / 2 / 1800 / scale);
            iLogo19.setLayoutParams(iParamsL);

            // Only item file 1 is shown, matching the single slot of this style.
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
            // Calendar styles use generateHeight for the root height, so their pages need not be
            // square. Style 101 has its photo centered across and 5.9 percent of the height from
            // the top, with date, address and name below it.
            lStyle101.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image101AWidth / scale);
            int iHeightA = (int) (image101AHeight / scale);

            // Centers the photo: half of the root width minus the photo width.
            int leftMargin = (lWidth - iWidthA) / 2;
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
            // A fixed 88 by 60 generated pixels rather than a fraction of the page, so 44 by 30 at
            // scale 2.
            lTimeLayParams.width = (int) (88f / scale);
            lTimeLayParams.height = (int) (60f / scale);
            lTimeLayParams.leftMargin = (int) (leftMargin + 95f / scale);
            // Date and address sit 40 generated pixels below the photo.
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
            // The name starts 86.6 percent of the height down.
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

            // Only the 101 branch sets yearsHight; the other calendar styles use a fixed 20.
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
                    lTimeLay101.setVisibility(View.INVISIBLE);
                    tTimeday101.setVisibility(View.INVISIBLE);
                }
            }

            //日历 logo
            RelativeLayout.LayoutParams iParams1 = (RelativeLayout.LayoutParams) iLogo101.getLayoutParams();
            // The logo is a 180 square at fixed generated coordinates 2015, 1232, and only these
            // values place it, whatever the page size.
            iParams1.width = (int) (180f / scale);
            iParams1.height = (int) (180f / scale);
            iParams1.leftMargin = (int) (2015f / scale);
            iParams1.topMargin = (int) (1232f / scale);
            iLogo101.setLayoutParams(iParams1);

            // A flag below 0 hides the logo. Otherwise the page's logo file is loaded with the
            // application's getOptionsNoCache1 options.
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
            // Style 102 has its photo on the right, starting 38.8 percent across and centered up
            // and down, with the name box on the left.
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
            tParams.width = (int) (generateWidth * 0.254f / scale);
            tParams.height = (int) (generateHeight * 0.360f / scale);
            tParams.topMargin = (int) (generateHeight * 0.314f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.078f / scale);
            tName102.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle102a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.leftMargin = (int) (generateWidth * 0.388f / scale);
            // Centers up and down: (root height - photo height) / 2.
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
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // In styles 102 to 105 and 202 to 205 the runnable also makes the date
                            // views visible again before it sets their text.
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
            iParams1.leftMargin = (int) (2020f / scale);
            iParams1.topMargin = (int) (1556f / scale);
            iLogo102.setLayoutParams(iParams1);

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
            // Style 103 has two photos stacked at 39.9 percent across, with equal top and bottom
            // margins, and the name box on the left.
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
            iParams.topMargin = (int) (generateHeight * 0.03699f / scale);
            iStyle103a.setLayoutParams(iParams);

            RelativeLayout.LayoutParams iParamsb = (RelativeLayout.LayoutParams) iStyle103b.getLayoutParams();
            iParamsb.width = iWidthA;
            iParamsb.height = iHeightA;
            iParamsb.leftMargin = (int) (generateWidth * 0.399f / scale);
            // The bottom photo mirrors the top one: its top is the root height minus the photo
            // height minus the same 3.7 percent margin.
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
            iParams2.leftMargin = (int) (2088f / scale);
            iParams2.topMargin = (int) (1577f / scale);
            iLogo103.setLayoutParams(iParams2);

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
            // Style 104 has two photos side by side with equal side margins of 3.95 percent of the
            // width, and the name below them.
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
            // The right photo's left edge is the root width minus the photo width minus the side
            // margin.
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
            iParams2.leftMargin = (int) (2127f / scale);
            iParams2.topMargin = (int) (1322f / scale);
            iLogo104.setLayoutParams(iParams2);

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
            // Style 105 has photos a and b stacked on the left and a tall photo c on the right.
            // Date and address are placed with right margins.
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
            // Lines up b's bottom with c's bottom. For 1800 by 1800 at scale 2, c is 666 tall, a
            // and b are 323, and iTop is 45, so b starts at 388 and ends at 711, the same as c.
            iParamsb.topMargin = iHeightC - iHeightA + iTop;
            iStyle105b.setLayoutParams(iParamsb);

            RelativeLayout.LayoutParams iParamsc = (RelativeLayout.LayoutParams) iStyle105c.getLayoutParams();
            iParamsc.width = iWidthC;
            iParamsc.height = iHeightC;
            // c's left edge mirrors the 7.9 percent left margin of a and b.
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
            iParams3.leftMargin = (int) (2031f / scale);
            iParams3.topMargin = (int) (1270f / scale);
            iLogo105.setLayoutParams(iParams3);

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
            // The upright calendar styles 201 to 205 follow the same pattern. Style 201 has a wide
            // photo centered across at 20.4 percent down, and its date, address and name lie below
            // the photo.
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
            // The name width is the root width minus twice the 6.5 percent side margin.
            tParams.width = (int) (lWidth - (int) (generateWidth * 0.065f / scale) * 2);
            tParams.height = (int) (textHeight / scale);
            tParams.topMargin = (int) (generateHeight * 0.797f / scale);
            tParams.leftMargin = (int) (generateWidth * 0.065f / scale);
            tName201.setLayoutParams(tParams);

            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iStyle201a.getLayoutParams();
            iParams.width = iWidthA;
            iParams.height = iHeightA;
            iParams.topMargin = (int) (generateHeight * 0.204f / scale);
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
            iParams1.leftMargin = (int) (1544f / scale);
            iParams1.topMargin = (int) (1492f / scale);
            iLogo201.setLayoutParams(iParams1);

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
            // Style 202 has one photo centered across at 5 percent down. The name and the day view
            // share its left edge.
            lStyle202.setVisibility(View.VISIBLE);
            int lWidth = (int) (generateWidth / scale);
            int lHeight = (int) (generateHeight / scale);
            int iWidthA = (int) (image202AWidth / scale);
            int iHeightA = (int) (image202AHeight / scale);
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
            iParams1.leftMargin = (int) (1409f / scale);
            iParams1.topMargin = (int) (1816f / scale);
            iLogo202.setLayoutParams(iParams1);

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
            // Style 203 has two photos stacked and centered, with date, address and name in the
            // band between them.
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
            // The bottom photo mirrors the top one: root height minus photo height minus iTop.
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
            iParams2.leftMargin = (int) (1505f / scale);
            iParams2.topMargin = (int) (2151f / scale);
            iLogo203.setLayoutParams(iParams2);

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
            // Style 204 has two photos side by side, 17.4 percent down, with equal side margins of
            // 3.8 percent.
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
            iParams2.leftMargin = (int) (1555f / scale);
            iParams2.topMargin = (int) (1525f / scale);
            iLogo204.setLayoutParams(iParams2);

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
            // Style 205 has one wide photo on top and two smaller photos side by side below it,
            // all sharing the centered left edge.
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
            iParamsb.width = iWidthC;
            iParamsb.height = iHeightC;
            iParamsb.leftMargin = left;
            iParamsb.topMargin = (int) (generateHeight * 0.5581f / scale);

            iStyle205b.setLayoutParams(iParamsb);

            RelativeLayout.LayoutParams iParamsc = (RelativeLayout.LayoutParams) iStyle205c.getLayoutParams();
            iParamsc.width = iWidthC;
            iParamsc.height = iHeightC;
            // The right photo mirrors the left one. For 1800 at scale 2 the root is 900, photo a
            // 759, left 70 and photo c 372, so c starts at 900 - 70 - 372 = 458.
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

            // Item files 1, 2 and 3 fill slots a, b and c, matching onClick.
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
            iParams3.leftMargin = (int) (1493f / scale);
            iParams3.topMargin = (int) (1684f / scale);
            iLogo205.setLayoutParams(iParams3);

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

    /**
     * Loads the book. When the DAO has no pages for the category, the one-key editor takes over
     * and this screen finishes. Otherwise sizes are derived from the book and the page list is
     * loaded.
     */
    public void getAlbumInfo() {
        // album points at the book object until list() replaces it with page 0.
        album = albumInfo;
        if (!albumDao.exist(category)) {
            toOnkey();
        } else {
            albumInfo.setCategory(category);
            if (!albumDao.exist(category))
                albumDao.init(category, album);
            // initScreen must run before list(). list() draws a page through displayStyle, which
            // divides by scale and reads the image size fields.
            initScreen(album);
            list();
        }
    }

    // Scales text sizes and image dimensions from the album's resolution to the screen width.
    private void initScreen(Album album) {
        // The book's width and height in generated pixels; every size below is derived from these
        // two.
        generateWidth = album.getWidth();
        generateHeight = album.getHeight();
        float s = Photo.getWidth(this);
        scale = 1;
        // Both sides are divided by the same screen width, so this picks the larger side. Because
        // s is a float, the division is in floating point: 1800 by 2400 on a 1080 px screen gives
        // 2400 / 1080, about 2.222.
        if (generateWidth / s > generateHeight / s)
            scale = generateWidth / s;
        else
            scale = generateHeight / s;
        // The extra 0.1 makes the page a little narrower than the screen: 1800 wide on 1080 gives
        // 1.767 and about 1018 px.
        scale = scale + 0.1f;
        // 57.6 and 23.4 for an 1800-wide book, divided by scale for the date views below.
        daySize = generateWidth * 0.032f;
        yearsSize = generateWidth * 0.013f;
        // textSize / scale mixes an int and a float, so it is a float division. Photo.getDp then
        // converts the value before setTextSize.
        tName1.setTextSize(Photo.getDp(this, (float) (textSize / scale)));

        tName6.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        // Styles 9, 10, 11 and 8 use a fixed 40 for the name instead of textSize.
        tName9.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tName10.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tName11.setTextSize(Photo.getDp(this, (float) (40 / scale)));
        tName15.setTextSize(Photo.getDp(this, (float) (textSize / scale)));
        // textSize / 3 is an integer division, 33 for 100, done before dividing by scale.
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
        // Calendar text sizes are fixed generated-pixel values, from 55 for the name down to 22
        // for the year.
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

        // For an 1800 by 1800 book, styles 1 and 4 get 1640 by 1520, and styles 2 and 3 get the
        // full page.
        image1AWidth = generateWidth - spacing * 2;
        image1AHeight = generateHeight - spacing - textHeight;

        image2AWidth = generateWidth;
        image2AHeight = generateHeight;

        image3AWidth = generateWidth;
        image3AHeight = generateHeight;

        image4AWidth = generateWidth - spacing * 2;
        image4AHeight = generateHeight - spacing - textHeight;

        // Style 5's first photo takes its width from the height: 0.433 * 1800 gives 779.
        image5AWidth = (int) (generateHeight * 0.433f);
        image5AHeight = (int) (generateHeight * 0.666f);
        // For 1800, 5B is (1800 - 240) / 2 = 780 wide and 1800 - 400 - 200 = 1200 tall.
        image5BWidth = (generateWidth - spacing * 3) / 2;
        image5BHeight = (generateHeight - spacing * 5) - textHeight;

        // B is 0.52 of the width, about 936 for 1800, and square. A has B's width and 0.346 of the
        // height, about 622. C takes the width left over, 1800 - 240 - B, with B's height.
        image6BWidth = (int) (generateWidth * 0.520f);
        image6BHeight = image6BWidth;
        image6AWidth = image6BWidth;
        image6AHeight = (int) (generateHeight * 0.346f);
        image6CWidth = generateWidth - spacing * 3 - image6BWidth;
        image6CHeight = image6BHeight;

        // All four slots of style 7 use this pair; it is about 779 by 720 for 1800.
        image7AWidth = (int) (generateWidth * 0.433f);
        image7AHeight = (int) (generateWidth * 0.400f);

        // For 1800 that is 1580 by 1052.
        image8AWidth = generateWidth - newspacing * 2;
        image8AHeight = (int) ((generateWidth - newspacing * 2) * 0.666f);

        // For 1800 the height is 1800 - 220 - 76 = 1504 and the width 1000, so the photo is taller
        // than wide.
        image9AHeight = generateWidth - newspacing * 2 - generateWidth * 38 * 2 / 1800;
        image9AWidth = (int) (generateWidth * 0.556f);

        // Multiplying before dividing keeps integer precision: 1028 by 684 for 1800.
        image10AWidth = generateWidth * 1028 / 1800;
        image10AHeight = generateWidth * 684 / 1800;
        image10BWidth = generateWidth * 1028 / 1800;
        image10BHeight = generateWidth * 684 / 1800;

        // Both photos of style 11 are 765 by 1148 for 1800.
        image11AWidth = (int) (generateWidth * 0.425f);
        image11AHeight = (int) (generateWidth * 0.638f);
        image11BWidth = image11AWidth;
        image11BHeight = image11AHeight;

        // For 1800 that is 1580 by 1580 * 1095 / 1465, which is 1180.
        image15AWidth = generateWidth - newspacing * 2;
        image15AHeight = image15AWidth * 1095 / 1465;

        image16AWidth = generateWidth - newspacing * 2;
        // The height uses image15AWidth, which is the same expression as image16AWidth, so the two
        // give the same value.
        image16AHeight = image15AWidth * 1095 / 1465;

        // A 1240 square for 1800.
        image17AWidth = generateWidth * 1240 / 1800;
        image17AHeight = generateWidth * 1240 / 1800;

        image18AWidth = generateWidth - newspacing * 2;
        image18AHeight = image15AWidth * 1095 / 1465;

        // For 1800 by 1800, style 19 is 820 by 532.
        image19AWidth = generateWidth * 820 / 1800;
        image19AHeight = generateHeight * 532 / 1800;
        image20AWidth = generateWidth * 763 / 1800;
        image20AHeight = generateHeight * 523 / 1800;
        image21AWidth = generateWidth * 534 / 1800;
        image21AHeight = generateHeight * 534 / 1800;
        image22AWidth = generateWidth * 421 / 1800;
        image22AHeight = generateHeight * 421 / 1800;

        // The calendar sizes are fractions of each side, truncated to whole pixels by the int
        // cast.
        image101AWidth = (int) (generateWidth * 0.832f);
        image101AHeight = (int) (generateHeight * 0.712f);

        image102AWidth = (int) (generateWidth * 0.526f);
        image102AHeight = (int) (generateHeight * 0.897f);

        image103AWidth = (int) (generateWidth * 0.545f);
        image103AHeight = (int) (generateHeight * 0.442f);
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
        // Slot b of style 205 copies slot c.
        image205BWidth = image205CWidth;
        image205BHeight = image205CHeight;
    }

    /**
     * Resets the page for a style change. It deletes the page's files through album.cleanFile,
     * empties both date and address sets, clears stored dates in the DAO, and puts the add4
     * placeholder back into the old style's slot views, because displayStyle only loads images
     * into the views of the new style.
     */
    private void cleanImage(int oldType) {
		album.cleanFile();
		album.setDay("");
		album.setYears("");
		album.setWeek("");
		album.setAddress("");
		album.setDay2("");
		album.setYears2("");
		album.setWeek2("");
		album.setAddress2("");
		albumDao.cleanDate(album);
		// Styles 12, 13 and 14 share the views of styles 1, 2 and 3.
		if(oldType==1||oldType==12){
		iStyle1a.setImageResource(R.drawable.add4);
		}else if(oldType==2||oldType==13){
		iStyle2a.setImageResource(R.drawable.add4);
		}else if(oldType==3||oldType==14){
		iStyle3a.setImageResource(R.drawable.add4);
		}else if(oldType==4){
			iStyle4a.setImageResource(R.drawable.add4);
		}else if(oldType==5){
			iStyle5a.setImageResource(R.drawable.add4);
			iStyle5b.setImageResource(R.drawable.add4);
		}else if(oldType==6){
			iStyle6a.setImageResource(R.drawable.add4);
			iStyle6b.setImageResource(R.drawable.add4);
			iStyle6c.setImageResource(R.drawable.add4);
		}else if(oldType==7){
			iStyle7a.setImageResource(R.drawable.add4);
			iStyle7b.setImageResource(R.drawable.add4);
			iStyle7c.setImageResource(R.drawable.add4);
			iStyle7d.setImageResource(R.drawable.add4);
		}else if(oldType==8){
			iStyle8a.setImageResource(R.drawable.add4);
		}else if(oldType==9){
			iStyle9a.setImageResource(R.drawable.add4);
		}else if(oldType==10){
			iStyle10a.setImageResource(R.drawable.add4);
			iStyle10b.setImageResource(R.drawable.add4);
		}else if(oldType==11){
			iStyle11a.setImageResource(R.drawable.add4);
			iStyle11b.setImageResource(R.drawable.add4);
		}else if(oldType==15){
			iStyle15a.setImageResource(R.drawable.add4);
		}else if(oldType==16){
			iStyle16a.setImageResource(R.drawable.add4);
		}else if(oldType==17){
			iStyle17a.setImageResource(R.drawable.add4);
		}else if(oldType==18){
			iStyle18a.setImageResource(R.drawable.add4);
		}else if(oldType==19){
			iStyle19a.setImageResource(R.drawable.add4);
		}else if(oldType==20){
			iStyle20a.setImageResource(R.drawable.add4);
		}else if(oldType==21){
			iStyle21a.setImageResource(R.drawable.add4);
		}else if(oldType==22){
			iStyle22a.setImageResource(R.drawable.add4);
		}else if(oldType==101){
			iStyle101a.setImageResource(R.drawable.add4);
		}else if(oldType==102){
			iStyle102a.setImageResource(R.drawable.add4);
		}else if(oldType==103){
			iStyle103a.setImageResource(R.drawable.add4);
			iStyle103b.setImageResource(R.drawable.add4);
		}else if(oldType==104){
			iStyle104a.setImageResource(R.drawable.add4);
			iStyle104b.setImageResource(R.drawable.add4);
		}else if(oldType==105){
			iStyle105a.setImageResource(R.drawable.add4);
			iStyle105b.setImageResource(R.drawable.add4);
			iStyle105c.setImageResource(R.drawable.add4);
		}else if(oldType==201){
			iStyle201a.setImageResource(R.drawable.add4);
		}else if(oldType==202){
			iStyle202a.setImageResource(R.drawable.add4);
		}else if(oldType==203){
			iStyle203a.setImageResource(R.drawable.add4);
			iStyle203b.setImageResource(R.drawable.add4);
		}else if(oldType==204){
			iStyle204a.setImageResource(R.drawable.add4);
			iStyle204b.setImageResource(R.drawable.add4);
		}else if(oldType==205){
			iStyle205a.setImageResource(R.drawable.add4);
			iStyle205b.setImageResource(R.drawable.add4);
			iStyle205c.setImageResource(R.drawable.add4);
		}
	}

	/**
	 * No forward geocode is started in this class, so this callback has no work to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * Runs some time after getAddressForLatLng started the query. It reads addImgType and the up*
	 * fields as they are when it runs, so a new slot tap before the result arrives sends the
	 * result to the new slot.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is the AMap search success code. On any other code, or a missing address,
		// addressName stays empty, and that empty value is saved below.
		addressName = "";
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Only province and city are kept, joined with nothing between them.
				addressName = result.getRegeocodeAddress().getProvince()+""+result.getRegeocodeAddress().getCity();
				// onClick sets and clears upAddressText and upAddressL together, so checking one
				// covers both. The views change only while dates and addresses are on.
				if (upAddressText!=null&&album.getIsShowDataAndAddress()>0) {
				    upAddressL.setVisibility(View.VISIBLE);
				    upAddressText.setText(addressName);
				}
			}
		}
		// addImgType 1 saves to the page's first address and any other value to the second,
		// matching the set that getAddressForLatLng wrote the date into.
		if (addImgType == 1) {// 地址1
			album.setAddress(addressName);
		} else {// 地址2
			album.setAddress2(addressName);
		}
		// This save also stores the date fields that getAddressForLatLng set before the query.
		albumDao.update(album);
		am.updatePhoto(album);
	}

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts false; the value returned is whatever normal dispatch reports.
        boolean handled = false;
        // The first back key-down saves any pending name first. Every event, that one included,
        // then goes through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  
                && event.getAction() ==KeyEvent.ACTION_DOWN  
                && event.getRepeatCount() == 0) {  
            if(editing){
                album.setName(newName);
                albumDao.update(album);
                am.updatePhoto(album);
                editing = false;
            }
        }
        // Normal dispatch still runs, so back still reaches the activity after the name is saved.
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * Only afterTextChanged is used; the other two TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Shared by every name field. It sets editing when the new text differs from the current
     * page's stored name, and a null stored name with empty text counts as unchanged. For example,
     * stored "Trip" with text "Trips" sets editing, and "Trip" does not. displayStyle's setText
     * calls pass through here too; they set the page's own name, so they normally leave editing
     * alone.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        
        // album is null until getAlbumInfo runs, so text events before that are ignored.
        if(album!=null){
            String tmp = album.getName();
            newName = arg0+"";
            if((tmp != null && tmp.equals(newName)) )
            {
                
            }else if(tmp==null&&com.renralin.photo.base.StringUtil.isEmpty(newName)){
                
            }else{
                // This method only ever sets editing; the save paths are what clear it.
                editing = true;
            }
        }

    }
}
