/*
 * Lets the user pick a start year and month and a month-layout option for a desk calendar, then
 * confirms and passes the updated Calendar to CalendarActivity. onCreate reads the serialized
 * "calendar" extra before initView, because initView needs its page count to choose the picker
 * type. The picker listener and the button handler share the year, month and monthType fields. The
 * confirm dialog reads those fields as they are at the moment it is tapped.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.DateUtils;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.pickerwidget.TimePickerView;
import com.renralin.photo.widget.KindlyReminderDialog;

import java.util.Date;

public class CalendarChoiseMonthActivity extends Activity implements View.OnClickListener{
	private Calendar calendar;
	private Button bAll,bNotAll,bReset;
	private TimePickerView pvTime;
	private TextView tStart;
	
	int month;
	int year;
	/**
	 * Holds -1 while bAll is selected and 1 after bNotAll is tapped; it is passed to
	 * DateUtils.getDate and stored with setChoicetype.
	 */
	int monthType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_choisemonth);
		PhotoApplication.getInstance().addActivity(this);
		this.calendar = (Calendar) getIntent().getSerializableExtra("calendar");
		initView();
	}
	
	private void initView() {
		
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("台历格式选择");
		
		TextView tRight = (TextView) findViewById(R.id.tRight);
		tRight.setText("确认");
		tRight.setVisibility(View.VISIBLE);
		tRight.setOnClickListener(this);
		
		bAll = (Button) findViewById(R.id.bAll);
		bNotAll = (Button) findViewById(R.id.bNotAll);
		bReset = (Button) findViewById(R.id.bReset);
		bAll.setOnClickListener(this);
		bNotAll.setOnClickListener(this);
		bReset.setOnClickListener(this);
		
		tStart = (TextView) findViewById(R.id.tStart);
		// This local String hides the int field month, so the int is written through this.month
		// below; the string is split on "-" into year and then month.
		String month = DateUtils.getNowYearAndMonth();
		year = Integer.valueOf(month.split("-")[0]);
		TimePickerView.Type type;
		// With 13 pages the picker shows only years, the start month is fixed at 1, and bNotAll is
		// hidden, so monthType can only stay -1.
		if(calendar.getPagecount()==13){
			type = TimePickerView.Type.YEAR;
			this.month = 1;
			bNotAll.setVisibility(View.GONE);
			month = year + "-01";
		}else{
			type = TimePickerView.Type.YEAR_MONTH;
			this.month = Integer.valueOf(month.split("-")[1]);
		}
		tStart.setText(month);
		
		pvTime = new TimePickerView(this, type);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// For a 13-page calendar only the year is taken from the picked date: the shown
				// text is rebuilt as the year plus "-01", and month keeps its value of 1.
				String data = DateUtils.dateToStr("yyyy-MM", date);
				String[] datas = data.split("-");
				year = Integer.valueOf(datas[0]);
				if(calendar.getPagecount()==13){
					data = year + "-01";
				}else{
					CalendarChoiseMonthActivity.this.month = Integer.valueOf(datas[1]);
				}
				
				tStart.setText(data);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tRight:
			String m;
			// Pads single-digit months for the message, e.g. month 3 gives "03" and month 11 gives
			// "11".
			if (month < 10) {
				m = "0" + month;
			} else {
				m = "" + month;
			}
			// The end of the range comes from DateUtils.getDate, using the page count, start
			// month, year and monthType.
			String end = DateUtils.getDate(calendar.getPagecount(), CalendarChoiseMonthActivity.this.month, year, monthType);
			
			String message = "您制作的台历时间为：" + year + "-" + m+"至"+end;
			final KindlyReminderDialog dialog = new KindlyReminderDialog(CalendarChoiseMonthActivity.this,message,"确认","取消");
			dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					// The choices are written to the Calendar only on confirm; cancelling leaves
					// it unchanged and keeps this screen open.
					calendar.setChoicemonth(CalendarChoiseMonthActivity.this.month);
					calendar.setChoicetype(monthType);
					calendar.setChoiceyear(year);
					Intent intent = new Intent(CalendarChoiseMonthActivity.this,CalendarActivity.class);
					intent.putExtra("calendar",calendar);
					CalendarChoiseMonthActivity.this.startActivity(intent);
					dialog.dismiss();
					CalendarChoiseMonthActivity.this.finish();
				}
			
				@Override
				public void doCancel() {
					dialog.dismiss();
					
				}
				});
			dialog.show();
			// Called after show, so back presses and outside taps don't close the dialog; only its
			// two buttons do.
			dialog.setCancelable(false);
			break;
		case R.id.bAll:
			// The guard skips work when bAll is already selected; each button sets monthType and
			// swaps the blue and gray backgrounds between the two.
			if(monthType>=0){
				monthType = -1;
				bAll.setBackgroundResource(R.drawable.button_radius_blue);
				bNotAll.setBackgroundResource(R.drawable.button_radius_gray);
			}
			break;
		case R.id.bNotAll:
			if(monthType<=0){
				monthType = 1;
				bAll.setBackgroundResource(R.drawable.button_radius_gray);
				bNotAll.setBackgroundResource(R.drawable.button_radius_blue);
			}
			break;
		case R.id.bReset:
			showMonPicker();
			break;

		default:
			break;
		}
	}
	

	/**
	 * 显示年月选择器
	 */
	public void showMonPicker() {
		pvTime.show();
	}

}
