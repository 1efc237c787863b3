package com.js.photosdk;

public final class R {
	
    public static final class attr {
        public static final int aspectRatioX = 2130771982;
        public static final int aspectRatioY = 2130771983;
        public static final int fixAspectRatio = 2130771981;
        public static final int guidelines = 2130771980;
        public static final int imageResource = 2130771984;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165185;
        public static final int activity_vertical_margin = 2131165186;
        public static final int max_dist = 2131165232;
        public static final int warp_line = 2131165248;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837771;
        public static final int delete = 2130837709;
        public static final int rotate = 2130838086;
    }
    public static final class id {
        public static final int action_settings = 2131428949;
        public static final int addPictureFromCamera = 2131427598;
        public static final int addPictureFromPhoto = 2131427597;
        public static final int off = 2131427344;
        public static final int on = 2131427345;
        public static final int onTouch = 2131427346;
        public static final int pictureShow = 2131427596;
        public static final int reSelect = 2131427600;
        public static final int testBtn = 2131427599;

		public static final int ImageView_image = 2131428033;
		public static final int CropOverlayView = 2131428034;
    }

    public static final class layout {
        public static final int activity_main = 2130903066;
		public static final int crop_image_view = 2130903127;
    }
    public static final class menu {
        public static final int main = 2131558400;
    }
    public static final class string {
        public static final int action_settings = 2131099875;
        public static final int app_name = 2131099888;
        public static final int hello_world = 2131100223;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230722;
    }
    public static final class styleable {
		public static final int[] CropImageView = new int[] {R.attr.guidelines, R.attr.fixAspectRatio, R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.imageResource};
		public static final int CropImageView_imageResource = 4;
		public static final int CropImageView_guidelines = 0;
		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;
	}
}
