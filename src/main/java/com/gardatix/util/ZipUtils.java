/*
 * Stores an object as Java serialization wrapped in GZIP, to a file path or a stream, and reads
 * such data back. The stream variants close the stream they are given.
 */
package com.gardatix.util;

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

	public static void zip(Object obj, String outFilePath) 
	throws IOException{
		try (FileOutputStream fosZip = new FileOutputStream(outFilePath)) {
			zip(obj, fosZip);
		}
	}
	public static void zip(Object obj, OutputStream out) 
	throws IOException{
		GZIPOutputStream gzOut = new GZIPOutputStream(out);
		ObjectOutputStream oosZip = new ObjectOutputStream(gzOut);
		oosZip.writeObject(obj);
		oosZip.flush();
		// Closing the object stream also finishes the GZIP stream and writes its trailer, so the
		// data is complete only after this call.
		oosZip.close();
		out.close();
	}
	public static Object unzip(String inFilePath) 
	throws IOException{
		try (FileInputStream fisZip = new FileInputStream(inFilePath)) {
			return unzip(fisZip);
		}
	}
	public static Object unzip(InputStream in) 
	throws IOException{
		GZIPInputStream gzIn = new GZIPInputStream(in);
		ObjectInputStream oisZip = new ObjectInputStream(gzIn);
		Object obj = null;
		try{
			obj = oisZip.readObject();
		}catch(ClassNotFoundException e){
			// A class missing at read time is reported as an IOException, so the method declares
			// only IOException.
			throw new IOException(e);
		}
		oisZip.close();
		in.close();
		return obj;
	}
}
