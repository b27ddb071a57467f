/*
 * Gathers RSA work behind one eagerly created singleton: it makes a 2048-bit key pair, turns keys
 * into MIME Base64 text and back, encrypts and decrypts byte arrays in chunks, and Base64-encodes
 * and pads a password. invokeKeys stores the pair in the shared keyPair field, and getPublicKey
 * and getPrivateKey read it, so invokeKeys must run first and every caller sees the latest pair.
 * Encryption produces MIME Base64 text of fixed-size cipher blocks; getDecryptedValue decodes that
 * text, splits it by the key's modulus length and decrypts it back to the original bytes.
 */
package com.sytevia.security.rsa;

import com.sun.crypto.provider.SunJCE;
import com.sytevia.util.GAETConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import java.util.UUID;

import javax.crypto.Cipher;

import java.util.Base64;

public class SecurityService {
    
    private static final String ALGORITHM = "RSA";
    private static final int KEYSIZE = 2048;
    private static final String RSA_ECB_PKCS1PADDING = "RSA/ECB/PKCS1Padding";
    private KeyPair keyPair;
    private static SecurityService _instance = new SecurityService();

    private SecurityService(){
        // Registers the SunJCE provider; if it is already installed, addProvider leaves the
        // provider list unchanged.
        Security.addProvider(new SunJCE());
    }

    public static SecurityService getInstance(){
        return _instance;
    }

    /**
     * Errors are only printed, which leaves keyPair as it was: null if no earlier call succeeded.
     */
    public void invokeKeys() {
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM);
            keyPairGen.initialize(KEYSIZE);
            keyPair = keyPairGen.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the supplied Public Key into a Base64 encoded String
     */
    public String getPublicKeyString(PublicKey publicKey) {
        // getEncoded gives the X.509 form that getPublicKeyFromString reads; the MIME encoder
        // splits its output into 76-character lines joined by CRLF.
        return Base64.getMimeEncoder().encodeToString(publicKey.getEncoded());
    }

    /**
     * Converts the supplied Private Key into a Base64 encoded String
     */
    public String getPrivateKeyString(PrivateKey privateKey) {
        // The PKCS#8 encoding matches what getPrivateKeyFromString reads.
        return Base64.getMimeEncoder().encodeToString(privateKey.getEncoded());
    }

