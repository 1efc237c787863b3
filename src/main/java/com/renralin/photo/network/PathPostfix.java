/*
 * Server endpoint paths, each relative to the host that AsyncUtil prepends. They are grouped by
 * area: items and printing, orders and messages, community posts, customer accounts, addresses,
 * tasks and lotteries, system data, tags and whispers. AsyncUtil concatenates host and path as
 * they are, and for signing it adds a leading slash when a path lacks one. No path here carries a
 * query part; the get overloads append channel and client version themselves.
 */
package com.renralin.photo.network;

public class PathPostfix {
	public static final String AGREEMENT = "site/agreement";
	
	/**
	 * Sticker paths; the class list uses the "-new" variant of its path.
	 */
	public static final String STICKER_LIST = "sticker/list";
	public static final String STICKER_CLASS_LIST = "sticker/class-list-new";

	public static final String AR_SIMILAR = "ar/similar";
	public static final String AR_ADD = "ar/add-all";
	public static final String AR_DELETE = "ar/delete";
	public static final String AR_UPDATE_NAME = "ar/update-name";
	public static final String GET_AR_LIST = "ar/list";

	/**
	 * Printing and item catalog paths; ITEMLIST and ITEMLISTNEW are two distinct paths, as are
	 * ALBUM_LIST and ALBUM_LIST_NEW further down.
	 */
	public static final String VERIFYPRINTER = "printing/verify-printer";
	public static final String PRINTCODELIST = "printing/printer-list";
	public static final String POSTCARD_LIST = "item/postcard-list";
	public static final String POSTCARD_DETAIL = "item/detail";
	public static final String CALENDAR_LIST = "item/calendar-list";
	public static final String POSTCARD_BGLIST = "postcard/bg-list";
	public static final String ITEMLISTNEW = "item/list-new";
	public static final String ITEMPRINTPRICE = "item/print-price";
	public static final String ITEM_PRINT_POINT_PRICE = "item/print-point-price";
	public static final String ORDER_ADD_PRINT_POINT = "order/add-print-point";
	public static final String PRINT_POINT_CODE = "printing/printpoint-code";
	public static final String ITEMLIST = "item/list";
	public static final String ITEMNOPOSTAGE = "item/no-postage";
	public static final String PRINT_RATIO12 = "printing/print-ratio12";
	public static final String OUTPUT_TEMPLATE_LIST = "item/output-template-list";
	public static final String OUTPUT_SUBTEMP_LIST = "item/output-subtemp-list";

	/**
	 * ORDER is only the bare "order" segment, while the constants below it are full paths under
	 * that prefix.
	 */
	public static final String ORDER = "order";
	public static final String ORDER_ADD_PRINT = "order/add-print";
	public static final String ORDER_ADD_POSTCARD = "order/add-postcard";
	public static final String ORDER_ADD_MOBSHELL = "order/add-mobshell";
	public static final String ORDER_ADD_CALENDAR = "order/add-calendar";
	public static final String ORDER_ADD_ALBUM = "order/add-album";
	public static final String ORDERADD = "order/add";
	public static final String ORDERLIST = "order/list";
	/**
	 * Payment-related order paths for Alipay, including its notify path, and for wxpay prepay.
	 */
	public static final String ORDERALIPAY = "order/alipay";
	public static final String ORDERALIPAYNOTIFY = "order/alipay-notify";
	public static final String ORDERWEIXIN = "order/wxpay-prepay";
	public static final String DELETE_ORDER = "order/delete";
	public static final String DELIVERY_INFO = "order/delivery-info";
	/**
	 * These message paths sit among the order constants but use the "message/" prefix.
	 */
	public static final String MESSAGELIST = "message/list";
	public static final String DELIVERY_NOTIFICATION = "message/delivery-notification";
	public static final String MESSAGE_PHOTO_ALBUM_NOTIFICATION = "message/photo-album-notification";
	public static final String ORDER_PAID_STATISTIC = "order/paid-statistic";

	/**
	 * Phone shell paths come from two prefixes, "mobile/" and "item/".
	 */
	public static final String SHELL_LIST = "mobile/shell-list";
	public static final String MOBILE_SHELL = "item/mobile-shell";

	public static final String COUPONLIST = "coupon/list";
	public static final String COUPONAPPLY = "coupon/apply";

