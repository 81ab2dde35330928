package com.melrinix.bref.factory;

import android.content.Context;
import android.util.Log;

import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.beans.CatalogItem;
import com.melrinix.bref.beans.Contact;
import com.melrinix.bref.beans.CounterMessage;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.beans.Gallery;
import com.melrinix.bref.beans.Message;
import com.melrinix.bref.beans.Photo;
import com.melrinix.bref.beans.Playlist;
import com.melrinix.bref.beans.Song;
import com.melrinix.bref.beans.Sound;
import com.melrinix.bref.beans.Todo;
import com.melrinix.bref.beans.sqlite.TodosDB;
import com.melrinix.bref.utility.BrefPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>BeanFactory</code> class parses a JSON document to build the different beans
 * of the application, and gives getters and counters for them.
 * 
 */
public class BeanFactory {
	private static final String TAG = "BeanFactory";

	/**
	 * Holds the contact that ends up first in the parsed list; it is removed from contacts, so it
	 * is never part of that list.
	 */
	private static Contact moi;
	private static List<Contact> contacts;
	/**
	 * Contacts that have at least one message, leaving out the first JSON entry; it is sorted the
	 * same way as contacts.
	 */
	private static List<Contact> messageContacts;
	private static List<Playlist> playlists;
	private static List<Sound> sounds;
	private static List<Gallery> galleries;
	private static List<CatalogItem> catalogItems;
	private static List<CatalogItem> hiddenItems;
	private static List<CounterMessage> counterMessages;
	private static List<Episode> episodes;
	private static int musicCounter;
	private static int pictureCounter;
	private static int messageCounter;
	private static int todosCounter;


	/**
	 * Keys of the top-level arrays, except PHOTOS_JSON_ID, SONGS_JSON_ID and MESSAGES_JSON_ID,
	 * which are looked up inside each gallery, playlist and contact.
	 */
	private static final String CONTACTS_JSON_ID = "phone_contacts";
	private static final String MESSAGES_JSON_ID = "messages";
	private static final String PLAYSLISTS_JSON_ID = "playlists";
	private static final String SONGS_JSON_ID = "sound_tracks";
	private static final String SOUNDS_JSON_ID = "sounds";
	private static final String PHOTOS_JSON_ID = "photos";
	private static final String GALLERIES_JSON_ID = "photo_albums";
	private static final String CATALOG_JSON_ID = "catalog_items";
	private static final String HIDDEN_JSON_ID = "hidden_items";
	private static final String COUNTER_MESSAGE_JSON_ID = "timer_messages";
	private static final String TODOS_JSON_ID = "todo_items";
	private static final String EPISODES_JSON_ID = "episodes";

	public static void initialize(Context context, String data) {
		// The counters are reset first because the nested parsers only ever increment them.
		musicCounter = 0;
		pictureCounter = 0;
		messageCounter = 0;
		todosCounter = 0;

		try {
			JSONObject jsonResponse = new JSONObject(data);

			// Parse all the beans
			parseContactsFromJson(jsonResponse.getJSONArray(CONTACTS_JSON_ID));
			parsePlayListsFromJson(jsonResponse.getJSONArray(PLAYSLISTS_JSON_ID));
			parseSoundsFromJson(jsonResponse.getJSONArray(SOUNDS_JSON_ID));
			parsePhotoGalleriesFromJson(jsonResponse.getJSONArray(GALLERIES_JSON_ID));
			parseEpisodesFromJson(jsonResponse.getJSONArray(EPISODES_JSON_ID));
			parseCatalogItemsFromJson(jsonResponse.getJSONArray(CATALOG_JSON_ID));
			parseHiddenItemsFromJson(jsonResponse.getJSONArray(HIDDEN_JSON_ID));
			parseCounterMessagesFromJson(jsonResponse.getJSONArray(COUNTER_MESSAGE_JSON_ID));
			updateTodoSQLiteDatabaseFromJson(context, jsonResponse.getJSONArray(TODOS_JSON_ID));
		} catch (JSONException e) {
			Log.e(TAG, "An error occurred while parsing JSON", e);
		}
	}

