/*
 * A serializable bean describing a phone shell: price, material, image references, original and
 * new sizes, ratio and an edit flag. It also builds file paths under one fixed cache directory,
 * optionally inside a named subfolder. cleanFile deletes the main image at the root of that
 * directory.
 */
package com.renralin.photo.data;

import im.yixin.sdk.util.StringUtil;

import java.io.File;
import java.io.Serializable;

public class PhoneShell implements Serializable {
	
	private double price;
	private int id;
	/**
	 * Defaults to 888 until setCategory is called.
	 */
	private int category = 888;
	private String name;
	private String material;
	private String shell;
	private String mask;
	private int width;
	private int height;
	private int newWidth;
	private int newHeight;

	private float ratio;
	/**
	 * A boxed Boolean initialized to false, so the getter returns null only after setIsTrue(null).
	 */
	private Boolean isTrue = false;
	private boolean isEdit;
	
	
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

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
	
	public float getRatio() {
		return ratio;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public String getShell() {
		return shell;
	}
	public String getMask() {
		return mask;
	}
	
	public void setMask(String mask) {
		this.mask = mask;
	}
	
	public void setShell(String shell) {
		this.shell = shell;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	public int getNewWidth() {
		return newWidth;
	}

	public void setNewWidth(int newWidth) {
		this.newWidth = newWidth;
	}

	public int getNewHeight() {
		return newHeight;
	}

	public void setNewHeight(int newHeight) {
		this.newHeight = newHeight;
	}

	public Boolean getIsTrue() {
		return isTrue;
	}
	public void setIsTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}

	
	/**
	 * Ends in a slash, so the no-argument paths are rootPath plus the file name.
	 */
	public static final String rootPath = "/sdcard/Android/data/com.renralin.photo/cache/photoshell/";//缓存路径

	public String getMainImageFileName() {
		return getMainImageFileName("");
	}

	/**
	 * A non-blank imageFile gives rootPath, then "/", the folder and "/photo_main.png". A blank or
	 * null one gives rootPath + "photo_main.png".
	 */
	public String getMainImageFileName(String imageFile) {
		return StringUtil.isNotBlank(imageFile) ? (rootPath + "/" + imageFile
				+ "/photo_main.png") : (rootPath + "photo_main.png");
	}

	public String getMiniImageFileName() {
		return getMiniImageFileName("");
	}

	/**
	 * Unlike the main and old variants, no "/" is added between rootPath and imageFile.
	 */
	public String getMiniImageFileName(String imageFile) {
		return StringUtil.isNotBlank(imageFile) ? (rootPath + imageFile + "/"
				+ "photo_mini.png") : (rootPath + "photo_mini.png");
	}

	public String getOldImageFileName() {
		return getOldImageFileName("");
	}

	public String getOldImageFileName(String imageFile) {
		return StringUtil.isNotBlank(imageFile) ? (rootPath + "/" + imageFile
				+ "/photo_old.png") : (rootPath + "photo_old.png");
	}

	/**
	 * Removes only the default main image under rootPath, never a subfolder copy or the mini or
	 * old images. The boolean returned by delete is not checked.
	 */
	public void cleanFile() {
		File file = new File(getMainImageFileName());
		if (file.exists())
			file.delete();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
