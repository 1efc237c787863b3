/*
 * Renders images onto white 1000×1418 bitmaps on background threads, saves them as PNG files and
 * reports back through a Handler. draw processes a list of paths one at a time: each LomoThread
 * scales and center-crops one image to 970×1160 at a 15-pixel margin. Message 1 starts the next
 * thread, and once the list is exhausted the results go to the ChoisePaper context. drawImg
 * renders one image with an optional caption in one of two layouts and signals the
 * LomoEditActivity context with message 2, so the context must be whichever of those types matches
 * the call.
 */
package com.renralin.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.my.LomoEditActivity;
import com.renralin.photo.ui.ChoisePaper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LomoManager {
	/**
	 * Shared by both thread classes; each run assigns a fresh Canvas here, and the text helpers
	 * draw on whichever one is current.
	 */
	Canvas canvas;
	Paint paint;
	Context context;
	List<String> mSelectedItems;
	/**
	 * Output PNG paths in completion order; replaced by each draw call and appended by each
	 * successful LomoThread.
	 */
	List<String> mSelectednewItems;
	public LomoManager(Context context) {
		this.context = context;
		paint = new Paint();
		mSelectednewItems = new ArrayList<String>();
		// 设置字体
		String familyName = "新宋体";
		Typeface font = Typeface.create(familyName, Typeface.NORMAL);
		paint.setTypeface(font);
		paint.setTextSize(55);
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(true);
	}

	/**
	 * Does nothing for an empty list. Only the first thread is started here; the Handler starts
	 * each later one after the previous thread reports, so images are processed one at a time.
	 */
	public void draw(List<String> mSelectedItems) {
		if (mSelectedItems.size()>0) {
			this.mSelectedItems = mSelectedItems;
			mSelectednewItems = new ArrayList<String>();
			currentIndex = 0;
			String string = mSelectedItems.get(currentIndex);
			LomoThread thread = new LomoThread(string);
			thread.start();
		}
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs LomoManager, so handleMessage
	 * runs there rather than on the worker threads.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				currentIndex++;
				// E.g. for three paths, the first two messages raise the index to 1 and 2 and
				// start the second and third threads; the third message makes it 3, starts nothing
				// and reaches the completion branch.
				if (currentIndex<mSelectedItems.size()) {
					String string = mSelectedItems.get(currentIndex);
					LomoThread thread = new LomoThread(string);
					thread.start();
				}
				// Completion is detected when every file has been handled. A file that throws adds
				// no output but still sends a message, so the chain continues past it.
				if (currentIndex==mSelectedItems.size()) {
					ChoisePaper cp = (ChoisePaper)context;
					cp.drawFinish(mSelectednewItems,mSelectedItems);
				}
			}else if (msg.what==2) {
				LomoEditActivity le = (LomoEditActivity)context;
				le.drawFilish();
			}
		};
	};
	
	/**
	 * Index of the path being processed; reset by draw and advanced by handleMessage.
	 */
	int currentIndex = 0;
	class LomoThread extends Thread{
		String string;
		public LomoThread(String string) {
			this.string = string;
		}
		
		@Override
		public void run() {
			try {
				System.gc();
				System.runFinalization();
				// Page layout: a 970×1160 photo area at offset 15,15 leaves a 15-pixel border at
				// the left, right and top, and a 243-pixel strip below it (1418−15−1160).
				Bitmap bmAll = Bitmap.createBitmap(1000, 1418, Config.ARGB_8888);
				canvas = new Canvas(bmAll);
				canvas.drawColor(Color.WHITE);
				File tempFile = new File(string);
				
				String fileName = "/sdcard/Android/data/com.renralin.photo/cache/lomo/" + Utils.getFileNameNoEx(tempFile.getName()) + ".png";
				Bitmap bm = BitmapFactory.decodeFile(string);
				int height = bm.getHeight();
				int width = bm.getWidth();
				Matrix matrix = new Matrix();
				// The larger of the two ratios makes the scaled image cover the whole 970×1160
				// area; the surplus on the other axis is then cropped evenly from both sides.
				float scale = getScale(bm);
				matrix.setScale(scale, scale);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,true);
				// E.g. a 2000×3000 source: sh≈0.387 and sw=0.485, so the scale 0.485 gives about
				// 970×1455, with xTopLeft=0 and yTopLeft=(1455−1160)/2=147.
				int xTopLeft = (bm.getWidth() - 970) / 2;
				int yTopLeft = (bm.getHeight() - 1160) / 2;
				bm = Bitmap.createBitmap(bm, xTopLeft, yTopLeft,970, 1160);
				canvas.drawBitmap(bm, 15, 15, paint);
				// getFileNameNoEx drops the extension, so the PNG reuses the source's base name
				// inside the lomo cache folder.
				Photo.saveFile(bmAll, fileName);
				bm.recycle();
				bmAll.recycle();
				mSelectednewItems.add(fileName);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed image still sends message 1, so the sequence moves to the next path
				// instead of stopping.
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Returns the factor that makes the width at least 970 and the height at least 1160.
	 */
	private float getScale(Bitmap bm) {
		float dh = bm.getHeight();
		float dw = bm.getWidth();
		float sh = 1160f / dh;
		float sw = 970f / dw;
		return sh > sw ? sh : sw;
	}
	
	/**
	 * Type 1 draws the image at the top with the caption below it; type 2 draws the image 243
	 * pixels down with the caption above it. Any other type saves nothing but still sends message
	 * 2.
	 */
	public void drawImg(String fileName,int type,String oldName) {
		LomoThread1 thread = new LomoThread1(fileName,type,oldName);
		thread.start();
	}
	
	private  TextPaint paint1 = new TextPaint();
	private  float textShowWidth; // 文本区宽度  
	private String text;  
	
	class LomoThread1 extends Thread{
		String fileName;
		int type;
		String oldName;
		
		public LomoThread1(String fileName,int type,String oldName) {
			this.fileName = fileName;
			this.type = type;
			this.oldName = oldName;
		}
		@Override
		public void run() {
			try {
				System.gc();
				System.runFinalization();
				Bitmap bmAll = Bitmap.createBitmap(1000, 1418, Config.ARGB_8888);
				canvas = new Canvas(bmAll);
				canvas.drawColor(Color.WHITE);
				// Drawn without scaling, so the loaded bitmap's own size decides how much of the
				// page it fills.
				Bitmap bm = Photo.getBitmap(fileName);
				if (type==1) {
					canvas.drawBitmap(bm, 15, 15, paint);
					if (StringUtil.isNotEmpty(oldName)) {
						drawText(oldName);
					}
					Photo.saveFile(bmAll, LomoEditActivity.interim1);
				}else if (type==2) {
					canvas.drawBitmap(bm, 15, 243, paint);
					if (StringUtil.isNotEmpty(oldName)) {
						drawText1(oldName);
					}
					Photo.saveFile(bmAll, LomoEditActivity.interim2);
				}
				bm.recycle();
				bmAll.recycle();
				mHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				// Unlike LomoThread, a failure here sends no message, so drawFilish is not called.
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Caption for layout type 1, centered vertically in a 200-pixel band that starts at y 1203,
	 * below the photo area.
	 */
	private void drawText(String oldName) {
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
		paint1.setTypeface(font);
		paint1.setTextSize(55);
		paint1.setColor(Color.BLACK);
		paint1.setAntiAlias(true);
		
		textShowWidth = 970;  
		text = oldName;
		if (text != null) {  
            char[] textCharArray = text.toCharArray();  
            float drawedWidth = 0;
            int lineCount = 0;  
            float textWidth = paint.measureText(text);  
            int textSize = 55;
            float y = 0;
            int textShowHeight = 200;
            // Counts wrapped lines: a newline, or a character that no longer fits in the remaining
            // 970-pixel width, starts a new line.
            for (int i = 0; i < textCharArray.length; i++) {  
                float charWidth = paint1.measureText(textCharArray, i, 1);  
                if (textCharArray[i] == '\n') {  
                    lineCount++;  
                    drawedWidth = 0;  
                } else {  
                    if (textShowWidth - drawedWidth < charWidth) {  
                        lineCount++;  
                        drawedWidth = 0;  
                    }
                    // Integer arithmetic centers lineCount+1 lines of 55 pixels: one line gives
                    // (200−55)/2+1203=1275, and two lines give 45+1203=1248.
                    y = (textShowHeight - ((lineCount + 1) * textSize)) / 2 + 1203;  
                    drawedWidth += charWidth;  
                }  
            }  
            // StaticLayout does the actual wrapping at width 970; the loop only supplies the
            // vertical offset, and translate moves the origin so the layout starts at x 15.
            StaticLayout myStaticLayout = new StaticLayout(oldName, paint1,  
                    970, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);  
            canvas.translate(15, y);  
            myStaticLayout.draw(canvas); // 绘制文本  
        } 
	}
	
	/**
	 * Same procedure as drawText, but the 200-pixel band starts at y 15, above the photo, for
	 * layout type 2.
	 */
	private void drawText1(String oldName) {
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
		paint1.setTypeface(font);
		paint1.setTextSize(55);
		paint1.setColor(Color.BLACK);
		paint1.setAntiAlias(true);
		
		textShowWidth = 970;  
		text = oldName;
		if (text != null) {  
            char[] textCharArray = text.toCharArray();  
            float drawedWidth = 0;
            int lineCount = 0;  
            float textWidth = paint.measureText(text);  
            int textSize = 55;
            float y = 0;
            int textShowHeight = 200;
            for (int i = 0; i < textCharArray.length; i++) {  
                float charWidth = paint1.measureText(textCharArray, i, 1);  
                if (textCharArray[i] == '\n') {  
                    lineCount++;  
                    drawedWidth = 0;  
                } else {  
                    if (textShowWidth - drawedWidth < charWidth) {  
                        lineCount++;  
                        drawedWidth = 0;  
                    }
                    // One line gives (200−55)/2+15=87; three lines give (200−165)/2+15=32.
                    y = (textShowHeight - ((lineCount + 1) * textSize)) / 2 + 15;  
                    drawedWidth += charWidth;  
                }  
            }  
            StaticLayout myStaticLayout = new StaticLayout(oldName, paint1,  
                    970, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);  
            canvas.translate(15, y);  
            myStaticLayout.draw(canvas); // 绘制文本  
        } 
	}
	
}
