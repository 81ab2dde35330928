/*
 * Fetches one page of comments on a Facebook object with an FQL multiquery and turns the response
 * into Comment beans. getComments sends two named queries in one request, the second selecting the
 * profiles of the authors found by the first, and passes the raw response to parseFacebookComment.
 * The parser indexes authors by id, joins each comment to its author and formats the comment's
 * Unix time as a French date string. Errors are printed and end the work, so callers get an empty
 * or partial list instead of an exception.
 */
package com.melrinix.bref.factory;

import android.os.Bundle;

import com.facebook.android.Facebook;
import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.beans.FacebookCommenter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookCommentFactory {

	public static final String COMMENTS_QUERY = "comments";
	public static final String USERS_QUERY = "users";
	public static final String FQL_RESULT = "fql_result_set";
	/**
	 * Page size; offset counts comments, so an offset of 40 returns the third page.
	 */
	public static final int COMMENTS_BY_QUERY = 20;
	private static final String TAG = "FacebookCommentFactory";

	/**
	 * A single client shared by every request.
	 */
	private static final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	public static List<Comment> getComments( Long targetId, Integer offset ) {
		List<Comment> moreItems = new ArrayList<Comment>();
		try {
			JSONObject jsonFQL = new JSONObject();

			jsonFQL.put(COMMENTS_QUERY, "SELECT text, fromid, time FROM comment WHERE object_id="
					+ targetId + " ORDER BY time DESC " + "LIMIT " + COMMENTS_BY_QUERY + " "
					+ "OFFSET " + offset);
			// #comments refers to the result of the query stored under COMMENTS_QUERY, so that key
			// and this reference must stay in step.
			jsonFQL.put(USERS_QUERY, "SELECT id, name FROM profile WHERE id IN (SELECT fromid FROM #"
					+ COMMENTS_QUERY + ")");

			Bundle params = new Bundle();
			params.putString("method", "fql.multiquery");
			params.putString("queries", jsonFQL.toString());

			final String jsonResult = facebook.request(params);
			moreItems.addAll(parseFacebookComment(jsonResult));

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return moreItems;
	}

	/**
	 * Reads element 0 of the response array as the comments result and element 1 as the users
	 * result, each under fql_result_set.
	 */
	public static Collection<Comment> parseFacebookComment( String json ) {

		final List<Comment> moreItems = new ArrayList<Comment>();
		try {
			JSONArray data = new JSONArray(json);

			final Map<Long, FacebookCommenter> facebookCommenters = new HashMap<Long, FacebookCommenter>();

			// Facebook commenters
			final JSONArray usersArray = data.getJSONObject(1).getJSONArray(FQL_RESULT);
			int size = usersArray.length();
			for (int i = 0; i < size; i++) {
				final JSONObject parseCommenter = usersArray.getJSONObject(i);

				final FacebookCommenter f = new FacebookCommenter();
				f.setUsername(parseCommenter.getString("name"));
				f.setAvatar("https://graph.facebook.com/"
						+ parseCommenter.optLong("id")
						+ "/picture?type=square");
				// optLong returns 0 for a missing id, so every author without one shares key 0.
				facebookCommenters.put(parseCommenter.optLong("id"), f);
			}

			// Facebook comment
			final JSONObject aFacebookComment = data.getJSONObject(0);
			final JSONArray commentsArray = aFacebookComment.getJSONArray(FQL_RESULT);
			size = commentsArray.length();
			for (int i = 0; i < size; i++) {

				final Comment comment = new Comment();

				final JSONObject parseComment = commentsArray.getJSONObject(i);

				final FacebookCommenter commenter = facebookCommenters.get(parseComment
						.optLong("fromid"));
				// A commenter missing from the users result leaves the comment without name and
				// avatar.
				if (commenter != null) {
					comment.setName(commenter.getUsername());
					comment.setAvatarUrl(commenter.getAvatar());
				}
				comment.setMessage(parseComment.getString("text"));

				// time is in seconds and SimpleDateFormat expects milliseconds, so 1300000000
				// becomes 1300000000000. The quoted parts of the pattern are literal French text,
				// and the month name follows the default locale.
				final Long date = parseComment.getLong("time") * 1000;
				final String dateString = new SimpleDateFormat("'Le 'dd MMMM y', à 'HH'h'mm")
						.format(date);
				comment.setDate(dateString);

				moreItems.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return moreItems;
	}

}
