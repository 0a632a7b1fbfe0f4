/*
 * toString and fromString are inverses. An object goes through Java serialization and then into
 * Base64 with NO_WRAP, so the text is one line without breaks. fromString needs the same classes
 * present to read the object back.
 */
package sa.gov.brivetra.commons.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from Base64 text.
 */
public class Serialize {
	public static String toString(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing first flushes the object stream's buffered bytes into the array before
		// toByteArray reads it.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object fromString(String text) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
		try {
			// Returns a plain Object, so the caller casts it to the type it stored.
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
