/*
 * Compresses and restores data with GZIP in two formats. The pair zipBytes and unzipBytes handles
 * raw bytes, while zip and unzip write and read a Java-serialized object inside the GZIP stream,
 * either to a stream or to a file path. zipBytes2 and unzipBytes2 apply the serialized format to
 * byte arrays. Data must be read back with the partner of the method that wrote it.
 */
package com.sytevia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {

	public static byte[] zipBytes(byte[] obj) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		GZIPOutputStream zipout = new GZIPOutputStream(baos);
		zipout.write(obj, 0, obj.length);
		// Closing writes the GZIP trailer; reading baos before this would give an incomplete
		// stream.
		zipout.close();

		return baos.toByteArray();
	}

	public static byte[] unzipBytes(byte[] obj) throws IOException {

		ByteArrayInputStream bais = new ByteArrayInputStream(obj);

		GZIPInputStream zipin = new GZIPInputStream(bais);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int readBuff = GAETConstants.BUFFER_SIZE;
		byte data[] = new byte[readBuff];
		int count;

		// Reads up to BUFFER_SIZE bytes at a time until end of stream, since a single read may
		// return fewer bytes than the data holds.
		while ((count = zipin.read(data, 0, readBuff)) != -1) {
			baos.write(data, 0, count);
		}

		zipin.close();
		return baos.toByteArray();
	}

	public static byte[] zipBytes2(byte[] obj) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		zip(obj, baos);
		return baos.toByteArray();
	}

	public static byte[] unzipBytes2(byte[] obj) throws IOException {

		ByteArrayInputStream bais = new ByteArrayInputStream(obj);
		// Throws ClassCastException if the stored object is not a byte array.
		return (byte[]) unzip(bais);
	}

	public static void zip(Object obj, String filePath) throws IOException {
		try (FileOutputStream fosZip = new FileOutputStream(filePath)) {
			// The inner zip already closes fosZip, so the second close from try-with-resources has
			// no further effect.
			zip(obj, fosZip);
		}
	}

	public static void zip(Object obj, OutputStream out) throws IOException {

		GZIPOutputStream zipout = new GZIPOutputStream(out);

		ObjectOutputStream oosZip = new ObjectOutputStream(zipout);
		oosZip.writeObject(obj);
		oosZip.flush();
		oosZip.close();
		// The caller's stream is closed here, so it cannot be written to after this call.
		out.close();
	}

	public static Object unzip(String filePath) throws IOException {
		try (FileInputStream fisZip = new FileInputStream(filePath)) {
			return unzip(fisZip);
		}
	}

	public static Object unzip(InputStream in) throws IOException {

		GZIPInputStream zipin = new GZIPInputStream(in);

		ObjectInputStream oisZip = new ObjectInputStream(zipin);
		Object obj = null;
		try {
			obj = oisZip.readObject();
		} catch (ClassNotFoundException e) {
			// A missing class for the stored object is reported as an IOException, so callers
			// handle a single exception type.
			throw new IOException(e);
		}
		oisZip.close();
		// The caller's input stream is closed here too.
		in.close();
		return obj;
	}
}
