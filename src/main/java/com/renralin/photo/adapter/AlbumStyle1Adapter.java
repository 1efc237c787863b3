/*
 * Backs the phone-shell photo cells. The entry whose path is "add" opens the activity's addPhoto,
 * and entries flagged isDetele show a delete badge that passes the row position to removePhoto.
 * Photo cells get a touch listener that starts the activity's drag after a vertical move beyond
 * TOUCH_SLOP. If the finger is instead held for one second without such a move, the listener calls
 * showGuideView. That gesture state sits in adapter fields shared by every cell's listener.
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

/**
 * 显示图片和添加照片
 */
public class AlbumStyle1Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held as passed in, so the activity's edits to this list are what getCount and getView read.
     */
    private ArrayList<Style1Data> mData;
    private PhoneShellAcitivity mContext;
	public AlbumStyle1Adapter(PhoneShellAcitivity context, ArrayList<Style1Data> data) {
        mContext = context;
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Style1Data.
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
			convertView = mInflater.inflate(R.layout.albumstyle1_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.mDelete = (ImageView) convertView.findViewById(R.id.delete_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.pos = position;

        // Visibility is set in both branches because a recycled row may still show the badge from
        // an earlier item.
        if(mData.get(position).isDetele)
            holder.mDelete.setVisibility(View.VISIBLE);
        else
            holder.mDelete.setVisibility(View.GONE);

        // The position is written to the badge at bind time and read back on click. For example, a
        // recycled view rebound to row 3 removes row 3, not the row it first showed.
        holder.mDelete.setTag(position);
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                mContext.removePhoto(pos);
            }
        });
		// The path is kept on the view under this id key; the click and touch listeners read it
		// back instead of capturing the position.
		holder.mImage.setTag(R.id.phone_shell_style1_img,mData.get(position).path);
        if(mData.get(position).path.equals("add")){
            holder.mImage.setImageResource(R.drawable.add2);
            // Clears a drag listener left on a recycled photo cell, so the add tile never starts a
            // drag.
            holder.mImage.setOnTouchListener(null);
        }
		else {
            ImageLoader.getInstance().displayImage(
                    Utils.genLocalUrl(mData.get(position).path),
                    holder.mImage);
            holder.mImage.setOnTouchListener(new DragTouchListener());
        }
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = (String) v.getTag(R.id.phone_shell_style1_img);
                if(data.equals("add")){
                    mContext.addPhoto();
                }
            }
        });
		return convertView;
	}

    private final class DragTouchListener  implements View.OnTouchListener {
        String data ="";
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            data = (String) v.getTag(R.id.phone_shell_style1_img);

            final int x = (int) event.getX();
            final int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mLastMotionX = x;
                        mLastMotionY = y;
                        isMoved = false;

                        // Arms the one-second long press. If neither a qualifying move nor
                        // up/cancel removes it first, showGuideView runs.
                        handler.postDelayed(mLongPressRunnable, 1000);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // isMoved limits drag to one call per gesture until the next down resets
                        // it.
                        if(!isMoved&&!data.equals("add")){
                            final int yDiff = Math.abs(mLastMotionY - y);
                            Log.i("adsf","a:"+mLastMotionY+"b:"+y);
                            // With a down at y=200, a move to y=261 gives 61 > 60 and starts the
                            // drag. A move to y=250 gives 50 and leaves the long-press timer
                            // running.
                            if (yDiff > TOUCH_SLOP) {

                                isMoved = true;
                                handler.removeCallbacks(mLongPressRunnable);
                                Log.i("ACTION_MOVE", "move:" + isMoved);
                                mContext.drag(data, v);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    // Cancel is treated like up, so a gesture taken over by a parent still removes
                    // the pending long press.
                    case MotionEvent.ACTION_CANCEL: {
                        handler.removeCallbacks(mLongPressRunnable);
                        break;
                    }
                }

            // Consumes every event so that the move, up and cancel stages of the gesture reach
            // this listener.
            return true;
        }
    }

    Handler handler=new Handler();
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;
    private static final int TOUCH_SLOP = 60;

    /**
     * Runs only when still pending one second after a down, that is, when the finger neither
     * lifted nor moved more than TOUCH_SLOP vertically in that time.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("mLongPressRunnable", "run:");
            mContext.showGuideView();
        }
    };


	/**
	 * Holds the cell's image and delete badge, both found once at inflate time.
	 */
	private static class ViewHolder {
		private ImageView mImage;
        private ImageView mDelete;
		private int pos;
	}

}
