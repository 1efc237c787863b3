/*
 * Binds a list of WhView chat messages to the rows of a list widget, shown in the reverse of the
 * order passed to updateRemark. Each row holds an incoming layout and an outgoing layout and shows
 * only one, chosen by mDirect; inside it, mType picks a text view, an image view or a voice bar. A
 * parallel isPlay list keeps one flag per row: 1 is idle and 0 marks the row whose voice is
 * playing. Voice clicks flip these flags, call MeidaPlayerManager and redraw every row through
 * notifyDataSetChanged. setPath stores a local file path that replaces the last row's URL for
 * outgoing photos and voices.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.WhView;
import com.renralin.photo.my.MeidaPlayerManager;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.my.SpaceImageDetailActivity;
import com.renralin.photo.my.XORView;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

public class WhisperAdapter extends BaseAdapter
{
	/**
	 * Rows in display order, a reversed copy of the list given to updateRemark.
	 */
	private ArrayList<WhView> mList;
	private Activity mActivity;
	/**
	 * Play flags indexed like mList; updateRemark keeps both lists the same length.
	 */
	private ArrayList<Integer> isPlay;
	/**
	 * Stays null until setPath; when set, it is used in place of the last row's remote URL for
	 * outgoing photo and voice rows.
	 */
	String sendPath = null;

	public WhisperAdapter(Activity mActivity)
	{
		this.mActivity = mActivity;
		mList = new ArrayList<WhView>();
		isPlay = new ArrayList<Integer>();
	}

	/**
	 * Copies the rows, resets every flag to 1, then reverses only mList; e.g. input [a, b, c]
	 * gives rows [c, b, a] and isPlay [1, 1, 1], so the flags still match because they are all
	 * equal.
	 */
	public void updateRemark(ArrayList<WhView> list)
	{
		mList.clear();
		isPlay.clear();
		for (int i = 0; i < list.size(); i++)
		{
			mList.add(list.get(i));
			isPlay.add(1);
		}

		Collections.reverse(mList);

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Returns 0 while mList is null, so the widget can ask for a count without a null check.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the row position, so ids are not stable across updateRemark calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflates and looks up the child views only for a new row view; a recycled view brings
		// its holder back through its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mActivity).inflate(R.layout.whisper_chatlist_item, null);

			holder.fromLayout = (LinearLayout) convertView.findViewById(R.id.chatlist_chatfrom_from);
			holder.toLayout = (LinearLayout) convertView.findViewById(R.id.chatlist_chatto_to);

			holder.fromIc = (CircleImageView) convertView.findViewById(R.id.chatlist_chatfrom_ic);
			holder.toIc = (CircleImageView) convertView.findViewById(R.id.chatlist_chatto_ic);

			holder.fromTv = (TextView) convertView.findViewById(R.id.chatlist_chatfrom_text);
			holder.toTv = (TextView) convertView.findViewById(R.id.chatlist_chatto_text);

			holder.fromImg = (XORView) convertView.findViewById(R.id.chatlist_chatfrom_img);
			holder.toImg = (XORView) convertView.findViewById(R.id.chatlist_chatto_img);

			holder.voicetolay = (LinearLayout) convertView.findViewById(R.id.chatlist_chatto_voice);
			holder.voiceToTimeTv = (TextView) convertView.findViewById(R.id.chatlist_chatto_voicetime);

			holder.voicefromlay = (LinearLayout) convertView.findViewById(R.id.chatlist_chatfrom_voice);
			holder.voiceFromTimeTv = (TextView) convertView.findViewById(R.id.chatlist_chatfrom_voicetime);
			
			holder.voiceToView = convertView.findViewById(R.id.chatlist_chatto_voiceimg);

			holder.voiceFromView = convertView.findViewById(R.id.chatlist_chatfrom_voiceimg);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding a recycled view updates pos, and click handlers read pos through the view tag,
		// so a click always acts on the row the view shows now.
		holder.pos = position;

		// "F" selects the incoming layout; any other value falls through to the outgoing layout.
		if (mList.get(position).mDirect.equals("F"))
		{

			// The avatar carries the holder so the click can find the sender of the current row
			// and open UserDetailActivity with that sender's id.
			holder.fromIc.setTag(holder);
			holder.fromIc.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ViewHolder holder = (ViewHolder) v.getTag();

					Intent intent = new Intent(mActivity, UserDetailActivity.class);
					intent.putExtra("id", mList.get(holder.pos).senderInfo.mId);
					mActivity.startActivity(intent);
				}
			});

			holder.fromLayout.setVisibility(View.VISIBLE);
			holder.toLayout.setVisibility(View.GONE);

			PhotoApplication.mImageLoader.displayImage(mList.get(position).senderInfo.getmThumbSmall(), holder.fromIc);

			if (mList.get(position).mType.equals("TEXT"))
			{
				holder.fromTv.setVisibility(View.VISIBLE);
				holder.fromImg.setVisibility(View.GONE);
				holder.voicefromlay.setVisibility(View.GONE);

				holder.fromTv.setText("" + mList.get(position).mText);
			}
			else if (mList.get(position).mType.equals("PHOTO"))
			{
				holder.fromTv.setVisibility(View.GONE);
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.voicefromlay.setVisibility(View.GONE);

				PhotoApplication.mImageLoader.displayImage(mList.get(position).getmUrl(), holder.fromImg);

				holder.fromImg.setTag(holder);

				holder.fromImg.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						toSpaceImageDetailActivity(v);
					}
				});
			}
			else if (mList.get(position).mType.equals("VOICE"))
			{
				holder.fromTv.setVisibility(View.GONE);
				holder.fromImg.setVisibility(View.GONE);
				holder.voicefromlay.setVisibility(View.VISIBLE);
				holder.voiceFromTimeTv.setText(mList.get(position).mSeconds);

				holder.voicefromlay.setTag(holder);
				// Flag 1 shows a still icon. Otherwise the animated drawable is set and started,
				// and the cast needs from_play to be an animation resource.
				if (isPlay.get(position) == 1)
				{
					holder.voiceFromView.setBackgroundResource(R.drawable.chat_animation3);
				}
				else
				{
					holder.voiceFromView.setBackgroundResource(R.drawable.from_play);
					AnimationDrawable ad = (AnimationDrawable) holder.voiceFromView.getBackground();
					ad.start();
				}
				
				holder.voicefromlay.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						ViewHolder holder = (ViewHolder) v.getTag();

						// On an idle row, the row that getPos() reports is first put back to 1,
						// unless it is -1, so only one row shows as playing. Then this row is
						// marked and playback starts. On a playing row, its flag returns to 1 and
						// playback stops.
						if (isPlay.get(holder.pos) == 1)
						{
							if (MeidaPlayerManager.getPos() != -1)
							{
								isPlay.set(MeidaPlayerManager.getPos(), 1);
							}
							isPlay.set(holder.pos, 0);
							MeidaPlayerManager.playSound(mList.get(holder.pos).getmUrl(), new MediaPlayer.OnCompletionListener()
							{

								@Override
								public void onCompletion(MediaPlayer mp)
								{
									// On completion, the row whose position getPos() reports goes
									// back to idle, and the list redraws so its icon stops
									// animating.
									isPlay.set(MeidaPlayerManager.getPos(), 1);
									notifyDataSetChanged();
								}
							}, holder.pos);
						}
						else
						{
							isPlay.set(holder.pos, 1);
							MeidaPlayerManager.release();
						}

						// Redraws every row so the still and animated icons follow the new flags.
						notifyDataSetChanged();
					}
				});
			}
		}
		else
		{
			holder.toLayout.setVisibility(View.VISIBLE);
			holder.fromLayout.setVisibility(View.GONE);

			// The outgoing avatar opens MyActivity and does not use the row's data.
			holder.toIc.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mActivity, MyActivity.class);
					mActivity.startActivity(intent);
				}
			});

			PhotoApplication.mImageLoader.displayImage(mList.get(position).senderInfo.getmThumbSmall(), holder.toIc);

			if (mList.get(position).mType.equals("TEXT"))
			{
				holder.toTv.setVisibility(View.VISIBLE);
				holder.toImg.setVisibility(View.GONE);
				holder.voicetolay.setVisibility(View.GONE);

				holder.toTv.setText("" + mList.get(position).mText);
			}
			else if (mList.get(position).mType.equals("PHOTO"))
			{
				holder.toTv.setVisibility(View.GONE);
				holder.toImg.setVisibility(View.VISIBLE);
				holder.voicetolay.setVisibility(View.GONE);

				if (position == (mList.size() - 1) && sendPath != null)
				{
					PhotoApplication.mImageLoader.displayImage("file://" + this.sendPath, holder.toImg);
				}
				else
				{
					PhotoApplication.mImageLoader.displayImage(mList.get(position).getmUrl(), holder.toImg);
				}

				holder.toImg.setTag(holder);

				holder.toImg.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						toSpaceImageDetailActivity(v);
					}
				});
			}
			else if (mList.get(position).mType.equals("VOICE"))
			{
				holder.toTv.setVisibility(View.GONE);
				holder.toImg.setVisibility(View.GONE);
				holder.voicetolay.setVisibility(View.VISIBLE);
				holder.voiceToTimeTv.setText(mList.get(position).mSeconds);

				holder.voicetolay.setTag(holder);
				if (isPlay.get(position) == 1)
				{
					holder.voiceToView.setBackgroundResource(R.drawable.chat_animation_white3);
				}
				else
				{
					holder.voiceToView.setBackgroundResource(R.drawable.to_play);
					AnimationDrawable ad = (AnimationDrawable) holder.voiceToView.getBackground();
					ad.start();
				}
				
				holder.voicetolay.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						ViewHolder holder = (ViewHolder) v.getTag();

						// Follows the same toggle as the incoming voice bar. The only difference
						// is the source: the last row plays sendPath as a bare path when it is
						// set.
						if (isPlay.get(holder.pos) == 1)
						{
							if (MeidaPlayerManager.getPos() != -1)
							{
								isPlay.set(MeidaPlayerManager.getPos(), 1);
							}
							isPlay.set(holder.pos, 0);

							String voicePath = "";
							if (holder.pos == mList.size() - 1 && sendPath != null)
							{
								voicePath = sendPath;
							}
							else
							{
								voicePath = mList.get(holder.pos).getmUrl();
							}

							MeidaPlayerManager.playSound(voicePath, new MediaPlayer.OnCompletionListener()
							{

								@Override
								public void onCompletion(MediaPlayer mp)
								{
									isPlay.set(MeidaPlayerManager.getPos(), 1);
									notifyDataSetChanged();
								}
							}, holder.pos);
						}
						else
						{
							isPlay.set(holder.pos, 1);
							MeidaPlayerManager.release();
						}

						notifyDataSetChanged();
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Opens SpaceImageDetailActivity with the row's URL plus the tapped view's on-screen position
	 * and size. The URL comes from getmUrl even for a row that displays sendPath.
	 */
	protected void toSpaceImageDetailActivity(View v)
	{
		ViewHolder holder = (ViewHolder) v.getTag();

		Intent intent = new Intent(mActivity, SpaceImageDetailActivity.class);

		intent.putExtra("uri", mList.get(holder.pos).getmUrl());

		// 获得当前控件的位置
		int[] tempLocation = new int[2];
		v.getLocationOnScreen(tempLocation);

		intent.putExtra("locationX", tempLocation[0]);
		intent.putExtra("locationY", tempLocation[1]);

		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());

		mActivity.startActivity(intent);
		// Zero resources turn off the default transition between the activities.
		mActivity.overridePendingTransition(0, 0);
	}

	/**
	 * Caches the child views of one row view, so findViewById runs once per inflated view. pos
	 * holds the row that the view currently shows.
	 */
	public class ViewHolder
	{
		LinearLayout fromLayout;
		LinearLayout toLayout;

		CircleImageView fromIc;
		CircleImageView toIc;

		TextView fromTv;
		TextView toTv;

		XORView fromImg;
		XORView toImg;

		LinearLayout voicetolay;
		TextView voiceToTimeTv;

		LinearLayout voicefromlay;
		TextView voiceFromTimeTv;

		View voiceToView;
		View voiceFromView;

		int pos;
	}

	/**
	 * Only stores the path; rows pick it up on the next redraw, since notifyDataSetChanged is not
	 * called here.
	 */
	public void setPath(String send)
	{
		this.sendPath = send;
	}

	/**
	 * Returns the adapter's own list in display order, not a copy, so changes to it change what
	 * the adapter shows.
	 */
	public ArrayList<WhView> getListDate()
	{
		return mList;
	}
}
