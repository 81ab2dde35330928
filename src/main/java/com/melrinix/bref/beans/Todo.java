package com.melrinix.bref.beans;

/**
 * Todo stored in the local SQLite database and returned under Bean.TODO by the todo form.
 */
public class Todo extends Bean {

   private static final long serialVersionUID = 7403635914613112151L;

   private Long id;

   /**
    * Id of the todo in the feed, or -1 for a todo made on the phone.
    */
   private long apiId = -1;

   private String text;

   /**
    * 1 for tomorrow, 0 for never, -1 for deleted.
    */
   private int status;

   private int creator;

   @Override
   public String generateRowImageUrl() {
      return null;
   }

   @Override
   public String generateRowContent() {
      return null;
   }

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public long getApiId() {
      return apiId;
   }

   public void setApiId(long apiId) {
      this.apiId = apiId;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public int getStatus() {
      return status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public int getCreator() {
      return creator;
   }

   public void setCreator(int creator) {
      this.creator = creator;
   }
}
