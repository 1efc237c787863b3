/*
 * Shows each Task as a row with its name, score and print count, plus a status label. update
 * copies the given list into mTasks and refreshes the list. getView reuses or inflates a row and
 * fills it through makeItemView. The label shows the do-task text in light blue when mResult is 0,
 * otherwise the finished text in gray.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists tasks. For a task with mResult 0, tapping its status label closes the list and tells
 * MainActivity (Photo.NOTIFY_TASK) to open the matching screen.
 */
public class TaskAdapter extends BaseAdapter {

	private final Activity mActivity;
	private List<Task> mTasks;
	private LayoutInflater mInflater;
	
	public TaskAdapter(Activity activity){
		mActivity = activity;
		mTasks = new ArrayList<Task>();
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private View makeItemView(View itemView, final Task task){
		TextView taskName = (TextView)itemView.findViewById(R.id.id_task_name);		
		// Builds name, then "(+" and the score with the score string, then " +" and the print
		// count with a fixed suffix. For example, score 10 and print count 2 give "…(+10<score
		// text> +2…)".
		String info = task.mName + "(" +"+" + task.mScore + mActivity.getString(R.string.score)+
				" +" + task.mPrintCount + "打印点" + ")";
		taskName.setText(info);
		
		TextView taskStatus = (TextView)itemView.findViewById(R.id.id_task_status);
		if(task.mResult == 0){
			taskStatus.setText(mActivity.getString(R.string.do_task));
			taskStatus.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
		}else{
			taskStatus.setText(mActivity.getString(R.string.has_finish));
			taskStatus.setTextColor(mActivity.getResources().getColor(R.color.btn_gray_pressed));
		}
		
		// A new listener is set on every bind, so a recycled row acts for the task it now shows,
		// not the one it first showed.
		taskStatus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps on a finished task do nothing.
				if(task.mResult == 0){
					// task 3 is the profile-info task: MainActivity opens the profile setting, else the home tab
					Intent intent = new Intent(Photo.NOTIFY_TASK);
					if(task.mId == 3){
						intent.putExtra("to", "setting");
					}
					mActivity.sendBroadcast(intent);
					// The broadcast is sent before finish, so MainActivity receives the request
					// while this screen closes.
					mActivity.finish();
				}
			}
		});
		
		return itemView;
	}
	
	public void update(List<Task> taskList){
		// Copies the elements one by one, so later adds or removes on the caller's list don't
		// change the rows until update is called again.
		mTasks.clear();
		
		for(int i = 0; i < taskList.size(); i++){
			mTasks.add(taskList.get(i));
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_task, null);
		}
		// Every bind rewrites both texts and the listener, because a reused convertView still
		// holds another task's content.
		makeItemView(convertView, mTasks.get(position));
		return convertView;
	}

}
