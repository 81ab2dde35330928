package com.melrinix.bref.beans;

/**
 * Name and avatar URL of a Facebook commenter.
 */
public class FacebookCommenter {

   private String username;

   private String avatar;

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getAvatar() {
      return avatar;
   }

   public void setAvatar(String avatar) {
      this.avatar = avatar;
   }
}
