/*
 * Asset reads and asset copies share one copy loop. Each stream is closed in its own finally
 * block, so a failure while opening the output, reading or writing still closes whatever was
 * opened.
 */
package sa.gov.brivetra.commons.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and copying the app's assets, and deleting files.
 */
public class FileSystem {
	public static String readAssetFile(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The asset is decoded as UTF-8 only once it is fully read, so the whole asset is held
			// in memory.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static void copyFileFromAssets(Context context, String assetPath, String destDir, String destName) throws IOException {
		File dir = new File(destDir);
		if (!dir.exists())
			dir.mkdirs();

		InputStream in = context.getAssets().open(assetPath);
		try {
			// An existing file with the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(dir, destName));
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 only at end of stream, and only the bytes actually read are written. For
		// example, a 10000-byte asset is written as 8192 bytes and then 1808.
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
	}
}
