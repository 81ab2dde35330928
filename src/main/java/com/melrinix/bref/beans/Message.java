package com.melrinix.bref.beans;

/**
 * One message of a contact's conversation. The text is "" when the feed has none; the image and
 * video URLs stay null.
 */
public class Message extends Bean {

   private static final long serialVersionUID = -7176012220276541497L;

   /**
    * Sender id; 1 is the device user.
    */
   private Integer author;

   private String text = "";

   private String imageUrl;

   private String previewImageUrl;

   private String videoUrl;

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      return null;
   }

   public Integer getAuthor() {
      return author;
   }

   public void setAuthor(Integer author) {
      this.author = author;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public String getImageUrl() {
      return imageUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public String getPreviewImageUrl() {
      return previewImageUrl;
   }

   public void setPreviewImageUrl(String previewImageUrl) {
      this.previewImageUrl = previewImageUrl;
   }

   public String getVideoUrl() {
      return videoUrl;
   }

   public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
   }
}
