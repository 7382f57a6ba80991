/*
 * Hashes a byte array with MD5 and returns the digest as 32 lowercase hex characters, or null if
 * any exception is thrown while hashing.
 */
package com.velnonix.napp;

import java.security.MessageDigest;

public class Md5Utils {

    private Md5Utils() {
    }

    public static final String md5Hex(final byte[] source) {
        final char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        String result = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source);
            final byte[] out = digest.digest();

            int count = 0;
            final char valueChars[] = new char[out.length * 2];

            for (final byte value : out) {
                // Masking after the shift removes sign extension: byte 0xA5 widens to 0xFFFFFFA5,
                // shifts to 0x0FFFFFFA, masks to 0xA, and yields 'a', then '5'.
                valueChars[count++] = hexChars[(value >>> 4) & 0xf];
                valueChars[count++] = hexChars[value & 0xf];
            }

            result = new String(valueChars);
        }
        catch (final Exception e) {
        }
        return result;
    }

}
