/*
 * Lets the user choose one of two LOMO print styles for an image file and optionally caption it,
 * then returns a temporary output path to the caller. `onCreate` reads the source path from the
 * intent and builds two temporary paths, one per style. `setStyle` and `setImage` pass the path,
 * the style number and the caption to `LomoManager.drawImg`. `drawFilish` shows the file for the
 * current style, and `finish` hands that style's path back as the result.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.LomoManager;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.EditMultipleUtil;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdkResult;

public class LomoEditActivity extends Activity implements View.OnClickListener,TextWatcher  {

	/**
	 * Source image path from the "fileName" intent extra; the multi-edit callback overwrites this
	 * file in place.
	 */
	String fileName="";
	private LomoManager lm;
	private ImageView iStyle1,iStyle2,img1,img2;
	private EditText tName;
	private EditMultipleUtil editMultipleUtil;
	/**
	 * Only 1 or 2 are used; it selects the thumbnail, the preview view and the temporary file.
	 */
	private int style=1;
	/**
	 * Static, so each `onCreate` replaces the paths for every instance; `finish` and `drawFilish`
	 * read them back.
	 */
	public static String interim1;
	public static String interim2;
	/**
	 * Caption last passed to `drawImg`; it starts empty, so the first non-empty text counts as a
	 * change.
	 */
	String oldName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lomo_edit);
		// Both paths share a timestamp but differ by the "1"/"2" suffix, so the two styles never
		// write to the same file.
		interim1 = "/sdcard/Android/data/com.renralin.photo/cache/lomo/" + System.currentTimeMillis()+ "1.png";
		interim2 = "/sdcard/Android/data/com.renralin.photo/cache/lomo/" + System.currentTimeMillis()+ "2.png";
		lm = new LomoManager(this);
		editMultipleUtil = new EditMultipleUtil();
		fileName = getIntent().getStringExtra("fileName");
		initView();	
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);	
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("编辑LOMO照片");
		
		iStyle1 = (ImageView) findViewById(R.id.istyle1);
		iStyle1.setOnClickListener(this);
		iStyle2 = (ImageView) findViewById(R.id.istyle2);
		iStyle2.setOnClickListener(this);
		
		
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		tName = (EditText) findViewById(R.id.id_print_description);
		Button bOk = (Button) findViewById(R.id.bOk);
		bOk.setOnClickListener(this);

		setStyle();
	}
	
	/**
	 * Clears both selections before marking the current one, so exactly one thumbnail looks
	 * selected, then redraws.
	 */
	private void setStyle() {
		iStyle1.setSelected(false);
		iStyle2.setSelected(false);
		if(style == 1) {
			iStyle1.setSelected(true);		
		}else if(style ==2){
			iStyle2.setSelected(true);
		}
		setImage();
	}
	
	/**
	 * Shows only the view for the current style and asks `LomoManager` to render it with the
	 * current caption.
	 */
	private void setImage() {
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		if(style == 1) {
			img1.setVisibility(View.VISIBLE);
			lm.drawImg(fileName, style,oldName);
		}else if(style ==2){
			img2.setVisibility(View.VISIBLE);
			lm.drawImg(fileName, style,oldName);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		Intent mIntent = new Intent();
		if( style == 1){
			mIntent.putExtra("fileName", interim1);
		}else if(style == 2){
			mIntent.putExtra("fileName", interim2);
		}
		setResult(Activity.RESULT_OK, mIntent);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {//返回时调用finish方法，回传结果文件路径
			finish();
		}else if(v.getId() == R.id.img1 || v.getId() == R.id.img2) {
			initEditMultiple();
		}else if(v.getId() == R.id.bOk) {
			String newName  = "" + tName.getText().toString();
			if(StringUtil.isNotEmpty(newName)) {
				// Redraws only when the caption differs from the last one applied, which avoids
				// repeated renders for the same text.
				if(oldName == null || !oldName.equals(newName)) {
					oldName = newName;
					setImage();
				}
			}
		}else {
			if(v.getId() == R.id.istyle1) {
				style =1;	
			}else if(v.getId() == R.id.istyle2) {
				style =2;
			}
			setStyle();
		}
	}
	
	/**
	 * Does nothing if the source file is missing.
	 */
	private void initEditMultiple() {
		if(Photo.fileExist(fileName)) {
			TuSdkResult result = new TuSdkResult();
			result.image = Photo.getBitmap(fileName);
			editMultipleUtil.showSample(this, result, false);		
			editMultipleUtil.setEditMultipleFinish(new EditMultipleUtil.EditMultipleFinish() {			
				@Override
				public void editMultipleFinish(String path) {
					if (path != null) {
						try {
							Bitmap mImageData = android.graphics.BitmapFactory.decodeFile(path);
							// The edited image is scaled to a fixed 970x1160, saved over the
							// source, and re-rendered. The editor's own output file is then
							// deleted; any exception along the way only prints a stack trace.
							mImageData = android.graphics.Bitmap.createScaledBitmap(
									mImageData, 970,
									1160, true);
							Photo.saveFile(mImageData, fileName);
							setImage();
							Photo.cleanFile(path);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			
			});
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Loads the temporary file for the current style into its preview view, for example `interim2`
	 * into `img2` when style is 2.
	 */
	public void drawFilish() {
		if( style == 1){ 
			Bitmap bm = BitmapFactory.decodeFile(interim1);
			img1.setImageBitmap(bm);
		}else if(style == 2){
			Bitmap bm = BitmapFactory.decodeFile(interim2);
			img2.setImageBitmap(bm);
		}
	}


	
}
