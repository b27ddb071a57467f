/*
 * Reads a file's bytes into an array or writes an array to a path through java.nio; an I/O failure
 * prints its stack trace and yields null or false.
 */
package com.sytevia.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

	public static byte[] getContent(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean saveContent(byte[] content, String filePath) {
		try {
			Files.write(Paths.get(filePath), content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
