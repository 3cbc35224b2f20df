package com.ObsaTo.ELMEBEX.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialised objects in the app's private files. Writing null removes the file; a missing or
 * unreadable file reads back null.
 */
public class DataFileCache {

	public static Object readFile(Context context, String name) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeFile(Context context, String name, Object object) {
		if (object == null) {
			context.deleteFile(name);
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(
				context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
