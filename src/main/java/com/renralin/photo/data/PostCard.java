package com.renralin.photo.data;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A postcard. As a product it comes from item/postcard-list, read with Gson (keys = field names):
 * {"type", "pagecount", "price", "material", "size", "width", "height"}. As a card it is a row of
 * the postcard table (PostCardDao), with its images in files named after its place (pos) under
 * ROOT: AddPostcardActivity writes them before the row is stored and has an id.
 */
public class PostCard implements Serializable {
	private static final String ROOT = "/sdcard/Android/data/com.renralin.photo/cache/postcard/";

	private int id;
	/**
	 * The product id whose cards are stored in the postcard table; 9999 holds the chosen background.
	 */
	private int category;
	private int pos;
	/**
	 * From the server: the card size in inches.
	 */
	private int type;
	private int style;
	/**
	 * Landscape or portrait layout of the card.
	 */
	private int horv;
	private int isShowDataAndAddress;
	private String name;
	private String imgurl;
	private String date;
	private String address;
	/**
	 * Cards in one set.
	 */
	private int pagecount;
	private float price;
	private String material;
	private String size;
	private int width;
	private int height;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getHorv() {
		return horv;
	}

	public void setHorv(int horv) {
		this.horv = horv;
	}

	public int getIsShowDataAndAddress() {
		return isShowDataAndAddress;
	}

	public void setIsShowDataAndAddress(int isShowDataAndAddress) {
		this.isShowDataAndAddress = isShowDataAndAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public int getPagecount() {
		return pagecount;
	}

	public float getPrice() {
		return price;
	}

	public String getMaterial() {
		return material;
	}

	public String getSize() {
		return size;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A card's file: under ROOT, or in the bill's folder ROOT/imageFile/ when imageFile is given.
	 */
	private String getFileName(String imageFile, String suffix) {
		String name = "postcard_" + category + "_" + pos + suffix;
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
	 * Deletes the card's images.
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
	 * A card has one photo slot: true while it holds no photo.
	 */
	public boolean isEmpty() {
		return !new File(getItemImageFileName1()).exists();
	}
}
