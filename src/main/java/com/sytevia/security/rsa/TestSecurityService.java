/*
 * Runs a sample password through Base64 encoding and decoding, then through padPassword and back
 * out with KeyReader.getEncPassword. Each step is printed so the encoded and extracted values can
 * be compared.
 */
package com.sytevia.security.rsa;

public class TestSecurityService {

	public static void main(String[] args) throws Exception{
		String pwd = "sample#secret.123$value";
		SecurityService securityService = SecurityService.getInstance();
		String encodedText = securityService.encode(pwd);
		String decodedText = securityService.decode(encodedText);
		System.out.println(" Plain text : "+pwd);
		System.out.println(" Encoded text : "+encodedText);
		System.out.println(" Decoded text : "+decodedText);
		
		String padPassword = securityService.padPassword(encodedText);
		System.out.println(" Padded pwd : "+padPassword);
		System.out.println(" Enc pwd : "+KeyReader.getEncPassword(padPassword));
	}
}
