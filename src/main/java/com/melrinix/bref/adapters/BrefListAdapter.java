/*
 * Binds a list of Bean items to rows inflated from a layout resource, which defaults to
 * bref_list_item. A ViewHolder cached in each row's tag lets recycled rows skip findViewById. Each
 * row shows the bean's generated content as white text and its generated image URL, loaded
 * asynchronously through the application's image loader. When the URL is the literal text "null",
 * the row shows a user stub instead. Subclasses reuse the list, context and layout through the
 * getters and override getView.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Bean;
import com.melrinix.bref.ui.BrefTextView;

import java.util.List;

public class BrefListAdapter extends BaseAdapter {

	private static int BREF_LIST_LAYOUT = R.layout.bref_list_item;
	private Context mContext;
	/**
	 * The caller's list is kept by reference, so later changes to it appear once the adapter is
	 * notified.
	 */
	private List<? extends Bean> datas;
	/**
	 * Only the three-argument constructor replaces this default.
	 */
	private int itemLayout = BREF_LIST_LAYOUT;
	
	public List<? extends Bean> getDatas() {
		return datas;
	}

	public BrefListAdapter(Context context, List<? extends Bean> items) {
		super();
		mContext = context;		
		datas = items;
	}

	public BrefListAdapter(Context context, List<? extends Bean> items, int customItemLayout) {
		super();	
		mContext = context;	
		datas = items;
		itemLayout = customItemLayout;	
	}

	static class ViewHolder {
		ImageView imageView;
		BrefTextView textView;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A holder is created once per inflated row; a recycled row must come from this adapter
		// for the tag cast to hold.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(itemLayout, null);			
			holder = new ViewHolder();
			holder.textView = (BrefTextView) convertView.findViewById(R.id.list_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_thumb);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageView imageView = holder.imageView;
		String imageThumbUrl = datas.get(position).generateRowImageUrl();
	
		// This compares against the four-letter text "null", not a null reference, so a null URL
		// still takes the loader branch.
		if (!"null".equals(imageThumbUrl)) {

			ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_image); 
	        imageTagFactory.setErrorImageId(R.drawable.stub_video);
	         
	        ImageTag tag = imageTagFactory.build(imageThumbUrl);
	        // The ImageTag set on the view carries the URL plus the loading and error stubs that
	        // the loader reads.
	        imageView.setTag(tag); 
	        
	        BrefApplication.getImageManager().getLoader().load(imageView);

		} else {
			
			imageView.setImageResource(R.drawable.stub_user);
			
		}

		BrefTextView title = holder.textView;		
		title.setText(datas.get(position).generateRowContent());
		title.setTextColor(Color.WHITE);
						
		return convertView;	
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {		
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public Context getContext() {
		return mContext;
	}

	public int getItemLayout() {
		return itemLayout;
	}
}
