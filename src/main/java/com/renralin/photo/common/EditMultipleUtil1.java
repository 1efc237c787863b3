/*
 * Opens the TuSDK multi-edit component on an activity and hands the edited image back as a Bitmap
 * instead of a file path. Saving to the temporary folder and to the system album are both turned
 * off. The callback must be registered with setEditMultipleFinish before editing completes, since
 * the finish handler calls it directly.
 */
package com.renralin.photo.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

/**
 * <p>美颜/滤镜组件示例</p>
 */
public class EditMultipleUtil1 {
	/** 当前Activity */
	private Activity activity;
	public void setEditMultipleFinish(EditMultipleFinish1 editMultipleFinish){
		this.editMultipleFinish = editMultipleFinish;
	}
	private EditMultipleFinish1 editMultipleFinish;
	/**
	 * 显示实例
	 */
	public void showSample(Activity ac,TuSdkResult result,boolean iscut)
	{
		if (ac == null) return;
		this.activity = ac;
		// Passes a null error and a null fragment, so from showSample the component is always
		// created on the stored activity.
		openEditMultiple(result, null, null,iscut);
	}
	/**
	 * 打开组件
	 *
	 * @param result 图片数据
	 * @param error 错误
	 * @param lastFragment 最后一个页面
	 * @param iscut 是否可以进行裁剪
	 */
	private void openEditMultiple(TuSdkResult result, Error error, final TuFragment lastFragment,boolean iscut)
	{
		if (result == null || error != null) return;
		// 初始化组件
		TuEditMultipleComponent component;
		// 设置组件委托
		TuSdkComponent.TuSdkComponentDelegate listener = new TuSdkComponent.TuSdkComponentDelegate()
		{
			@Override
			public void onComponentFinished(TuSdkResult result, Error error,
											TuFragment lastFragment)
			{
				TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
				Log.d("xxx",result+"%%%%"+error);
				// Every completion reaches the callback with whatever Bitmap result.image holds,
				// including null.
				editMultipleFinish.editMultipleFinish(result.image);
			}
		};

		// 创建组件
		if (lastFragment == null)
		{
			component = TuSdkGeeV1.editMultipleCommponent(activity, listener);
		}
		else
		{
			component = TuSdkGeeV1.editMultipleCommponent(lastFragment, listener);
		}
		// When cropping is not allowed, the crop module is removed before the component is shown.
		if (!iscut){
			component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeCuter);
		}

		// 限制图片最长边
		component.componentOption().editMultipleOption().
				setLimitSideSize(3000);
		//是否保存到临时文件夹
		component.componentOption().editMultipleOption().setSaveToTemp(false);
		//是否保存到系统相册
		component.componentOption().editMultipleOption().setSaveToAlbum(false);
		// All options are set before showComponent displays the component, which closes itself
		// when editing completes.
		component.setImage(result.image)
				.setImageSqlInfo(result.imageSqlInfo)
				.setTempFilePath(result.imageFile)
				.setAutoDismissWhenCompleted(true)
				.showComponent();
	}
	/**
	 * 当前的示例组件完成
	 *
	 */
	public interface EditMultipleFinish1{
		void editMultipleFinish(Bitmap newimageFile );
	}
}
