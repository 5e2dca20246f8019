// Stand-in for the analytics service SDK (com.appboy), which no registry serves here.
// It has only the members the app calls; events and user attributes stay in memory and go nowhere.
package com.appboy;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Appboy {
	private static Appboy instance;

	private String userId;
	private final List<String> customEvents = new ArrayList<String>();
	private final AppboyUser currentUser = new AppboyUser();

	public static synchronized Appboy getInstance(Context context) {
		if (instance == null)
			instance = new Appboy();
		return instance;
	}

	public void changeUser(String userId) {
		this.userId = userId;
	}

	public void logCustomEvent(String eventName) {
		customEvents.add(eventName);
	}

	public AppboyUser getCurrentUser() {
		return currentUser;
	}

	public static class AppboyUser {
		private final Map<String, Object> customAttributes = new HashMap<String, Object>();

		public boolean setCustomUserAttribute(String key, String value) {
			customAttributes.put(key, value);
			return true;
		}

		public boolean setCustomUserAttribute(String key, boolean value) {
			customAttributes.put(key, value);
			return true;
		}

		public boolean setCustomUserAttribute(String key, int value) {
			customAttributes.put(key, value);
			return true;
		}
	}
}
