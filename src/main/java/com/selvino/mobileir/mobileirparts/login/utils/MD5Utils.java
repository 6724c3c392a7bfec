/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, using
 * the default charset for the input bytes.
 */
package com.selvino.mobileir.mobileirparts.login.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5(String string)  {
        byte[] hash;
        try{
            hash = MessageDigest.getInstance("md5").digest(string.getBytes());

            StringBuffer hex = new StringBuffer();
            for(byte b:hash){
                // Bytes below 0x10 get a leading zero; for example, 0x0A becomes "0a" instead of
                // "a", which keeps the length at 32.
                if((b&0xFF)<0x10){
                    hex.append("0"+Integer.toHexString(b&0xFF));
                }else{
                    hex.append(Integer.toHexString(b&0xFF));
                }
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        }
        // Returns the empty string only when the MD5 algorithm is unavailable.
        return "";
    }

}
