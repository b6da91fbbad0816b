/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the class's fixed
 * key and IV in both directions so that decryptDes reverses encryptDes output. Each call builds
 * its own key and Cipher, so no state is shared between calls and they can run independently.
 */
package com.melrolio.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 用于对字符串进行混淆编码和解码
 */
public class StringCodec {

    // DES key; fill in the real value
    private static final byte[] DES_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * CBC needs an IV of exactly the 8-byte DES block size, and the same IV must be used for
     * encryption and decryption.
     */
    private static final byte[] DES_IV = {8, 9, 33, 19, 23, 10, 44, 30};

    public static String decryptDes(byte[] cryptedData)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        DESKeySpec desKeySpec = new DESKeySpec(DES_KEY);
        IvParameterSpec ivSpec = new IvParameterSpec(DES_IV);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        // Throws IllegalBlockSizeException or BadPaddingException when the input is not a whole
        // number of 8-byte blocks or was not produced with this key and IV.
        byte[] cleartext = cipher.doFinal(cryptedData);

        return new String(cleartext);
    }

    public static byte[] encryptDes(String data)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESKeySpec desKeySpec = new DESKeySpec(DES_KEY);
        IvParameterSpec ivSpec = new IvParameterSpec(DES_IV);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

        byte[] cleartext = data.getBytes("utf-8");
        // Padding always adds 1 to 8 bytes, so 5 bytes of text give 8 bytes out and 8 bytes give
        // 16.
        return cipher.doFinal(cleartext);
    }
}
