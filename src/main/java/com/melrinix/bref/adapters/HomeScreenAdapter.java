/*
 * Supplies square HomeScreenIcon cells for a grid, one per drawable in a TypedArray. Each cell has
 * an optional counter bubble taken from the parallel bubbleCounter array. The cell size comes from
 * the display height so that three rows fit.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrinix.bref.ui.HomeScreenIcon;

public class HomeScreenAdapter extends BaseAdapter {
    
	private Context mContext;
	private TypedArray mIcons;
	/**
	 * This array is indexed by position, so it needs at least as many entries as mIcons.
	 */
	private int[] bubbleCounter;
	
	public HomeScreenAdapter(Context context, TypedArray icons, int[] bubbleCounter) {
		mContext = context;
		mIcons = icons;		
		this.bubbleCounter = bubbleCounter;
	}

	@Override
	public int getCount() {
		 return mIcons.length();
	}
	
	@Override
	public Object getItem(int position) {
		 // The item is just its position, and every id is 0.
		 return position;
	}
	
	@Override
	public long getItemId(int position) {
		 return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HomeScreenIcon imageView;

        // Size, padding and scale type are set only on new cells; recycled cells keep them.
        if (convertView == null) {  
            imageView = new HomeScreenIcon(mContext);
            imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);			
			
			float scale = mContext.getResources().getDisplayMetrics().density;
			int padding = 10;
			int nbElements = 3;
			
			WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);						
			// Cell edge = (screen height minus (120 + 10*3) dp in pixels) / 3. For example, a
			// height of 800 px at density 1.5 gives (800 - 225) / 3 = 191 px after truncation.
			int widthHeight = (int) ((window.getDefaultDisplay().getHeight()-(120+(padding*nbElements))*scale)/nbElements);
			
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(widthHeight, widthHeight);
			imageView.setPadding(0, (int)(padding*scale), 0, 0);
			imageView.setLayoutParams(layoutParams);
			
        } else {
            imageView = (HomeScreenIcon) convertView;
        }
        
		// Only non-zero counts enable and set the bubble; a recycled cell loses its old one.
		if (bubbleCounter[position] != 0) {
			imageView.setCounterEnabled(true);
			imageView.setBubbleCounter(bubbleCounter[position]);	
		} else {
			imageView.setCounterEnabled(false);
		}
				     
        imageView.setImageDrawable(mIcons.getDrawable(position));
        
        return imageView;
    }


}
