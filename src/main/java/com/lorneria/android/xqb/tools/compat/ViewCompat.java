/*
 * Wraps two resource lookups that can hit a missing Context: setting a TextView's color from a
 * color resource, and reading a Fragment string only while the fragment is added.
 */
package com.lorneria.android.xqb.tools.compat;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * <p>
 * title : View兼容类
 * </p>
 * <p>
 * description : View兼容类
 * </p>
 */
public class ViewCompat {

	private static final boolean DEBUG = false;
	private static final String TAG = "ViewCompat";

	public static void setTextColor(@NonNull TextView textView, @ColorRes int color) {
		try {
			Context context = textView.getContext();
			if (context != null) {
				@ColorInt int colorRet = ActivityCompat.getColor(context, color);
				textView.setTextColor(colorRet);
			}
		} catch (NullPointerException e) {
		}
	}

	@Nullable
	public static String getString(@NonNull Fragment fragment, @StringRes int id) {
		String ret = null;
		try {
			// The isAdded check plus the Context null check make this return null instead of
			// throwing when the fragment is detached.
			if (fragment.isAdded()) {
				Context context = fragment.getContext();
				if (context != null) {
					ret = context.getString(id);
				}
			}
		} catch (NullPointerException e) {
		}

		return ret;
	}
}
