/*
 * Renders an album cover off the UI thread and saves it to disk. updatePhoto starts a worker that,
 * while holding the manager's lock, creates a white RGB_565 canvas sized by the activity's
 * generateWidth and generateHeight. It then picks one of seven layout routines by album style and
 * saves the result as the main image. The saved file is reloaded with a size argument of 100 and
 * saved again as the mini image, and an album-change broadcast follows. Every layout routine draws
 * on the shared canvas and album fields that the worker sets.
 */
package com.renralin.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.Album;
import com.renralin.photo.ui.AlbumActivity;

public class AlbumManager{
	/**
	 * Pixels added to the measured name width so the text box is wider than the glyphs; e.g. a
	 * name measuring 300 px gets a 333 px box.
	 */
	int makeup=33;
	Album album;
	Canvas canvas;
	AlbumActivity aa;
	Paint paint;
	
	/**
	 * The shared paint draws text centered on the x passed to drawText, so callers pass a box's
	 * centerX; the same paint is also used for drawBitmap.
	 */
	public AlbumManager(AlbumActivity aa){
		this.aa=aa;
		
		paint=new Paint();
		Typeface f=Typeface.create("新宋体", Typeface.NORMAL);
		paint.setTypeface(f);
		paint.setTextSize(100);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		
	}
	
