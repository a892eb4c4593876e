package com.dallaza.mbr_android.utilities;

import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * String checks and generators shared by the screens and controllers.
 */
public class StringUtil {

    private static final String TAG = "StringUtil";
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && Patterns.PHONE.matcher(phoneNumber).matches();
    }

    /**
     * True when the text holds at least one character that is not a letter, e.g. "Secret1" or
     * "Secret!".
     */
    public static boolean hasNumberOrSpecialChar(String value) {
        return value != null && value.matches(".*[^A-Za-z].*");
    }

    /**
     * True when a lowercase letter is directly followed by an uppercase one, as in "JohnSmith";
     * "John Smith" and "JOHN SMITH" are not camel case.
     */
    public static boolean isCamelCase(String value) {
        return value != null && value.matches("(?s).*\\p{Ll}\\p{Lu}.*");
    }

    /**
     * Breaks a label onto two lines at its first space, e.g. "Accredited Hospitals" becomes
     * "Accredited\nHospitals". The home grid compares labels in this same form.
     */
    public static String addNewLineOnString(String value) {
        return value.replaceFirst(" ", "\n");
    }

    public static String removeAllWhitespaces(String value) {
        return value.replaceAll("\\s+", "");
    }

    public static String createUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Letters and digits only, so the result is safe inside a file name.
     */
    public static String createRandomStringWithLength(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }

    public static String createRandomStringNoSpecial(int length) {
        return createRandomStringWithLength(length);
    }

    /**
     * The MD5 of the file's bytes in lowercase hex, the form the servers give checksums in; null
     * when the file cannot be read.
     */
    public static String createMd5Checksum(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            return null;
        }
    }
}
