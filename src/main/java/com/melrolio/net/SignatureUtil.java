/*
 * Builds a Base64 MD5 signature over the first length bytes of a buffer, optionally wrapped
 * between fixed prefix and suffix strings. In the wrapped form, reverseBytes reorders part of the
 * 16-byte digest before encoding.
 */
package com.melrolio.net;

import android.os.Build;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil
{
    private static final int PREFIX_LENGTH = "MELROLIO_PREFIX".getBytes().length;
    private static final int SUFFIX_LENGTH = "MELROLIO_SUFFIX".getBytes().length;

    /**
     * Swaps only even positions below length/2 with their mirror: for length 16 it swaps 0 with
     * 15, 2 with 13, 4 with 11 and 6 with 9, leaving the other bytes in place.
     */
    private static void reverseBytes(byte[] variable, int length)
    {
        byte tmp;

        for (int i = 0; i < length / 2; i += 2) {
            tmp = variable[i];
            variable[i] = variable[length - i - 1];
            variable[length - i - 1] = tmp;
        }
    }

    /**
     * Returns null when data is null; otherwise length must not exceed data.length or put throws.
     * The 16-byte digest encodes to 24 Base64 characters with no line breaks.
     */
    public static byte[] computeSignature(byte[] data, int length, boolean includePrefixAndSuffix)
            throws NoSuchAlgorithmException
    {
        MessageDigest digest;
        byte[] encodedData = null;
        ByteBuffer buffer;
        byte[] realData;

        if (data != null) {
            if (includePrefixAndSuffix) {
                buffer = ByteBuffer.allocate(PREFIX_LENGTH + length + SUFFIX_LENGTH);
                buffer.put("MELROLIO_PREFIX".getBytes());
                buffer.put(data, 0, length);
                buffer.put("MELROLIO_SUFFIX".getBytes());
            } else {
                buffer = ByteBuffer.allocate(length);
                buffer.put(data, 0, length);
            }
            realData = buffer.array();

            digest = MessageDigest.getInstance("MD5");

            encodedData = digest.digest(realData);
            if (includePrefixAndSuffix) {
                reverseBytes(encodedData, 16);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                encodedData = Base64.encode(encodedData, Base64.NO_WRAP);
            } else {
                encodedData = org.apache.commons.codec.binary.Base64.encodeBase64(encodedData);
            }
        }
        return encodedData;
    }

}
