/*
 * Creates a fresh RSA key pair through the shared SecurityService and writes it as two text files
 * in a key directory, one public and one private, each between dashed begin and end lines. The two
 * shorter overloads only fill in defaults or turn the path into a File, and both end in the
 * File-based method that does the work. In the private file, a password line can come before the
 * key: it is Base64-encoded and padded with random text around markers so that KeyReader can pick
 * it out.
 */
package com.sytevia.security.rsa;

import com.sytevia.util.GAETConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyGenerator {

    /**
     * Uses the default user name and the fixed password "password".
     */
    public static boolean generateKeys(String keyDirPath){
        return generateKeys(keyDirPath, null, "password");
    }

    public static boolean generateKeys(String keyDirPath, String username, String pwd){
        return generateKeys(new File(keyDirPath), username, pwd);
    }

    public static boolean generateKeys(File keyDir, String username, String pwd){
        boolean success = true;
        // A null, empty or all-whitespace name falls back to DEF_USERNAME.
        if(username == null || username.trim().length() < 1){
            username = GAETConstants.DEF_USERNAME;
        }
        try{
            SecurityService secureService = SecurityService.getInstance();
            // Replaces the singleton's stored key pair, so the getters below return the pair made
            // by this call; if generation fails before any pair exists, the getters throw and the
            // method returns false.
            secureService.invokeKeys();

            PublicKey publicKey = secureService.getPublicKey();
            PrivateKey privateKey = secureService.getPrivateKey();

            String publicString = secureService.getPublicKeyString(publicKey);
            String privateString = secureService.getPrivateKeyString(privateKey);

            try(OutputStream pubOut =  new FileOutputStream(new File(keyDir, username+GAETConstants.GPUB_EXT))){
                pubOut.write(("-----------------------   Begin of GAET Public Key   -----------------------" + GAETConstants.LS).getBytes());
                pubOut.write(publicString.getBytes());
                pubOut.write((GAETConstants.LS + "-----------------------    End of GAET Public Key    -----------------------").getBytes());
            }

            try(OutputStream priOut =  new FileOutputStream(new File(keyDir, username+GAETConstants.GPRI_EXT))){
                priOut.write(("-----------------------  Begin of GAET Private Key   -----------------------" + GAETConstants.LS).getBytes());
                // With a null pwd the private file holds only the key between its marker lines.
                if(pwd != null){
                    String encodedPwd = secureService.encode(pwd);
                    String paddedPwd = secureService.padPassword(encodedPwd);
                    priOut.write((paddedPwd+GAETConstants.LS).getBytes());
                }
                priOut.write(privateString.getBytes());
                priOut.write((GAETConstants.LS + "-----------------------    End of GAET Private Key    ----------------------").getBytes());
            }

        }catch(Exception e){
            // Any failure gives false, including one that happens after the public file is already
            // written; files already written stay in place.
            success = false;
            e.printStackTrace();
        }
        return success;
    }

}
