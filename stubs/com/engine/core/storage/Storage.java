// Stand-in for the engine's save data: values in SharedPreferences, objects serialized. Puts wait
// in an editor until commit.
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

public final class Storage {
	private static SharedPreferences.Editor editor;

	private Storage() {
	}

	private static SharedPreferences prefs() {
		return GameActivity.instance.getSharedPreferences("storage", 0);
	}

	private static SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = prefs().edit();
		}
		return editor;
	}

	public static boolean hasInt(String key) {
		return prefs().contains(key);
	}

	public static boolean hasLong(String key) {
		return prefs().contains(key);
	}

	public static boolean hasBoolean(String key) {
		return prefs().contains(key);
	}

	public static boolean hasObject(String key) {
		return prefs().contains(key);
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static Object getObject(String key) {
		byte[] bytes = Base64.decode(prefs().getString(key, ""), Base64.DEFAULT);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(key, e);
		}
	}

	public static void putInt(String key, int value) {
		edit().putInt(key, value);
	}

	public static void putLong(String key, long value) {
		edit().putLong(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		edit().putBoolean(key, value);
	}

	public static void putObject(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new IllegalStateException(key, e);
		}
		edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
	}

	public static void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
