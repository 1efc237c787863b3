/* Stand-in for the TuSDK photo editor (not served by any registry): no editor here; the edit
 * finishes with no change and hands the input image back through the component's delegate. */
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

/** A page of a component. */
public class TuFragment extends Fragment {
}
