package com.melrinix.bref.beans;

/**
 * Facebook comment, returned under Bean.COMMENT by the comment form.
 */
public class Comment extends Bean {

   private static final long serialVersionUID = -5387538205186099557L;

   private String name;

   private String avatarUrl;

   private String message;

   private String date;

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      return null;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getAvatarUrl() {
      return avatarUrl;
   }

   public void setAvatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public String getDate() {
      return date;
   }

   public void setDate(String date) {
      this.date = date;
   }
}
