/*
 * Backs a list of chosen photos on the phone-shell screen; each entry is either a local photo path
 * or the marker "add", which renders an add button. getView shows or hides each row's delete icon
 * from the entry's isDetele flag. Delete taps, add taps, long presses and drags are passed to the
 * host PhoneShellAcitivity through removePhoto, addPhoto, showGuideView and drag. Photo rows get a
 * DragTouchListener: a press schedules the long-press runnable for one second later, vertical
 * movement beyond TOUCH_SLOP cancels it and starts a drag, and a lift or cancel removes it. The
 * last touch position, the moved flag and the handler are adapter fields, so every row's listener
 * shares one touch state.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Style1Data;
import com.renralin.photo.ui.PhoneShellAcitivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhoneShellStyle1Adapter extends BaseAdapter {

    /**
     * Pixels of vertical movement a press must exceed to count as a drag. A press at y=200 starts
     * dragging once y passes 260 or falls below 140.
     */
    private static final int TOUCH_SLOP = 60;
    private LayoutInflater mInflater;
    private ArrayList<Style1Data> mData;
    private PhoneShellAcitivity mContext;

    public PhoneShellStyle1Adapter(PhoneShellAcitivity context,
            ArrayList<Style1Data> style1Data) {
        mContext = context;
        mData = style1Data;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.albumstyle1_list_item,
                    null);
            holder.mImage = (ImageView) convertView
                    .findViewById(R.id.img_list_item);
            holder.mDelete = (ImageView) convertView
                    .findViewById(R.id.delete_list_item);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.pos = position;
        if (mData.get(position).isDetele)
            holder.mDelete.setVisibility(View.VISIBLE);
        else
            holder.mDelete.setVisibility(View.GONE);

        // The position goes in the tag so the listener removes the entry the row is bound to now;
        // the listener is recreated on each bind.
        holder.mDelete.setTag(position);
        holder.mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                mContext.removePhoto(pos);
            }
        });

        // The path is stored under a resource-id key so the click and touch listeners can read it
        // without touching the holder kept in the default tag.
        holder.mImage.setTag(R.id.phone_shell_style1_img, mData.get(position).path);
        // The literal "add" marks the add slot. It gets the bundled add image and no touch
        // listener, which also clears a DragTouchListener left over from a recycled photo row.
        if (mData.get(position).path.equals("add")) {
            holder.mImage.setImageResource(R.drawable.add2);
            holder.mImage.setOnTouchListener(null);
        } else {
            ImageLoader.getInstance().displayImage(
                    Utils.genLocalUrl(mData.get(position).path), holder.mImage);
            holder.mImage.setOnTouchListener(new DragTouchListener());
        }
        
        // Every row gets this click listener, but it acts only on the add slot.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data = (String)view.getTag(R.id.phone_shell_style1_img);
                if (data.equals("add")) {
                    mContext.addPhoto();
                }
            }
        });

        return convertView;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * long-press runnable runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Runs only when a press lasts one second without a drag, lift or cancel removing it first.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        public void run() {
            Log.i("mLongPressRunnable", "run:");
            mContext.showGuideView();
        }
    };

    /**
     * These fields sit on the adapter, not on the listener, so a touch on one row overwrites the
     * state of another.
     */
    private int mLastMotionX, mLastMotionY;
    private boolean isMoved;

    /**
     * 处理单个视图的上的触摸事件，实现Item的拖拽
     */
    private final class DragTouchListener implements View.OnTouchListener {

        String data = "";

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The path is read again on every event so it matches the row's current binding.
            data = (String) view.getTag(R.id.phone_shell_style1_img);
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                // Schedules the long press 1000 ms after the finger goes down.
                handler.postDelayed(mLongPressRunnable,
                        1000);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts at most once per press: ACTION_DOWN resets isMoved, and crossing
                // the threshold sets it. Only vertical distance counts; horizontal movement never
                // starts a drag.
                if (!isMoved && !data.equals("add")) {// 移动距离超过了60个像素
                    Log.i("adsf", "a:" + mLastMotionY + "b:" + y);
                    if (Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                        isMoved = true;
                        // The pending long press is removed before the drag is handed off, so the
                        // guide view does not appear mid-drag.
                        handler.removeCallbacks(mLongPressRunnable);
                        Log.i("ACTION_MOVE", "move:" + isMoved);
                        mContext.drag(data, view);
                    }
                }
                break;


            case MotionEvent.ACTION_UP:
                // A lift within one second removes the scheduled long press, so it never fires.
                handler.removeCallbacks(mLongPressRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(mLongPressRunnable);
                break;
            }
            // Returning true consumes every event, so the view's own click handling never sees
            // touches on photo rows and the click listener set in getView does not fire for them.
            return true;
        }

    };

    private static class ViewHolder {
        private ImageView mImage;
        private ImageView mDelete;
        private int pos;
    }
}
