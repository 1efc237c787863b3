/*
 * Binds each Cart entry of the shopping cart list to an item_cart row showing its name, size
 * label, thumbnail, original and member-discounted price, a too-small warning and an editable
 * quantity field. Row actions work on the hosting MyCartActivity, so the Context passed in must be
 * that activity. The close icon deletes through CartManager and reloads, and the add button opens
 * ChoisePaper for the entry's size region. Quantity edits write through to CartManager, update the
 * Cart in the shared list, refresh the row's prices and ask the activity to recompute its total.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.CartManager;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.data.SizeRegionArray;
import com.renralin.photo.data.User;
import com.renralin.photo.my.MyCartActivity;
import com.renralin.photo.my.SpaceImageDetailActivity1;
import com.renralin.photo.ui.ChoisePaper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCart extends BaseAdapter
{
	/**
	 * Backing list shared with the caller; rows index it directly by position, and quantity edits
	 * mutate its Cart objects in place.
	 */
	private List<Cart> dataSource2;
	private Context context;
	 
	private AlertDialog.Builder builder;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in the constructor: blank_small is the placeholder, empty-URI and failure image, and
	 * nothing is cached in memory or on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * One layout-params instance, reused by every row's quantity field so each fills its llcount
	 * container.
	 */
	private ViewGroup.LayoutParams fillParentLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

	
	public AdapterCart(Context context, List<Cart> dataSource) 
	{
		this.context = context;
		this.dataSource2=dataSource;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.blank_small)
		.showImageForEmptyUri(R.drawable.blank_small)
		.showImageOnFail(R.drawable.blank_small).cacheInMemory(false)
		.cacheOnDisc(false).build();
	}

	@Override
	public int getCount() {
		return dataSource2.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the Cart.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// a fresh count field is created for every bind and placed into llcount
		EditText et=new EditText(context);
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cart, null);
			holder = new ViewHolder2();
			holder.llcount= (LinearLayout)convertView.findViewById(R.id.llcount);
			holder.tv_1=(TextView) convertView.findViewById(R.id.name);
			holder.tv_2=(TextView) convertView.findViewById(R.id.price);
			holder.size=(TextView)convertView.findViewById(R.id.size);
			holder.edit=(TextView)convertView.findViewById(R.id.edit);
			holder.btnadd=(Button)convertView.findViewById(R.id.btnadd);
			holder.img=(ImageView)convertView.findViewById(R.id.img);
			holder.imgclose=(ImageView)convertView.findViewById(R.id.imgclose);
			holder.count=(EditText) convertView.findViewById(R.id.count);
			holder.tvtoosamll=(TextView)convertView.findViewById(R.id.tvtoosamll);
			holder.tvrawmoney=(TextView)convertView.findViewById(R.id.tvrawmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
			holder.tvrawmoney.getPaint().setFlags(holder.tvrawmoney.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG );
		// The position is stored on llcount at every bind. The quantity watcher reads it back from
		// here rather than using the captured index.
		holder.llcount.setTag(Integer.valueOf(position));
		// Removes the previous bind's quantity field, with its watcher, before the new field is
		// added.
		holder.llcount.removeAllViews();
		holder.llcount.addView(et,fillParentLayoutParams);
		et.setTag(Integer.valueOf(position));
		et.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.inp_bg));
		et.setSingleLine(true);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setTextSize(context.getResources().getDimension(R.dimen.normalfont)/2);
		et.setTextColor(context.getResources().getColor(R.color.normal_textcolor));
		et.setGravity(Gravity.CENTER_VERTICAL);
		et.setPadding(Utils.dip2px(context, 4), Utils.dip2px(context, 2), Utils.dip2px(context, 4),Utils.dip2px(context, 2) );;
		// Digit-only input of at most three characters, so the watcher parses values from 0 to
		// 999.
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)}); 
		
		   final int index=position;
		final Cart en=dataSource2.get(index);
		Utils.println("id="+en.getId()+" size="+en.getSize());
		holder.tv_1.setText(en.getPaperType());
		
		User u=Utils.getUserInfo(context);
		// A discount applies only for a logged-in user whose level discount lies strictly between
		// 0 and 1. For example, price 2.5, count 3 and discount 0.8 give a raw 7.5, struck through
		// with 8.0 and the discount unit, and 6.0 as the price to pay.
		if(u!=null&&u.getLevelDiscount()>0&&u.getLevelDiscount()<1){
			holder.tvrawmoney.setText(Utils.get2Decimal(en.getPrice()*en.getCount())+"("+Utils.get1Decimal(u.getLevelDiscount()*10)+context.getResources().getString(R.string.discount_unit)+")");
			holder.tv_2.setText(Utils.get2Decimal(en.getPrice()*en.getCount()*(float)u.getLevelDiscount()));
		}else{
			holder.tvrawmoney.setText("");
			holder.tv_2.setText(Utils.get2Decimal(en.getPrice()*en.getCount()));
		}
		
		// Size 4 gets the LOMO label instead of a numeric size, plus an edit button whose tag
		// carries the position passed to Photo.choice.
		if(en.getSize()==4){
			holder.size.setText("LOMO");
			holder.edit.setVisibility(View.VISIBLE);
			holder.edit.setText("编辑");
			 holder.edit.setTag(Integer.valueOf(position));
			 holder.edit.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					int pos=(Integer)v.getTag();
					Photo.choice((Activity)context, "重新剪切并编辑", ""+pos, 99);
				}
				 
			 });
		}else{
		 holder.size.setText(en.getSize()+context.getString(R.string.size_unit));
		 holder.edit.setVisibility(View.INVISIBLE);
		}
		
		if(en.getSize()==4){
			holder.tvtoosamll.setVisibility(View.INVISIBLE);
		}else{
		// Warns when the image is narrower or shorter than the reference dimensions, or its file
		// is smaller than the minimum of the SizeRegion for this size.
		if(en.getImgWidth()<en.getReferWidth()||en.getImgHeight()<en.getReferHeight()||en.getFileSize()<SizeRegionArray.getRegion(en.getSize()).getReferMinFileSize()){
			holder.tvtoosamll.setVisibility(View.VISIBLE);
		}else{
			holder.tvtoosamll.setVisibility(View.INVISIBLE);
		}	
		}
		// The text is set before the watcher is attached at the end, so binding itself triggers no
		// count write.
		et.setText(""+en.getCount());
		imageLoader.displayImage("file://"+en.getImgPath(),  holder.img, options);
		// The file URI is kept on the view so the click handler can read it back.
		holder.img.setTag("file://"+en.getImgPath());
		holder.img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String uri=(String)v.getTag();
				  // Passes the thumbnail's screen position and a fixed 240 size to the detail
				  // screen. overridePendingTransition(0, 0) then suppresses the default window
				  // animation.
				  Intent intent=new Intent((MyCartActivity)context, SpaceImageDetailActivity1.class);
			        intent.putExtra("uri", uri);
			        int[] location = new int[2];
			        v.getLocationOnScreen(location);
			        intent.putExtra("locationX", location[0]);
			        intent.putExtra("locationY", location[1]);
			        intent.putExtra("width", 240);
			        intent.putExtra("height", 240);
			        intent.putExtra("uritype", 1);
			        ((MyCartActivity)context).startActivity(intent);
			        ((MyCartActivity)context).overridePendingTransition(0, 0);
			}
			
		});
		// Group id 0 hides both the size label and the add button.
		if(en.getGroupId()==0){
			holder.size.setVisibility(View.INVISIBLE);
			holder.btnadd.setVisibility(View.INVISIBLE);
		}else{
		   holder.size.setVisibility(View.VISIBLE);
			holder.btnadd.setVisibility(View.VISIBLE);	 
		}
		holder.btnadd.setOnClickListener(new OnClickListener(){       
            @Override
            public void onClick(View arg0) {
            	  // Finds the SizeRegion matching the entry's size and hands it to the activity
            	  // both through mSizeRegion and as a serialized extra. It then opens ChoisePaper
            	  // in cart mode and finishes the cart; break stops at the first match, and with
            	  // no match nothing happens.
            	  List<SizeRegion> list=SizeRegionArray.getList();
            		final Cart en=dataSource2.get(index);        		 
            		 for(SizeRegion sr:list){                			 
	            		 if(en.getSize()==sr.getSize()){ 

	            			 MyCartActivity act=(MyCartActivity)context;
		            		  act.mSizeRegion=sr;
		            		  
		            			   Intent in=new Intent(context, ChoisePaper.class);
		      		    		    in.putExtra("iscart", true);		                            
		      		              Bundle bundle = new Bundle();
		      		              bundle.putSerializable("sizeregion", sr);
		      		              in.putExtras(bundle);   	            		            		  
	            		              	    act.startActivity(in); 
	            		              	      
	            		                     	act.finish();
	            		                     	break;
	            		      	
	            		 
            		 }
            		 }
            	}       
        });	
		holder.imgclose.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {            
            	final Cart en=dataSource2.get(index);      
            	// Deletes by the entry's database id, then has the activity reload its list.
            	CartManager db= new CartManager(context);
                     db.delete(en.getId());
                     MyCartActivity act=(MyCartActivity)context;
                     act.load();       
                     
	}
		
		});
		final ViewHolder2 holder1=holder;
		TextWatcher watcher = new TextWatcher()
		{
			String rawValueString = "";
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// Snapshot of the text before each change, so afterTextChanged can skip changes
				// that leave it unchanged.
				rawValueString= arg0.toString(); 
			}

			@Override
			public void afterTextChanged(Editable s) {
				 int mInd =(Integer) holder1.llcount.getTag();
				// The size check keeps a stale position from indexing past the end after the list
				// has shrunk.
				if(!rawValueString.equals(s.toString()) && mInd< dataSource2.size())
				{
					 final Cart en=dataSource2.get(mInd); ;
					 String temp = s.toString();
					 // An emptied field counts as zero, so clearing it stores a quantity of 0.
					 if(temp.equals("")){
						 temp = "0"; 
					 }
					 // Skips the database write when the parsed value already equals the stored
					 // count.
					 if(en.getCount()==Integer.parseInt(temp))
					 { 
						 return; 
					 }
					 CartManager db= new CartManager(context);
	                 int newCount=Integer.parseInt(temp);
	                
	                 // The database row is updated first, then the in-memory Cart, so the prices
	                 // recomputed below use the new count.
	                 db.modifyCount(en.getId(), newCount);
	               
	                 en.setCount(newCount);
	                 User user=Utils.getUserInfo(context);
	                 if(user!=null&&user.getLevelDiscount()>0&&user.getLevelDiscount()<1){
	                	 holder1.tvrawmoney.setText(Utils.get2Decimal(en.getPrice()*newCount)+"("+Utils.get1Decimal(user.getLevelDiscount()*10)+context.getResources().getString(R.string.discount_unit)+")");
	                	 holder1.tv_2.setText(""+ Utils.get2Decimal(en.getPrice()*newCount*(float)user.getLevelDiscount()));
	                 }else{
	                	 holder1.tvrawmoney.setText("");
	                	 holder1.tv_2.setText(""+ Utils.get2Decimal(en.getPrice()*newCount));
	                 }
	                 Log.e("modifyCount", "位置："+mInd+"->"+ s.toString());
                  
	                     MyCartActivity act=(MyCartActivity)context;
	                     // Asks the activity to recompute the overall total after this row's
	                     // change.
	                     act.getTatolMoney();
	             
				}
			}

		};
	 	
	 	et.addTextChangedListener(watcher);
		return convertView;
	}
	
	/**
	 * Cached child views of one item_cart row, stored as the row's tag.
	 */
	static class ViewHolder2 {
		TextView size;
		TextView edit;
		TextView tv_1;
		 TextView tv_2;
		 ImageView img;
		 EditText count;
		 ImageView imgclose;
		 Button btnadd;
		 TextView tvtoosamll;
		 TextView tvrawmoney;
		 LinearLayout llcount;
}
}
