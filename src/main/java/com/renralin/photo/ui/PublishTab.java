/*
 * A Fragment where the user builds a photo post: up to nine photos from a gallery picker or the
 * camera, required text, up to three topic tags and an optional location, which it then uploads.
 * Picker results reach updateForPicture through mOnHanlderResultCallback, which adds new paths to
 * mPhotoPathList and thumbnails to the adapter. The publish button runs publish_photo, which
 * validates the text and photos, compresses every photo into mCompressFileList, and posts
 * everything as request parameters. On a success code it builds a local Post from the compressed
 * paths and recorded sizes, hands it to MainActivity and resets the fragment through clear().
 */
package com.renralin.photo.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Tag;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods use views bound in onCreateView, so they assume the view has been created, and the
 * host activity is cast to MainActivity in several places.
 */
public class PublishTab extends Fragment {
	private LoadingDialog mLoadingDialog;
	private GridView mPhotos;
	private PublishItemAdapter mPhotoAdapter; // this adapter belong to PublishTab 
	private EditText mSendContent;
	private Button mPublish;
	private static final String TAG = "PublishTab";
	/**
	 * compress refills this with one cache path per entry of mPhotoPathList, in the same order;
	 * these become the uploaded files and the images of the local Post.
	 */
	private List<String> mCompressFileList = new ArrayList<String>();
	/**
	 * Source paths of the selected photos; updateForPicture and updateForPhoto only add while it
	 * holds fewer than 9.
	 */
	private List<String> mPhotoPathList = new ArrayList<String>(); // this photo path belong to PublishTab.
	/**
	 * Set by compress: min and max over all compressed bitmaps, while width1 and height1 end up
	 * holding the last photo's size.
	 */
	private int mMaxWidth, mMinWidth, mMaxHeight, mMinHeight, width1, height1;
	
	/**
	 * Selected topics keyed by Integer; setChoiceMap replaces the whole map, and the topic picker
	 * cannot be opened once it holds 3 entries.
	 */
	private HashMap<Integer,Tag> choiceMap=new HashMap<Integer,Tag>();
	
	private LinearLayout addAddressLay;
	private TextView addAddressTv;
	private TextView addTopicTv;
	private TextView topicTv1;
	private ImageButton topicImb1;
	private WordWrapView wordWrapView;

	/**
	 * Filled from the address picker result; sent only when location is non-empty and differs from
	 * the opt-out text.
	 */
	private double longitude,latitude;
	private String location;
    /**
     * Bound to the Looper of the thread that constructs the fragment; used to run thumbnail
     * loading after a 100 ms delay.
     */
    Handler handler = new Handler();
	/**
	 * photoInfos holds the latest picker result and oldphotoInfos collects earlier ones, so
	 * isNotHava can skip paths that were already added.
	 */
	private List<PhotoInfo> photoInfos=new ArrayList<PhotoInfo>();
	private List<PhotoInfo> oldphotoInfos=new ArrayList<PhotoInfo>();

