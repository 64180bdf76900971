/*
 * Closes the soft keyboard through the input method service, using the window token of whichever
 * view holds focus in the given activity.
 */
package com.b144.push;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BMSUtils {

	/**
	 * Hides the soft keyboard of the focused view; does nothing when no view has focus.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
