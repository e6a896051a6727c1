/*
 * Turns a Serializable object into a string and back using Java serialization, so it can be kept
 * in SharedPreferences. Each byte becomes two letters from 'a' to 'p'. serialize maps null to "",
 * and deserialize maps null or "" to null.
 */
package com.braratia.resimliyilbasimesajlari2018.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer implements Serializable {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) return "";
        try {
            ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(obj);
            objStream.close();
            return encodeBytes(serialObj.toByteArray());
        } catch (Exception e) {
            throw e;
        }
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) return null;
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            return objStream.readObject();
        } catch (Exception e) {
            throw e;
        }
    }

    private static String encodeBytes(byte[] bytes) {
        StringBuilder encodedStr = new StringBuilder();
        for (byte aByte : bytes) {
            // Each nibble becomes 'a' plus its value, so byte 0x3F gives "dp" (3 → 'd', 15 → 'p').
            // Masking after the shift stops negative bytes from sign-extending.
            encodedStr.append((char) (((aByte >> 4) & 0xF) + 'a'));
            encodedStr.append((char) ((aByte & 0xF) + 'a'));
        }

        return encodedStr.toString();
    }

    private static byte[] decodeBytes(String str) {
        // Decoding "dp" gives (3 << 4) + 15 = 63. A string of odd length makes the second charAt
        // throw.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
