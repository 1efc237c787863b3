/*
 * Holds one file's path, type and upload progress for an AR video upload, with plain getters and
 * setters and no logic of its own.
 */
package com.renralin.photo.data;

import java.io.Serializable;

/**
 * One file of an AR video upload and its upload state: status 0 waiting, 1 uploading, 2 done,
 * 3 failed; percent 0..100.
 */
public class MyUploadVo implements Serializable {
	private int id;
	private String videoPath;
	private String fileType;
	/**
	 * Null until the setter fills it, like every object field here.
	 */
	private String ossUrl;
	/**
	 * A float, so fractional progress such as 37.5 is kept without rounding.
	 */
	private float uploadPercent;
	/**
	 * Starts at 0, the waiting state, because Java zero-initializes int fields.
	 */
	private int uploadStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getOssUrl() {
		return ossUrl;
	}

	public void setOssUrl(String ossUrl) {
		this.ossUrl = ossUrl;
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
}
