/*
 * Renders a contact's message thread as chat rows. Messages whose author id equals MOI_CONTACT_ID
 * are laid out on the right with the user's own avatar; all others go on the left with the
 * contact's avatar. Each row can show trimmed text in a typed MessageTextView bubble and a preview
 * image. Tapping the image launches a video player or photo gallery action. Layout params are
 * rebuilt or adjusted on every bind because recycled rows move between sides.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Contact;
import com.melrinix.bref.beans.Message;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.MessageTextView;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Author id that marks the device user's own messages.
	 */
	private static final int MOI_CONTACT_ID = 1;
	/**
	 * Size in dp; at density 2.0 it becomes 40 * 2 = 80 px square.
	 */
	private static final int AVATAR_SIZE = 40;
	
	private LayoutInflater mInflater;
	private Context mContext;
	private Contact contact;
	private float density;
	
	static class MessageViewHolder {
        ImageView messageAvatar;
        ImageView messageImage;
        MessageTextView messageContent; 
    }	
	
	public MessageAdapter(Context context, Contact contact) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.contact = contact;
		this.density = mContext.getResources().getDisplayMetrics().density;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageViewHolder holder;
        
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.message_item, null);			
	        holder = new MessageViewHolder();
	        holder.messageAvatar = (ImageView) convertView.findViewById(R.id.message_avatar);
	        holder.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
	        holder.messageContent = (MessageTextView) convertView.findViewById(R.id.message_content);
	        convertView.setTag(holder);
        
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
				
		// Messages are read from the contact on each call, and getCount uses the same list, so
		// positions line up.
		final Message current = contact.getMessages().get(position);
		
		String avatarUrl;
		
		// AVATAR
		ImageView avatar = holder.messageAvatar;		
		// The author is unboxed here, so every message must carry a non-null author.
		if (current.getAuthor().intValue() == MOI_CONTACT_ID) {
			
			// Fresh params per bind keep a recycled row from holding the opposite ALIGN_PARENT
			// rule.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (AVATAR_SIZE*density), (int) (AVATAR_SIZE*density));  
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		    avatar.setLayoutParams(params);	
		    
		    avatarUrl = BeanFactory.getMoi().getPictureUrl();
		    
		} else {
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (AVATAR_SIZE*density), (int) (AVATAR_SIZE*density));  
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		    avatar.setLayoutParams(params);

		    avatarUrl = contact.getPictureUrl();
		}
		
		// One factory is built per row and reused for the preview image below, so both share the
		// same loading and error stubs.
		ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_image); 
        imageTagFactory.setErrorImageId(R.drawable.stub_video);
        
        ImageTag tag = imageTagFactory.build(avatarUrl);
        avatar.setTag(tag); 
        
        BrefApplication.getImageManager().getLoader().load(avatar);
		
		// CONTENT
        MessageTextView textMessage = holder.messageContent;
		// The text must be non-null; trimming makes whitespace-only text count as empty.
		String messageString = current.getText().trim();
		RelativeLayout.LayoutParams params;
		
		// Empty text or the literal "null" hides the bubble. The other branch sets VISIBLE again,
		// because a recycled row may arrive hidden.
		if (messageString.equals("") || messageString.equals("null")) {			
			textMessage.setVisibility(View.GONE);			
		} else {
			textMessage.setText(messageString);
			textMessage.setVisibility(View.VISIBLE);	
			
			if (current.getAuthor().intValue() == MOI_CONTACT_ID) {			
				
				// bubble type for the user's own messages
				textMessage.setType(MessageTextView.JE_MESSAGE);
				textMessage.setGravity(Gravity.RIGHT);					
				// Padding is 15 dp on the avatar-facing side and 10 dp elsewhere; the contact
				// branch mirrors this.
				textMessage.setPadding((int) (10*density), (int) (10*density), (int) (15*density), (int) (10*density));		
				
				params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.message_avatar);
				// The 50 dp margin on the far side keeps the bubble from spanning the full row
				// width.
				params.leftMargin = (int) (50*density);
				textMessage.setLayoutParams(params);
	
			} else {
						
				// bubble type for the contact's messages
				textMessage.setType(MessageTextView.FRIEND_MESSAGE);
				textMessage.setGravity(Gravity.LEFT);
				textMessage.setPadding((int) (15*density), (int) (10*density), (int) (10*density), (int) (10*density));
					
				params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.message_avatar);
				params.rightMargin = (int) (50*density);
				textMessage.setLayoutParams(params);																	
			} 						
		}
		
		// IMAGE
		ImageView messageImage = holder.messageImage;		
		
		if (current.getPreviewImageUrl() == null) {
			
			messageImage.setVisibility(View.GONE);				
			
		} else {
			
			// POSITION
			params = (RelativeLayout.LayoutParams) messageImage.getLayoutParams();
			
			if (current.getAuthor().intValue() == MOI_CONTACT_ID) {
			
				params.width = LayoutParams.WRAP_CONTENT;
				params.addRule(RelativeLayout.BELOW, R.id.message_content);
				params.addRule(RelativeLayout.LEFT_OF, R.id.message_avatar);
				params.rightMargin = (int) (5*density);
				// A recycled row may hold the other side's rules and margin.
				params.addRule(RelativeLayout.ALIGN_LEFT, 0);
				params.addRule(RelativeLayout.RIGHT_OF, 0);
				params.leftMargin = 0;
				
			} else {				
			
				params.width = LayoutParams.WRAP_CONTENT;
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.message_content);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.message_avatar);
				params.leftMargin = (int) (5*density);
				params.addRule(RelativeLayout.LEFT_OF, 0);
				params.rightMargin = 0;
				
			}
			
			messageImage.setLayoutParams(params);
			messageImage.setVisibility(View.VISIBLE);	
			
			// IMAGE
			ImageTag newTag = imageTagFactory.build(current.getPreviewImageUrl());
	        messageImage.setTag(newTag);
	        
			BrefApplication.getImageManager().getLoader().load(messageImage);	
			
			// A new listener replaces the old one on each bind. Because current is final, the
			// click always sees this row's message.
			messageImage.setOnClickListener(new View.OnClickListener() {  
	            public void onClick(View v) {
	            	
	            	Intent i;
	            	
	            	// A video URL takes priority. Otherwise the full image URL and the contact's
	            	// first name are sent to the gallery action. Both are implicit intents matched
	            	// by action string.
	            	if (current.getVideoUrl() != null) {
	            		
						i = new Intent("com.melrinix.bref.VIDEO_PLAYER");
	                   	i.putExtra("url", current.getVideoUrl());		                
	                   	
	            	} else {	            		
	            		 
	                   	i = new Intent("com.melrinix.bref.PHOTOGALLERY_PLAYER");
	                   	i.putExtra("url", current.getImageUrl());
	                   	i.putExtra("title", contact.getFirstname());
	                    
	            	} 
	            	 
	            	SmartAdFactory.disableSmartAd();
	            	mContext.startActivity(i);
	            	
	            }
			});	
		} 

		return convertView;
	}
	
	@Override
	public int getCount() {
		return contact.getMessages().size();
	}

	@Override
	public Object getItem(int position) {
		return contact.getMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across thread changes.
		return position;
	}


}
