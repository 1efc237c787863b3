/*
 * Opens the TuSDK multi-edit component on an activity for an image result and reports the path of
 * the edited file through a callback. The callback must be set with setEditMultipleFinish before
 * editing completes, because the finish handler calls it without checking. showSample stores the
 * activity that openEditMultiple later attaches the component to.
 */
package com.renralin.photo.common;

import android.app.Activity;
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
public class EditMultipleUtil {
	/** 当前Activity */
	private Activity activity;
	public void setEditMultipleFinish(EditMultipleFinish editMultipleFinish){
		this.editMultipleFinish = editMultipleFinish;
	}
	private EditMultipleFinish editMultipleFinish;
	/**
	 * 显示实例
	 */
	public void showSample(Activity ac,TuSdkResult result,boolean iscut)
	{
		if (ac == null) return;
		this.activity = ac;
		// Passes no error and no fragment, so from here the component is always created on the
		// stored activity.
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
				// Only results that carry image SQL info reach the callback; otherwise completion
				// passes with no path delivered.
				if (result.imageSqlInfo!=null){
					Log.d("xxx",result+"%%%%"+error);
					editMultipleFinish.editMultipleFinish(result.imageSqlInfo.path);
				}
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
		// The source image, its SQL info and temp file all come from the incoming result, and the
		// component closes itself when editing completes.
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
	public interface EditMultipleFinish{
		void editMultipleFinish(String newimageFile );
	}
}
