// Stands in for the Facebook SDK's PlacePickerFragment (no Facebook sign-in here): an empty fragment, used only as a field type.
package com.facebook.widget;

import android.support.v4.app.Fragment;

public class PlacePickerFragment extends Fragment {
}
