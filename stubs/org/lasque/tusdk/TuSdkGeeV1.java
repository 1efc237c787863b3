/* Stand-in for the TuSDK photo editor (not served by any registry): no editor here; the edit
 * finishes with no change and hands the input image back through the component's delegate. */
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent.TuSdkComponentDelegate;

public class TuSdkGeeV1 {

	public static TuEditMultipleComponent editMultipleCommponent(Activity activity, TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(activity, delegate);
	}

	public static TuEditMultipleComponent editMultipleCommponent(TuFragment fragment, TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(fragment.getActivity(), delegate);
	}
}
