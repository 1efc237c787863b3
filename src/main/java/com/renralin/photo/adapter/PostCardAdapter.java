/*
 * Shows a strip of postcard thumbnails for PostCardActivity, where one card is marked selected at
 * a time. The adapter is its own click listener and tells the three targets apart by view id: a
 * delete icon asks for confirmation, then removes the card; an add icon, shown only on the last
 * item, calls the activity's add; a tap anywhere else switches the activity's page and moves the
 * selection. update() rebuilds the list and selects the first card.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.ui.PostCardActivity;
import com.renralin.photo.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostCardAdapter extends BaseAdapter implements OnClickListener {

	private PostCardActivity context;
	private List<PostCard> items;
	/**
	 * Position of the selected card, recorded by getView when it binds that card; getSelectPos
	 * reports it.
	 */
	private int pos = 0;

	public PostCardAdapter(Context context) {
		// The context must be a PostCardActivity, or this cast throws ClassCastException.
		this.context = (PostCardActivity) context;
		items = new ArrayList<PostCard>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.postcard_item, null);
			holder.iImage = (ImageView) convertView.findViewById(R.id.iImage);
			holder.iDelete = (ImageView) convertView.findViewById(R.id.iDelete);
			holder.iAdd = (ImageView) convertView.findViewById(R.id.iAdd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PostCard postCard = items.get(position);
		holder.postCard = postCard;
		holder.pos = position;
		if (postCard.isSelected()) {
			pos = position;
			holder.iImage.setSelected(true);
		} else {
			holder.iImage.setSelected(false);
		}

		ImageLoader.getInstance().displayImage(
				Utils.genLocalUrl(postCard.getMiniImageFileName()),
				holder.iImage, getOptionsNoCache2());

		holder.iDelete.setTag(holder);
		holder.iDelete.setOnClickListener(this);

		// The add icon appears only on the last item, so a strip of 4 cards shows it only at
		// position 3.
		if (position == items.size() - 1) {
			holder.iAdd.setVisibility(View.VISIBLE);
			holder.iAdd.setOnClickListener(this);
		} else {
			holder.iAdd.setVisibility(View.GONE);
		}
		// Row taps fall into onClick's last branch, which reads the holder from the row's tag.
		convertView.setOnClickListener(this);

		return convertView;
	}

	public int getSelectPos() {
		return pos;
	}

	/**
	 * Images are cached in memory but not on disk, a transparent drawable fills loading, empty and
	 * failed states, and RGB_565 uses 2 bytes per pixel.
	 */
	public DisplayImageOptions getOptionsNoCache2() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(false)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public void update(List<PostCard> postCards) {
		// items is emptied first, so it is rebuilt from postCards and the first card is marked
		// selected.
		items.clear();
		if (items.size() > 0) {
			for (PostCard postCard : postCards) {
				items.add(postCard);
			}
		} else {
			for (PostCard postCard : postCards) {
				items.add(postCard);
			}
			if (items.size() > 0) {
				items.get(0).setSelected(true);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		final PostCardActivity activity = context;
		// The delete and add icons are matched by id; any other view is a whole row.
		if (v.getId() == R.id.iDelete) {
			final ViewHolder vh = (ViewHolder) v.getTag();
			final ConfirmDialog dialog = new ConfirmDialog(context, "是否删除此明信片？",
					"确定", "取消");
			dialog.show();
			dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					delete(activity, vh);
					dialog.dismiss();
				}

				@Override
				public void doCancel() {
					dialog.dismiss();
				}
			});

		} else if (v.getId() == R.id.iAdd) {
			activity.add();
		} else {
			ViewHolder vh = (ViewHolder) v.getTag();
			PostCard postCard = vh.postCard;
			activity.changePage(postCard);
			select(postCard);
		}
	}

	/**
	 * The card's file is cleaned, then the card is removed at the holder's last-bound position,
	 * and that id and position are passed to the activity before the redraw.
	 */
	private void delete(final PostCardActivity activity, ViewHolder vh) {
		vh.postCard.cleanFile();
		items.remove(vh.pos);
		activity.detele(vh.postCard.getId(), vh.pos);
		notifyDataSetChanged();
	}

	/**
	 * Selection matches by id: the matching card is set selected and all others cleared, and the
	 * redraw updates pos through getView.
	 */
	private void select(PostCard postCard) {
		for (PostCard item : items) {
			if (item.getId() == postCard.getId()) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		private ImageView iImage;
		private ImageView iDelete;
		private ImageView iAdd;
		private PostCard postCard;
		private int pos;
	}

}
