/*
 * Writes a new key pair into KeyReader's default directory under the default user name with the
 * password "password", then prints whether it succeeded.
 */
package com.sytevia.security.rsa;

public class TestKeyGenerator {

    public static void main(String[] args) {
        generateKeys();
    }

    public static void generateKeys(){
        boolean success = KeyGenerator.generateKeys(KeyReader.DEF_KEY_DIR, null, "password");

        String msg = null;

        if(success){
            msg = "Public/Private keys are created under directory : " + KeyReader.DEF_KEY_DIR;
        }
        else{
            msg = "Unable to create Public/Private keys under directory : " + KeyReader.DEF_KEY_DIR;
        }
        System.out.println(msg);
    }
}
