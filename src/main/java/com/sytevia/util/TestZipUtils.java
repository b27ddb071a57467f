/*
 * Runs a manual round trip of one string through both ZipUtils byte-array pairs and prints the
 * original, compressed and restored forms.
 */
package com.sytevia.util;

import java.io.IOException;

public class TestZipUtils {

	public static void main(String[] args) throws IOException {
		
		String text = "AAAAAA-BBBBBBBBBBB-CCCCCCCCCCCCCCCCC-DDDDDDDDDDDDDDDDDDDDDDD";
		byte[] plainText = text.getBytes();
		
		System.out.println(new String(plainText));
		
		// Each zipped array must go back through its own partner, zipBytes with unzipBytes and
		// zipBytes2 with unzipBytes2, since the two pairs store different formats.
		byte[] zipped1 = ZipUtils.zipBytes(plainText);
		byte[] zipped2 = ZipUtils.zipBytes2(plainText);
		// Compressed bytes are printed as text only for a visual check and do not read as text.
		System.out.println("\n" + new String(zipped1));
		System.out.println("\n" + new String(zipped2));
		
		byte[] unzipped1 = ZipUtils.unzipBytes(zipped1);
		byte[] unzipped2 = ZipUtils.unzipBytes2(zipped2);
		System.out.println("\n" + new String(unzipped1));
		System.out.println(new String(unzipped2));

	}
}
