/*
 * Renders a cover image for an album and saves it with a thumbnail. updatePhoto starts a worker
 * thread that holds the manager's lock while it works. The worker makes a bitmap of the album's
 * size, fills it with a background file or white, and passes it to the drawStyle method that
 * matches album.getStyle(). It then saves the main image, saves a reloaded copy as the mini image,
 * and evicts that mini image from the image loader's memory cache. refreshBg walks a list one
 * album at a time, and each finished or empty album posts a message so mHandler can advance pos
 * and start the next. All draw helpers share the canvas, paint, width and height fields set by the
 * current worker.
 */
package com.renralin.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.ui.AlbumActivity;
import com.renralin.photo.ui.AlbumOneKeyEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class AlbumManager2 {
	Context context;
	Paint paint;
	/**
	 * Canvas over the bitmap being rendered, replaced by the worker for each album. drawText3,
	 * drawText4 and drawText5 translate it and never restore it, so each is the last drawing call
	 * in the styles that use it.
	 */
	Canvas canvas;
	/**
	 * Album being rendered, stored by the worker under the lock; the style dispatch and the saving
	 * steps read its style and file names through this field rather than through the parameter.
	 */
	Album album;
	/**
	 * List walked by a background refresh; pos indexes into it, and the handler ends the walk when
	 * pos reaches its size.
	 */
	List<Album> albums;
	/**
	 * Extra pixels added to a measured text width when building target boxes. Because the text is
	 * center-aligned in the box, it starts about 16 pixels (33 / 2) in from the box's left edge.
	 */
	int makeup = 33;
	/**
	 * Index into albums of the album a background refresh is rendering; refreshBg resets it to 0
	 * and only the handler increments it.
	 */
	int pos=0;
	int max=0;
	/**
	 * True while refreshBg walks its list. The worker reads it to choose between posting to
	 * mHandler and sending a broadcast for its context; the handler clears it after the last
	 * album.
	 */
	boolean isBgRefresh=false;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * manager, so messages posted by the worker threads are handled there. The message's what
	 * value is never read; any message advances the walk by one album.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Move on to the next album of the background refresh
			pos++;
			// Once pos passes the end of the list, the walk stops and a single NOTIFY_ALBUM_CHANGE
			// broadcast covers the whole batch, instead of one broadcast per album.
			if (pos < albums.size()) {
				updatePhoto(albums.get(pos));
			} else {
			    System.gc();
			    System.runFinalization();
				// Clearing the flag before broadcasting makes later single updatePhoto calls
				// notify through their context instead of posting here.
				isBgRefresh=false;
				 Intent mIntent = new Intent(Photo.NOTIFY_ALBUM_CHANGE);
				 context.sendBroadcast(mIntent);
				
			}
		}
	};

	/**
	 * Builds the shared paint used for every bitmap drawn onto the canvas and for the name text of
	 * drawText1 and drawText2. Its size 100 also feeds the font metrics that drawText15 reads.
	 */
	public AlbumManager2(Context context) {
		super();

		this.context = context;
		this.paint = new Paint();

		String familyName = "新宋体";
		Typeface font = Typeface.create(familyName, Typeface.NORMAL);
		this.paint.setTypeface(font);
		paint.setTextSize(100);
		// With center alignment, the x passed to drawText is the middle of the text, which is why
		// the text helpers pass targetRect.centerX().
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		
		
	}

	/**
	 * Starts rendering every album in the list, one after another. The list must hold at least one
	 * album, because the first is read at once. Each later album is started by mHandler after the
	 * one before it is saved or skipped as empty.
	 */
	public void refreshBg(List<Album> albums) {
		this.albums = albums;
		isBgRefresh=true;
		pos = 0;
		updatePhoto(this.albums.get(pos));
	}

	/**
	 * Size of the album being rendered. Set by the worker while it holds the manager's lock, and
	 * read by every draw method.
	 */
	private int width;
	private int height;

	/**
	 * Returns at once; any rendering happens on a new thread. Callers learn it has finished only
	 * through the handler message or a broadcast.
	 */
	public void updatePhoto(final Album album) {
		
		// An empty album draws and saves nothing. During a background refresh it still posts to
		// mHandler so the walk moves past it; outside a refresh the call has no effect.
		if(album.isEmpty()){
			if(isBgRefresh){
				mHandler.sendEmptyMessage(1);
			}
			
		}else{
			// Render the cover off the UI thread, then save the full image and its thumbnail
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Locking on the manager makes renders run one at a time. If two calls come in
					// a row, the second thread waits here until the first has saved its files,
					// because both write the shared album, width, height and canvas fields.
					synchronized (AlbumManager2.this) {
					AlbumManager2.this.album = album;
					width = album.getWidth();
					height = album.getHeight();
					Log.d("xxx", "updatephoto");
					System.gc();
					System.runFinalization();
					// ARGB_8888 uses 4 bytes per pixel, so a 2400 by 1800 album needs 17,280,000
					// bytes for this bitmap alone, before any photo is decoded.
					Bitmap bm = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bm);
                    // A background file is used only when it exists and the album type is 2, 101
                    // or 201; in every other case the cover starts from plain white.
                    if(Photo.fileExist(AlbumManager2.this.album.getBgFileName()) && (AlbumManager2.this.album.getType()==2 || AlbumManager2.this.album.getType()==101 || AlbumManager2.this.album.getType()==201)){
                    	// The background is stretched to exactly width by height, ignoring its
                    	// aspect ratio. It is recycled once drawn, because the canvas has already
                    	// copied its pixels into bm.
                    	Bitmap   bg = Bitmap.createScaledBitmap(Photo.getBitmap(AlbumManager2.this.album.getBgFileName()), width, height, true);
                    	canvas.drawBitmap(bg,0,0,paint);  
                    	bg.recycle();
                    }else{
                    	canvas.drawColor(Color.WHITE);
                    }
                    

					// Styles 12, 13 and 14 reuse the layouts of 1, 2 and 3; 15, 16 and 18 go to
					// drawStyle15, and 19 to 22 go to drawStyle19. A style with no branch leaves
					// only the background, which is still saved below.
					if (AlbumManager2.this.album.getStyle() == 1) {
						drawStyle1(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 2) {
						drawStyle2(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 3) {
						drawStyle3(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 4) {
						drawStyle4(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 5) {
						drawStyle5(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 6) {
						drawStyle6(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 7) {
						drawStyle7(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 8) {
						drawStyle8(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 9) {
						drawStyle9(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 10) {
						drawStyle10(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 11) {
						drawStyle11(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 12) {
						drawStyle1(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 13) {
						drawStyle2(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 14) {
						drawStyle3(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 15) {
						drawStyle15(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 16) {
						drawStyle15(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 17) {
						drawStyle17(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 18) {
						drawStyle15(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 19 || AlbumManager2.this.album.getStyle() == 20 || AlbumManager2.this.album.getStyle() == 21 || AlbumManager2.this.album.getStyle() == 22) {
						drawStyle19(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 101) {
						drawStyle101(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 102) {
						drawStyle102(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 103) {
						drawStyle103(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 104) {
						drawStyle104(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 105) {
						drawStyle105(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 201) {
						drawStyle201(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 202) {
						drawStyle202(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 203) {
						drawStyle203(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 204) {
						drawStyle204(AlbumManager2.this.album);
					} else if (AlbumManager2.this.album.getStyle() == 205) {
						drawStyle205(AlbumManager2.this.album);
					}
					// The main image is written first. It is then read back through
					// Photo.getBitmap with the argument 100 and written again as the mini image,
					// so the thumbnail comes from the saved file rather than from the bitmap in
					// memory.
					String fileName = AlbumManager2.this.album.getMainImageFileName();
					Log.d("xxxx", fileName);
					try{
					Photo.saveFile(bm, fileName);
					bm = Photo.getBitmap(fileName,100);
					Photo.saveFile(bm, AlbumManager2.this.album.getMiniImageFileName());
					// The image loader's memory cache may still hold the previous thumbnail under
					// the same local URL. Removing that entry makes the next display load the file
					// just saved.
					MemoryCacheUtils.removeFromCache(Utils.genLocalUrl(AlbumManager2.this.album.getMiniImageFileName()), ImageLoader.getInstance().getMemoryCache());
					bm.recycle()	;
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// In a background refresh the handler starts the next album. Otherwise one
					// broadcast goes out, chosen by the type of the context: AlbumActivity gets
					// NOTIFY_ALBUM_CHANGE, AlbumOneKeyEditActivity gets NOTIFY_ALBUM_ONEKEY_UPSUC,
					// and any other context gets none.
					if(isBgRefresh){
						mHandler.sendEmptyMessage(1);
					}else{
					    System.gc();
					    System.runFinalization();
					    if(AlbumManager2.this.context instanceof AlbumActivity){
					    	Intent mIntent = new Intent(Photo.NOTIFY_ALBUM_CHANGE);
					    	AlbumManager2.this.context.sendBroadcast(mIntent);
					    }else if(AlbumManager2.this.context instanceof AlbumOneKeyEditActivity){
					    	Intent mIntent = new Intent(Photo.NOTIFY_ALBUM_ONEKEY_UPSUC);
					    	AlbumManager2.this.context.sendBroadcast(mIntent);
					    }
						
						 
					}
					}
					}
			});
			thread.start();
		}
		

	}


	
	/**
	 * Draws the name in the top-right corner, using the shared paint's color, which the calling
	 * style sets just before. The box runs from the text width plus 113 pixels left of the right
	 * edge up to that edge, and is 200 pixels tall. For example, width 2000 and a name measuring
	 * 400 give a box from 1487 to 2000, so the text is centered on x = 1743.
	 */
	private void drawText1(Album album) {
		String name = album.getName();
		
		if (StringUtil.isNotEmpty(name)) {
			int iWordWidth = (int) paint.measureText(name) + makeup;
		 	Rect targetRect = new Rect(width - iWordWidth-80, 0, width, 200);
		    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
	        // Centers the glyphs vertically in the box. With a box from 0 to 200 and font metrics
	        // top -100 and bottom 25, the baseline is 0 + (200 - 25 - 100) / 2 + 100 = 137, so the
	        // glyphs span 37 to 162.
	        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(name, targetRect.centerX(), baseline, paint);
		}
	}
	/**
	 * Uses the same box as drawText1, but placed in the bottom 200 pixels (height - 200 to
	 * height), so the name sits in the bottom-right corner.
	 */
	private void drawText2(Album album) {
		String name = album.getName();
		
		if (StringUtil.isNotEmpty(name)) {
			int iWordWidth = (int) paint.measureText(name) + makeup;
		 	Rect targetRect = new Rect(width - iWordWidth-80, height - 200, width, height);
		    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
	        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(name, targetRect.centerX(), baseline, paint);
		}
	}
	/**
	 * Wraps the name in black text of size 100 to a column 52% of the width wide. The canvas is
	 * moved right by that width plus 160 and down by 80 before drawing; for example, width 2000
	 * gives a 1040-pixel column drawn from (1200, 80).
	 */
	private void drawText3(Album album) {
		String name = album.getName();
		
		if (StringUtil.isNotEmpty(name)) {
			 TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	tp.setTypeface(font);
        	tp.setColor(Color.BLACK);
        	tp.setTextSize(100);
        	tp.setAntiAlias(true);
        	int image6AWidth = (int)(width*0.52F);
        	StaticLayout myStaticLayout = new StaticLayout(name, tp,image6AWidth,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);
        	// The translation is never undone, so anything drawn on this canvas afterwards would
        	// be shifted; drawStyle6 calls this helper last.
        	canvas.translate(image6AWidth+160, 80);
            myStaticLayout.draw(canvas);
	      
		}
	}
	/**
	 * Wraps the name in grey text of size 55 within w pixels, with its top-left corner at (x, y).
	 * It leaves the canvas translated by (x, y), so the styles that call it do so as their last
	 * step.
	 */
	private void drawText4(int x,int y,int w,Album album) {
		String name = album.getName();
		
		if (StringUtil.isNotEmpty(name)) {
			 TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
    		Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	tp.setTypeface(font);
        	tp.setColor(Color.parseColor("#929292"));
        	tp.setTextSize(55);
        	tp.setAntiAlias(true);
        	
        	StaticLayout myStaticLayout = new StaticLayout(name, tp,w, Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);
        	canvas.translate(x, y);
            myStaticLayout.draw(canvas);
	      
		}
	}
	/**
	 * Does the same as drawText4 with text size 40; the styles 8 to 11 that call it also call it
	 * last, because the translation stays on the canvas.
	 */
	private void drawText5(int x,int y,int w,Album album) {
		String name = album.getName();
		
		if (StringUtil.isNotEmpty(name)) {
			 TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
    		Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	tp.setTypeface(font);
        	tp.setColor(Color.parseColor("#929292"));
        	tp.setTextSize(40);
        	tp.setAntiAlias(true);
        	
        	StaticLayout myStaticLayout = new StaticLayout(name, tp,w, Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);
        	canvas.translate(x, y);
            myStaticLayout.draw(canvas);
	      
		}
	}
	
	/**
	 * Centers the name horizontally at a top of width*1381/1800, with a quote-mark image set flush
	 * on each side. For example, width 1800 and a name measuring 600 put the text from x 600 to
	 * 1200, the left image at 546 and the right image at 1200, all at top 1381.
	 */
	private void drawText15(Album album) {
		String name = album.getName();
		
		if (StringUtil.isNotEmpty(name)) {
			 TextPaint tp = new TextPaint();
			String familyName = "新宋体"; 
			Typeface font = Typeface.create(familyName, Typeface.NORMAL);
			tp.setTypeface(font);
			tp.setColor(Color.parseColor("#585858"));
			tp.setTextSize(100);
			tp.setAntiAlias(true);
			
			int iWordWidth = (int) tp.measureText(name) ;
		 	// Every vertical offset here scales with width rather than height, so the row keeps
		 	// its place relative to the width on canvases of any aspect ratio.
		 	Rect targetRect = new Rect(width/2-iWordWidth/2, width*1381/1800, (width/2-iWordWidth/2)+iWordWidth, width*1381/1800 + width*130/1800);
		    // The baseline uses the shared paint's metrics instead of tp's; both use size 100 and
		    // the same typeface name.
		    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
	        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(name, width/2-iWordWidth/2, baseline, tp);
	      
	      // Each image is scaled to width*54/1800 by width*130/1800, matching the text box's
	      // height, so at width 1800 it is 54 by 130.
	      Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.up_maohao);  
			image1 = Bitmap.createScaledBitmap(image1, width*54/1800, width*130/1800, true);
			canvas.drawBitmap(image1, width/2-iWordWidth/2 - (width*54/1800) , width*1381/1800, this.paint);
			image1.recycle();
			
			Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.down_maohao);  
			image2 = Bitmap.createScaledBitmap(image2, width*54/1800, width*130/1800, true);
			canvas.drawBitmap(image2, width/2 + iWordWidth/2 , width*1381/1800, this.paint);
			image2.recycle();
		}
	}
	
/**
 * Builds the date as "min-max" when both are set, or just min when only min is set. When min is
 * empty the date stays empty and nothing is drawn, even if max is set.
 */
private void drawDate15(Album album) {
		
		String min = album.getMinDate();
		String max = album.getMaxDate();
		String date = "";
		if (StringUtil.isNotEmpty(min)) {
			date = min;
			if (StringUtil.isNotEmpty(max)) {
				date = min+"-"+max;
			}
		}
		
		if (StringUtil.isNotEmpty(date)) {
			TextPaint tp = new TextPaint();
			String familyName = "新宋体"; 
			Typeface font = Typeface.create(familyName, Typeface.NORMAL);
			tp.setTypeface(font);
			tp.setTextSize(33);
			tp.setColor(Color.parseColor("#a7a7a7"));
			tp.setAntiAlias(true);
			int iWordWidth = (int) tp.measureText(date) ;
		 	// The top scales with height (1500 at height 1800), but the box height scales with
		 	// width (56 at width 1800).
		 	Rect targetRect = new Rect(width/2-iWordWidth/2, height*1500/1800 , width/2 + iWordWidth/2, height*1500/1800 + width*56/1800);
		    Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
	        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
	        canvas.drawText(date, width/2-iWordWidth/2, baseline, tp);
			
		}
	}	
	
	
	
	/**
	 * Draws the file at its stored size, with no scaling, its top-left at (x, y). A null bitmap is
	 * skipped, so a missing photo leaves that area showing the background. The album parameter is
	 * not read.
	 */
	private void drawImage(int x, int y, String fileName,Album album){
		Bitmap bmp = Photo.getBitmap(fileName);
		if (bmp != null) {
			canvas.drawBitmap(bmp, x, y, paint);
			bmp.recycle();
		}
	}
	
	/**
	 * Places one photo 80 pixels in from the top-left and the name in the bottom-right corner. The
	 * paint color is set before drawText2 because the text uses the shared paint.
	 */
	private void drawStyle1(Album album) {	
		int x = 80;
		int y = 80;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		this.paint.setColor(Color.parseColor("#585858"));
		
		drawText2(album);
	}
	/**
	 * Places one photo at the origin and the name in the top-right corner, in the same grey as
	 * style 1.
	 */
	private void drawStyle2(Album album) {
		int x = 0;
		int y = 0;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		this.paint.setColor(Color.parseColor("#585858"));
		drawText1(album);
	}
	/**
	 * Draws the style3bg image over the photo, stretched to the whole canvas, then draws the name
	 * bottom-right on top of both.
	 */
	private void drawStyle3(Album album) {
		int x = 0;
		int y = 0;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		
		Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style3bg);  
		image1 = Bitmap.createScaledBitmap(image1, width, height, true);
		canvas.drawBitmap(image1, x, y, this.paint);
		image1.recycle();
		
		this.paint.setColor(Color.parseColor("#585858"));
		drawText2(album);
	}
	/**
	 * Places one photo at (80, 200), leaving the top 200 pixels for the name drawn top-right by
	 * drawText1.
	 */
	private void drawStyle4(Album album) {
		int x = 80;
		int y = 200;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		this.paint.setColor(Color.parseColor("#929292"));
		drawText1(album);
	}

	private void drawStyle5(Album album) {
		int x = 80;
		// Sets the first photo's top at height - 80 - 0.666 * height; at height 1800 that is 1720
		// - 1198.8, truncated to 521.
		int y = (int)(height - 80 - height*0.666F);
		this.drawImage(x, y, album.getItemImageFileName1(),album);

		// At width 1800, the second photo's x is 160 + 779.4, truncated to 939.
		x = (int) (160F + width * 0.433F);
		y = 280;
		this.drawImage(x, y, album.getItemImageFileName2(),album);
		this.paint.setColor(Color.parseColor("#929292"));
		drawText1(album);
	}
	/**
	 * Places three photos: one at (80, 80), and two on a lower row whose top is 160 + 0.346 *
	 * height. At height 1800 that row's top is 782, and at width 2000 the right photo starts at x
	 * 1200. The name is wrapped by drawText3.
	 */
	private void drawStyle6(Album album) {
		int x = 80;
		int y = 80;
		this.drawImage(x, y, album.getItemImageFileName1(),album);

		x = 80;
		y = (int) (160F + height*0.346F);
		this.drawImage(x, y, album.getItemImageFileName2(),album);
		
		x = (int) (160F + width * 0.52F);
		y = (int) (160F + height*0.346F);
		this.drawImage(x, y, album.getItemImageFileName3(),album);
		this.paint.setColor(Color.parseColor("#929292"));
		
		drawText3(album);
		
	}
	/**
	 * Places four photos on a 2 by 2 grid with 80-pixel gaps, starting at (80, 200). Both cell
	 * sizes come from width; at width 1800 the cells start at (80, 200), (939, 200), (80, 1000)
	 * and (939, 1000).
	 */
	private void drawStyle7(Album album) {
		int x = 80;
		int y = 200;
		int image7AWidth = (int) (width*0.433F);
		int image7AHeight = (int) (width*0.4F);
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		x = 160 + image7AWidth;
		y = 200;
		this.drawImage(x, y, album.getItemImageFileName2(),album);
		x = 80;
		y = 200 + image7AHeight + 80;
		this.drawImage(x, y, album.getItemImageFileName3(),album);
		x = image7AWidth + 160;
		y = image7AHeight + 200 + 80;
		this.drawImage(x, y, album.getItemImageFileName4(),album);
		this.paint.setColor(Color.parseColor("#929292"));
		drawText1(album);
	}

	/**
	 * Places one photo, an optional row with date, icon and address below it, and a wrapped
	 * caption near the bottom. The first photo's top is 110 + height*36/1800, which is 146 at
	 * height 1800.
	 */
	private void drawStyle8(Album album) {
		int x = 110;
		int y = (height*36/1800)+110;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
	
		
		// The date and address row is drawn only when getIsShowDataAndAddress() is positive; the
		// caption below is drawn either way.
		if(album.getIsShowDataAndAddress()>0){
			// The row's top is 0.666 of the width inside the 110-pixel margins, plus 110 + 80 +
			// height*36/1800. At 1800 by 1800 that is 1052 + 226 = 1278, with the date at x 110,
			// the icon at 268 and the address text at 324, right after the 56-pixel icon.
			int image8AHeight = (int)((width-110-110)*0.666F);
			
			int w = width*56/1800;
			
			x = width*158/1800+110;
			y = image8AHeight + 110 + 80 + (height*36/1800);
			drawImgAddress8(x,y,w,album);
			
			x =  width*214/1800+110;
			y = image8AHeight + 110 + 80 + (height*36/1800);
			drawTextAddress8(x, y, album);
			
			x = 110;
			y = image8AHeight + 110 + 80 + (height*36/1800);
			drawTextTime8(x, y, album);
		}
		
		
		int w = width-110-110;
		x = 110;
		// At 1800 by 1800 the caption's top is 1800 - 110 - 186 = 1504, and it wraps within the
		// width minus both 110-pixel margins.
		y = height - 110 - width*186/1800;
		drawText5(x, y, w, album);
	}
	
	
	/**
	 * Places the photo on the left, with the date, address and caption stacked in a column to its
	 * right. Empty text parts are skipped by their helpers, but the column positions stay fixed.
	 */
	private void drawStyle9(Album album) {
		int x = 110;
		int y = (height*38/1800)+110;
		
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		int w = width*56/1800;
		if(album.getIsShowDataAndAddress()>0){
			int image9AWidth = (int)(width*0.556F);
			// At width 1800 the column starts at x = 1000 + 110 + 61 = 1171. The date's top is
			// 148, the address row's top is 315 and the caption's top is 697; these tops assume
			// height 1800 for the date.
			x = image9AWidth+110+(width*61/1800);
			y = (width*205/1800) + 110;
			drawImgAddress8(x, y, w, album);
			x = image9AWidth+110+(width*117/1800);
			y = (width*205/1800) + 110;
			drawTextAddress8(x, y, album);
			
			x = image9AWidth+110+(width*61/1800);
			y = (height*38/1800) + 110;
			drawTextTime8(x, y, album);
		}
		
		int image9AWidth = (int)(width*0.556F);
		
		// The caption wraps within width*480/1800 pixels, which is 480 at width 1800.
		int w1 = width*480/1800;
		x = image9AWidth+110+(width*61/1800);
		y = (width*587/1800) + 110;
		drawText5(x, y, w1, album);
		
	}
	
	/**
	 * Stacks two photos on the left, each with its own date and address to the right, taken from
	 * the album's second set of fields for the lower photo. The caption spans the width near the
	 * bottom.
	 */
	private void drawStyle10(Album album) {
		int x = 110;
		int y = 110;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		
		x = 110;
		// The second photo's top is width*716/1800 + 110, which is 826 at width 1800, so it scales
		// with width, not height.
		y = (width*716/1800)+110;
		this.drawImage(x, y, album.getItemImageFileName2(),album);
		
		if(album.getIsShowDataAndAddress()>0){
			int w = width*56/1800;
			
			// At width 1800 the right column starts at x 1192 for the dates and icons, and at 1248
			// for the address text, 56 pixels further right, just past the icon.
			x = (width*1082/1800) + 110;
			y = (width*167/1800) + 110;
			drawImgAddress8(x, y, w, album);
			
			x = (width*1082/1800) + 110;
			y = (width*883/1800) + 110;
			drawImgAddress8b(x, y, w, album);
			
			x = (width*1138/1800) + 110;
			y = (width*167/1800) + 110;
			drawTextAddress8(x, y, album);
			
			x = (width*1138/1800) + 110;
			y = (width*883/1800) + 110;
			drawTextAddress8b(x, y, album);
			
			x = (width*1082/1800) + 110;
			y = 110;
			drawTextTime8(x, y, album);
			
			x = (width*1082/1800) + 110;
			y = (width*716/1800) + 110;
			drawTextTime8b(x, y, album);
			
		}
		
		int w =width-110-110;
		x = 110;
		// The caption's top is width*1600/1800 and has no 110-pixel margin added, unlike the other
		// offsets in this style.
		y = (width*1600/1800);
		drawText5(x, y, w, album);
	}
	
	/**
	 * Places two photos side by side, each with its own date, icon and address on a shared row
	 * beneath, and a full-width caption below that.
	 */
	private void drawStyle11(Album album) {
		int x = 110;
		int y = 110;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		int image11AWidth = (int)(width*0.425F);
		int image11AHeight = (int)(height*0.638F);
		// At width 1800 the second photo starts at x = 110 + 765 + 51 = 926.
		x = 110 + image11AWidth+51*width/1800;
		y = 110;
		this.drawImage(x, y, album.getItemImageFileName2(),album);

		if(album.getIsShowDataAndAddress()>0){
			int w = width*56/1800;
			x = 110 + (178*width/1800);
			// At height 1800 the row's top is 1148 + 110 + 32 = 1290. Each address starts 234
			// pixels (at width 1800) to the right of its photo's x, just past its 56-pixel icon.
			y = image11AHeight + 110 + (32*height/1800) ;
			drawImgAddress8(x, y, w, album);
			
			x = 110 + image11AWidth+51*width/1800 + (178 * width/1800);
			y = image11AHeight + 110 + (32*height/1800) ;
			drawImgAddress8b(x, y, w, album);
			
			x = 110 + (234 * width/1800);
			y = image11AHeight + 110 + (32*height/1800) ;
			drawTextAddress8(x, y, album);
			
			x = 110 + image11AWidth+51*width/1800 + (178 * width/1800) + w;
			y = image11AHeight + 110 + (32*height/1800) ;
			drawTextAddress8b(x, y, album);
			
			x = 110 ;
			y = image11AHeight + 110 + (32*height/1800) ;
			drawTextTime8(x, y, album);
			
			x = 110 + image11AWidth+51*width/1800 ;
			y = image11AHeight + 110 + (32*height/1800) ;
			drawTextTime8b(x, y, album);
		}
		
		int w =width-110-110;
		x = 110;
		// The caption's top mixes height and width: at 1800 by 1800 it is 1148 + 110 + 273 = 1531.
		y = image11AHeight + 110 + (273 * width/1800) ;
		drawText5(x, y, w, album);
	}

	// Styles 15, 16 and 18 share the layout and differ only in the frame drawn over the photo
	private void drawStyle15(Album album) {
		int x = 110;
		int y = 110;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		// Each frame is drawn after the photo, stretched to the whole canvas, so it lies on top of
		// the photo. The name and date are drawn last, over the frame.
		if(album.getStyle() == 15){
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style15bg);  
            image1 = Bitmap.createScaledBitmap(image1, width, height, true);
            canvas.drawBitmap(image1,0,0, this.paint);
            image1.recycle();
		}else if(album.getStyle() == 16){
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style16bg);  
            image1 = Bitmap.createScaledBitmap(image1, width, height, true);
            canvas.drawBitmap(image1,0,0, this.paint);
            image1.recycle();
		}else if(album.getStyle() == 17){
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style17bg);  
            image1 = Bitmap.createScaledBitmap(image1, width, height, true);
            canvas.drawBitmap(image1,0,0, this.paint);
            image1.recycle();
		}else if(album.getStyle() == 18){
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style18bg);  
            image1 = Bitmap.createScaledBitmap(image1, width, height, true);
            canvas.drawBitmap(image1,0,0, this.paint);
            image1.recycle();
		}
		drawText15(album);
		drawDate15(album);
		
	}
	
	/**
	 * Places the photo at (282, 104) at width 1800, both offsets scaled from width, then draws the
	 * style17bg frame over it, followed by the name and the date.
	 */
	private void drawStyle17(Album album) {
		int x = width*282/1800;
		int y = width*104/1800;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style17bg);  
		image1 = Bitmap.createScaledBitmap(image1, width, height, true);
		canvas.drawBitmap(image1,0,0, this.paint);
		image1.recycle();
		
		drawText15(album);
		drawDate15(album);
		
	}

	// Styles 19 to 22: photo inside a frame image, with the logo drawn below
	private void drawStyle19(Album album) {
		
		// Each style gives the photo its own offset, scaled from width. The photo goes under the
		// matching full-canvas frame, so each style's frame must fit its offset.
		if(album.getStyle() == 19){
			int x = width*490/1800;
			int y = width*336/1800;
			this.drawImage(x, y, album.getItemImageFileName1(),album);
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style19bg);  
			image1 = Bitmap.createScaledBitmap(image1, width, height, true);
			canvas.drawBitmap(image1,0,0, this.paint);
			image1.recycle();
		}else if(album.getStyle() == 20){
			int x = width*517/1800;
			int y = width*357/1800;
			this.drawImage(x, y, album.getItemImageFileName1(),album);
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style20bg);  
			image1 = Bitmap.createScaledBitmap(image1, width, height, true);
			canvas.drawBitmap(image1,0,0, this.paint);
			image1.recycle();
		}else if(album.getStyle() == 21){
			int x = width*635/1800;
			int y = width*316/1800;
			this.drawImage(x, y, album.getItemImageFileName1(),album);
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style21bg);  
			image1 = Bitmap.createScaledBitmap(image1, width, height, true);
			canvas.drawBitmap(image1,0,0, this.paint);
			image1.recycle();
		}else if(album.getStyle() == 22){
			int x = width*688/1800;
			int y = width*360/1800;
			this.drawImage(x, y, album.getItemImageFileName1(),album);
			Bitmap image1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.style22bg);  
			image1 = Bitmap.createScaledBitmap(image1, width, height, true);
			canvas.drawBitmap(image1,0,0, this.paint);
			image1.recycle();
		}
		// The logo2 image is drawn after the frame, so it sits on top of both the photo and the
		// frame.
		Bitmap image2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo2);  
		image2 = Bitmap.createScaledBitmap(image2, width*678/1800, width*315/1800, true);
		// The product width*1122 is halved before the division by 1800. At width 1800 this puts x
		// at 561, so the 678-pixel-wide image spans 561 to 1239 and is centered horizontally.
		canvas.drawBitmap(image2, (width*1122/2/1800), width*1351/1800, this.paint);
		image2.recycle();
	}

	/**
	 * Centers a photo column 0.832 of the width wide. At width 2400 that is 1996 pixels, giving
	 * left = (2400 - 1996) / 2 = 202. The photo's top is 0.059 of the height (106 at height 1800).
	 */
	private void drawStyle101(Album album) {
			int left = (width - (int)(width*(0.832F)))/2;
	        int x = left;
	        int y = (int) (height*(0.059F));
	        this.drawImage(x, y, album.getItemImageFileName1(),album);
	       
	        if(album.getIsHaveLogo()>0){
	        	 // Logo positions and the 180 by 180 box are fixed pixels and do not scale with
	        	 // the canvas, unlike the photo offsets.
	        	 this.drawLogo(2015, 1232,180,180,album.getLogoImageFileName1());
	        }
	        
	        if(album.getIsShowDataAndAddress()>0){
	        	int x1 = left+300;
	            // The truncation covers 40 + 0.712 * height before y is added; at height 1800 that
	            // is 1321 + 106 = 1427. The date starts at left, the icon at left + 300 and the
	            // address at left + 356.
	            int y1 = (int) (40+(height*(0.712F)))+y;
	            this.drawImgAddress8(x1,y1,56,album);
	            int x2 = left+300+56;
	            this.drawTextAddress101(x2, y1, album);
	            
	            int x3 = left;
	            this.drawTextTime101(x3, y1, album);
	        }
	        
	        int w = (int) (width*(0.832F));
	        x = left;
	        y = (int) (height*(0.866F));
	        this.drawText4(x, y, w, album);
		}

		/**
		 * Places the photo at x 0.388 of the width, with equal space above and below 0.897 of the
		 * height. The date and address row goes near the bottom, and the caption in a narrow
		 * column on the left.
		 */
		private void drawStyle102(Album album) {
			int left = (int) (width*(0.388F));
	        int x = left;
			// At height 1800 this gives (1800 - 1614.6) / 2 = 92.7, truncated to 92.
			int y = (int) ((height-height*(0.897F))/2);
			this.drawImage(x, y, album.getItemImageFileName1(),album);
			
			if(album.getIsHaveLogo()>0){
	        	 this.drawLogo(2020, 1556, 180, 180, album.getLogoImageFileName1());
	        }
			
			if(album.getIsShowDataAndAddress()>0){
				 int x1 = (int) (width*(0.227F));
			     int y1 = (int) (height*(0.839F));
			     this.drawImgAddress8(x1,y1,56,album);
			     int x2 = x1+56;
			     this.drawTextAddress101(x2, y1, album);
			     
			     int x3 = (int) (width*(0.104F));
			     this.drawTextTime101(x3, y1, album);
			}
			
			int w = (int) (width*(0.254F));
			int x4 = (int) (width*(0.078F));
			int y4 = (int) (height*(0.314F));
			this.drawText4(x4, y4, w, album);
			
	}

	/**
	 * Stacks two photos in the right part of the canvas; the lower photo's position is measured up
	 * from the bottom edge.
	 */
	private void drawStyle103(Album album) {
		int left = (int) (width*(0.399F));
		int x = left;
		int y = (int) (height*(0.03699F));
		this.drawImage(x, y, album.getItemImageFileName1(),album);

		x = left;
		// At height 1800 the top margin is 66, and the second photo's top is 1800 - (795.6 + 66
		// truncated to 861) = 939. This leaves a bottom margin of 66 below a photo 0.442 of the
		// height tall.
		y = height - (int) (height*(0.442F) + y);
		this.drawImage(x, y, album.getItemImageFileName2(),album);

		if(album.getIsHaveLogo()>0){
			this.drawLogo(2088, 1577, 180, 180, album.getLogoImageFileName1());
		}

		if(album.getIsShowDataAndAddress()>0){
			int x1 = (int) (width*(0.228F));
			int y1 = (int) (height*(0.85F));
			this.drawImgAddress8(x1,y1,56,album);
			int x2 = x1+56;
			this.drawTextAddress101(x2, y1, album);

			int x3 = (int) (width*(0.105F));
			this.drawTextTime101(x3, y1, album);
		}

		int w = (int) (width*(0.286F));
		int x4 = (int) (width*(0.05F));
		int y4 = (int) (height*(0.37F));
		this.drawText4(x4, y4, w, album);
	}

	/**
	 * Places two photos side by side at 0.05 of the height from the top, with the date and address
	 * row and a wide caption beneath them.
	 */
	private void drawStyle104(Album album) {
		int left = (int) (width*(0.0395F));
		int x = left;
		int y = (int) (height*(0.05F));
		this.drawImage(x, y, album.getItemImageFileName1(),album);

		// At width 2400, left is 94, and the second photo's x is 2400 - 1065 - 94 = 1241. This
		// leaves a right margin equal to left for a photo 0.444 of the width wide.
		x = this.width - (int) (width*(0.444F)) - left;
		this.drawImage(x, y, album.getItemImageFileName2(),album);

		if(album.getIsHaveLogo()>0){
			this.drawLogo(2127, 1322, 180, 180, album.getLogoImageFileName1());
		}

		if(album.getIsShowDataAndAddress()>0){
			int x1 = (int) (width*(0.1625F));
			int y1 = (int) (height*(0.838F));
			this.drawImgAddress8(x1,y1,56,album);
			int x2 = x1+56;
			this.drawTextAddress101(x2, y1, album);

			int x3 = left;
			this.drawTextTime101(x3, y1, album);
		}

		int w = (int) (width*(0.829F));
		int x4 = left;
		int y4 = (int) (height*(0.889F));
		this.drawText4(x4, y4, w, album);
	}

	// Address and date are right-aligned in this style
	private void drawStyle105(Album album) {
		int left = (int) (width*(0.079F));
		int y_top = (int) (height*(0.05F));
		int x = left;
		int y = y_top;
		this.drawImage(x, y, album.getItemImageFileName1(),album);

		x = left;
		y = (int) (height*(0.382F) + y_top);
		this.drawImage(x, y, album.getItemImageFileName2(),album);

		// The third photo sits at the top right, at width - left - 0.42 * width. For a photo 0.42
		// of the width wide, the right margin therefore equals the left one.
		x = (int) (this.width - left - width*(0.42F));
		y = y_top;
		this.drawImage(x, y, album.getItemImageFileName3(),album);

		if(album.getIsHaveLogo()>0){
			this.drawLogo(2031, 1270, 180, 180, album.getLogoImageFileName1());
		}

		if(album.getIsShowDataAndAddress()>0){
			int w = 56;
			// At width 2400 the icon's x is 2400 - 484 - 56 = 1860. drawTextAddress105 receives
			// that same x and ends its text at it, so the address sits just left of the icon.
			int x1 = this.width - (int) (width*(0.202F)) - w;
			int y1 = (int) (height*(0.802F));
			this.drawImgAddress8(x1,y1,w,album);
			this.drawTextAddress105(x1, y1, album);

			// At width 2400 this is 2211. drawTextTime105 puts the day box from 2123 to 2211 and
			// the year and week column from 2028 to 2116.
			int x3 = this.width - (int) (width*(0.079F));
			this.drawTextTime105(x3, y1, album);
		}

		int w1 = (int) (width*(0.841F));
		int x4 = left;
		int y4 = (int) (height*(0.856F));
		this.drawText4(x4, y4, w1, album);
	}

	private void drawStyle201(Album album) {
		// The cast covers the whole subtraction before the halving: at width 2400 this gives (int)
		// 196.8 = 196, then 196 / 2 = 98.
		int x = (int)(width-((width*(0.918F))))/2;
			int y = (int) (height*(0.204F));
			this.drawImage(x, y, album.getItemImageFileName1(),album);
			if(album.getIsHaveLogo()>0){
			 	 this.drawLogo(1544, 1492, 180, 180, album.getLogoImageFileName1());
			}
		if(album.getIsShowDataAndAddress()>0){
			int x1 = (int)(width*(0.229F));
			int y1 = (int)(height*(0.755F));
			this.drawImgAddress8(x1,y1,56,album);
			int x2 = x1+56;
			this.drawTextAddress101(x2, y1, album);
			x1 = (int)(width*(0.065F));
			this.drawTextTime101(x1, y1, album);
		}
			// The caption's margin is 0.065 of the width on both sides, and its width is what
			// remains between them.
			int w = width-((int)(width*(0.065F)))*2 ;
			x = (int)(width*(0.065F));
			y = (int) (height*(0.797F));
			this.drawText4(x, y, w, album);
	}
	/**
	 * Centers one photo 0.76 of the width wide, 0.05 of the height from the top. The date row sits
	 * at 0.835 of the height and the caption at 0.874.
	 */
	private void drawStyle202(Album album) {

		int left = (width-(int)(width*(0.76F)))/2;
		int x = left;
		int y = (int) (height*(0.05F));
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		 if(album.getIsHaveLogo()>0){
			 this.drawLogo(1409, 1816, 180, 180, album.getLogoImageFileName1());
		 }
		 
		 if(album.getIsShowDataAndAddress()>0){
		 	int x1 = (int)(width*(0.284F));
		    int y1 = (int)(height*(0.835F));
		    this.drawImgAddress8(x1,y1,56,album);
		    int x2 = x1+56;
		    this.drawTextAddress101(x2, y1, album);
		    
		    x1 = left;
		    this.drawTextTime101(x1, y1, album);
		 } 
		    
		 
			
			int w = (int) (width*(0.76F));
			y = (int) (height*(0.874F));
			// x still holds left from the photo placement, since only x1 was changed in the date
			// block, so the caption lines up with the photo's left edge.
			this.drawText4(x, y, w, album);
	}
	/**
	 * Stacks two photos in a column 0.867 of the width wide. The date row at 0.451 of the height
	 * and the caption at 0.488 fall between the two photos.
	 */
	private void drawStyle203(Album album) {
		int left = (width-(int)(width*(0.867F)))/2;
		
		int i_top = (int) (height*(0.042F));
		int x = left;
		int y = i_top;
		this.drawImage(x, y, album.getItemImageFileName1(),album);
		
		x = left;
		// The lower photo is placed up from the bottom edge with the same margin as the top:
		// height - 0.392 * height - i_top.
		y = height -(int) (height*(0.392F))-i_top;
		this.drawImage(x, y, album.getItemImageFileName2(),album);
		
		 if(album.getIsHaveLogo()>0){
			 this.drawLogo(1505, 2151, 180, 180, album.getLogoImageFileName1());
		 }
		 
		 if(album.getIsShowDataAndAddress()>0){
		 	int x1 = (int)(width*(0.231F));
		    int y1 = (int)(height*(0.451F));
		    this.drawImgAddress8(x1,y1,56,album);
		    int x2 = x1+56;
		    this.drawTextAddress101(x2, y1, album);
		    
		    x1 = left;
		    this.drawTextTime101(x1, y1, album);
		 } 
		    
			
			int w = (int) (width*(0.867F));
			y = (int) (height*(0.488F));
			this.drawText4(x, y, w, album);
	}
	/**
	 * Places two photos side by side at 0.174 of the height, with the date row at 0.744 and the
	 * caption at 0.794.
	 */
	private void drawStyle204(Album album) {
		int x = (int) (width*(0.038F));
        int y = (int) (height*(0.174F));
        this.drawImage(x, y, album.getItemImageFileName1(),album);
        
        // Reuses the first photo's x as the right margin: width - 0.453 * width - x.
        x = this.width - (int) (width*(0.453F))-x;
        this.drawImage(x, y, album.getItemImageFileName2(),album);
        
    		if(album.getIsHaveLogo()>0){
    			  this.drawLogo(1555, 1525, 180, 180, album.getLogoImageFileName1());
    		}
    		
    		if(album.getIsShowDataAndAddress()>0){
    			int x1 = (int) (width*(0.292F));
                int y1 = (int) (height*(0.744F));
    	    	this.drawImgAddress8(x1,y1,56,album);
    	    	int x2 = x1+56;
    	    	this.drawTextAddress101(x2, y1, album);
    	    	
    	    	x1 = (int) (width*(0.1092F));
    	    	this.drawTextTime101(x1, y1, album);
    	    }
    		
    		int w = (int) (width*(0.743F));
    		x = (int) (width*(0.1092F));
    		y = (int) (height*(0.794F));
	    	this.drawText4(x, y, w, album);
	}
	/**
	 * Places one wide photo on top and two smaller photos below it at 0.5581 of the height, with
	 * the date row and caption beneath them.
	 */
	private void drawStyle205(Album album) {
			int iwidthA = (int)(width*(0.844F));
			int left = (width-iwidthA)/2;
		   int x = left;
		   int y = (int) (height*(0.1174F));
	       this.drawImage(x, y, album.getItemImageFileName1(),album);
	       
	       x = left;
	       y = (int) (height*(0.5581F));
	       this.drawImage(x, y, album.getItemImageFileName2(),album);
	       
	       // At width 2400, left is 187 and this x is (int) 1219.4 = 1219. The third photo is
	       // placed so that, at 0.414 of the width wide, it would end 187 pixels from the right
	       // edge.
	       x = (int) (this.width - left - width*(0.414F));
			this.drawImage(x, y, album.getItemImageFileName3(),album);
			
	       if(album.getIsHaveLogo()>0){
	    	   this.drawLogo(1493, 1684, 180, 180, album.getLogoImageFileName1());
	       }
    		
	       if(album.getIsShowDataAndAddress()>0){
	    	   x = (int) (width*(0.243F));
	           y = (int) (height*(0.802F));
	    	   this.drawImgAddress8(x,y,56,album);
	    	   x = x+56;
	    	   this.drawTextAddress101(x, y, album);
	    	   
	    	   x = left;
	    	   this.drawTextTime101(x, y, album);
	       }
	       
	       int w = iwidthA ;
	       x = left ;       
	       y = (int) (height*(0.85F));
	       this.drawText4(x, y, w, album);
	}

	/**
	 * Draws a three-part date label with its top-left at (x, y), sized from width. At width 1800
	 * it forms a column 88 wide: the day in white on a filled grey box 55 tall, the years in the
	 * next 23 pixels, and the week from 79 to 110.
	 */
	private void drawTextTime8(int x,int y,Album album){
		
		String t1 = album.getDay();
		String t2 = album.getYears();
		String t3 = album.getWeek();
		
		// The label is drawn only when day, years and week are all non-empty; if any one is
		// missing, nothing is drawn, including the grey box.
		if (StringUtil.isNotEmpty(t1) && StringUtil.isNotEmpty(t2) && StringUtil.isNotEmpty(t3)) {
			TextPaint tp ;
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(width*(0.032F));
          tp.setTextAlign(Paint.Align.CENTER);	
      	  tp.setColor(Color.parseColor("#ffffffff"));
           // At width 1800 the day's text size is 57.6 and the box is 88 by 55; the box is filled
           // before the text so the white day shows on grey.
           Rect targetRect = new Rect(x, y, x+(width*88/1800), (width*55/1800)+y);
      	  Paint p = new Paint();
      	  p.setStyle(Paint.Style.FILL); 
      	  p.setColor(Color.parseColor("#5E5E5E")); 
      	  canvas.drawRect(targetRect, p);
      	  Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
      	  int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
      	  canvas.drawText(t1, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(width*(0.013F));
          tp.setTextAlign(Paint.Align.CENTER);	
          // The years text sets no color, so it uses the TextPaint default. Its size is 0.013 of
          // the width, which is 23.4 at width 1800.
          targetRect = new Rect(x, (width*55/1800)+y,x+(width*88/1800),(width*78/1800)+y);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t2, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(width * 32 / 1800);
          tp.setColor(Color.parseColor("#5e5e5e"));
          tp.setTextAlign(Paint.Align.CENTER);	
          // The week slot starts one pixel below the years slot (79 rather than 78 at width 1800).
          targetRect = new Rect(x, (width*79/1800)+y,x+(width*88/1800),(width*110/1800)+y);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t3, targetRect.centerX(), baseline, tp);
		}

	}
	/**
	 * Draws the same three-part date as drawTextTime8, but with fixed pixel sizes. The day sits in
	 * an 88 by 60 box at (x, y), and the years and week sit in a column from x + 95 to x + 183
	 * beside it.
	 */
	private void drawTextTime101(int x,int y,Album album){
		
		String t1 = album.getDay();
		String t2 = album.getYears();
		String t3 = album.getWeek();
		
		if (StringUtil.isNotEmpty(t1) && StringUtil.isNotEmpty(t2) && StringUtil.isNotEmpty(t3)) {
			TextPaint tp ;
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(57);
          tp.setTextAlign(Paint.Align.CENTER);	
      	  tp.setColor(Color.parseColor("#ffffffff"));
           // Unlike drawTextTime8, this box does not scale with width; it is 88 by 60 on any
           // canvas.
           Rect targetRect = new Rect(x, y, x+88, y+60);
      	  Paint p = new Paint();
      	  p.setStyle(Paint.Style.FILL); 
      	  p.setColor(Color.parseColor("#5E5E5E")); 
      	  canvas.drawRect(targetRect, p);
      	  Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
      	  int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
      	  canvas.drawText(t1, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(22);
          tp.setTextAlign(Paint.Align.CENTER);	
          // The years slot runs from y + 5 to y + 25, and the week slot from y + 35 to y + 45.
          // Each text is centered on its slot's middle by the baseline formula.
          targetRect = new Rect(x+88+7, y+5,x+(88*2)+7,y+5+20);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t2, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(27);
          tp.setColor(Color.parseColor("#5e5e5e"));
          tp.setTextAlign(Paint.Align.CENTER);	
          targetRect = new Rect(x+88+7, y+5+20+10,x+(88*2)+7,y+5+20+20);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t3, targetRect.centerX(), baseline, tp);
		}

	}
	
	// Same as drawTextTime101, but laid out to the left of x
	private void drawTextTime105(int x,int y,Album album){
		
		String t1 = album.getDay();
		String t2 = album.getYears();
		String t3 = album.getWeek();
		
		if (StringUtil.isNotEmpty(t1) && StringUtil.isNotEmpty(t2) && StringUtil.isNotEmpty(t3)) {
			TextPaint tp ;
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(57);
          tp.setTextAlign(Paint.Align.CENTER);	
      	  tp.setColor(Color.parseColor("#ffffffff"));
           // This is the mirror of drawTextTime101: the day box runs from x - 88 to x, so x is the
           // label's right edge.
           Rect targetRect = new Rect(x-88, y, x, y+60);
      	  Paint p = new Paint();
      	  p.setStyle(Paint.Style.FILL); 
      	  p.setColor(Color.parseColor("#5E5E5E")); 
      	  canvas.drawRect(targetRect, p);
      	  Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
      	  int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
      	  canvas.drawText(t1, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(22);
          tp.setTextAlign(Paint.Align.CENTER);	
          // The years and week column runs from x - 183 to x - 95, keeping the 7-pixel gap between
          // it and the day box.
          targetRect = new Rect(x-(88*2)-7, y+5,x-(88)-7,y+5+20);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t2, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(27);
          tp.setColor(Color.parseColor("#5e5e5e"));
          tp.setTextAlign(Paint.Align.CENTER);	
          targetRect = new Rect(x-(88*2)-7, y+5+20+10,x-(88)-7,y+5+20+20);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t3, targetRect.centerX(), baseline, tp);
		}

	}
	
	/**
	 * Draws the same label as drawTextTime8, from the album's second day, years and week fields.
	 * drawStyle10 and drawStyle11 use it for the second photo.
	 */
	private void drawTextTime8b(int x,int y,Album album){
		
		String t1 = album.getDay2();
		String t2 = album.getYears2();
		String t3 = album.getWeek2();
		
		if (StringUtil.isNotEmpty(t1) && StringUtil.isNotEmpty(t2) && StringUtil.isNotEmpty(t3)) {
			TextPaint tp ;
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(width*(0.032F));
          tp.setTextAlign(Paint.Align.CENTER);	
      	  tp.setColor(Color.parseColor("#ffffffff"));
           Rect targetRect = new Rect(x, y, x+(width*88/1800), (width*55/1800)+y);
      	  Paint p = new Paint();
      	  p.setStyle(Paint.Style.FILL); 
      	  p.setColor(Color.parseColor("#5E5E5E")); 
      	  canvas.drawRect(targetRect, p);
      	  Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
      	  int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
      	  canvas.drawText(t1, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(width*(0.013F));
          tp.setTextAlign(Paint.Align.CENTER);	
          targetRect = new Rect(x, (width*55/1800)+y,x+(width*88/1800),(width*78/1800)+y);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t2, targetRect.centerX(), baseline, tp);
          
          tp = new TextPaint();
          tp.setTypeface(font);
          tp.setTextSize(width * 32 / 1800);
          tp.setColor(Color.parseColor("#5e5e5e"));
          tp.setTextAlign(Paint.Align.CENTER);	
          targetRect = new Rect(x, (width*79/1800)+y,x+(width*88/1800),(width*110/1800)+y);
          fontMetrics = tp.getFontMetricsInt();
          baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
          canvas.drawText(t3, targetRect.centerX(), baseline, tp);
		}

	}
	
	/**
	 * Draws the album's address in grey at size 33, starting about 16 pixels to the right of x
	 * (the 33-pixel extra halved). The box height is width*56/1800, and the text is centered
	 * vertically within it.
	 */
	private void drawTextAddress8(int x,int y, Album album){
		String address = album.getAddress();
		if(StringUtil.isNotEmpty(address)){
			TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	 tp.setTypeface(font);
        	 tp.setTextSize(33);
        	 tp.setTextAlign(Paint.Align.CENTER);	
        	 tp.setColor(Color.parseColor("#5e5e5e"));
             // Example: an address measuring 300 gives a box from x to x + 333; the center-aligned
             // text is centered on x + 166 and spans about x + 16 to x + 316.
             int iWordWidth = (int) tp.measureText(address) + makeup;
		     Rect targetRect = new Rect(x, y,x+iWordWidth,y+(width*56/1800)) ;
		     Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
		     int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		     canvas.drawText(address, targetRect.centerX(), baseline, tp);
		}
	}
	
	/**
	 * Same as drawTextAddress8, but with a fixed 56-pixel box height that matches the fixed
	 * 56-pixel icon of styles 101 to 205.
	 */
	private void drawTextAddress101(int x,int y, Album album){
		String address = album.getAddress();
		if(StringUtil.isNotEmpty(address)){
			TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	 tp.setTypeface(font);
        	 tp.setTextSize(33);
        	 tp.setTextAlign(Paint.Align.CENTER);	
        	 tp.setColor(Color.parseColor("#5e5e5e"));
             int iWordWidth = (int) tp.measureText(address) + makeup;
		     Rect targetRect = new Rect(x, y,x+iWordWidth,y+56) ;
		     Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
		     int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		     canvas.drawText(address, targetRect.centerX(), baseline, tp);
		}
	}
	
	/**
	 * The box ends at x instead of starting there. With an address measuring 300, the box runs
	 * from x - 333 to x and the text ends about 17 pixels left of x.
	 */
	private void drawTextAddress105(int x,int y, Album album){
		String address = album.getAddress();
		if(StringUtil.isNotEmpty(address)){
			TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	 tp.setTypeface(font);
        	 tp.setTextSize(33);
        	 tp.setTextAlign(Paint.Align.CENTER);	
        	 tp.setColor(Color.parseColor("#5e5e5e"));
             int iWordWidth = (int) tp.measureText(address) + makeup;
		     Rect targetRect = new Rect(x-iWordWidth, y,x,y+56) ;
		     Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
		     int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		     canvas.drawText(address, targetRect.centerX(), baseline, tp);
		}
	}
	
	/**
	 * Same as drawTextAddress8, but reads the album's second address, which drawStyle10 and
	 * drawStyle11 place beside the second photo.
	 */
	private void drawTextAddress8b(int x,int y, Album album){
		String address = album.getAddress2();
		if(StringUtil.isNotEmpty(address)){
			TextPaint tp = new TextPaint();
        	String familyName = "新宋体"; 
        	Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        	 tp.setTypeface(font);
        	 tp.setTextSize(33);
        	 tp.setTextAlign(Paint.Align.CENTER);	
        	 tp.setColor(Color.parseColor("#5e5e5e"));
             int iWordWidth = (int) tp.measureText(address) + makeup;
		     Rect targetRect = new Rect(x, y,x+iWordWidth,y+(width*56/1800)) ;
		     Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
		     int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		     canvas.drawText(address, targetRect.centerX(), baseline, tp);
		}
	}
	
	/**
	 * Draws the location icon as a w by w square, but only when the album has an address. The icon
	 * therefore appears or disappears together with the text from the address helpers.
	 */
	private void drawImgAddress8(int x ,int y,int w,Album album){
		
		String address = album.getAddress();
		if(StringUtil.isNotEmpty(address)){
			Bitmap bmp = Utils.drawableToBitmap(context.getResources().getDrawable(R.drawable.wz),w,w);
			if (bmp != null) {
				canvas.drawBitmap(bmp, x, y, paint);
				bmp.recycle();
			}
		}
		
	}
	
	/**
	 * Same as drawImgAddress8, but gated on the second address, so each photo's icon in styles 10
	 * and 11 follows its own address.
	 */
	private void drawImgAddress8b(int x ,int y,int w,Album album){
		String address = album.getAddress2();
		if(StringUtil.isNotEmpty(address)){
			Bitmap bmp = Utils.drawableToBitmap(context.getResources().getDrawable(R.drawable.wz),w,w);
			if (bmp != null) {
				canvas.drawBitmap(bmp, x, y, paint);
				bmp.recycle();
			}
		}
		
	}
	
	
	// Scales the logo to fit inside the given box, keeping its aspect ratio
	private void drawLogo(int iLogoStyle1left,int iLogoStyle1top,int iLogoStyle1width,int iLogoStyle1height,String logoImageFileName1){
		
		Bitmap bmp = Photo.getBitmap(logoImageFileName1);
		if (bmp != null) {
			int w = Photo.getImageWidth(logoImageFileName1);
			int h = Photo.getImageHeight(logoImageFileName1);
			// The smaller of the two ratios makes the logo fit the box. For example, a 360 by 240
			// logo in a 180 by 180 box gives r = min(0.5, 0.75) = 0.5, so it is drawn at 180 by
			// 120 with its top-left corner at the given point.
			float r = Math.min((float)iLogoStyle1width/w, (float)iLogoStyle1height/h);
			Matrix matrix = new Matrix();
			matrix.preScale(r, r);
			// The crop uses the sizes reported by Photo.getImageWidth and getImageHeight, so those
			// must not exceed the decoded bitmap's own size.
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
			canvas.drawBitmap(resizedBitmap, iLogoStyle1left, iLogoStyle1top, paint);
			bmp.recycle();
			resizedBitmap.recycle();
		}
	}
	
}