	/**
	 * Hidden items carry only id, image and an optional video, unlike catalog items; an id that is
	 * not numeric text throws NumberFormatException and only that entry is skipped.
	 */
	private static void parseHiddenItemsFromJson(JSONArray hiddenJson) {
		hiddenItems = new ArrayList<CatalogItem>();
		JSONObject itemJson;
		CatalogItem catalogItem;

		int size = hiddenJson.length();
		for (int i = 0; i < size; i++) {
			try {
				itemJson = hiddenJson.getJSONObject(i);

				catalogItem = new CatalogItem();
				catalogItem.setId(Integer.parseInt(itemJson.getString("id")));
				catalogItem.setPictureUrl(itemJson.getString("image_url"));
				if(itemJson.has("video_url"))
					catalogItem.setVideoUrl(itemJson.getString("video_url"));

				hiddenItems.add(catalogItem);
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG, "An error occurred while parsing <Catalog> JSON", e);
			}
		}
	}
	
	private static void updateTodoSQLiteDatabaseFromJson(Context context, JSONArray todosJson) {
		TodosDB db = new TodosDB(context);
		db.open();
		
		JSONObject itemJson;
		Todo todo;

		int size = todosJson.length();
		for (int i = 0; i < size; i++) {
			try {
				itemJson = todosJson.getJSONObject(i);

				todo = new Todo();
				todo.setText(itemJson.getString("message"));
				todo.setStatus(Integer.parseInt(itemJson.getString("status")));
				todo.setCreator( 0 );
				// The JSON id is kept as the API id, parsed from its string form as a long, so
				// "42" becomes 42L.
				todo.setApiId( Long.parseLong(itemJson.getString("id")));
				db.insertTodo(todo);
				todosCounter++;
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG, "An error occurred while parsing <Todo> JSON", e);
			}
		}
		
		db.close();
		
	}

	/**
	 * counter_timestamp must be numeric text within int range, or the message is skipped.
	 */
	private static void parseCounterMessagesFromJson(JSONArray cMessagesJson) {
		counterMessages = new ArrayList<CounterMessage>();
		JSONObject messageJson;
		CounterMessage message;

		int size = cMessagesJson.length();
		for (int i = 0; i < size; i++) {
			try {
				messageJson = cMessagesJson.getJSONObject(i);

				message = new CounterMessage();
				message.setMessage(messageJson.getString("text"));
				message.setTimestamp(Integer.parseInt(messageJson.getString("counter_timestamp")));

				counterMessages.add(message);
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG, "An error occurred while parsing <CounterMessage> JSON", e);
			}
		}
	}

	/**
	 * id, image_url, facebook_object_id and facebook_share_url are required; low_image_url and
	 * video_url are optional and stay unset when absent. getLong accepts either a number or a
	 * numeric string.
	 */
	private static void parseCatalogItemsFromJson(JSONArray catalogJson) {
		catalogItems = new ArrayList<CatalogItem>();
		JSONObject itemJson;
		CatalogItem catalogItem;

		int size = catalogJson.length();
		for (int i = 0; i < size; i++) {
			try {
				itemJson = catalogJson.getJSONObject(i);

				catalogItem = new CatalogItem();
				catalogItem.setId(Integer.parseInt(itemJson.getString("id")));
				catalogItem.setPictureUrl(itemJson.getString("image_url"));
				catalogItem.setFacebookId( itemJson.getLong("facebook_object_id") );
				catalogItem.setShareUrl( itemJson.getString("facebook_share_url") );
				if(itemJson.has("low_image_url"))
					catalogItem.setLowImageUrl(itemJson.getString("low_image_url"));
				if(itemJson.has("video_url"))
					catalogItem.setVideoUrl(itemJson.getString("video_url"));

				catalogItems.add(catalogItem);
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG, "An error occurred while parsing <Catalog> JSON", e);
			}
		}
	}

	/**
	 * A gallery without a photos array keeps the photos Gallery starts with. A bad photo is
	 * skipped inside parsePhotosFromJson, and its gallery is kept.
	 */
	private static void parsePhotoGalleriesFromJson(JSONArray galsJson) {
		galleries = new ArrayList<Gallery>();
		JSONObject galJson;
		Gallery g;

		int size = galsJson.length();
		for (int i = 0; i < size; i++) {
			try {
				galJson = galsJson.getJSONObject(i);

				g = new Gallery();
				g.setTitle(galJson.getString("title"));
				g.setImageUrl(galJson.getString("image_url"));
				if (galJson.has(PHOTOS_JSON_ID)) {
					g.setPhotos(parsePhotosFromJson(galJson.getJSONArray(PHOTOS_JSON_ID)));
				}

				galleries.add(g);
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing <PhotoGalleries> JSON", e);
			}
		}
	}

	/**
	 * Every field is required; id and season must be numeric text and facebook_post_id must parse
	 * as a long, or the episode is dropped.
	 */
	private static void parseEpisodesFromJson(JSONArray episodesJson) {
		episodes = new ArrayList<Episode>();
		JSONObject episodeJson;
		Episode episode;

		int size = episodesJson.length();
		for (int i = 0; i < size; i++) {
			try {
				episodeJson = episodesJson.getJSONObject(i);
				episode = new Episode();
				episode.setTitle( episodeJson.getString("title") );
				episode.setId(Integer.parseInt(episodeJson.getString("id")));
				episode.setSeason(Integer.parseInt(episodeJson.getString("season_number")));
				episode.setVideoUrl( episodeJson.getString("video_url") );
				episode.setThumbUrl( episodeJson.getString("thumb_url"));
				episode.setImagePreviewUrl( episodeJson.getString("image_preview_url"));
				episode.setBroadcastDate( episodeJson.getString("broadcast_date"));
				episode.setFacebookId( Long.parseLong(episodeJson.getString("facebook_post_id")) );
				episode.setShareUrl( episodeJson.getString("facebook_share_url"));
				episodes.add(episode);
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG, "An error occurred while parsing <Episodes> JSON", e);
			}
		}
	}

	/**
	 * Builds a fresh list for each gallery. pictureCounter grows only for photos that reach the
	 * add, so a photo missing thumb_url is neither counted nor listed.
	 */
	private static List<Photo> parsePhotosFromJson(JSONArray photosJson) {
		List<Photo> photos = new ArrayList<Photo>();
		JSONObject photoJson;
		Photo p;

		int size = photosJson.length();
		for (int i = 0; i < size; i++) {
			try {
				photoJson = photosJson.getJSONObject(i);

				p = new Photo();
				p.setId(Integer.parseInt(photoJson.getString("id")));
				p.setPictureUrl(photoJson.getString("medium_quality_url"));
				p.setThumbUrl(photoJson.getString("thumb_url"));
				p.setShareUrl( photoJson.getString("facebook_share_url") );
				// facebook_photo_id is optional, while facebook_share_url above is required.
				if(photoJson.has("facebook_photo_id")){
					p.setFacebookId( photoJson.getLong("facebook_photo_id") );
				}
				pictureCounter++;
				photos.add(p);
			} catch (JSONException | NumberFormatException e) {
				Log.e(TAG, "An error occurred while parsing <Photos> JSON", e);
			}
		}

		return photos;
	}

	/**
	 * sound_type is read with getInt, which also accepts a numeric string; a sound missing any of
	 * its four fields is skipped.
	 */
	private static void parseSoundsFromJson(JSONArray soundsJson) {
		sounds = new ArrayList<Sound>();
		JSONObject soundJson;
		Sound s;

		int size = soundsJson.length();
		for (int i = 0; i < size; i++) {
			try {
				soundJson = soundsJson.getJSONObject(i);

				s = new Sound();
				s.setTitle( soundJson.getString("text") );
				s.setPictureUrl( soundJson.getString("image_file_url") );
				s.setSoundUrl( soundJson.getString("sound_file_url") );
				s.setSoundType( soundJson.getInt("sound_type") );
				sounds.add(s);
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing <Sound> JSON", e);
			}
		}
	}

	/**
	 * Title and image are required; the nested songs array, when present, is parsed into the
	 * playlist's own list.
	 */
	private static void parsePlayListsFromJson(JSONArray plsJson) {
		playlists = new ArrayList<Playlist>();
		JSONObject plJson;
		Playlist p;

		int size = plsJson.length();
		for (int i = 0; i < size; i++) {
			try {
				plJson = plsJson.getJSONObject(i);

				p = new Playlist();
				p.setTitle(plJson.getString("title"));
				p.setPictureUrl(plJson.getString("image_url"));
				if (plJson.has(SONGS_JSON_ID)) {
					p.setSongs(parseSongsFromJson(plJson.getJSONArray(SONGS_JSON_ID)));
				}

				playlists.add(p);
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing <Playlist> JSON", e);
			}
		}
	}

	/**
	 * musicCounter counts songs over all playlists: two playlists of 3 and 4 songs add 7.
	 */
	private static List<Song> parseSongsFromJson(JSONArray songJson) {
		List<Song> songs = new ArrayList<Song>();
		JSONObject sJson;
		Song s;

		int size = songJson.length();
		for (int i = 0; i < size; i++) {
			try {
				sJson = songJson.getJSONObject(i);

				s = new Song();
				s.setTitle(sJson.getString("title"));
				s.setAuthor(sJson.getString("author_name"));
				s.setFileUrl(sJson.getString("file_url"));

				musicCounter++;
				songs.add(s);
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing <Song> JSON", e);
			}
		}

		return songs;
	}

	/**
	 * The first parsed contact becomes moi and is taken out of contacts after the loop. The array
	 * must yield at least one contact, because contacts.get(0) on an empty list throws
	 * IndexOutOfBoundsException, which the catch here does not cover.
	 */
	private static void parseContactsFromJson(JSONArray contactsJson) {
		contacts = new ArrayList<Contact>();
		// Copying the list just created gives messageContacts its own list, which starts empty.
		messageContacts = new ArrayList<Contact>(contacts);
		JSONObject contactJson;
		Contact c;

		int size = contactsJson.length();
		for (int i = 0; i < size; i++) {
			try {
				contactJson = contactsJson.getJSONObject(i);

				c = new Contact();
				c.setFirstname(contactJson.getString("first_name"));
				c.setLastname(contactJson.getString("last_name"));
				c.setNotes(contactJson.getString("notes"));
				c.setPhoneNumber(contactJson.getString("phone_number"));
				c.setEmail(contactJson.getString("email"));
				c.setFacebook(contactJson.getString("facebook"));
				c.setTwitter(contactJson.getString("twitter"));
				c.setAddress(contactJson.getString("address"));
				c.setPictureUrl(contactJson.getString("thumb_url"));
				if (contactJson.has(MESSAGES_JSON_ID)) {
					c.setMessages(parseMessagesFromContactsJson(contactJson.getJSONArray(MESSAGES_JSON_ID)));
					if(c.getMessages().size() != 0 && i != 0) { // Do not take Contact : 0 or without message
						messageContacts.add(c);
					}
				}
				
				// Every parsed contact is added, whether or not it has messages.
				contacts.add(c);
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing <Contact> JSON", e);
			}
		}
		// moi is the first contact that parsed, which is JSON entry 0 when that entry is valid.
		moi = contacts.get( 0 );
		contacts.remove( 0 );
		// Both lists use Contact's natural ordering, so their order no longer follows the JSON.
		Collections.sort( messageContacts );
		Collections.sort( contacts );
	}

	/**
	 * Only sender_id is required; text, image, preview image and video are copied when present, so
	 * a message can carry any mix of them. messageCounter counts messages over all contacts.
	 */
	private static List<Message> parseMessagesFromContactsJson(JSONArray messagesJson) {
		List<Message> messages = new ArrayList<Message>();
		JSONObject messageJson;
		Message m;

		int size = messagesJson.length();
		for (int i = 0; i < size; i++) {
			try {
				messageJson = messagesJson.getJSONObject(i);

				m = new Message();
				m.setAuthor(messageJson.getInt("sender_id"));

				if (messageJson.has("text")) {
					m.setText(messageJson.getString("text"));
				}
				if (messageJson.has("image_url")) {
					m.setImageUrl(messageJson.getString("image_url"));
				}
				if (messageJson.has("preview_image_url")) {
					m.setPreviewImageUrl(messageJson.getString("preview_image_url"));
				}
				if (messageJson.has("video_url")) {
					m.setVideoUrl(messageJson.getString("video_url"));
				}

				messages.add(m);
				messageCounter++;
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing <Message> JSON", e);
				e.printStackTrace();
			}
		}

		return messages;
	}

	
	/**
	 * The list-based counts call size() on a list built by initialize or a getter; before either
	 * has run the field is null and size() throws NullPointerException.
	 */
	public static int countVideos(){
		return episodes.size();
	}
	public static int countSoundbox(){
		return sounds.size();
	}
	
	/**
	 * The counter-based counts return running totals rather than list sizes and are 0 before any
	 * parse.
	 */
	public static int countPictures(){
		return pictureCounter;
	}

	public static int countContacts(){
		return contacts.size();
	}

	public static int countMessages(){
		return messageCounter;
	}

	public static int countCatalog(){
		return catalogItems.size();
	}

	public static int countMusics(){
		return musicCounter;
	}

	public static int countCounterMessage(){
		return counterMessages.size();
	}
	
	public static int countTodos(){
		return todosCounter;
	}
	
	/**
	 * @return moi
	 */
	public static Contact getMoi() {
		return moi;
	}

	/**
	 * @return contacts
	 */
	public static List<Contact> getContacts() {
		// When contacts has not been built, the saved JSON is read again and only the contacts
		// section is parsed. This also rebuilds messageContacts and moi and adds to
		// messageCounter. On a JSONException, contacts stays null and null is returned.
		if (contacts == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parseContactsFromJson(jsonResponse.getJSONArray(CONTACTS_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return contacts;
	}

	/**
	 * @return playlists
	 */
	public static List<Playlist> getPlaylists() {
		// Same lazy pattern as getContacts; parsing again adds all the songs to musicCounter a
		// second time.
		if (playlists == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parsePlayListsFromJson(jsonResponse.getJSONArray(PLAYSLISTS_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return playlists;
	}

	/**
	 * @return messageContacts
	 */
	public static List<Contact> getMessageContacts() {
		// This rebuild also replaces contacts and moi, since one parse fills all three.
		if (messageContacts == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				// Message contacts are built while parsing the contacts
				parseContactsFromJson(jsonResponse.getJSONArray(CONTACTS_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return messageContacts;
	}

	/**
	 * @return sounds
	 */
	public static List<Sound> getSounds() {
		if (sounds == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parseSoundsFromJson(jsonResponse.getJSONArray(SOUNDS_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return sounds;
	}

	/**
	 * @return galleries
	 */
	public static List<Gallery> getGalleries() {
		// Parsing again adds every photo to pictureCounter a second time.
		if (galleries == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parsePhotoGalleriesFromJson(jsonResponse.getJSONArray(GALLERIES_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return galleries;
	}

	/**
	 * @return episodes
	 */
	public static List<Episode> getEpisodes() {
		if (episodes == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parseEpisodesFromJson(jsonResponse.getJSONArray(EPISODES_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return episodes;
	}

	/**
	 * @return catalogItems
	 */
	public static List<CatalogItem> getCatalog() {
		if (catalogItems == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parseCatalogItemsFromJson(jsonResponse.getJSONArray(CATALOG_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return catalogItems;
	}

	/**
	 * @return counterMessages
	 */
	public static List<CounterMessage> getCounterMessages() {
		if (counterMessages == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parseCounterMessagesFromJson(jsonResponse.getJSONArray(COUNTER_MESSAGE_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return counterMessages;
	}

	/**
	 * @return hiddenItems
	 */
	public static List<CatalogItem> getHiddenItems() {
		// Like the other getters, returns null when the saved JSON cannot supply the hidden_items
		// array.
		if (hiddenItems == null) {
			String data = BrefPreferences.loadJsonData(BrefApplication.getContext());
			JSONObject jsonResponse;

			try {
				jsonResponse = new JSONObject(data);
				parseHiddenItemsFromJson(jsonResponse.getJSONArray(HIDDEN_JSON_ID));
			} catch (JSONException e) {
				Log.e(TAG, "An error occurred while parsing JSON", e);
			}
		}

		return hiddenItems;
	}

}
