/*
 * Shows a lottery event whose id comes from the "reference" extra. onCreate fires three separate
 * requests, which can finish in any order. The first fills in the event name and description. The
 * second sets the draw button from the remaining draw count. The third loads recent winners into a
 * list that scrolls itself on a Timer. The draw button opens a LotteryDialog, which reports the
 * new remaining count back through changeRestNum. onDestroy cancels the Timer.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.LotteriesAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.AcInfo;
import com.renralin.photo.data.LotteriesInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.LotteryDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class EggActivity extends Activity implements View.OnClickListener {
    private TextView title;
    private AcInfo info;
    private TextView tDescription;
    private TextView tCount;
    private ListView mList;
    /**
     * This starts as "", but becomes null if the extra is missing. Each request adds the id only
     * when StringUtil.isNotEmpty accepts it.
     */
    private String id = "";
    private Button bLottery;
    /**
     * The Timer is created only when recent winners load successfully, and onDestroy cancels it.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg);
        // genIntent must run first so id is set. initView must run before any request, so the
        // callbacks can find their views.
        genIntent();
        initView();
        initAcData();
        initRestLottery(); // 剩余抽奖
        initRecentLotteries(); // 最近获奖
    }

    private void initRecentLotteries() {
        MyRequestParams params = new MyRequestParams();
        if (StringUtil.isNotEmpty(id))
            params.put("id", id);
        AsyncUtil.getInstance().get("activity/recent-lotteries", params,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Utils.println("paper:" + response.toString());
                        int resultCode = response.getInt("resultCode");
                        if (resultCode == 0) {
                            Gson gson = new GsonBuilder().create();
                            Type type1 = new TypeToken<BaseResponse<LotteriesInfo>>() {}.getType();
                            BaseResponse<LotteriesInfo> res = gson.fromJson(response.toString(), type1);
                            List<LotteriesInfo> mDatas = res.getData();
                           // Scrolling starts 1000 ms after the data arrives and repeats every
                           // 1000 ms, moving the list 50 pixels each tick.
                           mTimer = new Timer();
                           mTimer.schedule(new TimeTaskScroll(EggActivity.this, mList, mDatas), 1000, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    private void initAcData() {
        MyRequestParams params = new MyRequestParams();
        if (StringUtil.isNotEmpty(id))
            params.put("id", id);
        AsyncUtil.getInstance().get("activity", params,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Utils.println("paper:" + response.toString());
                        int resultCode = response.getInt("resultCode");
                        if (resultCode == 0) {
                            Gson gson = new GsonBuilder().create();
                            Type type1 = new TypeToken<BaseResponse2<AcInfo>>() {}.getType();
                            BaseResponse2<AcInfo> res = gson.fromJson(response.toString(), type1);
                            info = res.getData();
                            // If the response has no data, info is null and initDate throws. The
                            // catch below absorbs that, and the title and description keep their
                            // layout text.
                            initDate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    /**
     * 剩余抽奖
     */
    protected void initRestLottery() {
        MyRequestParams params = new MyRequestParams();
        // The sessionKey is sent only when it is non-empty. It must not be null, because length()
        // is called on it.
        if (PhotoApplication.sessionKey.length() != 0)
            params.put("sessionKey", PhotoApplication.sessionKey);
        if (StringUtil.isNotEmpty(id))
            params.put("id", id);
        AsyncUtil.getInstance().get("activity/rest-lottery", params,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        Utils.println("paper:" + response.toString());
                        int resultCode = response.getInt("resultCode");
                        if (resultCode == 0) {
                        	// A missing data or rest field throws JSONException here. The catch
                        	// absorbs it, and the button keeps its layout state.
                        	int rest = response.getJSONObject("data").getInt("rest");
                        	changeRestNum(rest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    
    /**
     * For example, rest 3 shows "（剩余3次抽奖）" and a red "立即抽奖" button. A rest of 0 or below hides the
     * count with INVISIBLE, which keeps its space, and shows a grey "明天再来". onClick reads this
     * button text as the draw state.
     */
    protected void changeRestNum(int rest) {
        if (rest > 0) {
            tCount.setVisibility(View.VISIBLE);
            tCount.setText("（剩余" + rest + "次抽奖）");
            bLottery.setText("立即抽奖");
            bLottery.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            tCount.setVisibility(View.INVISIBLE);
            bLottery.setText("明天再来");
            bLottery.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }

    private void genIntent() {
        Intent intent = getIntent();
        if (intent != null)
            id = intent.getStringExtra("reference");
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

    /**
     * Cancelling stops the Timer thread, so no more scroll messages are posted after the screen
     * closes.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    /**
     * String concatenation shows "null" for a missing name or description instead of throwing.
     */
    private void initDate() {
        title.setText("" + info.name);
        tDescription.setText("" + info.description);
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        TextView tRight = (TextView) findViewById(R.id.tRight);
        tRight.setText("抽奖记录");
        tRight.setVisibility(View.VISIBLE);
        tRight.setOnClickListener(this);
        tCount = (TextView) findViewById(R.id.tCount);
        tDescription = (TextView) findViewById(R.id.tDescription);
        mList = (ListView) findViewById(R.id.mList);
        bLottery = (Button) findViewById(R.id.bLottery);
        bLottery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tRight:
                Intent intent = new Intent(this, LotteryListActivity.class);
                // This opens the draw history for the same event id.
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.bLottery:
                // The button text is the only check. Once changeRestNum shows "明天再来", taps do
                // nothing. Before rest-lottery answers, the button keeps its layout text, so the
                // dialog can still open.
                if (!"明天再来".equals(bLottery.getText().toString())) {
                    LotteryDialog confirmDialog = new LotteryDialog(this,id);
                    // The dialog is not cancelable, so it closes only through its own controls.
                    // Its changeRest callback passes the new remaining count back to update the
                    // button.
                    confirmDialog.setCancelable(false);
                    confirmDialog.setClicklistener(new LotteryDialog.CListenerInterface() {
						@Override
						public void changeRest(int rest) {
							changeRestNum(rest);
						}
					});
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This task is built inside the recent-lotteries callback. Its constructor puts the winners
     * adapter on the list once, and each run after that only asks for one scroll step.
     */
    class TimeTaskScroll extends TimerTask {
        private ListView listView;

        public TimeTaskScroll(Context context, ListView listView, List<LotteriesInfo> mDatas) {
            this.listView = listView;
            listView.setAdapter(new LotteriesAdapter(context, mDatas));
        }

    	@Override
        public void run() {
            // run() executes on the Timer's own thread, so it posts an empty message instead of
            // touching the ListView.
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }

        /**
         * Field initializers run before the constructor body, so this Handler binds to the looper
         * of the thread that builds the task. That is the thread where handleMessage scrolls the
         * list.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                listView.smoothScrollBy(50, 0); // 每次滑动50个像素
            }
        };

    }
}
