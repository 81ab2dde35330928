/*
 * An action-bar item shown with the generic top-bar button icon, whose click behaviour is whatever
 * listener the caller supplies.
 */
package com.melrinix.bref.ui.actionbaritems;

import android.view.View;

import com.melrinix.bref.R;

public class ActionBarButton implements ActionBarItem {

	private View.OnClickListener onClickListener;
	
	public ActionBarButton(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public int getIconResource() {
		return R.drawable.button_topbar;
	}

	public View.OnClickListener getOnClickAction() {
		return onClickListener;
	}

}
