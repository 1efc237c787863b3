/*
 * Lets the user tick photos from the device's external image store and hands their file paths back
 * to the caller. onCreate collects every image path, newest first, for the inner ImageAdapter,
 * which shows thumbnails through the shared ImageLoader, records ticked grid positions and keeps
 * the finish button's counter current. The choose handler turns those positions back into paths,
 * stores them as Cart rows through updateForPicture when the intent carries "size", and finishes
 * with result code 1.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renralin.photo.CartManager;
import com.renralin.photo.R;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PaperPrice;
import com.renralin.photo.data.SizeRegion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MultiPhotoSelectActivity extends Activity {
	public final static String REMAIN_COUNT = "remain_count";
	private ImageAdapter imageAdapter;
	private DisplayImageOptions options;//图片显示配置
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<String> imageUrls;//存放图片路径的集合
	private int mRemainCount = 0;
	private Button mFinish;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_photo);

		ImageView back = (ImageView) this.findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra allows 9, and -1 means no cap. With 3 the button reads the finish string
		// followed by "(0/3)"; with -1 it shows the finish string alone.
		mRemainCount = getIntent().getIntExtra(REMAIN_COUNT, 9);
		mFinish = (Button)findViewById(R.id.id_finish);
		String info = getString(R.string.finish) + "(0/" + mRemainCount + ")";
		if(mRemainCount == -1)
		{
			info = getString(R.string.finish);
		}
		mFinish.setText(info);
		//通过MediaStore查询外部存储中的全部图片，按拍摄时间倒序

		String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID};
		// managedQuery leaves the cursor's lifecycle to the activity; sorting on datetaken DESC
		// makes grid position 0 the latest photo.
		Cursor imagecursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				columns, null, null, "datetaken DESC");
		imageUrls = new ArrayList<String>();
		// Each row adds its DATA column, the image's file path, in cursor order; an empty store
		// gives an empty list and an empty grid.
		for(int i = 0; i < imagecursor.getCount(); i++){
			imagecursor.moveToPosition(i);
			//获取字符串在cursor中的索引
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			//根据索引取出字符串
			imageUrls.add(imagecursor.getString(dataColumnIndex));
		}

		// Shared by every getView call: the same blank drawable stands in while loading, for an
		// empty address and on failure, and thumbnails stay cached in memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.blank_small)//加载中图片设置
		.showImageForEmptyUri(R.drawable.blank_small)//空的时候图片设置
		.showImageOnFail(R.drawable.blank_small)//加载失败时设置图片
		.cacheInMemory(true)//是否缓存在内存
		.build();

		imageAdapter = new ImageAdapter(this, imageUrls);
		GridView gridView = (GridView)findViewById(R.id.gridview);
		gridView.setAdapter(imageAdapter);

	}

	@Override
	protected void onStop() {
		imageLoader.stop();//停止线程功能（loading之后停止）
		super.onStop();
	}

	/**
	 * Replaced on every choose click; the delayed runnable reads this field, so it sees the list
	 * taken at click time.
	 */
	public ArrayList<String> mSelectedItems = new ArrayList<String>();
	/**
	 * ‘选择"按钮的Click事件
	 */
	public void btnChoosePhotosClick(View v){
		//这里的ArrayList<String> 是图片的路径， 如果需要缩小图片，请使用BitmapFactory.decodeFile(path)获取bitmap

		mSelectedItems = imageAdapter.getCheckedItems();

		Log.d(MultiPhotoSelectActivity.class.getSimpleName(), "Selected Items: " + mSelectedItems.toString());
		// More than 10 paths first shows a tip toast and delays the same result by 500 ms;
		// otherwise the result goes back at once. Both branches put the list under "key_photopath"
		// in a Bundle stored under that same key.
		if(mSelectedItems.size() > 10)
		{
			DialogUtil.ShowToast(this, this.getString(R.string.multi_choise_tip));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent inten = getIntent();
					// Cart rows are written only when the caller passed a "size" extra.
					if(inten != null && inten.getSerializableExtra("size") != null)
					{
						updateForPicture(mSelectedItems);
					}
					Intent data = new Intent();
					Bundle photos = new Bundle();
					photos.putStringArrayList("key_photopath", mSelectedItems);
					data.putExtra("key_photopath", photos);
					MultiPhotoSelectActivity.this.setResult(1, data);
					MultiPhotoSelectActivity.this.finish();
				}
			}, 500);
		}else{
			Intent inten = getIntent();
			if(inten != null && inten.getSerializableExtra("size") != null)
			{
				updateForPicture(mSelectedItems);
			}
			Intent data = new Intent();
			Bundle photos = new Bundle();
			photos.putStringArrayList("key_photopath", mSelectedItems);
			data.putExtra("key_photopath", photos);
			this.setResult(1, data);
			this.finish();
		}
	}

	/**
	 * Expects "paper" and "size" extras on the launching intent. Each path becomes one Cart row
	 * with count 1, the paper name as both name and type, the paper's price, the region's size and
	 * reference pixel dimensions, and the image's own dimensions and size in KB; the row is added
	 * even when the file can't be opened.
	 */
	public void updateForPicture(ArrayList<String> photoPaths)
	{
		Intent data=this.getIntent();
		//把图片添加到购物车数据库
		CartManager db = new CartManager(this);
		PaperPrice paper = (PaperPrice) data.getSerializableExtra("paper");
		SizeRegion mSizeRegion = (SizeRegion) data.getSerializableExtra("size");
		for (String photoPath : photoPaths) {
			Cart en = new Cart();
			en.setCount(1);
			en.setImgPath(photoPath);
			en.setPaperName(paper.getmName());
			en.setPaperType(paper.getmName());
			en.setPrice(paper.getmPrice());
			en.setSize(mSizeRegion.getSize());
			en.setReferWidth(mSizeRegion.getPixWidth());
			en.setReferHeight(mSizeRegion.getPixHeight());
			
			// 读尺寸
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the header is read, filling outWidth and outHeight without allocating pixels;
			// they are -1 when the file can't be decoded.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(en.getImgPath(), opts);
			en.setImgWidth(opts.outWidth);
			en.setImgHeight(opts.outHeight);
			File file = new File(en.getImgPath());
			// 得到文件输入流
			try {
				FileInputStream fis;
				fis = new FileInputStream(file);
				try {
					// Integer division turns the stream's available byte count into KB, e.g.
					// 2,560,000 bytes gives 2500.
					en.setFileSize(fis.available() / 1024);
					Utils.println("imgBitmap.getByteCount():" + fis.available() / 1024);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			db.addCart(en);
		}
	}
	
	
	/**
	 * 自定义一个图片适配器
	 *
	 */
	public class ImageAdapter extends BaseAdapter {
		Context mContext;
		ArrayList<String> mList;
		LayoutInflater mInflater;
		/**
		 * Unticked positions are deleted rather than set false, so size() always equals the number
		 * ticked.
		 */
		SparseBooleanArray mSparseBooleanArray;//用来存放CheckBox的选中状态

		public ImageAdapter(Context context, ArrayList<String> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			this.mList = imageList;

		}

		/**
		 * 得到选中的图片路径的ArrayList集合
		 */
		public ArrayList<String> getCheckedItems() {
			// Positions are walked in list order, so paths come back in grid order, newest first,
			// not in the order they were ticked.
			ArrayList<String> mTempArry = new ArrayList<String>();
			for ( int i=0; i < mList.size();i++) {
				if (mSparseBooleanArray.get(i)) {
					mTempArry.add(mList.get(i));
				}
			}
			return mTempArry;
		}


		@Override
		public int getCount() {
			// imageUrls is the same list the constructor stored as mList.
			return imageUrls.size();
		}


		@Override
		public Object getItem(int position) {
			return null;
		}


		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_multiphoto, null);
			}
			CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			imageLoader.displayImage("file://"+imageUrls.get(position), imageView,options);
			// The tag carries the position so the shared listener knows which entry a box belongs
			// to.
			mCheckBox.setTag(position);
			// 复用的CheckBox恢复状态时不触发选中回调
			mCheckBox.setOnCheckedChangeListener(null);
			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

			return convertView;
		}

		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The count is taken before adding: with a cap of 3 and three ticked, a fourth
					// tick is refused, and setChecked(false) re-enters this listener with
					// isChecked false, which deletes an absent key and rewrites the same counter.
					if(mSparseBooleanArray.size() >= mRemainCount && mRemainCount != -1)
					{
						String info = getString(R.string.too_many_select);
						Toast.makeText(MultiPhotoSelectActivity.this, info, Toast.LENGTH_SHORT).show();
						buttonView.setChecked(false);
						return;
					}
					mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
				}else {
					mSparseBooleanArray.delete((Integer) buttonView.getTag());
				}
				// For example, two ticked with a cap of 9 gives the finish string followed by
				// "(2/9)"; with no cap only "(2)" is appended.
				String display = getString(R.string.finish) + "(" + mSparseBooleanArray.size() + "/" + mRemainCount + ")";
				if(mRemainCount == -1)
				{
					display = getString(R.string.finish) + "(" + mSparseBooleanArray.size() + ")";
				}
				mFinish.setText(display);
			}
		};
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
}
