/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as a 32-character lowercase
 * hexadecimal string.
 */
package com.norvimex.promo.engine.deploy.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChecksumCalculator {

    public static String calculateCheksum(byte[] buffer) throws NoSuchAlgorithmException {
        // Obtain a message digest object.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        // Calculate the digest for the given bytes.
        byte[] array = messageDigest.digest(buffer);

        return toHex(array);
    }

    private static String toHex(byte[] array) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            String aux = Integer.toHexString(0xFF & array[i]);
            // Masking with 0xFF turns a negative byte into 0..255, and values below 0x10 get a
            // leading zero, so each byte always yields two digits: 0x0A becomes "0a" and 0xF3
            // becomes "f3".
            hexString.append((0xFF & array[i]) < 0x10 ? "0" + aux : aux);
        }
        return new String(hexString);
    }
}
