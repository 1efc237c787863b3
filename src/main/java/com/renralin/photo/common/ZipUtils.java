/*
 * Extracts every entry of a zip archive into a target folder, creating the folder and any missing
 * parent folders as it goes. Each entry's path is resolved against the folder's canonical path and
 * refused with an IOException if it would land outside it. Entries written before a refused or
 * failing entry stay on disk, and the archive is closed in every case.
 */
package com.renralin.photo.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded template package.
 */
public class ZipUtils {

	/**
	 * 解压缩: writes every entry of zipFile under folderPath, keeping the entries' folders.
	 * An entry whose name would leave folderPath is refused.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The trailing separator matters: for root "/a/photos/", an entry "../photos2/x" resolves
		// to "/a/photos2/x" and fails the prefix test.
		String root = folder.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				if (!out.getCanonicalPath().startsWith(root)) {
					throw new IOException("bad zip entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				if (!out.getParentFile().exists()) {
					out.getParentFile().mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					// The output stream is closed before the input, and both are closed even when
					// a read or write throws.
					os.close();
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
