/*
 * Turns a hexadecimal string into text, one character per two hex digits, using a running state
 * seeded from the constant keys.
 */
package com.cydefen.jmx.utils;

/**
 * Utility class for decoding passwords
 *
 */
public class TUEncrypt {

    private final int key_StartKey = 106;
    private final int key_MultKey = 10354;
    private final int key_AddKey = 12502;

    /**
     * Method to decode an encrypted string password.
     *
     * @param sIn hexadecimal encrypted string to decode
     * @return String with the decrypted text
     */
    public String Decrypt(String sIn) {
        int Start = key_StartKey;
        int Mult = key_MultKey;
        int Add = key_AddKey;

        String sTemp;
        int Dec;
        byte b;

        int ss;

        String sRes = "";

        char auxchar;
        for (int i = 0; (i < sIn.length()); i += 2) {
            sTemp = sIn.substring(i, i + 2);
            Dec = Integer.parseInt(sTemp, 16);
            auxchar = (char) Dec;
            b = (byte) (auxchar & 0xff);
            // Each byte is XORed with bits 8 to 15 of the state. The state then advances from the
            // input byte, not the output, using int arithmetic that wraps on overflow. An
            // odd-length input makes substring throw, and non-hex digits make parseInt throw
            // NumberFormatException.
            sRes += (char) ((b ^ (Start >> 8)) & 0xff);
            ss = Dec + Start;
            Start = (ss * Mult) + Add;
        }

        return sRes;
    }
}
