package com.renralin.photo.data;

import java.io.Serializable;

/**
 * One print size of SizeRegionArray: its print size in cm, the pixel size a photo should reach and
 * the smallest file size (KB) that still prints well.
 */
public class SizeRegion implements Serializable {
	private String name;
	private int size;
	private float width;
	private float height;
	private int pixWidth;
	private int pixHeight;
	private int referMinFileSize;

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getPixWidth() {
		return pixWidth;
	}

	public void setPixWidth(int pixWidth) {
		this.pixWidth = pixWidth;
	}

	public int getPixHeight() {
		return pixHeight;
	}

	public void setPixHeight(int pixHeight) {
		this.pixHeight = pixHeight;
	}

	public int getReferMinFileSize() {
		return referMinFileSize;
	}

	public void setReferMinFileSize(int referMinFileSize) {
		this.referMinFileSize = referMinFileSize;
	}
}
