/*
 * Checks text against two word lists loaded from string-array resources when the class
 * initializes: censor masks chat words, and isNicknameClean rejects nicknames containing any
 * listed word.
 */
package com.melrolio.util;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;

import java.util.Arrays;
import java.util.List;

public class BadWordFilter
{
    public static List chatBadWords;
    public static List nicknameBadWords;

    static {
        chatBadWords = Arrays.asList(DragonApp.getResources2().getStringArray(R.array.chat_f_words_array));
        nicknameBadWords = Arrays.asList(DragonApp.getResources2().getStringArray(R.array.nickname_f_words_array));
    }

    public static String censor(String string)
    {
        // String.replace is literal and case-sensitive, and each whole match becomes one asterisk,
        // so with word "abc", "xabcx" becomes "x*x".
        for (CharSequence word : (List<CharSequence>) chatBadWords) {
            string = string.replace(word, "*");
        }
        return string;
    }

    public static boolean isNicknameClean(String string)
    {
        for (CharSequence word : (List<CharSequence>) nicknameBadWords) {
            if (string.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
