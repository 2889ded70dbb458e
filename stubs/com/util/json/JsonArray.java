// Stand-in for the JSON library the game reads its data with: a thin wrapper over org.json.
package com.util.json;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArray {
	private final JSONArray json;

	JsonArray(JSONArray json) {
		this.json = json;
	}

	public static JsonArray parse(String text) {
		try {
			return new JsonArray(new JSONArray(text));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int size() {
		return json.length();
	}

	public JsonObject getObject(int index) {
		return new JsonObject(json.optJSONObject(index));
	}
}
