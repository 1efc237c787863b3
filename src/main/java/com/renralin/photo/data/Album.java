package com.renralin.photo.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo book. As a product it comes from item/album-list-v2 inside NewAlbum.detail, read with
 * Gson (keys = field names): {"id", "name", "material", "pagecount", "price", "size", "imageurl",
 * "type", "category", "direction", "width", "height", "spec", "tempid", "subtemp_link",
 * "output_method"}. As a page it is a row of the album table (AlbumDao), with its images in files
 * named after the row id under ROOT; logo and background belong to the whole book (its category).
 * <p>
 * A template package (output_method "subtemp") is a zip from subtemp_link, unzipped into
 * getOutputmethodPath(). Its root holds subtemps.json, a JSON array of AlbumOutputSubtemp whose
 * "fore" and "back" name image files and whose "output_method" names a layout file, all in the same
 * folder. A layout file is an OutputMethod: {"width", "height", "photos": [{"left", "top", "width",
 * "height", "type", "img"}]}.
 */
public class Album implements Serializable {
	private static final String ROOT = "/sdcard/Android/data/com.renralin.photo/cache/album/";
	private static final String TWO_ROOT = "/sdcard/Android/data/com.renralin.photo/cache/albumtwo/";

	/**
	 * The product id from the server; the row id once read from the album table.
	 */
	private int id;
	/**
	 * Product name, or the text of a page.
	 */
	private String name;
	private String material;
	private int pagecount;
	private float price;
	private String size;
	private String imageurl;
	/**
	 * 12 is a template album (AlbumTwoActivity); on a page, the page type.
	 */
	private int type;
	/**
	 * The product id whose pages are stored in the album table.
	 */
	private int category;
	/**
	 * 0 gives the book a cover and a back page (AlbumDao.init); 1 and -1 have inner pages only.
	 */
	private int direction;
	private int width;
	private int height;
	private String spec;
	/**
	 * The template chosen on the server, -1 for none.
	 */
	private int tempid = -1;
	/**
	 * Download link of the template package (a zip).
	 */
	private String subtemp_link;
	/**
	 * "subtemp" for albums made from a template package.
	 */
	private String output_method;
	/**
	 * Page names, taken by index; empty until the name list is loaded.
	 */
	private List<StringBeen> stringBeen = new ArrayList<StringBeen>();
	private int pos;
	private int isShowDataAndAddress;
	/**
	 * Below 0 hides the logo.
	 */
	private int isHaveLogo;
	/**
	 * Layout of a page; for template albums the id of its AlbumOutputSubtemp.
	 */
	private int style;
	/**
	 * Photo paths of a template page, each followed by "----".
	 */
	private String img;
	private String day;
	private String years;
	private String week;
	private String address;
	private String day2;
	private String years2;
	private String week2;
	private String address2;
	private String minDate;
	private String maxDate;
	private boolean selected;
	private List<AlbumOutputSubtemp> albumOutputSubtemps;
	private AlbumOutputSubtemp albumOutputSubtemp;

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

	public float getPrice() {
		return price;
	}

	public String getSize() {
		return size;
	}

