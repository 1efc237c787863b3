/*
 * Shows short messages to the user: a cancelable alert with an icon and one button, a plain short
 * toast, and a centered short toast with an icon before its text.
 */
package com.renralin.photo.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.R;

public class DialogUtil {

	public static void ShowAlert(Context context, String content) {
		TextView textView = new TextView(context);
		textView.setPadding(16, 0, 16, 0);
		textView.setText(content);
		textView.setTextSize(18);
		// The single negative button has a null listener, so pressing it only dismisses the
		// dialog.
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_attention)
				.setView(textView)
				.setNegativeButton("注意", null)
				.setCancelable(true)
				.show();
	}
	/**
	 * 默认toast实现
	 */
	public static void ShowToast(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * 自定义toast实现 带图标
	 * @param drawable 图标资源id
	 */
	public static void ShowCusToast(Context context, int drawable, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT); 
		// The cast that follows expects the view that makeText built to be a LinearLayout.
		toast.setGravity(Gravity.CENTER, 0, 0);
		//获取Toast视图中的LinearLayout组件
		LinearLayout toastView = (LinearLayout)toast.getView(); 
		//设置LinearLayout组件中的元素水平显示
		toastView.setOrientation(LinearLayout.HORIZONTAL);//水平
		// The ImageView added next goes in at index 0, ahead of the text, so the icon sits to the
		// left of the message in the horizontal layout.
		toastView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_toast));
		//添加一个新的ImageView对象，并将其添加到LinearLayout中显示
		ImageView imageCodeProject = new ImageView(context); 
		//设置ImageView对象要显示的图片
		imageCodeProject.setPadding(0, 0, 20, 0);
		imageCodeProject.setImageResource(drawable);
		//设置ImageView对象的显示位置
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}
	
}
