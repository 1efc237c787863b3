package com.renralin.photo;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A service gets what startService was given as it was at the call: the system parcels the intent
 * then (as Binder does), so objects in its extras that change later stay as they were sent. Use
 * with @Config(shadows = ParcelledServiceStarts.class) where an upload reports its progress.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ParcelledServiceStarts extends ShadowContextImpl {

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		Parcel p = Parcel.obtain();
		try {
			service.writeToParcel(p, 0);
			p.setDataPosition(0);
			return super.startService(Intent.CREATOR.createFromParcel(p));
		} finally {
			p.recycle();
		}
	}
}
