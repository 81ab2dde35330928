package com.melrinix.bref.beans;

/**
 * Counter message, shown once the counter has run for timestamp seconds.
 */
public class CounterMessage {

   private String message;

   /**
    * Seconds since the counter's start.
    */
   private long timestamp;

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }
}
