package com.melrinix.bref.beans;

/**
 * Item of the catalogue 3000 (or of the hidden items). videoUrl stays null when the item has no
 * video.
 */
public class CatalogItem extends ShareableBean {

   private static final long serialVersionUID = -3831518928834055966L;

   private Integer id;

   private String pictureUrl;

   private String lowImageUrl;

   private String videoUrl;

   private Long facebookId;

   private String shareUrl;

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

   public void setLowImageUrl(String lowImageUrl) {
      this.lowImageUrl = lowImageUrl;
   }

   public String getVideoUrl() {
      return videoUrl;
   }

   public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
   }

   @Override
   public Long getFacebookId() {
      return facebookId;
   }

   public void setFacebookId(Long facebookId) {
      this.facebookId = facebookId;
   }

   @Override
   public String getShareUrl() {
      return shareUrl;
   }

   public void setShareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
   }
}
