/*
 * Sets up default key file locations in a "keys" folder under the user's home, and reads a key
 * file back into its Base64 body.
 */
package com.gardatix.security.rsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class KeyReader {
	private static final String DASHES = "--------------------";
	
	public static final File DEF_KEY_DIR;
	public static final File DEF_PUBLIC_KEY_FILE;
	public static final File DEF_PRIVATE_KEY_FILE;
	
	static {
		DEF_KEY_DIR = new File(System.getProperty("user.home") + File.separator + "keys");
		// This runs once, when the class loads, so using any of these constants creates the
		// directory. A failed mkdirs is ignored.
		DEF_KEY_DIR.mkdirs();
		DEF_PUBLIC_KEY_FILE = new File(DEF_KEY_DIR, "ram-public.key");
		DEF_PRIVATE_KEY_FILE = new File(DEF_KEY_DIR, "ram-private.key");
	}
	
	// Reads a key file, skipping the dashed header and footer lines
	public static String getKeyString(File keyFile) throws IOException {
		StringBuilder keyBuffer = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(keyFile))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Any line with twenty dashes counts as framing. The other lines are joined with
				// no separators, which the MIME decoder accepts.
				if (line.contains(DASHES)) {
					continue;
				}
				keyBuffer.append(line);
			}
		}
		return keyBuffer.toString();
	}
}
