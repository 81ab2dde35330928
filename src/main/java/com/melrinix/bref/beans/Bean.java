/*
 * Abstract serializable base for content beans. It holds shared string keys, such as EPISODE,
 * which VideoAdapter uses as an intent extra key. Subclasses must supply row content and a row
 * image URL. getShareUrl returns null unless a subclass overrides it.
 */
package com.melrinix.bref.beans;

import java.io.Serializable;

public abstract class Bean implements Serializable {
   private static final long serialVersionUID = 3451698028880898919L;
   
   public final static String SHAREABLE_BEAN = "com.melrinix.bref.bean";

   public final static String EPISODE = "com.melrinix.bref.episode";
   
   public final static String PLAYLIST = "com.melrinix.bref.playlist";

   public final static String TODO = "com.melrinix.bref.todo";

   public final static String COMMENT = "com.melrinix.bref.comment";

   public final static String PHOTOS = "com.melrinix.bref.photos";
   
   public final static String GALLERY = "com.melrinix.bref.gallery";
   
   public final static String CATALOG_ITEM = "com.melrinix.bref.catalogItem";
 
   public final static String CONTACT = "com.melrinix.bref.contact";
   
   public abstract String generateRowContent();

   public abstract String generateRowImageUrl();
   
   /**
    * Default for beans that cannot be shared.
    */
   public String getShareUrl(){
      return null;
   }
}
