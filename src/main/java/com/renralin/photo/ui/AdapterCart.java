/*
 * Binds cart entries to list rows. Each row shows the paper type, the size, the price with any
 * member discount, a too-small warning, a thumbnail and an editable quantity. The context must be
 * a MyCart activity, because the row handlers cast it. They set mSizeRegion and start ChoisePaper
 * for a result, reload the list after a delete, or recompute the total after a quantity edit.
 * Quantity edits write through CartManager first, then to the in-memory Cart, then to the row's
 * price labels. Every getView builds a new quantity EditText and places it inside llcount.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.CartManager;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.data.SizeRegionArray;
import com.renralin.photo.data.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AdapterCart extends BaseAdapter {

	/** 适配器的上下文. */
	private Context context;
	/** 适配器的数据源. */
	private List<Cart> dataSource;
	/**
	 * The shared loader singleton draws thumbnails using the options built in the constructor.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * One params object is reused for every quantity field added to llcount, so the field fills
	 * its container in both directions.
	 */
	private ViewGroup.LayoutParams fillParentLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/** 自定义适配器的构造方法，传入上下文和数据源. */
	public AdapterCart(Context ctx, List<Cart> dataSource) {
		this.context = ctx;
		this.dataSource = dataSource;
		// The stub, empty-uri and failure cases all show blank_small. Images are cached in memory
		// and on disk and drawn with rounded corners whose radius comes from a dimension resource.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.blank_small)
				.showImageForEmptyUri(R.drawable.blank_small)
				.showImageOnFail(R.drawable.blank_small).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(context.getResources()
						.getDimensionPixelSize(R.dimen.default_RoundedBitmapDisplayer)))
				.build();
	}

	/** 适配器中数据集中数据的个数. */
	@Override
	public int getCount() {

		return dataSource.size();
	}

	/** 获取数据集中与指定索引对应的数据项. */
	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the Cart; code that needs the entry
		// reads dataSource directly.
		return position;
	}

	/** 获取指定行对应的ID. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 获取每一个Item显示的内容. */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		final int index = position;
		// A new field is made on every bind rather than kept in the holder, so the watcher
		// attached at the end of this method belongs only to this field.
		EditText editText = new EditText(context);
		// 下面的这段代码是为了加快列表滑动的速度（保证每个item中控件不会重复调用findViewById），特别重要.
		ViewHolder2 viewHolder = null;
		// 1.convertView为空无缓存时.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cart, null);

			viewHolder = new ViewHolder2();
			viewHolder.llcount = (LinearLayout) convertView
					.findViewById(R.id.llcount);
			viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tv_2 = ((TextView) convertView.findViewById(R.id.price));
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
			viewHolder.btnadd = (Button) convertView.findViewById(R.id.btnadd);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.imgclose = (ImageView) convertView
					.findViewById(R.id.imgclose);
			viewHolder.count = (EditText) convertView.findViewById(R.id.count);
			viewHolder.tvtoosamll = ((TextView) convertView
					.findViewById(R.id.tvtoosamll));
			viewHolder.tvrawmoney = (TextView) convertView
					.findViewById(R.id.tvrawmoney);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		// 4. 赋值.
		viewHolder.tvrawmoney.getPaint().setFlags(
				viewHolder.tvrawmoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The TextWatcher reads this tag back when the user edits, to find which Cart the edit
		// applies to.
		viewHolder.llcount.setTag(position);//保存位置
		// Recycled rows still hold the field from an earlier bind; removing it first keeps exactly
		// one quantity field per row.
		viewHolder.llcount.removeAllViews();
		viewHolder.llcount.addView(editText,fillParentLayoutParams);
		editText.setTag(position);
		editText.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.inp_bg));
		editText.setSingleLine(true);
		editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		// getDimension returns pixels while setTextSize(float) takes scaled pixels; the resource
		// value is halved before use.
		editText.setTextSize(context.getResources().getDimension(
				R.dimen.normalfont) / 2);
		editText.setTextColor(context.getResources().getColor(
				R.color.normal_textcolor));
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(Utils.dip2px(context, 4), Utils.dip2px(context, 2),
				Utils.dip2px(context, 4), Utils.dip2px(context, 2));
		// Together with the number input type, at most three characters can be entered.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		Cart en = dataSource.get(position);
		Utils.println("id=" + en.getId() + " size=" + en.getSize());
		viewHolder.tv_1.setText(en.getPaperType());
		User u = Utils.getUserInfo(context);
		// The discount applies only when it lies strictly between 0 and 1. Example: price 12.5,
		// count 2, discount 0.8 gives a struck-through raw amount built from 25 with the label
		// built from 0.8*10 = 8, and a shown price built from 25*0.8 = 20.
		if (u != null && u.getLevelDiscount() > 0
				&& u.getLevelDiscount() < 1) {
			viewHolder.tvrawmoney.setText(Utils.get2Decimal(en.getPrice()*en.getCount()) + "("+Utils.get1Decimal(u.getLevelDiscount()*10)+context.getResources().getString(R.string.discount_unit)+")");
			viewHolder.tv_2
					.setText(Utils.get2Decimal(en.getPrice() * en.getCount()
							* (float) u.getLevelDiscount()));
		} else {
			// Clearing the raw-amount text keeps a recycled row from showing a discount left over
			// from another entry.
			viewHolder.tvrawmoney.setText("");
			viewHolder.tv_2
					.setText(Utils.get2Decimal(en.getPrice() * en.getCount()));
		}
		viewHolder.size
				.setText(en.getSize() + context.getString(R.string.size_unit));
		// The entry counts as too small when either pixel dimension is below its reference, or
		// when the file size is below the minimum of the region that matches the entry's size.
		boolean isTooSmall = en.getImgWidth() < en.getReferWidth()
				|| en.getImgHeight() < en.getReferHeight()
				|| en.getFileSize() < SizeRegionArray.getRegion(en.getSize())
						.getReferMinFileSize();
		if (!isTooSmall) {
			viewHolder.tvtoosamll.setVisibility(View.GONE);
		} else {
			viewHolder.tvtoosamll.setVisibility(View.VISIBLE);
		}
		// The text is set before the watcher is attached further down, so loading the stored count
		// never triggers a database write.
		editText.setText(en.getCount()+"");
		imageLoader.displayImage("file://"+en.getImgPath(), viewHolder.img,
				options);
		// Entries with group id 0 hide the size and the add button. INVISIBLE keeps their space,
		// so the row layout does not shift.
		if (en.getGroupId() == 0) {
			viewHolder.size.setVisibility(View.INVISIBLE);

			viewHolder.btnadd.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.size.setVisibility(View.VISIBLE);

			viewHolder.btnadd.setVisibility(View.VISIBLE);
		}
		viewHolder.btnadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				List<SizeRegion> list = SizeRegionArray.getList();
				Cart en = dataSource.get(index);
				// Finds the first region whose size equals the entry's size and stores it on
				// MyCart. It then starts ChoisePaper with request code 1, passing the region under
				// "sizeregion". If no region matches, nothing happens.
				for (SizeRegion sr : list) {
					if (en.getSize() != sr.getSize())
						continue;
					MyCart act = (MyCart) context;
					act.mSizeRegion = sr;
					Intent intent = new Intent(context, ChoisePaper.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("sizeregion", sr);
					intent.putExtras(bundle);
					act.startActivityForResult(intent, 1);
					break;
				}
			}
		});

		// Deletes the entry by id through CartManager, then has MyCart reload the whole list.
		viewHolder.imgclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Cart en = dataSource.get(index);
				CartManager db = new CartManager(context);
				db.delete(en.getId());
				MyCart act = (MyCart) context;
				act.load();
			}
		});
		// A final copy lets the anonymous watcher reach this row's views.
		final ViewHolder2 capturedHolder = viewHolder;
		TextWatcher txtwatcher  = new TextWatcher() {
			// Holds the text from just before each change, so afterTextChanged can skip edits that
			// leave the text unchanged.
			String rawValueString = "";
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				rawValueString = arg0.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The position is read from llcount's tag at edit time rather than from the
				// captured position.
				int mInd = (Integer)capturedHolder.llcount.getTag();
				if(rawValueString.equals(s.toString()))return;
				// Guards against a position that no longer exists after the list has shrunk.
				if( mInd>=dataSource.size())return;
				Cart en = dataSource.get(mInd);
				String temp = s.toString();
				// An emptied field counts as 0, so clearing it stores a count of zero.
				if (temp.equals(""))
					temp = "0";
				// Writes only when the number differs. For example, "05" parses to 5 and causes no
				// write when the count is already 5.
				if (en.getCount() != Integer.parseInt(temp)) {
					CartManager db = new CartManager(context);
					int newCount = Integer.parseInt(temp);
					// The database is updated before the Cart object, and the labels below repeat
					// getView's discount rule using the new count.
					db.modifyCount(en.getId(), newCount);
					en.setCount(newCount);
					User u = Utils.getUserInfo(context);
					if (u != null && u.getLevelDiscount() > 0
							&& u.getLevelDiscount() < 1) {
						capturedHolder.tvrawmoney.setText(Utils.get2Decimal(en.getPrice()*newCount) + "("+Utils.get1Decimal(u.getLevelDiscount()*10)+context.getResources().getString(R.string.discount_unit)+")");
						capturedHolder.tv_2
								.setText(Utils.get2Decimal(en.getPrice() * newCount
										* (float) u.getLevelDiscount()));
					} else {
						capturedHolder.tvrawmoney.setText("");
						capturedHolder.tv_2
								.setText(""
										+ Utils.get2Decimal(en.getPrice()
												* newCount));
					}
					Log.e("modifyCount", "位置："+mInd+"->"+s.toString());
					MyCart act = (MyCart) context;
					// Asks MyCart to recompute the cart total after the change.
					act.getTatolMoney();
				}
				
			}
		};
		editText.addTextChangedListener(txtwatcher);
		return convertView;
	}

	/**
	 * Cached as the row's tag so that rebinding a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder2 {
		LinearLayout llcount;
		TextView tv_1;
		TextView tv_2;
		TextView size;
		Button btnadd;
		ImageView img;
		ImageView imgclose;
		TextView tvtoosamll, tvrawmoney;

		EditText count;
	}

}
