/*
 * Holds shared constants for the utilities: key file names and extensions, output name suffixes,
 * separators, the user home folder and the stream buffer size.
 */
package com.sytevia.util;

import java.io.File;

public class GAETConstants {
	
	public static final String DASHES = "-----------------";
	public static final int LINE_WIDTH = 76; //76 chars per line
	
	//Encrypted Password
	public static final String PWD_PREFIX = "$/%";
	public static final String PWD_SUFFIX = "%!$";
	
	//Default Key File names
	public static final String DEF_USERNAME = "GAET";
	public static final String GPRI_EXT = ".gpri";
	public static final String GPUB_EXT = ".gpub";
	public static final String DEF_PUB_KEY_FILE_NAME = DEF_USERNAME + GPUB_EXT;
	/**
	 * Built from the parts above, giving "GAET.gpub" and "GAET.gpri".
	 */
	public static final String DEF_PRI_KEY_FILE_NAME = DEF_USERNAME + GPRI_EXT;
	
	//Key Directory Name
	public static final String KEYS_DIR_NAME = "keys";
	
	/**
	 * Chunk size in bytes that ZipUtils.unzipBytes uses for each read.
	 */
	public static final int BUFFER_SIZE = 4096;
	
	public static final String FS = File.separator;
	public static final String NEWLINE = "\n";
	/**
	 * LS is the platform line separator, read once when the class loads, while NEWLINE is always a
	 * bare line feed.
	 */
	public static final String LS = System.getProperty("line.separator");
	
	public static final String USER_DIR = System.getProperty("user.home"); 
	
	//File names
	public static final String ZIP = "_zip";
	public static final String ENC = ".enc";
	/**
	 * Joins the suffixes to "_zip.enc".
	 */
	public static final String ZIP_ENC = ZIP + ENC;
	public static final String DEC = "dec_";
	
	public static final String KEY = "key";
	public static final String PWD = "pwd";

}
