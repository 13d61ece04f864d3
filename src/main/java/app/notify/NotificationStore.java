/*
 * Keeps notification data in one private SharedPreferences file through a single enum instance: a
 * list of strings saved as one JSON value, a last-seen timestamp, and a boolean seen flag per id
 * stored under the id itself as the key. Each write uses its own editor and commit, which writes
 * synchronously. The preferences are opened when the enum is first used, so
 * BratatoApplication.appContext must already be set by then.
 */
package app.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.bratato.BratatoApplication;

public enum  NotificationStore {
	INSTANCE;

	private final String PREFS_NAME = "Bratato_notification";
	private final String KEY_NOTIFICATIONS = "notification";
	private final String KEY_LAST_SEEN = "Message_Last_Seen_At";
	private final Gson gson = new Gson();
	private final SharedPreferences prefs = BratatoApplication.appContext.getSharedPreferences(
			PREFS_NAME, Context.MODE_PRIVATE);

	/**
	 * Putting null removes the key, so getNotifications then returns a new empty list.
	 */
	public void clearNotifications() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_NOTIFICATIONS, null);
		editor.commit();
	}

	/**
	 * Returns 0 when no time has been stored yet.
	 */
	public long getLastSeenAt() {
		return prefs.getLong(KEY_LAST_SEEN, 0);
	}

	public ArrayList getNotifications() {
		String listOfNotStr = prefs.getString(KEY_NOTIFICATIONS, null);
		if (listOfNotStr != null) {
			Type type = new TypeToken<List<String>>() {
			}.getType();
			return (ArrayList) gson.fromJson(listOfNotStr, type);
		}
		return new ArrayList<String>();
	}

	public boolean isSeen(String id) {
		return prefs.getBoolean(id, false);
	}

	public void setLastSeenAt(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_LAST_SEEN, value);
		editor.commit();
	}

	public void saveNotifications(List notificationList) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_NOTIFICATIONS, gson.toJson(notificationList));
		editor.commit();
	}

	public void markSeen(String id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(id, true);
		editor.commit();
	}

	public void clearSeen(String id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(id);
		editor.commit();
	}

}
