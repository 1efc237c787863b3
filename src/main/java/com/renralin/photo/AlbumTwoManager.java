/*
 * Composes an album's main image at the size its output method gives: a back image first, then
 * each photo cropped into its slot, and a fore image on top when there is no back. updatePhoto
 * loads the back or fore bitmap and posts a message whose handler starts a worker thread to draw.
 * Each drawing step posts FINISH, and the handler saves the main image and a thumbnail only once
 * both the back-or-fore flag and the photo flag are set. It then broadcasts a completion intent
 * chosen by the activity type of the context.
 */
package com.renralin.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renralin.photo.base.ImageUtil;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.AlbumOutputSubtemp;
import com.renralin.photo.data.OutputMethod;
import com.renralin.photo.data.PhotoInfo;
import com.renralin.photo.ui.AlbumTwoEditActivity;
import com.renralin.photo.ui.AlbumTwoOneKeyEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/** 相册数据处理*/

/**
 *  按输出方式的尺寸建图：先画back，再依次排入img中的各张照片，最后画fore。
 */
public class AlbumTwoManager {
	Album album;
	
	private int width;
	private int height;
	private AlbumOutputSubtemp outputSubtemp;
	private OutputMethod outputMethod;
	private Bitmap backOrFore;
	private Bitmap bm;
	
	private boolean isBackOrFore;
	private boolean isImg;
	private static final int LOADIMGSUCCESS = 20;
	private static final int FINISH = 10;
	
	Context context;
	Canvas canvas;
	Paint paint;
	
	/**
	 * Built without a looper argument, so messages run on the thread that constructed this object,
	 * while the drawing runs on the worker thread.
	 */
	private  Handler  mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADIMGSUCCESS:
				toDraw();
				break;
				
			case FINISH:
				// A render with a back or fore image posts two FINISH messages, and only the
				// second saves. With a back image, drawBackOrFore posts first while isImg is
				// false, and drawStyle's message saves. With only a fore image the order is
				// reversed. With neither image, nothing is saved.
				if (isBackOrFore && isImg) {
					Log.d("xxxx", "handleMessage: ");
					String fileName=album.getMainImageFileName();
					try {
						// Writes the composed bitmap as the main image, reloads it, evicts
						// memory-cache entries for both file names, writes the thumbnail from the
						// reloaded bitmap, then recycles it.
						Photo.saveFile(bm, fileName);
						// 重新加载生成好的图片
						bm = Photo.getBitmap(fileName, 100);
						// 同时更新缓存
						MemoryCacheUtils.removeFromCache(Utils.genLocalUrl(fileName),
								ImageLoader.getInstance().getMemoryCache());
						// 生成缩略图
						Photo.saveFile(bm, album.getMiniImageFileName());
						// 更新缓存
						MemoryCacheUtils.removeFromCache(
								Utils.genLocalUrl(album.getMiniImageFileName()),
								ImageLoader.getInstance()
										.getMemoryCache());

						// 释放内存
						bm.recycle();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 内存告急, 强制刷新垃圾回收
					 System.gc();
					 System.runFinalization();
					
					// Any context other than these two editing screens gets no broadcast.
					if (context instanceof AlbumTwoEditActivity) {
						// 发送通知
						Intent mIntent = new Intent(Photo.NOTIFY_ALBUMTWO_EDIT_UPSUC);
						context.sendBroadcast(mIntent);
					}else if (context instanceof AlbumTwoOneKeyEditActivity) {
						// 发送通知
						Intent mIntent = new Intent(Photo.NOTIFY_ALBUMTWO_ONEKEY_UPSUC);
						context.sendBroadcast(mIntent);
					}
					// Resetting both flags lets the same instance render the next album.
					isBackOrFore = false;
					isImg = false;
				}
				break;

			default:
				break;
			}
		}
	};
	
	public AlbumTwoManager(Context context) {
		this.context = context;
		
		paint = new Paint();
		Typeface font = Typeface.create("新宋体", Typeface.NORMAL);// 也可直接赋值 null
		paint.setTypeface(font);
		paint.setTextSize(100);// 这里写多大就是多大
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(true);

	}
	
	private void toDraw(){
		new Thread(new MyDrawThread()).start();
	}
	
	
	/**
	 * The back path takes priority; the fore path is loaded only when back is empty.
	 */
	public void updatePhoto(Album album) {
		this.album = album;
		//获取相册编辑数据
		outputSubtemp = this.album.getAlbumOutputSubtemp();
		//根据LAYOUT找style
		outputMethod = this.album.getOutputMethod(outputSubtemp);
		
		width = outputMethod.width;
		height = outputMethod.height;
		
		isBackOrFore = false;
		isImg = false;
		
		String path = "";
		if (!StringUtil.isEmpty(outputSubtemp.back)) {
			path = outputSubtemp.back;
		}else {
			path = outputSubtemp.fore;
		}
		
		backOrFore = Photo.getBitmap(path);
		mHandler.sendEmptyMessage(LOADIMGSUCCESS);
		
	}
	
	
	
	private class MyDrawThread implements Runnable{
		@Override
		public void run() {
			// 内存告急, 强制刷新垃圾回收
			 System.gc();
			 System.runFinalization();
			if (width > 0 || height > 0) {
				//ARGB_8888; RGB_565
				bm = Bitmap.createBitmap(width, height, Config.RGB_565);
				canvas = new Canvas(bm);
				
				// Layer order: back goes under the photos, fore goes over them; when both are set
				// only back is drawn, because the loaded bitmap is the back one.
				if (!StringUtil.isEmpty(outputSubtemp.back)) {
					drawBackOrFore();
				}
				drawStyle();
				if (StringUtil.isEmpty(outputSubtemp.back) && !StringUtil.isEmpty(outputSubtemp.fore)) {
					drawBackOrFore();
				}
			}
		}
	}
	
	private void drawBackOrFore (){
			
		canvas.drawBitmap(backOrFore, 0, 0, paint);
		// Recycled right after drawing, so this can run only once per updatePhoto.
		backOrFore.recycle();// 释放图像所占用的内存
		backOrFore=null;// 设置为空
		System.gc();// 强制内存回收
		
		isBackOrFore = true;
		mHandler.sendEmptyMessage(FINISH);
	}
	
	private void drawStyle(){
		String imgUrl = album.getImg();
		// Slot i takes urls[i], so "a.jpg----b.jpg" fills the first two slots, and there must be
		// at least as many paths as slots.
		String[] urls = imgUrl.split("----");
		for (int i = 0; i < outputMethod.photos.size(); i++) {
			PhotoInfo photo = outputMethod.photos.get(i);
			int preiewWidth = photo.width;
			int preiewHeight = photo.height;
			// Each image is scaled and centre-cropped to exactly its slot size, then placed at the
			// slot's left and top offset.
			Bitmap bm = ImageUtil.resizeAndCropCenter(urls[i], preiewWidth, preiewHeight);
			canvas.drawBitmap(bm, photo.left, photo.top, paint);
			bm.recycle();// 释放图像所占用的内存
			
			System.gc();// 强制内存回收
		}
		isImg = true;
		mHandler.sendEmptyMessage(FINISH);
	}
	

}
