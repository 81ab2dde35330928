package com.melrinix.bref.beans;

/**
 * Photo of a gallery. facebookId stays null when the feed has none.
 */
public class Photo extends ShareableBean {

   private static final long serialVersionUID = 7348850693637737054L;

   private Integer id;

   private String pictureUrl;

   private String thumbUrl;

   private String shareUrl;

   private Long facebookId;

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      return null;
   }

   public Integer getId() {
      return id;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public String getPictureUrl() {
      return pictureUrl;
   }

   public void setPictureUrl(String pictureUrl) {
      this.pictureUrl = pictureUrl;
   }

   public String getThumbUrl() {
      return thumbUrl;
   }

   public void setThumbUrl(String thumbUrl) {
      this.thumbUrl = thumbUrl;
   }

   @Override
   public String getShareUrl() {
      return shareUrl;
   }

   public void setShareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
   }

   @Override
   public Long getFacebookId() {
      return facebookId;
   }

   public void setFacebookId(Long facebookId) {
      this.facebookId = facebookId;
   }
}
