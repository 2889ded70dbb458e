// Stand-in for the engine's save data: values in SharedPreferences, objects serialized. A put is
// read back at once but reaches the SharedPreferences only at the next commit.
package com.engine.core.storage;

import android.content.SharedPreferences;
import android.util.Base64;

import com.engine.core.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Storage {
	private static final HashMap<String, Object> pending = new HashMap<>();
	private static SharedPreferences current;

	private Storage() {
	}

	private static SharedPreferences prefs() {
		SharedPreferences prefs = GameActivity.instance.getSharedPreferences("storage", 0);
		// The puts not yet committed belong to the storage they were made for.
		if (prefs != current) {
			current = prefs;
			pending.clear();
		}
		return prefs;
	}

	private static boolean has(String key) {
		return prefs().contains(key) || pending.containsKey(key);
	}

	private static Object get(String key) {
		SharedPreferences prefs = prefs();
		return pending.containsKey(key) ? pending.get(key) : prefs.getAll().get(key);
	}

	private static void put(String key, Object value) {
		prefs();
		pending.put(key, value);
	}

	public static boolean hasInt(String key) {
		return has(key);
	}

	public static boolean hasLong(String key) {
		return has(key);
	}

	public static boolean hasBoolean(String key) {
		return has(key);
	}

	public static boolean hasObject(String key) {
		return has(key);
	}

	public static int getInt(String key) {
		return (Integer) get(key);
	}

	public static long getLong(String key) {
		return (Long) get(key);
	}

	public static boolean getBoolean(String key) {
		return (Boolean) get(key);
	}

	public static Object getObject(String key) {
		byte[] bytes = Base64.decode((String) get(key), Base64.DEFAULT);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(key, e);
		}
	}

	public static void putInt(String key, int value) {
		put(key, value);
	}

	public static void putLong(String key, long value) {
		put(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public static void putObject(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new IllegalStateException(key, e);
		}
		put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
	}

	public static void commit() {
		SharedPreferences.Editor editor = prefs().edit();
		for (Map.Entry<String, Object> entry : pending.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else {
				editor.putString(entry.getKey(), (String) value);
			}
		}
		editor.commit();
		pending.clear();
	}
}
