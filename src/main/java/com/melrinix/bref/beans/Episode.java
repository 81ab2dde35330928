/*
 * Serializable episode record filled by setters. As a ShareableBean, it exposes its share URL and
 * Facebook id. It returns null for both row methods and formats its broadcast date for display.
 */
package com.melrinix.bref.beans;

public class Episode extends ShareableBean {

   private static final long serialVersionUID = -8353784958931772925L;

   private Integer id;

   private Integer season;

   private String broadcastDate;

   private String videoUrl;

   private String imagePreviewUrl;

   private String shareUrl;

   private String title;

   private Long facebookId;

   private String thumbUrl;

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      return null;
   }

   public String getShareUrl() {
      return shareUrl;
   }

   public Integer getId() {
      return id;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public Integer getSeason() {
      return season;
   }

   public void setSeason(Integer season) {
      this.season = season;
   }

   /**
    * Expects year-month-day joined by hyphens, for example "2012-03-15" → "Épisode du 15/03/2012".
    * If the date has fewer than three parts, array indexing throws, and a null date throws on
    * split.
    */
   public String getBroadcastDate() {
      String[] array = broadcastDate.split("-");
      // Indexes 2, 1, 0 turn year-first order into day/month/year.
      return "Épisode du " + array[2] + "/" + array[1] + "/" + array[0];
   }

   public void setBroadcastDate(String broadcastDate) {
      this.broadcastDate = broadcastDate;
   }

   public String getVideoUrl() {
      return videoUrl;
   }

   public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
   }

   public String getImagePreviewUrl() {
      return imagePreviewUrl;
   }

   public void setImagePreviewUrl(String imagePreviewUrl) {
      this.imagePreviewUrl = imagePreviewUrl;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   @Override
   public Long getFacebookId() {
      return facebookId;
   }

   /**
    * The value is stored in facebookId, which getFacebookId returns.
    */
   public void setFacebookId(Long facebookPostId) {
      this.facebookId = facebookPostId;
   }

   public void setShareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
   }

   public void setThumbUrl(String thumbUrl) {
     this.thumbUrl = thumbUrl;
   }
   
   public String getThumbUrl() {
      return thumbUrl;
   }
}