    /**
     * Converts the supplied Base64 Encoded String into a PrivateKey object
     */
    public PrivateKey getPrivateKeyFromString(String key) throws Exception {
        PrivateKey privateKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            // The MIME decoder accepts both the line-broken text from the files and the joined
            // text that KeyReader returns.
            EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key));
            privateKey = keyFactory.generatePrivate(privateKeySpec);

        } catch (InvalidKeySpecException e) {
            throw e;
        }

        return privateKey;
    }

    /**
     * Converts the supplied Base64 Encoded String into a PublicKey object
     */
    public PublicKey getPublicKeyFromString(String key) throws Exception {
        PublicKey publicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key));
            publicKey = keyFactory.generatePublic(publicKeySpec);

        } catch (InvalidKeySpecException e) {
            throw e;
        }

        return publicKey;
    }

    public byte[] getEncryptedValue(byte[] plainTextBytes, PublicKey publicKey) throws Exception{
        byte[] encryptedText = null;
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // encrypt the plain text chunk using public key
        int textBytesChunkLen = 100;
        // Ceiling division: 32 bytes gives 31/100+1 = 1 chunk, and 250 bytes gives 3 chunks of
        // 100, 100 and 50; an empty array still gives 1 chunk, because -1/100 truncates to 0.
        int encryptedChunkNum = (plainTextBytes.length - 1)/textBytesChunkLen + 1;
        // For a 2048-bit modulus, (2048+7)/8 = 256 bytes, so 250 bytes of text become 3*256 = 768
        // encrypted bytes.
        int encryptedBytesChunkLen = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
        int encryptedBytesLen =  encryptedChunkNum * encryptedBytesChunkLen;//each encrypted chunk is as long as the key's modulus

        byte[] encryptedBytes = new byte[encryptedBytesLen];
        int textBytesChunkIndex = 0;
        int encryptedBytesChunkIndex = 0;
        for(int i = 0; i < encryptedChunkNum; i++){
            if(i < encryptedChunkNum - 1){
                // Each full chunk's output length moves the write offset forward; the last chunk's
                // return value is not needed because nothing is written after it.
                encryptedBytesChunkIndex += cipher.doFinal(plainTextBytes, textBytesChunkIndex, textBytesChunkLen, encryptedBytes, encryptedBytesChunkIndex);
                textBytesChunkIndex += textBytesChunkLen;
            }
            else{
                cipher.doFinal(plainTextBytes, textBytesChunkIndex, (plainTextBytes.length - textBytesChunkIndex), encryptedBytes, encryptedBytesChunkIndex);
            }
        }

        // Base64 encode the encrypted bytes
        ByteArrayOutputStream cipherTextStream = new ByteArrayOutputStream();
        // The result is the Base64 text as bytes rather than raw cipher blocks, which is the form
        // getDecryptedValue reads.
        cipherTextStream.write(Base64.getMimeEncoder().encode(encryptedBytes));
        cipherTextStream.flush();
        encryptedText = cipherTextStream.toByteArray();
        cipherTextStream.close();
        return encryptedText;
    }
    
    public byte[] getDecryptedValue(byte[] cipherTextBytes, PrivateKey privateKey) throws Exception{
        byte[] decryptedBytes = null;
        ByteArrayInputStream cipherTextStream = new ByteArrayInputStream(cipherTextBytes);
        // Base64 decode the cipher text
        byte[] encryptedBytes = Base64.getMimeDecoder().wrap(cipherTextStream).readAllBytes();

        // Decrypt the chunk using private key
        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1PADDING);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int encryptedByteChunkLen = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
        // Continuing the example: 768 bytes divided by 256 gives 3 chunks.
        int encryptedChunkNum = encryptedBytes.length/encryptedByteChunkLen;
        int decryptedByteLen = encryptedChunkNum * encryptedByteChunkLen;

        //since the un-padded decrypted bytes are less than the encoded text bytes, we are creating the byte array to hold the
        //same number of decryted bytes. Later we are trimming the byte array to the number of bytes decrypted
        decryptedBytes = new byte[decryptedByteLen];

        int decryptedIndex = 0;
        int encryptedIndex = 0;
        for(int i = 0; i < encryptedChunkNum; i++){
            if(i < encryptedChunkNum - 1){
                decryptedIndex += cipher.doFinal(encryptedBytes, encryptedIndex, encryptedByteChunkLen, decryptedBytes, decryptedIndex);
                encryptedIndex += encryptedByteChunkLen;
            }
            else{
                decryptedIndex += cipher.doFinal(encryptedBytes, encryptedIndex, (encryptedBytes.length - encryptedIndex), decryptedBytes, decryptedIndex);
            }
        }
        cipherTextStream.close();
        // Copies the first 250 bytes in the example, which drops the unused tail of the buffer.
        decryptedBytes = trim(decryptedBytes, decryptedIndex);
        return decryptedBytes;
    }

    /**
     * Copies the first nonPadLen bytes into a new array; an exception is only printed, and the
     * result is then null or an array that was not filled.
     */
    private byte[] trim(byte[] bytes, int nonPadLen){
        byte[] trimmedArray = null;
        try{
            trimmedArray = new byte[nonPadLen];
            System.arraycopy(bytes, 0, trimmedArray, 0, nonPadLen);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return trimmedArray;
    }

    public PublicKey getPublicKey(){
        // Throws NullPointerException until invokeKeys has stored a pair; the same holds for
        // getPrivateKey.
        return keyPair.getPublic();
    }

    public PrivateKey getPrivateKey(){
        return keyPair.getPrivate();
    }

    public String encode(String text){
        // Uses the platform default charset here and in decode.
        return Base64.getMimeEncoder().encodeToString(text.getBytes());
    }

    public String decode(String text) throws IOException{
        return new String(Base64.getMimeDecoder().decode(text));
    }

    public String padPassword(String pwd){
        StringBuilder buffer = new StringBuilder();
        // pad the marked password with random characters up to a 76 character line
        int padlen = GAETConstants.LINE_WIDTH - (pwd.length()+ GAETConstants.PWD_PREFIX.length() + GAETConstants.PWD_SUFFIX.length());
        String uuid = UUID.randomUUID() + "" + UUID.randomUUID();
        String lpad = uuid.substring(0, padlen/2);
        String rpad = uuid.substring(uuid.length()-(padlen - lpad.length()));
        buffer.append(lpad).append(GAETConstants.PWD_PREFIX).append(pwd).append(GAETConstants.PWD_SUFFIX).append(rpad);
        return buffer.toString();
    }
}