	/**
	 * 更新相册
	 * 在新线程处理，处理完后通知
	 * @param album
	 */
	public void updatePhoto(final Album album){
		// An empty album produces no render, no saved file and no broadcast.
		if(!album.isEmpty()){
			Thread t=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The lock serializes renders, so a second update cannot replace the shared
					// album and canvas fields while another render is still drawing.
					synchronized(AlbumManager.this){
					AlbumManager.this.album=album;
					System.gc();
					System.runFinalization();
					// RGB_565 uses 2 bytes per pixel, so a 1000×1000 cover takes about 2 MB.
					Bitmap bm=Bitmap.createBitmap(aa.generateWidth, aa.generateHeight, Bitmap.Config.RGB_565);
					canvas=new Canvas(bm);
					canvas.drawColor(Color.WHITE);
					// A style outside 1 to 7 leaves a plain white image, which is still saved and
					// broadcast.
					if(AlbumManager.this.album.getStyle()==1){
						drawStyle1();
					}else if(AlbumManager.this.album.getStyle()==2){
						drawStyle2();
					}
					else if(AlbumManager.this.album.getStyle()==3){
						drawStyle3();
					}else if(AlbumManager.this.album.getStyle()==4){
						drawStyle4();
					}
					else if(AlbumManager.this.album.getStyle()==5){
						drawStyle5();
					}
					else if(AlbumManager.this.album.getStyle()==6){
						drawStyle6();
					}
					else if(AlbumManager.this.album.getStyle()==7){
						drawStyle7();
					}
					String fileName=AlbumManager.this.album.getMainImageFileName();
					try {
						Photo.saveFile(bm, fileName);
						// bm now refers to the reloaded bitmap, and only that one is recycled
						// here.
						bm=Photo.getBitmap(fileName, 100);
						Photo.saveFile(bm,AlbumManager.this.album.getMiniImageFileName());
						bm.recycle();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This is sent even when saving failed, because the catch block only prints
					// the stack trace.
					Intent mIntent=new Intent(Photo.NOTIFY_ALBUM_CHANGE);
					aa.sendBroadcast(mIntent);
					}
					
				}
			});
			t.start();
			
		}
	}
	/**
	 * Places the name in a band along the top edge, right-aligned: the box runs from generateWidth
	 * - width - spacing to the right edge and is textHeight tall.
	 */
	private void drawText1(){
		String name=album.getName();
		if(StringUtil.isNotEmpty(name)){
			int iWordWidth=(int)paint.measureText(name);
			iWordWidth+=makeup;//补偿
			Rect targetRect=new Rect(aa.generateWidth-iWordWidth-aa.spacing, 0, aa.generateWidth, aa.textHeight);
			Paint.FontMetricsInt fontMetrics=paint.getFontMetricsInt();
			// Centers the glyph extent vertically: top + (boxHeight - (bottom - top)) / 2 - top.
			// E.g. box 0..120 with metrics top -93 and bottom 24 gives (120 - 117) / 2 = 1, so the
			// baseline is 1 + 93 = 94.
			int baseline=targetRect.top+(targetRect.bottom-targetRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
			canvas.drawText(name, targetRect.centerX(), baseline, paint);
		}
			
	}
	/**
	 * Like drawText1, but the band sits along the bottom edge, from generateHeight - textHeight
	 * down to generateHeight.
	 */
	private void drawText2(){
			String name=album.getName();
			if(StringUtil.isNotEmpty(name)){
				
				int iWordWidth=(int)paint.measureText(name);
				iWordWidth+=makeup;
				Rect targetRect=new Rect(aa.generateWidth-iWordWidth-aa.spacing, aa.generateHeight-aa.textHeight, 
						aa.generateWidth, aa.generateHeight);
				Paint.FontMetricsInt fontMetrics=paint.getFontMetricsInt();
				int baseline=targetRect.top+(targetRect.bottom-targetRect.top-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;
				canvas.drawText(name, targetRect.centerX(), baseline, paint);
			}
				
	}
	private void drawText3(){
		String name=album.getName();
		if(StringUtil.isNotEmpty(name)){
			
			int iWordWidth=(int)paint.measureText(name);
			iWordWidth+=makeup;
			Rect targetRect=new Rect(aa.image6AWidth+2*aa.spacing, aa.spacing, 
					aa.generateWidth-aa.spacing, aa.image6AHeight+aa.spacing);
			
			TextPaint textPaint=new TextPaint();
			String familyName="新宋体";
			Typeface font=Typeface.create(familyName, Typeface.NORMAL);
			textPaint.setTypeface(font);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(100);
			textPaint.setAntiAlias(true);
			// StaticLayout wraps the name to image6CWidth and draws from its own origin, so the
			// canvas is translated to the area right of the first style-6 image.
			StaticLayout myStaticLayout = new StaticLayout(name, textPaint, aa.image6CWidth, 
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			canvas.translate(aa.image6AWidth+2*aa.spacing, aa.spacing);
			myStaticLayout.draw(canvas);
			
			
		}
	}
	/**
	 * Draws the file unscaled with its top-left corner at (x, y); a null bitmap is skipped,
	 * leaving that area white.
	 */
	private void drawImage(int x,int y,String fileName){
		Bitmap bmp=Photo.getBitmap(fileName);
		if(bmp!=null){
			canvas.drawBitmap(bmp, x, y, paint);
			bmp.recycle();
		}
	}
	/**
	 * Style 1 draws one image inset by spacing on both axes, with the name in the bottom band.
	 */
	private void drawStyle1(){
		int x=aa.spacing;
		int y=aa.spacing;
		drawImage(x,y,album.getItemImageFileName1());
		drawText2();
	}
	/**
	 * Style 2 draws one image at the origin, with the name in the top band.
	 */
	private void drawStyle2(){
		int x=0;
		int y=0;
		drawImage(x,y,album.getItemImageFileName1());
		drawText1();
	}
	
	
	
	/**
	 * Order matters: the photo goes first, then the stretched style3bg overlay on top of it, and
	 * the text last so it stays visible.
	 */
	private void drawStyle3(){
		int x=0;
		int y=0;
		drawImage(x,y,album.getItemImageFileName1());
		
		Bitmap image1=BitmapFactory.decodeResource(aa.getResources(), R.drawable.style3bg);
		image1=Bitmap.createScaledBitmap(image1, aa.generateWidth, aa.generateHeight, true);
		canvas.drawBitmap(image1, x, y, paint);
		image1.recycle();
		
		drawText2();
	}
	
	
	/**
	 * Style 4 draws one image just below the top text band, with the name in that band.
	 */
	private void drawStyle4(){
		int x=aa.spacing;
		int y=aa.textHeight;
		drawImage(x,y,album.getItemImageFileName1());
		drawText1();
	}

	
	
	/**
	 * The first image's bottom edge sits spacing above the canvas bottom; e.g. generateHeight
	 * 1000, spacing 10 and image5AHeight 600 give y = 390. The second image goes to its right,
	 * below the text band.
	 */
	private void drawStyle5(){
		
		int x=aa.spacing;
		int y=aa.generateHeight-aa.spacing-aa.image5AHeight;
		drawImage(x,y,album.getItemImageFileName1());
		
		x=aa.spacing*2+aa.image5AWidth;
		y=aa.textHeight+aa.spacing;
		drawImage(x,y,album.getItemImageFileName2());
		drawText1();
	}
	
	/**
	 * The first image is top-left, and the second and third share a row below it; the name wraps
	 * in the area to the right of the first image.
	 */
	private void drawStyle6(){
		int x=aa.spacing;
		int y=aa.spacing;
		drawImage(x,y,album.getItemImageFileName1());
		
		x=aa.spacing;
		y=aa.image6AHeight+2*aa.spacing;
		drawImage(x,y,album.getItemImageFileName2());
		
		x=aa.spacing*2+aa.image6BHeight;
		y=aa.image6AHeight+2*aa.spacing;
		drawImage(x,y,album.getItemImageFileName3());
		drawText3();
	
	}
	/**
	 * Draws a 2×2 grid below the text band, with columns at spacing and 2*spacing + image7AWidth
	 * and rows at textHeight and textHeight + image7AHeight + spacing.
	 */
	private void drawStyle7(){
		int x=aa.spacing;
		int y=aa.textHeight;
		drawImage(x,y,album.getItemImageFileName1());
		
		x=aa.spacing*2+aa.image7AWidth;
		y=aa.textHeight;
		drawImage(x,y,album.getItemImageFileName2());
		
		x=aa.spacing;
		y=aa.textHeight+aa.image7AHeight+aa.spacing;
		drawImage(x,y,album.getItemImageFileName3());
		
		x=aa.spacing*2+aa.image7AWidth;
		y=aa.textHeight+aa.image7AHeight+aa.spacing;
		drawImage(x,y,album.getItemImageFileName4());
		
		drawText1();
	}
}
