package com.melrinix.bref.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Address book contact passed under Bean.CONTACT. Absent fields hold the text "null". Contacts are
 * ordered alphabetically by the name their list row shows.
 */
public class Contact extends Bean implements Comparable<Contact> {

   private static final long serialVersionUID = -4750801117431469465L;

   private String firstname;

   private String lastname;

   private String notes;

   private String phoneNumber;

   private String email;

   private String facebook;

   private String twitter;

   private String address;

   private String pictureUrl;

   private List<Message> messages = new ArrayList<Message>();

   @Override
   public String generateRowContent() {
      // Built as RepertoireDetail builds it: the last name is appended only when it is neither
      // null nor the text "null".
      String name = firstname;
      if (lastname != null && !lastname.equals("null")) {
         name += " " + lastname;
      }
      return name;
   }

   @Override
   public String generateRowImageUrl() {
      return pictureUrl;
   }

   @Override
   public int compareTo(Contact another) {
      return generateRowContent().compareTo(another.generateRowContent());
   }

   public String getFirstname() {
      return firstname;
   }

   public void setFirstname(String firstname) {
      this.firstname = firstname;
   }

   public String getLastname() {
      return lastname;
   }

   public void setLastname(String lastname) {
      this.lastname = lastname;
   }

   public String getNotes() {
      return notes;
   }

   public void setNotes(String notes) {
      this.notes = notes;
   }

   public String getPhoneNumber() {
      return phoneNumber;
   }

   public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getFacebook() {
      return facebook;
   }

   public void setFacebook(String facebook) {
      this.facebook = facebook;
   }

   public String getTwitter() {
      return twitter;
   }

   public void setTwitter(String twitter) {
      this.twitter = twitter;
   }

   public String getAddress() {
      return address;
   }

   public void setAddress(String address) {
      this.address = address;
   }

   public String getPictureUrl() {
      return pictureUrl;
   }

   public void setPictureUrl(String pictureUrl) {
      this.pictureUrl = pictureUrl;
   }

   public List<Message> getMessages() {
      return messages;
   }

   public void setMessages(List<Message> messages) {
      this.messages = messages;
   }
}
