package com.melrinix.bref.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo gallery passed under Bean.GALLERY. A gallery without photos keeps an empty list.
 */
public class Gallery extends Bean {

   private static final long serialVersionUID = -1390096786821977658L;

   private String title;

   private String imageUrl;

   private List<Photo> photos = new ArrayList<Photo>();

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

   public String getImageUrl() {
      return imageUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public List<Photo> getPhotos() {
      return photos;
   }

   public void setPhotos(List<Photo> photos) {
      this.photos = photos;
   }
}
