/*
 * Checks that StringCodec's DES round trip gives back a tab-separated login unchanged, and that
 * the stored bytes, read as UTF-8, differ from it.
 */
package com.melrolio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCodecTest {

    @Test
    public void storedLoginSurvivesEncryptAndDecrypt() throws Exception {
        String login = "player1\tsecret\t12";
        byte[] stored = StringCodec.encryptDes(login);
        assertNotEquals(login, new String(stored, "utf-8"));
        assertEquals(login, StringCodec.decryptDes(stored));
    }
}
