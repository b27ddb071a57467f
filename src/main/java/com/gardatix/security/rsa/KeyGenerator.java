/*
 * Generates a new RSA key pair through the SecurityService singleton and writes each key as MIME
 * Base64 text into keyDir, between dashed header and footer lines that KeyReader skips when
 * reading. The String overload only wraps the path in a File. Any exception, such as a missing
 * directory, is printed and returned as false rather than thrown.
 */
package com.gardatix.security.rsa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyGenerator {
	private static final String LS = System.getProperty("line.separator");

	public static boolean generateKeys(String keyDirPath) {
		return generateKeys(new File(keyDirPath));
	}
	
	public static boolean generateKeys(File keyDir) {
		boolean success  = true;
		try{
			SecurityService secureService = SecurityService.getInstance();
			// invokeKeys replaces the singleton's pair and prints its own failures instead of
			// throwing, so the getters below read whatever pair the singleton holds after this
			// call.
			secureService.invokeKeys();
			
			PublicKey publicKey = secureService.getPublicKey();
			PrivateKey privateKey = secureService.getPrivateKey();
			
			String publicString = secureService.getPublicKeyString(publicKey);
			String privateString = secureService.getPrivateKeyString(privateKey);

			
			
			// Any existing file is overwritten. The separator written before the footer keeps the
			// last Base64 line off the footer line.
			try (OutputStream pubOut = new FileOutputStream(new File(keyDir, "ram-public.key"))) {
				pubOut.write( ("-----------------------   Begin of RAM Public Key   ------------------------"+LS).getBytes());
				pubOut.write(publicString.getBytes());
				pubOut.write((LS+"-----------------------    End of RAM Public Key    ------------------------").getBytes());
			}			
			
			try (OutputStream priOut = new FileOutputStream(new File(keyDir, "ram-private.key"))) {
				priOut.write( ("-----------------------  Begin of RAM Private Key   ------------------------"+LS).getBytes());
				priOut.write(privateString.getBytes());
				priOut.write((LS+"-----------------------    End of RAM Private Key    -----------------------").getBytes());			
			}
			
		}catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
}
