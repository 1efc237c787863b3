/* Small replacement for GalleryFinal's PhotoInfo (not served by any registry): one picked image file. */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

	private String photoPath;

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
