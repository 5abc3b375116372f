/*
 * Splits a name at ':', ',' or '='. getNextToken returns the text before the first separator and
 * getNextSufix the text after it, so a caller loops while hasNextToken reports a non-empty
 * remainder, replacing the remainder with its suffix each time.
 */
package com.cydefen.jmx.utils;

/**
 * Class that implements a String parser for JMX-Tango names
 *
 *
 */
public class PathTokenizer {

    public PathTokenizer() {
    }

    public static boolean hasNextToken(String sToken) {
        return sToken.length() != 0;
    }

    public static String getNextToken(String sToken) {
        boolean bFound = false;
        String sRes = "";

        for (int i = 0; (i < sToken.length()) && (!bFound); i++) {
            // "d:type=Foo" gives token "d" and suffix "type=Foo". With no separator, the token is
            // the whole string and the suffix is empty.
            bFound = ((sToken.charAt(i) == ':') || (sToken.charAt(i) == ',') || (sToken.charAt(i) == '='));
            if (!bFound) {
                sRes += sToken.charAt(i);
            }
        }

        return sRes;
    }

    public static String getNextSufix(String sToken) {
        boolean bFound = false;
        String sRes = "";

        for (int i = 0; i < sToken.length(); i++) {
            if (bFound) {
                sRes = sRes + sToken.charAt(i);
            }
            bFound = (bFound || (sToken.charAt(i) == ':') || (sToken.charAt(i) == ',') || (sToken.charAt(i) == '='));
        }

        return sRes;
    }
}
