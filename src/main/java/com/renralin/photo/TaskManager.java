/*
 * Fetches the task list from task/list through a single shared instance and passes it to a task
 * adapter. getTask clears the list and sends the session key when one is set. On a resultCode of 0
 * it rebuilds the list from the data array and notifies the adapter; any other code only logs the
 * server's result text.
 */
package com.renralin.photo;

import android.util.Log;

import com.renralin.photo.adapter.TaskAdapter;
import com.renralin.photo.data.Task;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager {
	private final static String TAG = "TaskManager";
	public final static int COMPLETE_MY_INFO_ID = 3; 
	
	
	private TaskAdapter mTaskAdapter;
	private List<Task> mTaskList = new ArrayList<Task>();
	private static TaskManager mInstance = null;
	
	private TaskManager() {
		
	}
	
	public static TaskManager getInstance() {
		if (mInstance == null) {
			mInstance = new TaskManager();
		}
		
		return mInstance;
	}
	
	public void getTask(final TaskAdapter taskAdapter) {
		// Cleared at call time and again in the callback, so the list reads empty while the
		// request is pending.
		mTaskList.clear();
		mTaskAdapter = taskAdapter;
		
		MyRequestParams params = new MyRequestParams();
		// An empty session key leaves the parameter out rather than sending an empty value.
		if (PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		
		AsyncUtil.getInstance().get("task/list", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("txtx", "task/list:" + response.toString());
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						JSONArray tagsArray = response.getJSONArray("data");
						mTaskList.clear();
						for (int i = 0; i < tagsArray.length(); i++) {
							JSONObject object = tagsArray.getJSONObject(i);

							Task type = new Task(object);
							mTaskList.add(type);
						}
						
						// Reached only after every entry has parsed. A JSONException inside the
						// loop skips this call, leaving a partial list the adapter is not told
						// about; the adapter receives the same list instance on every call.
						mTaskAdapter.update(mTaskList);
						
					} else {
						String result = response.getString("result");
						Log.e(TAG, "Get task failed: " + result);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
}
