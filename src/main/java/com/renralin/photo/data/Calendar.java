package com.renralin.photo.data;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A desk calendar. As a product it comes from item/calendar-list inside CalendarType.detail, read
 * with Gson (keys = field names): {"id", "name", "material", "pagecount", "price", "size",
 * "imageurl", "width", "height"}. As a page it is a row of the calendar table (CalendarDao), with
 * its images in files named after the row id under ROOT; the logo belongs to the whole calendar.
 */
public class Calendar implements Serializable {
	private static final String ROOT = "/sdcard/Android/data/com.renralin.photo/cache/calendar/";

	/**
	 * The product id from the server; the row id once read from the calendar table.
	 */
	private int id;
	private String name;
	private String material;
	private int pagecount;
	private float price;
	private String size;
	private String imageurl;
	private int width;
	private int height;
	/**
	 * The product id whose pages are stored in the calendar table.
	 */
	private int category;
	private int pos;
	/**
	 * 1 the cover, 2 a month page.
	 */
	private int type;
	private int style;
	private int isShowDataAndAddress;
	private int isHaveLogo;
	private String img;
	private String date;
	private String address;
	private int choiceyear;
	private int choicemonth;
	/**
	 * Below 0 one month a page; otherwise pages pair up, 1 left and 2 right.
	 */
	private int choicetype;
	/**
	 * True for a landscape calendar.
	 */
	private boolean isH;
	/**
	 * True when calendarBgPath holds the month background to draw under the page.
	 */
	private boolean isCalendarBg;
	private String calendarBgPath;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaterial() {
		return material;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public float getPrice() {
		return price;
	}

	public String getSize() {
		return size;
	}

	public String getImageurl() {
		return imageurl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getIsShowDataAndAddress() {
		return isShowDataAndAddress;
	}

	public void setIsShowDataAndAddress(int isShowDataAndAddress) {
		this.isShowDataAndAddress = isShowDataAndAddress;
	}

	public int getIsHaveLogo() {
		return isHaveLogo;
	}

	public void setIsHaveLogo(int isHaveLogo) {
		this.isHaveLogo = isHaveLogo;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getChoiceyear() {
		return choiceyear;
	}

	public void setChoiceyear(int choiceyear) {
		this.choiceyear = choiceyear;
	}

	public int getChoicemonth() {
		return choicemonth;
	}

	public void setChoicemonth(int choicemonth) {
		this.choicemonth = choicemonth;
	}

	public int getChoicetype() {
		return choicetype;
	}

	public void setChoicetype(int choicetype) {
		this.choicetype = choicetype;
	}

	public boolean isH() {
		return isH;
	}

	public void setIsH(boolean isH) {
		this.isH = isH;
	}

	public boolean isCalendarBg() {
		return isCalendarBg;
	}

	public void setIsCalendarBg(boolean isCalendarBg) {
		this.isCalendarBg = isCalendarBg;
	}

	public String getCalendarBgPath() {
		return calendarBgPath;
	}

	public void setCalendarBgPath(String calendarBgPath) {
		this.calendarBgPath = calendarBgPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A page's file: under ROOT, or in the bill's folder ROOT/imageFile/ when imageFile is given.
	 */
	private String getFileName(String imageFile, String suffix) {
		String name = "calendar_" + category + "_" + id + suffix;
		return TextUtils.isEmpty(imageFile) ? (ROOT + name) : (ROOT + "/" + imageFile + "/" + name);
	}

	public String getMainImageFileName() {
		return getMainImageFileName("");
	}

	public String getMainImageFileName(String imageFile) {
		return getFileName(imageFile, "_main.png");
	}

	public String getMiniImageFileName() {
		return getMiniImageFileName("");
	}

	public String getMiniImageFileName(String imageFile) {
		return getFileName(imageFile, "_mini.png");
	}

	public String getItemImageFileName1() {
		return getItemImageFileName1("");
	}

	public String getItemImageFileName1(String imageFile) {
		return getFileName(imageFile, "_item1.png");
	}

	/**
	 * One logo for every page of the calendar.
	 */
	public String getLogoImageFileName1() {
		return ROOT + "calendar_" + category + "_logo.png";
	}

	/**
	 * Deletes the page's own images; the logo stays.
	 */
	public void cleanFile() {
		String[] names = { getMainImageFileName(), getMiniImageFileName(), getItemImageFileName1() };
		for (String name : names) {
			File f = new File(name);
			if (f.exists())
				f.delete();
		}
	}

	/**
	 * Every calendar style has one photo slot: true while it holds no photo.
	 */
	public boolean isEmpty() {
		return !new File(getItemImageFileName1()).exists();
	}

	/**
	 * True when the page's photo slot holds a photo.
	 */
	public boolean isFull() {
		return !isEmpty();
	}
}
