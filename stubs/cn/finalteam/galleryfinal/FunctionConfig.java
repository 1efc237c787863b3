/* Small replacement for GalleryFinal's FunctionConfig (not served by any registry): the options of a multi-pick. */
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig {

	private int mutiSelectMaxSize;
	private int mutiSelectMinSize;
	private boolean enablePreview;
	private List<PhotoInfo> selected;

	private FunctionConfig(Builder builder) {
		mutiSelectMaxSize = builder.mutiSelectMaxSize;
		mutiSelectMinSize = builder.mutiSelectMinSize;
		enablePreview = builder.enablePreview;
		selected = builder.selected;
	}

	int getMutiSelectMaxSize() {
		return mutiSelectMaxSize;
	}

	int getMutiSelectMinSize() {
		return mutiSelectMinSize;
	}

	/** A long press on a photo shows it large. */
	boolean isEnablePreview() {
		return enablePreview;
	}

	/** Photos that start out picked (matched by path). */
	List<PhotoInfo> getSelected() {
		return selected;
	}

	public static class Builder {
		private int mutiSelectMaxSize = 1;
		private int mutiSelectMinSize = 1;
		private boolean enablePreview;
		private List<PhotoInfo> selected = new ArrayList<PhotoInfo>();

		public Builder setMutiSelectMaxSize(int size) {
			mutiSelectMaxSize = size;
			return this;
		}

		public Builder setMutiSelectMinSize(int size) {
			mutiSelectMinSize = size;
			return this;
		}

		public Builder setEnablePreview(boolean enable) {
			enablePreview = enable;
			return this;
		}

		public Builder setSelected(List<PhotoInfo> photos) {
			selected = new ArrayList<PhotoInfo>();
			if (photos != null) {
				selected.addAll(photos);
			}
			return this;
		}

		/** What the photos are for (PUBLISH, ALBUM, ...): the picker is the same for every use. */
		public Builder setType(String type) {
			return this;
		}

		public FunctionConfig build() {
			return new FunctionConfig(this);
		}
	}
}