	/**
	 * LEVELLIST has no leading slash; LEVEL_LIST further down is the same path with one.
	 */
	public static final String LEVELLIST = "level/list";
	public static final String POSTFOCUSLIST = "post/focus-list";
	public static final String POSTHOTESTLIST = "post/hotest-list";
	/**
	 * POST, like CUSTOMER, ADDRESS, TAG and ACTIVITY, holds only a prefix, not a full path.
	 */
	public static final String POST = "post";
	public static final String POSTLIST = "post/list";
	public static final String POSTPOST = "post/post";
	public static final String POSTGOOD = "post/good";
	public static final String POSTSHARE = "post/share";
	public static final String SAYGOODCUSTOMER = "post/saygoodcustomers";
	public static final String POSTREMARKS = "post/remarks";
	public static final String POSTADDREMARK = "post/addremark";

	/**
	 * Customer account paths; LOGOUT is what SettingActivity sends along with the session key.
	 */
	public static final String CUSTOMER = "customer";
	public static final String SENDVCODE = "customer/sendvcode";
	public static final String CUSTOMERCHANGE = "customer/change";
	public static final String LOGIN = "customer/login";
	public static final String FOCUS = "customer/focus";
	public static final String UNFOCUS = "customer/unfocus";
	public static final String LOGOUT = "customer/logout";
	public static final String FANES = "customer/fans";
	public static final String FOCUSES = "customer/focuses";
	public static final String REMARKS_LIST = "customer/remarks";
	public static final String ATS_LIST = "customer/ats";
	public static final String BEGOODS_LIST = "customer/begoods";
	public static final String HAS_NOTIFICATION = "customer/has-notification";
	public static final String WHISPER_NOTIFICATIONS = "customer/whisper-notifications";
	public static final String NOTIFICATIONS_LIST = "customer/notifications";

	public static final String PRINT = "printing/print";

	/**
	 * Address and postage paths; POSTAGE and POSTAGELIST differ only by the trailing "s" in the
	 * path.
	 */
	public static final String ADDRESS = "address";
	public static final String ADDRESSADD = "address/add";
	public static final String ADDRESSDELETE = "address/delete";
	public static final String ADDRESSLIST = "address/list";
	public static final String ADDRESSCHANGE = "address/change";
	public static final String ADDRESSDEFAULT = "address/default";
	public static final String ADDRESSSETDEFAULT = "address/setdefault";
	public static final String POSTAGE = "address/postage";
	public static final String POSTAGELIST = "address/postages";

	/**
	 * TASKSIGN sits under "task/", while the QQ and Weixin login paths that follow sit under
	 * "customer/".
	 */
	public static final String TASKLIST = "task/list";
	public static final String TASKSIGN = "task/sign";
	public static final String LOGIN_QQ = "customer/login-qq";
	public static final String LOGIN_WEIXIN = "customer/login-weixin";

	/**
	 * Lottery paths under "activity/"; ACTIVITY below holds the bare prefix.
	 */
	public static final String REST_LOTTERY = "activity/rest-lottery";
	public static final String LOTTERY = "activity/lottery";
	public static final String LOTTERY_LIST = "activity/lottery-list";
	public static final String RECENT_LOTTERIES = "activity/recent-lotteries";
	public static final String HOME_AD = "system/home-ad";
	public static final String ALBUM_BGS = "system/album-bgs";
	public static final String AD = "system/ad";
	public static final String VERSION = "system/version";
	public static final String STORE_ENTRY = "system/store-entry";
	public static final String TOPICS = "tag/topics";
	public static final String ACTIVITY = "activity";
	public static final String ALBUM_STRINGS = "resource/album-strings";
	public static final String POST_REPORT = "post/report";

	public static final String TAG = "tag";
	public static final String TAGLIST = "tag/list";
	/**
	 * Starts with a slash, unlike every other constant here. Signing yields "/level/list" for both
	 * this and LEVELLIST, but host plus postfix gives this one an extra slash.
	 */
	public static final String LEVEL_LIST = "/level/list";
	public static final String DISCOVERY_LIST = "discovery/list";

	/**
	 * Album lists have a plain path and a "-v2" path; CALENDER_BG is spelled differently from
	 * CALENDAR_LIST, but both paths use "calendar".
	 */
	public static final String ALBUM_LIST = "item/album-list";
	public static final String ALBUM_LIST_NEW = "item/album-list-v2";
	public static final String CALENDER_BG = "item/calendar-bg";

	/**
	 * Whisper paths for sending, accepting and viewing.
	 */
	public static final String WHISPER_SEND = "whisper/send";
	public static final String WHISPER_ACCEPT = "whisper/accept";
	public static final String WHISPER_VIEW = "whisper/view";

}
