package com.renralin.photo.data;

import java.io.Serializable;

/**
 * One photo of a print order, kept in t_cart (CartManager, BillManager) and handed to the upload
 * service.
 */
public class Cart implements Serializable {
	private int id;
	private String uId = "";
	/**
	 * Print size (see SizeRegionArray), or the product category of an album, calendar or postcard
	 * page.
	 */
	private int size;
	private String imgPath;
	/**
	 * The untouched photo of a LOMO print.
	 */
	private String imgOldPath;
	private String thumbnailPath;
	private int count;
	private float price;
	private String paperName;
	private String paperType;
	/**
	 * "" while the photo is in the cart.
	 */
	private String billId = "";
	private String couponId;
	/**
	 * 0 to 100.
	 */
	private float uploadPercent;
	/**
	 * 0 waiting, 1 uploading, 2 done, 3 failed.
	 */
	private int uploadStatus;
	private String ossUrl;
	private int imgWidth;
	private int imgHeight;
	private int referWidth;
	private int referHeight;
	/**
	 * In KB.
	 */
	private int fileSize;
	/**
	 * 0 hides the size header of a photo that follows one of the same size in the cart list; the
	 * first photo of each size keeps 1 and shows it.
	 */
	private int groupId = 1;
	/**
	 * The resized copy made for the upload; "" when there is none.
	 */
	private String tempPath = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgOldPath() {
		return imgOldPath;
	}

	public void setImgOldPath(String imgOldPath) {
		this.imgOldPath = imgOldPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public float getUploadPercent() {
		return uploadPercent;
	}

	public void setUploadPercent(float uploadPercent) {
		this.uploadPercent = uploadPercent;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public String getOssUrl() {
		return ossUrl;
	}

	public void setOssUrl(String ossUrl) {
		this.ossUrl = ossUrl;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getReferWidth() {
		return referWidth;
	}

	public void setReferWidth(int referWidth) {
		this.referWidth = referWidth;
	}

	public int getReferHeight() {
		return referHeight;
	}

	public void setReferHeight(int referHeight) {
		this.referHeight = referHeight;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
}
