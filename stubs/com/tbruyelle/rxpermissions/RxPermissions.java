/* Small replacement for RxPermissions (not served by any registry): answers from the permissions
 * that the app already holds; it shows no request dialog. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import rx.Observable;

public class RxPermissions {
	private final Activity mActivity;

	public RxPermissions(Activity activity) {
		mActivity = activity;
	}

	/** Emits true when every one of the permissions is granted to the app, else false. */
	public Observable<Boolean> request(String... permissions) {
		boolean granted = true;
		for (String permission : permissions) {
			if (mActivity.checkPermission(permission, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		return Observable.just(granted);
	}
}
