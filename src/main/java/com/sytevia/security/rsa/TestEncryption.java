/*
 * Round-trips a fixed sentence through the RSA helpers: it generates keys into the default
 * directory, reads them back from the files and rebuilds key objects. It then encrypts with the
 * public key, decrypts with the private key and prints whether the text came back unchanged.
 * KeyGenerator, KeyReader and SecurityService are called in the order that real use needs.
 */
package com.sytevia.security.rsa;

import com.sytevia.util.GAETConstants;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class TestEncryption {

    public static void main(String[] args) throws IOException {
        // Must run first, because the reads below expect the key files to exist.
        TestKeyGenerator.generateKeys();

        SecurityService securityService = SecurityService.getInstance();

        // first read private/public keys stored in files
        String privateKeyString = KeyReader.getKeyAndPwd(KeyReader.DEF_PRIVATE_KEY_FILE).get(GAETConstants.KEY);
        String publicKeyString = KeyReader.getKeyString(KeyReader.DEF_PUBLIC_KEY_FILE);

        try{
            // Now that we have Text based Private/Public keys, we will convert them to PublicKey and PrivateKey objects to pass to encrypt and decrypt methods
            PublicKey publicKey = securityService.getPublicKeyFromString(publicKeyString);
            PrivateKey privateKey = securityService.getPrivateKeyFromString(privateKeyString);

            String originalValue = "Here is the text to be encrypted";
            System.out.println("Original Text -- " + originalValue);

            byte[] encryptedBytes = securityService.getEncryptedValue(originalValue.getBytes(), publicKey);

            // Printable as a String because the encrypted bytes are MIME Base64 text.
            System.out.println("Encrypted Text -- " +new String(encryptedBytes));

            // Decrypt the encoded Cipher text
            byte[] decryptedBytes = securityService.getDecryptedValue(encryptedBytes, privateKey);

            String decryptedValue = new String(decryptedBytes);

            System.out.println("Decrypted Text -- " +decryptedValue);

            if(originalValue.equals(decryptedValue)){
                System.out.println("\n ************ Encryption/Decryption Successful ************ ");
            }
            else{
                System.out.println("\n ************ Encryption/Decryption Failed ************ ");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