	public GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// keep previously selected photos so they are not added twice
			for (PhotoInfo photoInfo : photoInfos) {
				oldphotoInfos.add(photoInfo);
			}
			photoInfos.clear();
			List<String> files = new ArrayList<String>();
			// Example: a first pick of A and B sends both on; a later result of A, B and C finds A
			// and B in oldphotoInfos and sends only C, while photoInfos becomes A, B, C.
			for (PhotoInfo photoInfo : resultList) {
				if (isNotHava(photoInfo.getPhotoPath())) {
					files.add(photoInfo.getPhotoPath());
				}
				photoInfos.add(photoInfo);
			}
			// Receives only the new paths; the 9-photo cap is applied there.
			updateForPicture(files);
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			ToastUtil.showToast(getActivity(), "照片获取失败");
		}
	};
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view, and with it the adapter, is rebuilt here, so the path lists are emptied to
		// keep them in step with the new, empty grid.
		mPhotoPathList.clear();
		mCompressFileList.clear();
		View view = inflater.inflate(R.layout.tab_publish, container, false);
		back_handle(view);
		mLoadingDialog = new LoadingDialog(getActivity());
		mPhotos = (GridView) view.findViewById(R.id.id_send_photos);
		mPhotoAdapter = new PublishItemAdapter(getActivity());
		mPhotos.setAdapter(mPhotoAdapter);
		mPhotoAdapter.notifyDataSetChanged();
		
		wordWrapView=(WordWrapView) view.findViewById(R.id.wordWrapView);
		addTopicTv=(TextView) view.findViewById(R.id.add_toppic);
		addTopicTv.setOnClickListener(onClickListener);
		 
		addAddressLay=(LinearLayout) view.findViewById(R.id.add_address);
		addAddressTv=(TextView) view.findViewById(R.id.add_address_tv);
		addAddressLay.setOnClickListener(onClickListener);
		
		mSendContent = (EditText) view.findViewById(R.id.id_send_content);
		mSendContent.setFocusable(true);
		mSendContent.setFocusableInTouchMode(true);
		mSendContent.requestFocus();

		mPublish = (Button) view.findViewById(R.id.id_publish_button);
		mPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish_photo();
			}
			
		});
		return view;
	}
	
	/**
	 * Casts the host to MainActivity; any other host would throw a ClassCastException on the first
	 * back click.
	 */
	private void back_handle(View view){
		ImageView back=(ImageView) view.findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.showPreviousTab();
			}
		});
	}
	
	public List<PhotoInfo> getPhotoInfos() {
		return photoInfos;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is applied only with its own result code (2 for topics, 5 for address); data
		// must be non-null in those cases.
		if(requestCode==MainActivity.RESULT_CHOICE_TOPIC&&resultCode==2){
			setChoiceMap((HashMap<Integer,Tag>) data.getSerializableExtra("choiceMap"));
		}
		if(requestCode==MainActivity.RESULT_CHOICE_ADDRESS&&resultCode==5) {
			location=data.getStringExtra("location");
			addAddressTv.setText(""+location);
			// Missing coordinate extras fall back to -1.
			longitude=data.getDoubleExtra("longitude", -1);
			latitude=data.getDoubleExtra("latitude", -1);
		}
	}
	
	/**
	 * Linear scan by path equality over earlier picks; photoPath must be non-null.
	 */
	protected boolean isNotHava(String photoPath) {
		boolean isNotHave=true;
		for (PhotoInfo photoinfo : oldphotoInfos) {
			if (photoPath.equals(photoinfo.getPhotoPath())) {
				isNotHave=false;
				break;
			}
		}
		return isNotHave;
	}

	public int getSelectCount() {
		// Treats the adapter count as one more than the photos, and gives 0 before the adapter
		// exists.
		return mPhotoAdapter == null ? 0 : mPhotoAdapter.getCount() - 1;
	}
	
	//topicId
	private String getTags() {
		// Joins each Tag's mId (not the map key) with commas in HashMap iteration order; an empty
		// map gives "".
		String result="";
		Iterator<Map.Entry<Integer, Tag>> iter = choiceMap.entrySet().iterator();
		int i=0;
		while(iter.hasNext()){
			Map.Entry<Integer, Tag> entry=iter.next();
			int mId=entry.getKey();
			Tag topic=entry.getValue();
			result+=topic.mId;
			// i only advances when a comma is added, so for three tags with ids 4, 7 and 9 commas
			// follow the first two and the result is "4,7,9".
			if(i!=choiceMap.size()-1){
				result+=",";
				i++;
			}
		}
		return result;
	}

	/**
	 * Same iteration order as getTags; used for the tags of the local Post.
	 */
	private List<Tag> getTopics() {
		List<Tag> topics =new ArrayList<Tag>();
		Iterator<Map.Entry<Integer, Tag>> iter = choiceMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, Tag> entry=iter.next();
			int mId=entry.getKey();
			Tag topic=entry.getValue();
			topics.add(topic);
		}
		return topics;
	}
	
	/**
	 * Needs at least one photo, then checks each in order and stops at the first that fails the
	 * aspect or size rule, showing its message.
	 */
	private boolean checkPhoto() {
		boolean bUpload = true;
		String info = null;
		if (mPhotoPathList.size() == 0) {
			info = getActivity().getString(R.string.min_photo_alarm);
			Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		for (int i = 0; i < mPhotoPathList.size(); i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating the pixel
			// buffer.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPhotoPathList.get(i), options);
			
			int bitmapWidth = options.outWidth;
			int bitmapHeight = options.outHeight;
			
			float widthRatio = 0.25f;  //长宽污比例
			// Short side over long side must reach 0.25: 600x3000 gives 0.2 and is refused,
			// 800x3000 gives about 0.267 and passes; square images never fail.
			boolean lengthOrWidthConfirm1 = bitmapWidth < bitmapHeight && ((float) bitmapWidth / bitmapHeight) < widthRatio;
			boolean lengthOrWidthConfirm2 = bitmapWidth > bitmapHeight && ((float) bitmapHeight / bitmapWidth) < widthRatio;
			
			if (lengthOrWidthConfirm1 || lengthOrWidthConfirm2) {
				bUpload = false;
				info = getActivity().getString(R.string.publish_fail_ratio);
				Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
				break;
			}
			
			File file = new File(mPhotoPathList.get(i));
			// Files under 10 KiB (10240 bytes) are refused.
			if(file.length()<10*1024){
				bUpload = false;
				info = getActivity().getString(R.string.publish_fail_size);
				Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
				break;
			}
			
		}
		return bUpload;
	}

	/**
	 * Fully decodes each photo on the calling thread, scales anything wider than 750 px down to
	 * that width, tracks the dimension range, writes JPEG at quality 80 to a cache path, then
	 * frees the bitmap.
	 */
	private void compress() {
		Bitmap bitmap;
		mCompressFileList.clear();
		for (int i = 0; i < mPhotoPathList.size(); i++) {
			bitmap = BitmapFactory.decodeFile(mPhotoPathList.get(i));
			if (bitmap.getWidth() > 750.0f) {
				// Example: a 3000-px-wide photo gets scale 750/3000 = 0.25.
				float scale = 750.0f
						/ bitmap.getWidth();
				bitmap = Utils.resizeBitmap(bitmap, scale);
				Log.d(TAG, bitmap.getWidth() + ", " + bitmap.getHeight());
				
				// The first photo seeds both min and max; later photos only widen the range.
				if (i == 0) {
					width1=bitmap.getWidth();
					mMinWidth = mMaxWidth = width1;
					height1=bitmap.getHeight();			
					mMinHeight = mMaxHeight = height1;
				} else {
					if (mMaxWidth < bitmap.getWidth())
						mMaxWidth = bitmap.getWidth();
					if (mMaxHeight < bitmap.getHeight())
						mMaxHeight = bitmap.getHeight();
					if (mMinWidth > bitmap.getWidth())
						mMinWidth = bitmap.getWidth();
					if (mMinHeight > bitmap.getHeight())
						mMinHeight = bitmap.getHeight();
				}
			} else {
				if (i == 0) {
					mMinWidth = mMaxWidth = bitmap.getWidth();
					mMinHeight = mMaxHeight = bitmap.getHeight();
				} else {
					if (mMaxWidth < bitmap.getWidth())
						mMaxWidth = bitmap.getWidth();
					if (mMaxHeight < bitmap.getHeight())
						mMaxHeight = bitmap.getHeight();
					if (mMinWidth > bitmap.getWidth())
						mMinWidth = bitmap.getWidth();
					if (mMinHeight > bitmap.getHeight())
						mMinHeight = bitmap.getHeight();
				}
			}
			// Overwritten on every pass, so after the loop these hold the last photo's size.
			width1=bitmap.getWidth();
			height1=bitmap.getHeight();									
			String cachePath=Utils.genPublishFilePath(mPhotoPathList.get(i));
			// The path is recorded before writing, so the list keeps one entry per photo even when
			// the write throws.
			mCompressFileList.add(cachePath);
			File compressFile = new File(
					cachePath);
			
			try {
				FileOutputStream out = new FileOutputStream(compressFile);

				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Releases the pixel memory once the file is written; the bitmap cannot be used after
			// this.
			bitmap.recycle();
		}
	}

	/**
	 * Order matters: text check, photo check, non-cancelable dialog so the user cannot publish
	 * twice, compress, then the request built from compress's output.
	 */
	private void publish_photo() {
		String info;
		String content = mSendContent.getText().toString().trim();
		if (content == null || content.length() == 0) {
			info = getString(R.string.empty_publish_content);
			Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
			return;
		}

		boolean res = checkPhoto();
		if(!res) {
			return;
		}
		
		if (mLoadingDialog != null) {
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setText(getString(R.string.publishing));
			mLoadingDialog.show();
			Log.d("aaa", Looper.myLooper() + "***" + Looper.getMainLooper());
		}
		
		// Must run before the parameters are built, since mCompressFileList and the size fields
		// come from it.
		compress();

		String selected_tag_ids = getTags();
		Log.d(TAG, selected_tag_ids);
		try {
			MyRequestParams param = new MyRequestParams();
			// File parameters are numbered from 1: imagefile1 through imagefileN.
			for (int i = 0; i < mCompressFileList.size(); i++) param.put("imagefile" + (i + 1), new File(mCompressFileList.get(i)));

			// The tags parameter is left out entirely when no topic is chosen.
			if (!selected_tag_ids.equals("")) param.put("tags", selected_tag_ids);
			
			if(!TextUtils.isEmpty(location)&&!location.equals("不显示位置")){
				param.put("location", location);
				param.put("latitude", latitude);
				param.put("longitude", longitude);
			}

			param.put("sessionKey", PhotoApplication.sessionKey);
			param.put("text", content);
			// Asynchronous; the dialog stays up until one of the callbacks below dismisses it.
			AsyncUtil.getInstance().post("post/post", param,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try {
								Log.d("iphoto", "post/post res: "+response.toString());
								//返回状态码
								int resultCode = response.getInt("resultCode");
								
								//返回字符状态
								String result = response.getString("result");

								// resultCode 0 marks success: the new post id is read, a local
								// Post is handed to MainActivity on tab 0 and the form is reset;
								// the server's result text is shown either way.
								if (resultCode == 0) {
									JSONObject data = response.getJSONObject("data");
									//本次发布的postID
									int id = data.getInt("id");

									//用户昵称头像ID
									SharedPreferences myinfo = getActivity().getSharedPreferences("user_info", 0);
									PersonInfo personInfo = new PersonInfo(myinfo);
									// Tags are read from choiceMap, which clear() leaves
									// unchanged.
									List<Tag> tags=getTopics();
									Post post = new Post(id, mCompressFileList, mCompressFileList, mMaxWidth, mMaxHeight, mMinWidth, mMinHeight,width1,height1,
											content, 0, false, false, 0, new Date(), personInfo, tags, true);

									MainActivity mainActivity = (MainActivity) getActivity();

									mainActivity.setTabSelection(0);
									
									mainActivity.addLocalPost(post);

									clear();
								}

								if (mLoadingDialog != null) mLoadingDialog.dismiss();
								Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
							} catch (JSONException e1) {
								e1.printStackTrace();
								if (mLoadingDialog != null) mLoadingDialog.dismiss();
								Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_SHORT).show();
							}
							Log.d(TAG, response.toString());
						}


						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,errorResponse);
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							Toast.makeText(getActivity(), "发布失败！", Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * Shows a loading dialog, then loads thumbnails 100 ms later; paths beyond the ninth are
	 * dropped without notice, e.g. with 7 already chosen and 4 new, only the first 2 are added.
	 */
	public void updateForPicture(final List<String> files) {
		Log.d("iphoto", "add picture...");
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.setText("正在加载照片…");
				mLoadingDialog.setCancelable(false);
				mLoadingDialog.show();
			}
		// Deferring the work lets the dialog be drawn before thumbnail decoding occupies the
		// handler's thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < files.size(); i++) {
					if (mPhotoPathList.size() < 9) {
						mPhotoPathList.add(files.get(i));

						BaseObject bo = new BaseObject();
						bo.setUrl(files.get(i));
						bo.setBm(Photo.getBitmap(files.get(i),
								100));
						mPhotoAdapter.add(bo);
					}else break;
				}
				mPhotoAdapter.notifyDataSetChanged();
				Log.d("iphoto", "change success...");
				if (mLoadingDialog != null) mLoadingDialog.dismiss();
			}
		},100);
		Log.d("iphoto", "add picture2...");
	}
	
	/**
	 * Adds the file MainActivity last captured with the camera, refusing with a toast once 9
	 * photos are chosen, and resizes the grid to fit.
	 */
	public void updateForPhoto() {
		if (mPhotoPathList.size() >= 9) {
			Photo.Toast(getActivity(), "一次最多发布9张照片");
		} else {
			File cameraFile = ((MainActivity)getActivity()).getCameraFile();
			String filePath = cameraFile.getAbsolutePath();
			mPhotoPathList.add(filePath);
			BaseObject bo = new BaseObject();
			bo.setUrl(filePath);
			bo.setBm(Photo.getBitmap(filePath, 100));
			mPhotoAdapter.add(bo);
			Photo.setGridHeight(mPhotos);
			mPhotoAdapter.notifyDataSetChanged();			
		}
	}

	/**
	 * Resets photos, text and picker history so the next picker result is treated as new; topics
	 * and location are kept.
	 */
	public void clear() {
		if (mCompressFileList != null)
			mCompressFileList.clear();
		if (mPhotoPathList != null)
			mPhotoPathList.clear();
		if (mPhotoAdapter != null) mPhotoAdapter.clear();
		if (mSendContent != null) mSendContent.setText("");
		photoInfos.clear();
		oldphotoInfos.clear();
	}

	/**
	 * Removes the path at idx, and its photo from the picks that the picker starts from and that
	 * isNotHava checks, so it can be picked again; the adapter's own items are not touched here.
	 */
	public void delete(int idx) {
		String path = mPhotoPathList.remove(idx);
		// Both loops run backwards so removing an element does not shift entries not yet checked.
		for (int i = photoInfos.size() - 1; i >= 0; i--)
			if (path.equals(photoInfos.get(i).getPhotoPath()))
				photoInfos.remove(i);
		for (int i = oldphotoInfos.size() - 1; i >= 0; i--)
			if (path.equals(oldphotoInfos.get(i).getPhotoPath()))
				oldphotoInfos.remove(i);
		mPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * Shared by the topic and address views and told apart by reference; the current topics are
	 * passed so the picker can start from them.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			if(v==addTopicTv){
				if(choiceMap.size()>=3){
					Photo.Toast(getActivity(), "最多只能添加三个话题");
					return;
				}
				intent.setClass(getActivity(), TopicChoiceActivity.class);
				intent.putExtra("choiceMap", choiceMap);
				startActivityForResult(intent, MainActivity.RESULT_CHOICE_TOPIC);
			}
			if(v==addAddressLay){
				intent.setClass(getActivity(), AddressMainActivity.class);
				startActivityForResult(intent, MainActivity.RESULT_CHOICE_ADDRESS);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Counts photo paths, independent of the adapter's count.
	 */
	public int getCount() {
		return mPhotoPathList.size();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking: start here, end in onPause, so each visible period is paired.
        MobclickAgent.onPageStart("Publish");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Publish");
    }
    
    public void upDateAdapter(String resultPhotoPath) {
		// -1 means the adapter has no current position; otherwise the path at that position is
		// replaced, keeping list and adapter in step.
		if (mPhotoAdapter.getPosition() != -1) {
			mPhotoPathList.set(mPhotoAdapter.getPosition(), resultPhotoPath);
			mPhotoAdapter.upData(resultPhotoPath);
		}
	}
	
	public void setChoiceMap(HashMap<Integer, Tag> serializableExtra) {
		// Rebuilds every topic view from the map; each delete button carries its map key, and a
		// click removes that key and calls this again to redraw.
		wordWrapView.removeAllViews();
		choiceMap=serializableExtra;
		Iterator<Map.Entry<Integer, Tag>> iter = choiceMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, Tag> entry=iter.next();
			int mId=entry.getKey();
			Tag topic=entry.getValue();
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.tab_publish_itemtext, null);
			// These fields end up pointing at the views of the last topic drawn.
			topicTv1=(TextView) view.findViewById(R.id.topic_text1);
			topicImb1=(ImageButton) view.findViewById(R.id.topic_imb1);
			
			topicTv1.setText("#"+topic.mName);
			topicImb1.setTag(mId);
			topicImb1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choiceMap.remove((Integer)v.getTag());
					setChoiceMap(choiceMap);
				}
			});
			wordWrapView.addView(view);							
		}
	}

	/**
	 * Grid adapter over drawables that shows one extra add tile while fewer than 9 are present: 3
	 * drawables give a count of 4 with the tile at position 3, and 9 give a count of 9 with no
	 * tile.
	 */
	private class MyPhotoAdapter extends BaseAdapter {

		private ArrayList<Drawable> mPhotoDrawables;
		private Drawable mAddPhoto;
		private final Context mContext;

		public MyPhotoAdapter(Context context) {
			mContext = context;

			mPhotoDrawables = new ArrayList<Drawable>();

			mAddPhoto = mContext.getResources().getDrawable(
					R.drawable.add_photo);

		}

		public void addDrawable(Drawable drawable) {
			mPhotoDrawables.add(drawable);
		}
		
		@Override
		public int getCount() {
			return mPhotoDrawables.size() < 9 ? mPhotoDrawables.size() + 1
					: mPhotoDrawables.size();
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
			ImageView imageView;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				// 110 dp turned into pixels with the application's density.
				int itemWidth = (int) (110 * PhotoApplication.density);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						itemWidth, itemWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}

			// Only the slot right after the last drawable becomes the add tile, and only below 9
			// drawables.
			if (mPhotoDrawables.size() < 9 && position == mPhotoDrawables.size()) {
				imageView.setImageDrawable(mAddPhoto);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MainActivity) mContext).selectPhoto(false);
					}
				});
			} else {
				// if press the unadd button, deal with the others
				imageView.setImageDrawable(mPhotoDrawables.get(position));
				imageView.setClickable(false);// the others can not clicked
			}
			return imageView;

		}

		public void clear() {
			mPhotoDrawables.clear();
			notifyDataSetChanged();

		}

	}

}
