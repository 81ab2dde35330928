/*
 * Shows episodes as list rows, each with a thumbnail and a title, and filters them by a text match
 * on the title. Two list references are kept: episodesList holds every episode, and
 * filteredEpisodes holds the rows on screen. getItem, getCount and getView read only
 * filteredEpisodes. The filter always scans episodesList and then swaps in a new filteredEpisodes.
 * Both start as the same list passed to the constructor.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefTextView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends ArrayAdapter<Episode> {
   
   /**
    * Used to inflate rows, to build image tags and to start the activities opened by taps.
    */
   private final Context mContext;

   private List<Episode> episodesList;

   /**
    * Positions given to getItem and getView index this list, so they match the visible rows and
    * not the full list.
    */
   private List<Episode> filteredEpisodes;

   public VideoAdapter(Context context, int textViewResourceId, List<Episode> episodes) {
      super(context, textViewResourceId, episodes);
      this.mContext = context;
      this.episodesList = episodes;
      this.filteredEpisodes = episodes;
   }

   public Episode getItem(int position) {
      return filteredEpisodes.get(position);
   }

   public int getCount() {
      return filteredEpisodes.size();
   }

   /**
    * Rows are recycled. A reused convertView brings its ViewHolder from its tag, so the
    * findViewById lookups run only once per inflated row.
    */
   public View getView(final int position, View convertView, ViewGroup parent) {

      final Episode current = filteredEpisodes.get(position);
      ViewHolder holder;

      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(R.layout.videos_item, null);

         holder = new ViewHolder();

         holder.image = (ImageView)convertView.findViewById(R.id.video_thumb);
         holder.title = (BrefTextView)convertView.findViewById(R.id.video_title);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      // The stub drawable is both the default image and the error image. The built tag carries the
      // preview URL, and the loader reads it from the view.
      ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_video);
      imageTagFactory.setErrorImageId(R.drawable.stub_video);
      ImageTag tag = imageTagFactory.build(current.getImagePreviewUrl());
      holder.image.setTag(tag);
      // Must come after setTag, because the loader finds the URL through the view's tag.
      BrefApplication.getImageManager().getLoader().load(holder.image);
      // Listeners are set again on every bind, so a recycled row opens the episode now bound to it
      // rather than an earlier one. A thumbnail tap opens the player, and a tap elsewhere on the
      // row opens the detail screen.
      holder.image.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            SmartAdFactory.disableSmartAd();
            // Implicit intent matched by action string; the whole Serializable episode travels as
            // an extra.
            Intent intent = new Intent("com.melrinix.bref.VIDEO_PLAYER");
            intent.putExtra(Episode.EPISODE, current);
            mContext.startActivity(intent);
         }
      });
      holder.title.setText(current.getTitle());
      convertView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            SmartAdFactory.disableSmartAd();
            Intent intent = new Intent("com.melrinix.bref.VIDEO_DETAIL");
            intent.putExtra(Episode.EPISODE, current);
            mContext.startActivity(intent);
         }
      });
      return convertView;
   }

   static class ViewHolder {

      ImageView image;

      BrefTextView title;
   }

   @Override
   public Filter getFilter() {

      // A new Filter is built on every call, so it holds no state of its own.
      Filter filter = new Filter() {

         @SuppressWarnings("unchecked")
         @Override
         protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after performFiltering, on the UI thread as Android's Filter provides, and
            // replaces the shown list before the view is told to refresh.
            filteredEpisodes = (List<Episode>)results.values;
            VideoAdapter.this.notifyDataSetChanged();
         }

         @Override
         protected FilterResults performFiltering(CharSequence constraint) {

            // Each search scans the full list, so filters never compound. Title and constraint are
            // both lowercased: "je suis" matches "suis" and "Suis".
            List<Episode> filteredEpisodes = new ArrayList<Episode>();
            int episodesCounter = episodesList.size();
            for (int counter = 0; counter < episodesCounter; counter++) {
               Episode currentEpisode = episodesList.get(counter);
               if (((currentEpisode.getTitle().toLowerCase()
                  .contains(constraint.toString().toLowerCase())))) {
                  filteredEpisodes.add(currentEpisode);
               }
            }

            FilterResults results = new FilterResults();
            results.values = filteredEpisodes;

            return results;
         }
      };
      return filter;
   }
}
