/*
 * Serializable sound clip with a title, an artist, a picture URL, a sound URL and an Integer type.
 * The sound URL also gives the file name.
 */
package com.melrinix.bref.beans;

import android.net.Uri;

public class Sound extends Bean {

   private static final long serialVersionUID = 2006425505518848660L;

   /**
    * Named type codes 0 and 1; setSoundType takes any Integer, including null, without checking
    * against them.
    */
   public final static int SHORT = 0;

   public final static int LONG = 1;

   private String title;

   private String pictureUrl;

   private String soundUrl;

   private String artist;

   private Integer soundType;

   /**
    * Takes the last segment of the parsed URL path, for example a path ending "/sounds/clip.mp3"
    * gives "clip.mp3".
    */
   public String getFilename() {
      Uri uri = Uri.parse(getSoundUrl());
      return uri.getLastPathSegment();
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

   public String getSoundUrl() {
      return soundUrl;
   }

   public void setSoundUrl(String soundUrl) {
      this.soundUrl = soundUrl;
   }

   public String getArtist() {
      return artist;
   }

   public void setArtist(String artist) {
      this.artist = artist;
   }

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      // Wraps the title in typographic quotes; a null title gives "“null”" through string
      // concatenation.
      return "“" + getTitle() + "”";
   }

   public Integer getSoundType() {
      return soundType;
   }

   public void setSoundType(Integer soundType) {
      this.soundType = soundType;
   }
}
