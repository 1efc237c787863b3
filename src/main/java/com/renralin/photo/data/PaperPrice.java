package com.renralin.photo.data;

import java.io.Serializable;

/**
 * A paper offered for one print size and its price per print, from the papers of the paper list.
 */
public class PaperPrice implements Serializable {
	private String mName;
	private int mPaperType;
	private float mPrice;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmPaperType(int mPaperType) {
		this.mPaperType = mPaperType;
	}

	public float getmPrice() {
		return mPrice;
	}

	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}
}
