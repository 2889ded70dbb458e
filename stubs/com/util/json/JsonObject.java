// Stand-in for the JSON library the game reads its data with: a thin wrapper over org.json.
package com.util.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObject {
	private final JSONObject json;

	JsonObject(JSONObject json) {
		this.json = json;
	}

	public Object get(String key) {
		return json.opt(key);
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	public JsonObject getJsonObject(String key) {
		return new JsonObject(json.optJSONObject(key));
	}

	public JsonArray getJsonArray(String key) {
		return new JsonArray(json.optJSONArray(key));
	}
}
