package com.melrinix.bref.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.ui.BrefTextView;

import java.util.List;

/**
 * Facebook comment rows: the commenter's avatar, name, date and message.
 */
public class CommentAdapter extends ArrayAdapter<Comment> {

	private Context mContext;
	private int itemLayout;

	public CommentAdapter(Context context, int textViewResourceId, List<Comment> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		itemLayout = textViewResourceId;
	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView avatar;
		BrefTextView name;
		BrefTextView date;
		BrefTextView message;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (BrefTextView) convertView.findViewById(R.id.name);
			holder.date = (BrefTextView) convertView.findViewById(R.id.date);
			holder.message = (BrefTextView) convertView.findViewById(R.id.message);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment current = getItem(position);

		// stub_user is shown while the avatar loads and when loading fails.
		ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_user);
		imageTagFactory.setErrorImageId(R.drawable.stub_user);
		ImageTag tag = imageTagFactory.build(current.getAvatarUrl());
		holder.avatar.setTag(tag);
		BrefApplication.getImageManager().getLoader().load(holder.avatar);

		holder.name.setText(current.getName());
		holder.date.setText(current.getDate());
		holder.message.setText(current.getMessage());

		return convertView;
	}
}
