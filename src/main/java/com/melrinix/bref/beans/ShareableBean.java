/*
 * Bean that subclasses must give a share URL and Facebook id.
 */
package com.melrinix.bref.beans;

public abstract class ShareableBean extends Bean {

   private static final long serialVersionUID = 8244671235970877802L;

   public abstract String getShareUrl();
   
   public abstract Long getFacebookId();
}
