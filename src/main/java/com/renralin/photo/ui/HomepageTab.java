/*
 * Home tab that switches one content area between two child screens, square and attention, with
 * two styled toggle buttons, and opens ArActivity from a scan entry. Each child fragment is
 * created the first time it is shown, added under the tag "square" or "attention", and afterwards
 * only shown or hidden, so both keep their state while switching. After the tab is recreated, the
 * references are found again by those tags. Page start and end are reported to the analytics
 * library on resume and pause, and outside callers can add a post or update follow state through
 * this tab.
 */
package com.renralin.photo.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.Post;
import com.umeng.analytics.MobclickAgent;

public class HomepageTab extends Fragment {
    private final static String TAG = "HomepageTab";

    private AttentionFragment attentionFragment;
    private SquareFragment squareFragment;
    /**
     * Selection codes passed to switchFragment; they map to loadFragment indexes 1 and 2.
     */
    public final static int SQURE_FRAGMENT_TYPE = 1;
    public final static int ATTENTION_FRAGMENT_TYPE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView called in HomepageTab");
        View view = inflater.inflate(R.layout.tab_homepage, container, false);

        LinearLayout saoYiSaoLl = (LinearLayout) view
                .findViewById(R.id.saoYiSaoLl);

        saoYiSaoLl.setOnClickListener(onClicker);

        btn_square = (TextView) view.findViewById(R.id.id_homepager_squre);
        btn_attention = (TextView) view.findViewById(R.id.id_homepager_attention);

        btn_square.setOnClickListener(onClicker);
        btn_attention.setOnClickListener(onClicker);

        FragmentManager fragmentManager = getChildFragmentManager();

        // On restore the system has already re-added the child fragments, so only the references
        // are looked up by tag; either may be null if it was never shown.
        if (savedInstanceState != null) {
            attentionFragment = (AttentionFragment) fragmentManager.findFragmentByTag("attention");
            squareFragment = (SquareFragment) fragmentManager.findFragmentByTag("square");
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fresh view with no attention fragment under that tag starts on the square screen.
            Fragment mainFragment = fragmentManager.findFragmentByTag("attention");
            if (mainFragment != null) {
                transaction.replace(R.id.fl_content, mainFragment);
                transaction.commit();
            } else {
                loadFragment(1);
            }
        }

        return view;
    }

    /**
     * Unknown types are ignored; loadFragment itself treats every index other than 1 as attention.
     */
    private void switchFragment(int type) {
        switch (type) {
            case ATTENTION_FRAGMENT_TYPE:
                loadFragment(2);
                break;
            case SQURE_FRAGMENT_TYPE:
                loadFragment(1);
                break;

            default:
                break;
        }

    }

    /**
     * First visit adds the fragment, later visits show it, and the other one is hidden if it
     * exists; for example, the first attention tap adds "attention" and hides square.
     */
    private void loadFragment(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index == 1) {
            if (squareFragment == null) {
                squareFragment = new SquareFragment();
                transaction.add(R.id.fl_content, squareFragment, "square");
            } else {
                transaction.show(squareFragment);
            }
            if (attentionFragment != null) {
                transaction.hide(attentionFragment);
            }
        } else {
            if (attentionFragment == null) {
                attentionFragment = new AttentionFragment();
                transaction.add(R.id.fl_content, attentionFragment, "attention");
            } else {
                transaction.show(attentionFragment);
            }
            if (squareFragment != null) {
                transaction.hide(squareFragment);
            }
        }
        // Allows state loss so a switch after the activity saved its state does not throw; such a
        // switch may not survive recreation.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("Homepage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Homepage");
    }

    private TextView btn_square, btn_attention;

    private View.OnClickListener onClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saoYiSaoLl:
                    Intent intent = new Intent(getActivity(), ArActivity.class);
                    startActivity(intent);
                    break;
                case R.id.id_homepager_squre:
                    // The selected button gets a white background and c1 text, the other a rounded
                    // blue background and white text; addLocalPost repeats the square styling and
                    // must stay in step with it.
                    btn_square.setTextColor(getResources().getColor(R.color.c1));
                    btn_attention.setTextColor(Color.WHITE);

                    btn_square.setBackgroundResource(R.color.white);
                    btn_attention.setBackgroundResource(R.drawable.radius_right_blue);

                    switchFragment(SQURE_FRAGMENT_TYPE);
                    break;
                case R.id.id_homepager_attention:
                    btn_square.setTextColor(Color.WHITE);
                    btn_attention.setTextColor(getResources().getColor(R.color.c1));

                    btn_square.setBackgroundResource(R.drawable.radius_left_blue);
                    btn_attention.setBackgroundResource(R.color.white);

                    switchFragment(ATTENTION_FRAGMENT_TYPE);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Expects squareFragment to exist already; it receives the post, then the square screen is
     * shown and the buttons restyled to match.
     */
    public void addLocalPost(Post post) {
        squareFragment.addLocalPost(post);

        loadFragment(1);

        btn_square.setTextColor(getResources().getColor(R.color.c1));
        btn_attention.setTextColor(Color.WHITE);

        btn_square.setBackgroundResource(R.color.white);
        btn_attention.setBackgroundResource(R.drawable.radius_right_blue);
    }

    /**
     * Forwards the follow change to whichever child fragments exist; ones not yet created are
     * skipped.
     */
    public void updateFocus(int personId, boolean b) {
        if (squareFragment != null) {
            squareFragment.updateFocus(personId, b);
        }
        if (attentionFragment != null) {
            attentionFragment.updateFocus(personId, b);
        }
    }
}
