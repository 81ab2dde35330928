/*
 * Contract for action-bar entries: an icon drawable id plus the click listener to attach.
 */
package com.melrinix.bref.ui.actionbaritems;

import android.view.View;

public interface ActionBarItem {

	public static final int SHARE = 0;

	public static final int COMMENT = 1;
	
	public int getIconResource();

	public View.OnClickListener getOnClickAction();
	
}
