/*
 * Reads the key files written by KeyGenerator back into strings and drops every line that contains
 * DASHES. It also splits a private key file into its key text and its marked password. The default
 * key directory under USER_DIR is created when the class loads, so any use of these constants
 * makes sure the directory exists.
 */
package com.sytevia.security.rsa;

import com.sytevia.util.GAETConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyReader {

    public static final File DEF_KEY_DIR = new File(GAETConstants.USER_DIR + GAETConstants.FS + GAETConstants.KEYS_DIR_NAME);

    static{
        // Runs before the two file constants below are set, since static initializers run in text
        // order; the mkdirs result is ignored, so a directory that already exists causes no error.
        DEF_KEY_DIR.mkdirs();
    }

    public static final File DEF_PUBLIC_KEY_FILE = new File(DEF_KEY_DIR, GAETConstants.DEF_PUB_KEY_FILE_NAME);
    public static final File DEF_PRIVATE_KEY_FILE = new File(DEF_KEY_DIR, GAETConstants.DEF_PRI_KEY_FILE_NAME);

    public static String getKeyString(File keyFile) throws IOException{
        StringBuilder keyBuffer = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(keyFile))){
            String line = null;
            while((line = reader.readLine()) != null){
                // Kept lines are joined with no separator; the MIME Base64 decoder in
                // SecurityService skips line breaks and other characters outside its alphabet, so
                // the joined text still decodes.
                if( !line.contains(GAETConstants.DASHES)){
                    keyBuffer.append(line);
                }
            }
        }
        return keyBuffer.toString();
    }

    public static Map<String,String> getKeyAndPwd(File keyFile) throws IOException{
        Map<String,String> map = new HashMap<String,String>();
        StringBuilder keyBuffer = new StringBuilder();
        try(BufferedReader reader = new BufferedReader(new FileReader(keyFile))){
            String line = null;
            while((line = reader.readLine()) != null){
                if(!line.contains(GAETConstants.DASHES)){
                    // A line holding both markers is taken as the password line and kept out of
                    // the key; the returned map always has KEY, and has PWD only when such a line
                    // was found.
                    if(line.contains(GAETConstants.PWD_PREFIX) && line.contains(GAETConstants.PWD_SUFFIX)){
                        map.put(GAETConstants.PWD, getEncPassword(line));
                    }
                    else{
                        keyBuffer.append(line);
                    }
                }
            }
        }
        map.put(GAETConstants.KEY, keyBuffer.toString());
        return map;
    }

    public static String getEncPassword(String paddedText){
        String pwd = null;
        // The greedy group runs from the first "$/%" to the last "%!$"; group() returns the whole
        // match, so the replace calls strip the markers, and null is returned when nothing
        // matches.
        Pattern p = Pattern.compile("\\$/%(.+)%!\\$");
        Matcher matcher = p.matcher(paddedText);
        if(matcher.find()){
            pwd = matcher.group().replace(GAETConstants.PWD_PREFIX,"").replace(GAETConstants.PWD_SUFFIX,"");
        }
        return pwd;
    }

}
