/*
 * Bottom-anchored choice sheet: the launching intent carries a comma-separated choices string and
 * a tag string, and up to ten rows are labelled in order. Tapping a row finishes with RESULT_OK,
 * an integer result holding the row's one-based position, and the tag sent back unchanged; the
 * cancel row finishes without a result.
 */
package com.renralin.photo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renralin.photo.R;

public class ChoiceWindow extends Activity implements View.OnClickListener {
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	/**
	 * Echoed back in the result intent under the same key.
	 */
	String tag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the findViewById calls below find the rows.
		super.setContentView(R.layout.choice_window);
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		// Must be present: a missing choices extra is null and the split below would throw.
		String choices = intent.getStringExtra("choices");
		this.tag = intent.getStringExtra("tag");
		
		View lCancel = this.findViewById(R.id.lCancel);
		View lChoice1 = this.findViewById(R.id.lChoice1);
		View lChoice2 = this.findViewById(R.id.lChoice2);
		View lChoice3 = this.findViewById(R.id.lChoice3);
		View lChoice4 = this.findViewById(R.id.lChoice4);
		View lChoice5 = this.findViewById(R.id.lChoice5);
		View lChoice6 = this.findViewById(R.id.lChoice6);
		View lChoice7 = this.findViewById(R.id.lChoice7);
		View lChoice8 = this.findViewById(R.id.lChoice8);
		View lChoice9 = this.findViewById(R.id.lChoice9);
		View lChoice10 = this.findViewById(R.id.lChoice10);
		
		// These tags are the values onClick returns as result, so result 1 means the first label.
		lChoice1.setTag(1);
		lChoice2.setTag(2);
		lChoice3.setTag(3);
		lChoice4.setTag(4);
		lChoice5.setTag(5);
		lChoice6.setTag(6);
		lChoice7.setTag(7);
		lChoice8.setTag(8);
		lChoice9.setTag(9);
		lChoice10.setTag(10);
		
		TextView tChoice1 = (TextView)this.findViewById(R.id.tChoice1);
		TextView tChoice2 = (TextView)this.findViewById(R.id.tChoice2);
		TextView tChoice3 = (TextView)this.findViewById(R.id.tChoice3);
		TextView tChoice4 = (TextView)this.findViewById(R.id.tChoice4);
		TextView tChoice5 = (TextView)this.findViewById(R.id.tChoice5);
		TextView tChoice6 = (TextView)this.findViewById(R.id.tChoice6);
		TextView tChoice7 = (TextView)this.findViewById(R.id.tChoice7);
		TextView tChoice8 = (TextView)this.findViewById(R.id.tChoice8);
		TextView tChoice9 = (TextView)this.findViewById(R.id.tChoice9);
		TextView tChoice10 = (TextView)this.findViewById(R.id.tChoice10);
	
		
		// Entries map to rows by index, and those past the tenth are ignored. split drops trailing
		// empty entries, so a,b, gives two rows, while a,,b gives three with the second label
		// empty.
		String[] choiceList = choices.split(",");
		for(int i=0;i<choiceList.length;i++){
			if(i==0){
				lChoice1.setVisibility(View.VISIBLE);
				tChoice1.setText(choiceList[i]);
			}
			if(i==1){
				lChoice2.setVisibility(View.VISIBLE);
				tChoice2.setText(choiceList[i]);
			}
			if(i==2){
				lChoice3.setVisibility(View.VISIBLE);
				tChoice3.setText(choiceList[i]);
			}
			if(i==3){
				lChoice4.setVisibility(View.VISIBLE);
				tChoice4.setText(choiceList[i]);
			}
			if(i==4){
				lChoice5.setVisibility(View.VISIBLE);
				tChoice5.setText(choiceList[i]);
			}
			if(i==5){
				lChoice6.setVisibility(View.VISIBLE);
				tChoice6.setText(choiceList[i]);
			}
			if(i==6){
				lChoice7.setVisibility(View.VISIBLE);
				tChoice7.setText(choiceList[i]);
			}
			if(i==7){
				lChoice8.setVisibility(View.VISIBLE);
				tChoice8.setText(choiceList[i]);
			}
			if(i==8){
				lChoice9.setVisibility(View.VISIBLE);
				tChoice9.setText(choiceList[i]);
			}
			if(i==9){
				lChoice10.setVisibility(View.VISIBLE);
				tChoice10.setText(choiceList[i]);
			}
		}
		

		// Listeners are attached to all ten rows whether or not they were made visible.
		lCancel.setOnClickListener(this);
		lChoice1.setOnClickListener(this);
		lChoice2.setOnClickListener(this);
		lChoice3.setOnClickListener(this);
		lChoice4.setOnClickListener(this);
		lChoice5.setOnClickListener(this);
		lChoice6.setOnClickListener(this);
		lChoice7.setOnClickListener(this);
		lChoice8.setOnClickListener(this);
		lChoice9.setOnClickListener(this);
		lChoice10.setOnClickListener(this);

		Window w = this.getWindow();
		w.setGravity(Gravity.BOTTOM); // 靠底部显示
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = screenWidth;
	}

	@Override
	public void onClick(View v) {
		
		// Cancel finishes without calling setResult, so the caller sees RESULT_CANCELED and no
		// data.
		if (v.getId() == R.id.lCancel)
			this.finish();  
		if (v.getId() == R.id.lChoice1||v.getId() == R.id.lChoice2||v.getId() == R.id.lChoice3||v.getId() == R.id.lChoice4||v.getId() == R.id.lChoice5||
				v.getId() == R.id.lChoice6||v.getId() == R.id.lChoice7||v.getId() == R.id.lChoice8||v.getId() == R.id.lChoice9||v.getId() == R.id.lChoice10) {

			Intent i = new Intent();
			// The tag is an Integer set in onCreate, so this cast holds for each choice row.
			i.putExtra("result", (Integer)v.getTag());
			i.putExtra("tag", this.tag);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
}
