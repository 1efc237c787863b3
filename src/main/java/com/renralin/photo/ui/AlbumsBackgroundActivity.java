/*
 * Lets the user choose a background image for one album page. The page arrives as the "album"
 * extra, and its direction picks the aspect ratio string sent with every list request to
 * AlbumsBackGroundManager, which fills the grid adapter. The first load and pull-down pass true,
 * and pull-up passes false. changeSuccess writes the chosen bitmap to the page's background file
 * and returns RESULT_OK.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renralin.photo.AlbumsBackGroundManager;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumsBackgroundAdapter;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;

public class AlbumsBackgroundActivity extends Activity {
    private GridView bgGridView;
    private PullToRefreshGridView mPullRefreshGridView;
    private AlbumsBackgroundAdapter adapter;
    private Album album;
    /**
     * Default used when the direction is none of 0, 1 or -1.
     */
    String ratio = "1.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums_background);
        if (getIntent() != null) {
            // Expects an Album under "album"; its direction is read straight after, so a missing
            // extra fails there.
            album = (Album) getIntent().getExtras().getSerializable("album");
        }
        // Direction maps to a ratio: 0 to "1.0", 1 to "1.3" and -1 to "0.7".
        if (album.getDirection() == 0) {
            ratio = "1.0";
        } else if (album.getDirection() == 1) {
            ratio = "1.3";
        } else if (album.getDirection() == -1) {
            ratio = "0.7";
        }

        initView();

    }

    private void initView() {
        // Back is hidden; tRight is relabelled as cancel and simply closes without setting a
        // result.
        findViewById(R.id.back).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择背景");
        TextView tRight = (TextView) findViewById(R.id.tRight);
        tRight.setText("取消");
        tRight.setVisibility(View.VISIBLE);
        tRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.bgGridView);
        bgGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                AlbumsBackGroundManager.getInstance().getAlbumsBackgroundList(adapter, true, ratio);
                onLoad();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                AlbumsBackGroundManager.getInstance().getAlbumsBackgroundList(adapter, false, ratio);
                onLoad();
            }

            private void onLoad() {
                // Ends the refresh indicator as soon as the request call returns.
                mPullRefreshGridView.onRefreshComplete();
            }
        });
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("未获取到数据");
        // Shown while the adapter has no items.
        mPullRefreshGridView.setEmptyView(tv);
        adapter = new AlbumsBackgroundAdapter(this);
        bgGridView.setAdapter(adapter);
        AlbumsBackGroundManager.getInstance().getAlbumsBackgroundList(adapter, true, ratio);
    }

    public void changeSuccess(Bitmap bitmap) {
        // If saving throws, the stack trace is printed and the activity stays open with no result
        // set.
        try {
            Photo.saveFile(bitmap, album.getBgFileName());
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