	public String getImageurl() {
		return imageurl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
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

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public int getTempid() {
		return tempid;
	}

	public void setTempid(int tempid) {
		this.tempid = tempid;
	}

	public String getSubtemp_link() {
		return subtemp_link;
	}

	public void setSubtemp_link(String subtemp_link) {
		this.subtemp_link = subtemp_link;
	}

	public String getOutput_method() {
		return output_method;
	}

	public void setOutput_method(String output_method) {
		this.output_method = output_method;
	}

	public List<StringBeen> getStringBeen() {
		return stringBeen;
	}

	public void setStringBeen(List<StringBeen> stringBeen) {
		this.stringBeen = stringBeen;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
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

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDay2() {
		return day2;
	}

	public void setDay2(String day2) {
		this.day2 = day2;
	}

	public String getYears2() {
		return years2;
	}

	public void setYears2(String years2) {
		this.years2 = years2;
	}

	public String getWeek2() {
		return week2;
	}

	public void setWeek2(String week2) {
		this.week2 = week2;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getMinDate() {
		return minDate;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public String getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<AlbumOutputSubtemp> getAlbumOutputSubtemps() {
		return albumOutputSubtemps;
	}

	public void setAlbumOutputSubtemps(List<AlbumOutputSubtemp> albumOutputSubtemps) {
		this.albumOutputSubtemps = albumOutputSubtemps;
	}

	public AlbumOutputSubtemp getAlbumOutputSubtemp() {
		return albumOutputSubtemp;
	}

	public void setAlbumOutputSubtemp(AlbumOutputSubtemp albumOutputSubtemp) {
		this.albumOutputSubtemp = albumOutputSubtemp;
	}

	/**
	 * A page's file: under ROOT, or in the bill's folder ROOT/imageFile/ when imageFile is given.
	 */
	private String getFileName(String imageFile, String suffix) {
		String name = "album_" + category + "_" + id + suffix;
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

	public String getItemImageFileName2() {
		return getItemImageFileName2("");
	}

	public String getItemImageFileName2(String imageFile) {
		return getFileName(imageFile, "_item2.png");
	}

	public String getItemImageFileName3() {
		return getItemImageFileName3("");
	}

	public String getItemImageFileName3(String imageFile) {
		return getFileName(imageFile, "_item3.png");
	}

	public String getItemImageFileName4() {
		return getItemImageFileName4("");
	}

	public String getItemImageFileName4(String imageFile) {
		return getFileName(imageFile, "_item4.png");
	}

	/**
	 * One logo for every page of the book.
	 */
	public String getLogoImageFileName1() {
		return ROOT + "album_" + category + "_logo.png";
	}

	/**
	 * One background for every page of the book.
	 */
	public String getBgFileName() {
		return ROOT + "album_" + category + "_bg.png";
	}

	/**
	 * Deletes the page's own images; logo and background stay.
	 */
	public void cleanFile() {
		String[] names = { getMainImageFileName(), getMiniImageFileName(), getItemImageFileName1(),
				getItemImageFileName2(), getItemImageFileName3(), getItemImageFileName4() };
		for (String name : names) {
			File f = new File(name);
			if (f.exists())
				f.delete();
		}
	}

	/**
	 * Photo slots of the page's style, as AlbumActivity lays them out.
	 */
	private int getSlotCount() {
		switch (style) {
		case 5: case 10: case 11: case 103: case 104: case 203: case 204:
			return 2;
		case 6: case 105: case 205:
			return 3;
		case 7:
			return 4;
		default:
			return 1;
		}
	}

	private boolean hasItem(int slot) {
		String[] names = { getItemImageFileName1(), getItemImageFileName2(), getItemImageFileName3(),
				getItemImageFileName4() };
		return new File(names[slot - 1]).exists();
	}

	/**
	 * True when no photo slot of the page holds a photo.
	 */
	public boolean isEmpty() {
		for (int i = 1; i <= getSlotCount(); i++) {
			if (hasItem(i))
				return false;
		}
		return true;
	}

	/**
	 * True when every photo slot of the page holds a photo.
	 */
	public boolean isFull() {
		for (int i = 1; i <= getSlotCount(); i++) {
			if (!hasItem(i))
				return false;
		}
		return true;
	}

	/**
	 * True while some photo slot of the page is still empty; AlbumDao.setDate takes its dates only
	 * from the pages where this is false.
	 */
	public boolean isNotAllEmpty() {
		return !isFull();
	}

	/**
	 * 1 picks the m1 set of cover thumbnails. The catalogue names no other material kind, so every
	 * category answers 1.
	 */
	public int isMaterial(int category) {
		return 1;
	}

	/**
	 * Where template packages are kept, ending in "/".
	 */
	public String getAlbumTwoPath() {
		return TWO_ROOT;
	}

	/**
	 * The folder of this book's template package (named by category, which is the product id).
	 */
	public String getOutputmethodPath() {
		return getAlbumTwoPath() + category + "/";
	}

	public String getJsonFileName() {
		return getOutputmethodPath() + "subtemps.json";
	}

	/**
	 * Reads the subtemplates from the package's JSON file; fore and back become paths in that
	 * folder. A missing or unreadable file leaves an empty list.
	 */
	public void initAlbumOutputSubtemps(String jsonFileName) {
		albumOutputSubtemps = new ArrayList<AlbumOutputSubtemp>();
		try {
			List<AlbumOutputSubtemp> list = new Gson().fromJson(readText(jsonFileName),
					new TypeToken<List<AlbumOutputSubtemp>>() {}.getType());
			String folder = new File(jsonFileName).getParent() + "/";
			for (AlbumOutputSubtemp subtemp : list) {
				if (!TextUtils.isEmpty(subtemp.fore))
					subtemp.fore = folder + subtemp.fore;
				if (!TextUtils.isEmpty(subtemp.back))
					subtemp.back = folder + subtemp.back;
				albumOutputSubtemps.add(subtemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The layout named by the subtemplate's output_method, read from the package folder; null when
	 * it can't be read.
	 */
	public OutputMethod getOutputMethod(AlbumOutputSubtemp subtemp) {
		try {
			return new Gson().fromJson(readText(getOutputmethodPath() + subtemp.output_method), OutputMethod.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String readText(String fileName) throws IOException {
		return new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8");
	}
}
