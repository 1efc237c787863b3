/*
 * Builds a whole album in one pass from a single multi-photo pick. onCreate reads the album from
 * the intent, clears its old pages, works out how many photos may be picked, groups the layout
 * templates by photo count and opens the gallery. When photos come back, a photo count is worked
 * out for each page and shuffled, and a template with that count is chosen for each page. Pages
 * are then filled one at a time: init fills a page, the handler saves it and passes it to
 * AlbumTwoManager, and each NOTIFY_ALBUMTWO_ONEKEY_UPSUC broadcast moves index on to the next
 * page. After the last page the activity finishes and opens AlbumTwoActivity; leaving earlier
 * deletes the partly built pages.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renralin.photo.AlbumTwoManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.AlbumOutputSubtemp;
import com.renralin.photo.data.ImageData;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AlbumTwoOneKeyEditActivity extends Activity {
    /**
     * Every layout template of the album, read from albumInfo in initData and split by amount into
     * SubtempDatas1 to SubtempDatas6.
     */
    private List<AlbumOutputSubtemp> albumOutputSubtemps;
    private final static int REQUEST_CODE_GALLERY = 2000;
    private List<Album> albums;
    private AlbumDao albumDao;
    private Album album;
    private int category;
    private Album albumInfo;
    private TextView tRight;
    /**
     * Largest and smallest number of photos the gallery lets the user pick, both set in initData
     * from the album's page count.
     */
    private int max;
    private int min;
    /**
     * Photos used by the six fixed pages, whose counts are 1 to 6: 1+2+3+4+5+6 = 21.
     */
    private int onePageAlbum;
    /**
     * Pages beyond the first six; getCountListData gives each of them 1 to 5 photos.
     */
    private int twoPageCount;
    /**
     * Photo count for each page, in page order after shuffling; its size is 6 + twoPageCount.
     */
    private ArrayList<Integer> countList;
    private Random random;
    /**
     * SubtempDatasN holds the templates whose amount is N; toSetCountSubtempListData fills them
     * once during onCreate.
     */
    private ArrayList<AlbumOutputSubtemp> SubtempDatas1=new ArrayList<AlbumOutputSubtemp>();
    private ArrayList<AlbumOutputSubtemp> SubtempDatas2=new ArrayList<AlbumOutputSubtemp>();
    private ArrayList<AlbumOutputSubtemp> SubtempDatas3=new ArrayList<AlbumOutputSubtemp>();
    private ArrayList<AlbumOutputSubtemp> SubtempDatas4=new ArrayList<AlbumOutputSubtemp>();
    private ArrayList<AlbumOutputSubtemp> SubtempDatas5=new ArrayList<AlbumOutputSubtemp>();
    private ArrayList<AlbumOutputSubtemp> SubtempDatas6=new ArrayList<AlbumOutputSubtemp>();
    /**
     * Template chosen for each page, in the same order as countList; init reads it at the page
     * index.
     */
    private List<AlbumOutputSubtemp> albumSubtemps = new ArrayList<AlbumOutputSubtemp>();
    private TextView countPross;
    private LinearLayout countProssLay;
    /**
     * Set only once the last page is done, so that finish() opens AlbumTwoActivity instead of
     * deleting the pages.
     */
    private boolean finish = false;
    private AlbumTwoManager am;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_two_onekey_edit);
        // Order matters: the callbacks need the views, initData sets the category, albumDao and
        // albumOutputSubtemps that the next two calls use, and initAlbum opens the gallery last.
        initView();
        initData();
        toSetCountSubtempListData();
        initAlbum();
        // Each upload-success broadcast starts the next page; onDestroy unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Photo.NOTIFY_ALBUMTWO_ONEKEY_UPSUC);
        registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Photo.NOTIFY_ALBUMTWO_ONEKEY_UPSUC)) {
                // index counts finished pages. Example: with 10 pages, the broadcast after page 9
                // makes index 10, which is greater than 9, so the run completes instead of calling
                // init again.
                index++;
                Log.d("allpos", index + "");
                if (index > albums.size() - 1) {
                    Log.d("allpos", "finish");
                    finish = true;
                    finish();
                } else {
                    init(index);
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // A completed run passes albumInfo to AlbumTwoActivity and calls exitINoOne; any other way
        // out, such as back, cancel or a failed pick, deletes the pages built so far. The flag is
        // reset, so a second call takes the deleting branch.
        if (finish) {
            finish = false;
            Intent intent = new Intent(this, AlbumTwoActivity.class);
            intent.putExtra("album", albumInfo);
            startActivity(intent);
            PhotoApplication.getInstance().exitINoOne();
        } else {
            cleanAlbumOldData();
        }

    }

    /**
     * Picks one template for each entry of countList from the group whose amount equals that
     * count, so each page's template holds exactly as many photos as the page was given.
     * random.nextInt(s) with s = size - 1 returns 0 to size-2; for example, three templates give
     * index 0 or 1. A group with one template uses index 0, and an empty group makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void getAlbumSubtempListData() {
        for (Integer i : countList) {
            if (i == 1) {
                int s = SubtempDatas1.size() - 1;
                if (s > 0) {
                    albumSubtemps.add(SubtempDatas1.get(random.nextInt(s)));
                } else {
                    albumSubtemps.add(SubtempDatas1.get(0));
                }
            } else if (i == 2) {
                int s = SubtempDatas2.size() - 1;
                if (s > 0) {
                    albumSubtemps.add(SubtempDatas2.get(random.nextInt(s)));
                } else {
                    albumSubtemps.add(SubtempDatas2.get(0));
                }
            } else if (i == 3) {
                int s = SubtempDatas3.size() - 1;
                if (s > 0) {
                    albumSubtemps.add(SubtempDatas3.get(random.nextInt(s)));
                } else {
                    albumSubtemps.add(SubtempDatas3.get(0));
                }
            } else if (i == 4) {
                int s = SubtempDatas4.size() - 1;
                if (s > 0) {
                    albumSubtemps.add(SubtempDatas4.get(random.nextInt(s)));
                } else {
                    albumSubtemps.add(SubtempDatas4.get(0));
                }
            } else if (i == 5) {
                int s = SubtempDatas5.size() - 1;
                if (s > 0) {
                    albumSubtemps.add(SubtempDatas5.get(random.nextInt(s)));
                } else {
                    albumSubtemps.add(SubtempDatas5.get(0));
                }
            } else if (i == 6) {
                int s = SubtempDatas6.size() - 1;
                if (s > 0) {
                    albumSubtemps.add(SubtempDatas6.get(random.nextInt(s)));
                } else {
                    albumSubtemps.add(SubtempDatas6.get(0));
                }
            }
        }
    }

    /**
     * Tags albumInfo with its own id as the category and creates stored pages for that category
     * only if none exist yet, so albumDao.query later finds the pages to fill.
     */
    private void initAlbum() {
        album = albumInfo;
        album.setCategory(category);
        if (!albumDao.exist(category)) {
            albumDao.init(category, album);
        }
        // Let the user pick the photos for the whole album.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(), mOnHanlderResultCallback);
    }

    private ArrayList<ImageData> imageDatas;
    // Fills the album pages with the picked photos.
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // The progress bar appears only after photos have been picked.
            if (countProssLay != null) {
                countProssLay.setVisibility(View.VISIBLE);
            }
            // Only each photo's file path is kept, and the order of resultList is the order in
            // which photos are spread over the pages.
            imageDatas = new ArrayList<>();
            for (PhotoInfo photoInfo :
                    resultList) {
                ImageData data = new ImageData();
                data.path = photoInfo.getPhotoPath();
                imageDatas.add(data);
            }
            // Counts must exist before templates are chosen. Pages are queried again here because
            // initAlbum may have just created them, then filling starts at page 0.
            getCountListData(imageDatas.size());
            getAlbumSubtempListData();
            albums = albumDao.query(category);
            index = 0;
            init(index);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.showToast(AlbumTwoOneKeyEditActivity.this, "照片获取失败");
        }
    };


    /**
     * Next unused photo in imageDatas. It moves forward across pages and is not reset here, so
     * each photo lands on one page only.
     */
    int imagePos = 0;

    /**
     * Fills page index with its template and the next data.amount photo paths, each followed by
     * "----", then posts QURE_EDIT_FINISH so saving runs on the handler. Example: a template with
     * amount 3 and imagePos 21 takes photos 21, 22 and 23 and leaves imagePos at 24. Within the
     * min to max pick limits the page counts add up to the number of photos, so imagePos ends at
     * imageDatas.size().
     */
    private void init(int index) {
        Log.d("init", index + "");
        // Progress text showing page index+1 of albums.size().
        countPross.setText("第" + (index + 1) + "页/共" + albums.size() + "页");
        album = albums.get(index);
        AlbumOutputSubtemp data = albumSubtemps.get(index);
        album.setStyle(data.id);
        String image_url = "";
        for (int i = 0; i < (data.amount); i++) {
            image_url += imageDatas.get(imagePos).path + "----";
            imagePos++;
        }
        album.setImg(image_url);
        album.setAlbumOutputSubtemp(data);
        handler.sendEmptyMessage(QURE_EDIT_FINISH);
    }

    /**
     * Page being filled. The cancel button sets it to 100000, so a late broadcast can no longer
     * fill another page.
     */
    private int index;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QURE_EDIT_FINISH:
                    // Stores the page that init filled, then passes it to
                    // AlbumTwoManager.updatePhoto; the next page starts only when the success
                    // broadcast arrives.
                    albumDao.update(album);
                    am.updatePhoto(album);
                    break;
            }
        }
    };
    private final static int QURE_EDIT_FINISH = 1;


    /**
     * The gallery limits come from min and max, so initData must run before initAlbum calls this.
     */
    protected FunctionConfig getConfig() {
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(max)
                .setMutiSelectMinSize(min)
                .setEnablePreview(true)
                .setType("ALBUM")
                .build();
        return functionConfig;
    }

    private void initData() {
        // The album arrives as the "albumInfo" extra, and its id serves as the storage category
        // for all pages.
        albumInfo = (Album) getIntent().getSerializableExtra("albumInfo");
        albumDao = new AlbumDao(this);
        am=new AlbumTwoManager(this);
        category = albumInfo.getId();
        cleanAlbumOldData(); //清理原有数据
        random = new Random();
        albumOutputSubtemps = albumInfo.getAlbumOutputSubtemps();
        onePageAlbum = 21;
        // Example: pagecount 10 gives twoPageCount 4, min = (int)(21 + 6.0) = 27 and max = 21 + 20
        // = 41.
        twoPageCount = albumInfo.getPagecount() - 6;
        min = (int) (onePageAlbum + twoPageCount * 1.5);
        max = onePageAlbum + twoPageCount * 5;
        countList = new ArrayList<Integer>();
    }

    /**
     * The pages are loaded before the category is cleared so that each page's files can still be
     * removed by cleanFile afterwards.
     */
    private void cleanAlbumOldData() {
        albums = albumDao.query(category);
        albumDao.clean(category);
        for (Album album : albums) {
            album.cleanFile();
        }
    }

    /**
     * 确定从第一页开始哪几页是用几枚图片
     *
     * @param size number of picked photos
     */
    private void getCountListData(int size) {
        // Entries 1 to 6 are the fixed pages that use onePageAlbum photos; the loop then spreads
        // the remaining photos over the extra pages.
        countList.clear();
        for (int i = 1; i <= 6; i++) {
            countList.add(i);
        }
        int allAlbum = size - onePageAlbum;
        for (int i = 0; i < twoPageCount; i++) {
            // Each extra page must leave enough photos for the pages after it: at most 5 each sets
            // the lower bound and at least 1 each sets the upper bound, both clamped to 1 to 5.
            // Example: 30 photos and twoPageCount 4 leave allAlbum 9. Page 0 gets 1 to 5 (say 3),
            // page 1 gets 1 to 4 (say 2), page 2 gets 1 to 3 (say 3), and page 3 gets exactly 1,
            // for a total of 9.
            int minChoiseAlbum = allAlbum - (twoPageCount - i - 1) * 5;
            int maxChoiseAlbum = allAlbum - (twoPageCount - i - 1) * 1;
            Log.i("xxx", minChoiseAlbum + "xx" + maxChoiseAlbum + "xx" + allAlbum);
            if (minChoiseAlbum < 1) {
                minChoiseAlbum = 1;
            }
            if (maxChoiseAlbum > 5) {
                maxChoiseAlbum = 5;
            }
            int data;
            if (min == max) {
                data = min;
            } else {
                data = getRandomData(minChoiseAlbum, maxChoiseAlbum);
            }
            allAlbum -= data;
            countList.add(data);
        }
        // Shuffling mixes the fixed and the extra page counts, so the number of photos per page
        // comes out in random order.
        Collections.shuffle(countList);
    }

    private void initView() {
        countProssLay = (LinearLayout) findViewById(R.id.countProssLay);
        countPross = (TextView) findViewById(R.id.countPross);
        tRight = (TextView) findViewById(R.id.tRight);
        tRight = (TextView) findViewById(R.id.tRight);
        tRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel: the pages are deleted here and again in finish(), because the finish
                // flag is still false at this point.
                index = 100000;
                cleanAlbumOldData();
                finish();
            }
        });
    }

    /**
     * A template whose amount is outside 1 to 6 goes into no group and is never chosen.
     */
    private void toSetCountSubtempListData() {
        for (AlbumOutputSubtemp albumOutputSubtemp : albumOutputSubtemps) {
            if (albumOutputSubtemp.amount == 1) {
                SubtempDatas1.add(albumOutputSubtemp);
            } else if (albumOutputSubtemp.amount == 2) {
                SubtempDatas2.add(albumOutputSubtemp);
            } else if (albumOutputSubtemp.amount == 3) {
                SubtempDatas3.add(albumOutputSubtemp);
            } else if (albumOutputSubtemp.amount == 4) {
                SubtempDatas4.add(albumOutputSubtemp);
            } else if (albumOutputSubtemp.amount == 5) {
                SubtempDatas5.add(albumOutputSubtemp);
            } else if (albumOutputSubtemp.amount == 6) {
                SubtempDatas6.add(albumOutputSubtemp);
            }
        }
    }

    /**
     * Gets a random number between two values.
     *
     * @param min Minimum value range.
     * @param max Maximum value range.
     * @return Returns a number between two values.
     */
    public Integer getRandomData(int min, int max) {
        // Both ends are included: getRandomData(1, 3) returns 1, 2 or 3.
        int data = random.nextInt(max - min + 1) + min;
        return data;
    }
}
