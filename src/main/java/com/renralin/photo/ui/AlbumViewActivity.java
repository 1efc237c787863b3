/*
 * Shows album pages full screen in a ViewPager of zoomable PhotoViews. When the intent carries a
 * "carts" list, each cart image is loaded from a local path or a URL; otherwise the pages of the
 * given category are read from AlbumDao. For categories other than 1 and 3, the first page is also
 * placed at both ends of the list so the two ends can be drawn as covers. The next button returns
 * RESULT_OK with the starting intent, and the pager's lock state is kept when the activity is
 * recreated.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.Cart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumViewActivity extends Activity implements View.OnClickListener {
    private List<Album> albums;
    private ViewPager mViewPager;
    private MenuItem menuLockItem;
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Static and public. onCreate overwrites it from the "category" extra (default -1), and
     * SamplePagerAdapter reads it through isMaterial.
     */
    public static int category = 6;
    private int pos;
    public TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_view);
        title = (TextView) findViewById(R.id.title);
        title.setText("相册预览");
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        TextView tag = (TextView) findViewById(R.id.tag);
        // The view_pager in the layout must be an AlbumViewPager, because the lock calls below
        // cast to it.
        mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
        Intent intent = getIntent();
        category = intent.getIntExtra("category", -1);
        pos = intent.getIntExtra("pos", -1);
        List<Cart> carts = (List<Cart>) intent.getSerializableExtra("carts");
        // The tag view shows for every category except 1 and 3, the same split that decides the
        // cover copies below.
        if (category != 1 && category != 3) {
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.INVISIBLE);
        }
        if (carts != null) {
            CartPagerAdapter cpa = new CartPagerAdapter();
            cpa.setData(carts);
            mViewPager.setAdapter(cpa);
            cpa.notifyDataSetChanged();
            // The cart preview has no next button.
            next.setVisibility(View.GONE);
        } else {
            AlbumDao albumDao = new AlbumDao(this);
            albums = albumDao.query(category);

            if (category != 1 && category != 3) {
                // Example: pages [A, B, C] become [A, A, B, C, A], and positions 0 and 4 are the
                // ends that SamplePagerAdapter may draw as covers. An empty result makes get(0)
                // throw.
                Album album = albums.get(0);
                albums.add(0, album);
                albums.add(album);
            }
            SamplePagerAdapter sp = new SamplePagerAdapter();
            sp.setData(albums);
            mViewPager.setAdapter(sp);
            sp.notifyDataSetChanged();
            if (pos >= 0) {
                next.setVisibility(View.VISIBLE);
                // Categories 1 and 3 have no leading copy, so pos moves back by one; pos 0 then
                // becomes -1 and the pager stays on its first item.
                if (category == 1 || category == 3) {
                    pos -= 1;
                }
                if (pos >= 0) {
                    mViewPager.setCurrentItem(pos);
                }
            }
        }
        // Restores the lock saved in onSaveInstanceState, defaulting to unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(
                    ISLOCKED_ARG, false);
            ((AlbumViewPager) mViewPager).setLocked(isLocked);
        }
    }

    /**
     * Pages built from cart items, loaded through the shared ImageLoader.
     */
    class CartPagerAdapter extends PagerAdapter {
        private List<Cart> albums = new ArrayList<Cart>();
        protected ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public int getCount() {
            return this.albums.size();
        }

        public void setData(List<Cart> albums) {
            this.albums = albums;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Cart album = this.albums.get(position);
            String fileName = album.getImgPath();
            if (StringUtil.isEmpty(fileName)) {
                photoView.setImageResource(R.drawable.noedit);
            } else {
            	if (fileName.indexOf("http") == -1) {
            		imageLoader.displayImage("file://"+fileName,photoView);
                } else {
                    imageLoader.displayImage(fileName,photoView);
                }
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so the lookup compares by identity.
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
            super.finishUpdate(container);
            // Runs after each pager update and rewrites the title as a 1-based current position
            // "of" the total.
            title.setText("相册预览 (" + (mViewPager.getCurrentItem() + 1) + " of " + albums.size() + ")");
        }
    }

    /**
     * Pages from AlbumDao. Middle pages, and any page whose direction is 0, show the main image
     * file, or noedit when no bitmap can be loaded.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private List<Album> albums = new ArrayList<Album>();

        @Override
        public int getCount() {
            return this.albums.size();
        }

        public void setData(List<Album> albums) {
            this.albums = albums;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Album album = this.albums.get(position);

            // Only the two end positions with a nonzero direction reach the else branch. Direction
            // 1 uses the _h_ drawables and any other value uses the _v_ ones, with m1 when
            // isMaterial(category) is 1 and m2 otherwise.
            if (album.getDirection() == 0 || (position > 0 && position < albums.size() - 1)) {
                String fileName = album.getMainImageFileName();
                Bitmap bm = Photo.getBitmap(fileName);
                if (bm != null) {
                    photoView.setImageBitmap(bm);
                } else {
                    photoView.setImageResource(R.drawable.noedit);
                }
            } else {
                if (album.getDirection() == 1) {
                    if (album.isMaterial(category) == 1) {
                        photoView.setImageResource(R.drawable.m1_h_max);
                    } else {
                        photoView.setImageResource(R.drawable.m2_h_max);
                    }
                } else {
                    if (album.isMaterial(category) == 1) {
                        photoView.setImageResource(R.drawable.m1_v_max);
                    } else {
                        photoView.setImageResource(R.drawable.m2_v_max);
                    }
                }
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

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
            // The total includes the cover copies: three stored pages show "of 5" for categories
            // other than 1 and 3.
            title.setText("相册预览 (" + (mViewPager.getCurrentItem() + 1) + " of " + albums.size() + ")");
        }
    }

    int lastPosition = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.next) {
            // Next sends back the intent the activity was started with, so the caller gets its own
            // extras such as pos.
            Intent intent = getIntent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void toggleViewPagerScrolling() {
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
        // True only when the pager exists and is an AlbumViewPager; this guards every cast to it.
        return (mViewPager != null && mViewPager instanceof AlbumViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            // Saves the lock so that onCreate can restore it after recreation.
            outState.putBoolean(ISLOCKED_ARG, ((AlbumViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
