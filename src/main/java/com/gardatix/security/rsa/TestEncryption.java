/*
 * Runs a round trip. It regenerates the default key files, reads both back as text and rebuilds
 * the keys. It then encrypts a fixed sentence, decrypts it and prints whether the result matches
 * the original. Because the keys pass through the files and their string forms, the check also
 * covers KeyGenerator's file format and KeyReader's parsing.
 */
package com.gardatix.security.rsa;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class TestEncryption {
	public static void main(String[] args) throws IOException {
		TestKeyGenerator.generateKeys();
		SecurityService securityService = SecurityService.getInstance();
		String privateKeyString = KeyReader.getKeyString(KeyReader.DEF_PRIVATE_KEY_FILE);
		String publicKeyString = KeyReader.getKeyString(KeyReader.DEF_PUBLIC_KEY_FILE);
		try {
			PublicKey publicKey = securityService.getPublicKeyFromString(publicKeyString);
			PrivateKey privateKey = securityService.getPrivateKeyFromString(privateKeyString);

			String originalValue =  "Here is the text to be encrypted";
			System.out.println("Original Text -- "+originalValue);
			byte[] encryptedBytes = securityService.getEncryptedValue(originalValue.getBytes(),publicKey); 
			System.out.println("Encrypted Text -- "+new String(encryptedBytes));
			// The Base64 text bytes from encryption are passed unchanged, since getDecryptedValue
			// decodes them itself.
			byte[] decryptedBytes = securityService.getDecryptedValue(encryptedBytes,privateKey);
			String decryptedValue = new String(decryptedBytes);
			System.out.println("Decrypted Text -- "+decryptedValue);
			if (originalValue.equals(decryptedValue)){
				System.out.println("\n ************ Encryption/Decryption Successful ************ ");
			}else{
				System.out.println("\n ************ Encryption/Decryption Failed ************ ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
