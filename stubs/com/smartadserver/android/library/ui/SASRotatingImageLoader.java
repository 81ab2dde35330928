/*
 * Stand-in for the SmartAdServer SDK: the view shown while an ad loads, a plain view here since
 * no ad ever loads.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;

public class SASRotatingImageLoader extends View {

	public SASRotatingImageLoader(Context context) {
		super(context);
	}
}
