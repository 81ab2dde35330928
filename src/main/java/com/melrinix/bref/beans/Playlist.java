package com.melrinix.bref.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist passed to the player under Bean.PLAYLIST. A playlist without songs keeps an empty list.
 */
public class Playlist extends Bean {

   private static final long serialVersionUID = -1999543645168261991L;

   private String title;

   private String pictureUrl;

   private List<Song> songs = new ArrayList<Song>();

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      return null;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getPictureUrl() {
      return pictureUrl;
   }

   public void setPictureUrl(String pictureUrl) {
      this.pictureUrl = pictureUrl;
   }

   public List<Song> getSongs() {
      return songs;
   }

   public void setSongs(List<Song> songs) {
      this.songs = songs;
   }
}
