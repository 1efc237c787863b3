/*
 * Shows full-screen, zoomable postcard images in a pager, in one of two modes chosen from the
 * launching intent. With a "carts" extra it pages through cart items by image path and hides the
 * next button. Otherwise it loads the postcards of the given category from PostCardDao, can put a
 * back-side card first, and can jump to a start page. Each adapter rewrites the header title in
 * finishUpdate with the side name and a "current of total" counter. The next button returns
 * RESULT_OK with the launching intent, and the pager's lock state survives recreation through the
 * saved-state bundle.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PostCardDao;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PostCard;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PostcardViewActivity extends Activity implements OnClickListener {
	/**
	 * Saved-state key for the AlbumViewPager lock flag.
	 */
	private static final String ISLOCKED_ARG = "isLocked";

	private ViewPager mViewPager;
	private MenuItem menuLockItem;
	/**
	 * Being static, the last value read from an intent is shared by all instances; it becomes -1
	 * when the extra is absent.
	 */
	public static int category = 6;
	public TextView title;
	int lastPosition = 0;
	/**
	 * The value 10 selects the mode in which a back-side card is shown as page 0.
	 */
	private int mingxinpian = 0;
	private int pos;
	private List<PostCard> postCards;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcard_view);
		title = (TextView) findViewById(R.id.title);
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);

		// The layout view must be an AlbumViewPager or this cast throws; the lock code below casts
		// to it again.
		mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
		
		Intent intent = this.getIntent();
		category = intent.getIntExtra("category", -1);
		pos = intent.getIntExtra("pos", -1);
		mingxinpian = intent.getIntExtra("mingxinpian", 0);
		
		// The carts extra picks the mode: when it is present, cart items are previewed and there
		// is no next button.
		List<Cart> carts = (List<Cart>) intent.getSerializableExtra("carts");
		if(carts != null){
			CartPagerAdapter cpa = new CartPagerAdapter();
			cpa.setData(carts);
			mViewPager.setAdapter(cpa);
			cpa.notifyDataSetChanged();
			next.setVisibility(View.GONE);
		}else{
			PostCardDao albumDao = new PostCardDao(this);
			postCards = albumDao.query(category);
			if(mingxinpian == 10){
				// The first record of query(9999) is used as the back-side card and inserted at
				// index 0, which shifts the category cards by one; an empty result makes get(0)
				// throw IndexOutOfBoundsException.
				PostCard postCard = albumDao.query(9999).get(0);
				postCards.add(0, postCard);
			}
			SamplePagerAdapter sp = new SamplePagerAdapter();
			sp.setData(postCards);
			mViewPager.setAdapter(sp);
			sp.notifyDataSetChanged();
			// Only a caller that passes a start position gets the next button and the jump to that
			// page.
			if(pos >= 0){
				next.setVisibility(View.VISIBLE);
				if(pos>=0){
					mViewPager.setCurrentItem(pos);
				}
			}
		}
		

		// The lock flag is restored after the adapter is set and defaults to unlocked.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState
					.getBoolean(ISLOCKED_ARG, false);
			((AlbumViewPager) mViewPager).setLocked(isLocked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}else if(v.getId() == R.id.next){
			// The launching intent goes back unchanged as the result, so the caller gets back its
			// own extras, such as pos.
			Intent intent = this.getIntent();
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Pages cart items by their stored image path; page 0 is titled as the back of the postcard
	 * and every other page as the front.
	 */
	class CartPagerAdapter extends PagerAdapter{
		private List<Cart> albums = new ArrayList<Cart>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		@Override
		public int getCount() {
			return albums.size();
		}
		public void setData(List<Cart> albums){
			this.albums = albums;
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			Cart album = albums.get(position);
			String fileName = album.getImgPath();
			if (StringUtil.isEmpty(fileName)){
				photoView.setImageResource(R.drawable.noedit);
			}else{
				if(fileName.indexOf("http") == -1){
					imageLoader.displayImage("file://" + fileName, photoView);
				}else{
					imageLoader.displayImage(fileName, photoView);
				}
			}

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem returns the PhotoView itself, so removing that object here and the
			// identity check in isViewFromObject are enough to track pages.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
			// For example, current item 1 of 4 carts gives "明信片正面 (2 of 4)" (front), and item 0
			// gives the back-side title.
			if(mViewPager.getCurrentItem()==0){
				title.setText("明信片背面 (" + (mViewPager.getCurrentItem() + 1) + " of " + albums.size() + ")");
			}else{
				title.setText("明信片正面 (" + (mViewPager.getCurrentItem() + 1) + " of " + albums.size() + ")");
			}
		}
	}
	class SamplePagerAdapter extends PagerAdapter {
		private List<PostCard> postCards = new ArrayList<PostCard>();
		@Override
		public int getCount() {
			return postCards.size();
		}
		public void setData(List<PostCard> postCards){
			this.postCards = postCards;
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			PostCard album = postCards.get(position);

			// The back-side card is fetched asynchronously from its image URL and set when loading
			// completes; on failure or cancel the view stays blank.
			if (mingxinpian == 10 && position == 0) {
				PhotoApplication.mImageLoader.loadImage(album.getImgurl(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Bitmap bm = loadedImage;
								if (bm != null) {
									photoView.setImageBitmap(bm);
								} else {
									photoView
											.setImageResource(R.drawable.noedit);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				String fileName = album.getMainImageFileName();

				// Front cards are decoded synchronously from their main image file, and the noedit
				// drawable is shown when decoding returns null.
				Bitmap bm = Photo.getBitmap(fileName);
				if (bm != null) {
					photoView.setImageBitmap(bm);
				} else {
					photoView.setImageResource(R.drawable.noedit);
				}
			}

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
			// Only the mingxinpian 10 mode has a back side, so in any other mode page 0 is titled
			// as a front as well.
			if (mingxinpian == 10 && mViewPager.getCurrentItem() == 0) {
				title.setText("明信片背面 (" + (mViewPager.getCurrentItem() + 1)
						+ " of " + postCards.size() + ")");
			} else {
				title.setText("明信片正面 (" + (mViewPager.getCurrentItem() + 1)
						+ " of " + postCards.size() + ")");
			}
		}
	}

	private void toggleViewPagerScrolling() {
		// A lock change applies only when the pager is a non-null AlbumViewPager.
		if (isViewPagerActive()) {
			((AlbumViewPager) mViewPager).toggleLock();
		}
	}

	private void toggleLockBtnTitle() {
		if (isViewPagerActive()) {
			((AlbumViewPager) mViewPager).isLocked();
		}
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof AlbumViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			// Stores the current lock state so that onCreate can apply it again after recreation.
			outState.putBoolean(ISLOCKED_ARG,
					((AlbumViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}
}
