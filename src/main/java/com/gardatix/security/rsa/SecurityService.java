/*
 * Holds one shared RSA key pair, converts keys to and from MIME Base64 text, and encrypts and
 * decrypts byte arrays in RSA blocks. Encryption cuts the input into 100-byte chunks and encrypts
 * each with PKCS#1 padding into one block the size of the modulus. It then Base64-encodes the
 * joined blocks. Decryption decodes the text, decrypts block by block and trims the output to the
 * bytes it recovered. invokeKeys must run before getPublicKey or getPrivateKey. Encryption and
 * decryption print any failure and return null.
 */
package com.gardatix.security.rsa;

import com.sun.crypto.provider.SunJCE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import java.util.Base64;

public class SecurityService {
	private static final String ALGORITHM = "RSA";
	private static final int KEYSIZE = 2048;
	private static final String RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding";
	
	/**
	 * Null until invokeKeys succeeds. Each successful call replaces the pair.
	 */
	private KeyPair keyPair;
	
	//Singleton
	private static SecurityService _instance = new SecurityService(); 
	
	private SecurityService() { Security.addProvider(new SunJCE()); }
	public static SecurityService getInstance() { return _instance; }
	
	public void invokeKeys(){
		try{
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM);
		keyPairGen.initialize(KEYSIZE);
		keyPair = keyPairGen.generateKeyPair();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getPublicKeyString(PublicKey publicKey){
		// For an RSA public key, getEncoded gives X.509 SubjectPublicKeyInfo, the format
		// getPublicKeyFromString decodes. The private key's PKCS#8 encoding likewise matches
		// getPrivateKeyFromString.
		return (Base64.getMimeEncoder().encodeToString(publicKey.getEncoded()));
	}
	
	public String getPrivateKeyString(PrivateKey privateKey){
		return (Base64.getMimeEncoder().encodeToString(privateKey.getEncoded()));
	}
	
	public PrivateKey  getPrivateKeyFromString(String key) throws Exception {
		PrivateKey privateKey = null;
		try {
				KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
				// The MIME decoder ignores line breaks and other characters outside the alphabet,
				// so text joined from a key file decodes as it is.
				EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key));
				privateKey = keyFactory.generatePrivate(privateKeySpec);
				
		}catch(InvalidKeySpecException e){
			throw e;
		} 
		return privateKey;
	}
	
	public PublicKey getPublicKeyFromString(String key) throws Exception {
		PublicKey publicKey = null;
		try {	
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key));
			publicKey = keyFactory.generatePublic(publicKeySpec);
		
	}catch(InvalidKeySpecException e){
		throw e;
	} 
	return publicKey;
	}

	public byte[] getEncryptedValue(byte[] plainTextBytes, PublicKey publicKey){
		byte[] encryptedText = null;
		try {
			Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1PADDING);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// 100 bytes stays under the PKCS#1 v1.5 limit of modulus bytes minus 11, which is 245
			// for a 2048-bit key.
			int textBytesChunkLen = 100;
			// This is ceiling division. 32 bytes give (31/100)+1 = 1 chunk and 250 bytes give 3.
			// An empty array gives (-1/100)+1 = 1, so one empty chunk is encrypted.
			int encryptedChunkNum = (((plainTextBytes.length - 1) / textBytesChunkLen) + 1);
			// Each block is the modulus length in bytes: (2048+7)/8 = 256, so 3 chunks fill 768
			// bytes.
			int encryptedBytesChunkLen = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
			int encryptedBytesLen = (encryptedChunkNum * encryptedBytesChunkLen);
			byte[] encryptedBytes = new byte[encryptedBytesLen];
			int textBytesChunkIndex = 0;
			int encryptedBytesChunkIndex = 0;
			for (int i = 0; i < encryptedChunkNum; i++) {
				if (i < (encryptedChunkNum - 1)) {
					encryptedBytesChunkIndex += cipher.doFinal(plainTextBytes, textBytesChunkIndex, textBytesChunkLen, encryptedBytes,encryptedBytesChunkIndex);
					textBytesChunkIndex += textBytesChunkLen;
				}else {
					// The last chunk takes whatever bytes remain. Its output length is not added
					// because no block follows it.
					cipher.doFinal(plainTextBytes, textBytesChunkIndex,plainTextBytes.length - textBytesChunkIndex, encryptedBytes,encryptedBytesChunkIndex);
				}
			}
			ByteArrayOutputStream cipherTextStream = new ByteArrayOutputStream();
			cipherTextStream.write(Base64.getMimeEncoder().encode(encryptedBytes));
			cipherTextStream.flush();
			encryptedText = cipherTextStream.toByteArray();
			cipherTextStream.close();
		}catch (Exception e) {
			System.out.println("Exception occured while encrypting the plaintext");
			e.printStackTrace();
		}
		return encryptedText;
	}

	public byte[] getDecryptedValue(byte[] cipherTextBytes, PrivateKey privateKey){

		byte[] decryptedBytes = null;
		try {
			ByteArrayInputStream cipherTextStream = new ByteArrayInputStream(cipherTextBytes);
			// Turns the MIME Base64 text from getEncryptedValue back into the raw blocks joined
			// end to end.
			byte[] encryptedBytes = Base64.getMimeDecoder().wrap(cipherTextStream).readAllBytes();
			Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1PADDING);
			cipher.init(Cipher.DECRYPT_MODE , privateKey);
			int encryptedByteChunkLen = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
			// Integer division expects whole blocks. 768 bytes with a 256-byte modulus give 3
			// chunks.
			int encryptedChunkNum = (encryptedBytes.length / encryptedByteChunkLen);
			// Each block decrypts to fewer bytes than its length, so decryptedIndex stops short of
			// this size and trim drops the unused tail. For 250 plaintext bytes it stops at 250 of
			// 768.
			int decryptedByteLen = (encryptedChunkNum * encryptedByteChunkLen);
			decryptedBytes = new byte[decryptedByteLen];
			int decryptedIndex = 0;
			int encryptedIndex = 0;
			for (int i = 0; i < encryptedChunkNum; i++){
				if (i < (encryptedChunkNum - 1)) {
					decryptedIndex += cipher.doFinal(encryptedBytes,encryptedIndex, encryptedByteChunkLen, decryptedBytes,decryptedIndex);
					encryptedIndex += encryptedByteChunkLen;
				} else {
					decryptedIndex += cipher.doFinal(encryptedBytes,encryptedIndex, (encryptedBytes.length - encryptedIndex), decryptedBytes,decryptedIndex);
				}
			}
			cipherTextStream.close();
			decryptedBytes = trim(decryptedBytes, decryptedIndex); 
		}catch (Exception e) {
			System.out.println("Exception occured while decrypting the ciphertext");
			e.printStackTrace();
			decryptedBytes = null;
		}
		return decryptedBytes;
	}

	// Cuts the fixed-size output buffer down to the bytes that were decrypted
	private byte[] trim(byte[] bytes, int nonPadLen) {
		byte[] trimmedArray = null;
		try {
			trimmedArray = new byte[nonPadLen];
			System.arraycopy(bytes, 0, trimmedArray, 0, nonPadLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trimmedArray;
	}
	
	/**
	 * Throws NullPointerException if invokeKeys has not yet produced a pair.
	 */
	public PublicKey getPublicKey(){
		return keyPair.getPublic();
	}

	public PrivateKey getPrivateKey(){
		return keyPair.getPrivate();
	}
}
