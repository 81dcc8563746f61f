/*
 * Stores strings encrypted in a named preferences file: put encrypts with AES-CBC under a fresh
 * random IV, prepends the IV and stores the Base64 text of the whole, and getString decodes,
 * splits and decrypts it again. With key hashing on, every key goes through the same SHA-256 hash,
 * so put, getString and removeValue called with one name reach the same stored entry.
 */
package com.teldenex.telusmobility.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose values are stored AES-encrypted and, with encryptKeys, whose keys
 * are stored as SHA-256 hashes. The AES key is made once per file and kept in the app's private
 * preferences beside it.
 */
public class SecurePreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_FILE_SUFFIX = ".key";
    private static final String KEY_ENTRY = "key";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences mPreferences;
    private final boolean mEncryptKeys;
    private final SecretKeySpec mKey;

    public SecurePreferences(Context context, String preferencesName, boolean encryptKeys) {
        mPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        mEncryptKeys = encryptKeys;
        SharedPreferences keyStore = context.getSharedPreferences(preferencesName + KEY_FILE_SUFFIX,
                Context.MODE_PRIVATE);
        String encodedKey = keyStore.getString(KEY_ENTRY, null);
        // The first instance for a file makes a random 16-byte AES key and commits it; later
        // instances read that key back, so values stay readable across instances and restarts. If
        // the ".key" file is lost, old values come back as "".
        if (encodedKey == null) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            encodedKey = Base64.encodeToString(key, Base64.NO_WRAP);
            keyStore.edit().putString(KEY_ENTRY, encodedKey).commit();
        }
        mKey = new SecretKeySpec(Base64.decode(encodedKey, Base64.NO_WRAP), "AES");
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String getString(String key) {
        String stored = mPreferences.getString(toStoredKey(key), null);
        if (stored == null) {
            return "";
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes of the stored data are the IV and the rest is the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    public void put(String key, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV for each put means the same value stored twice gives different stored text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Example of the layout, IV then ciphertext: "false" (5 bytes) pads to one 16-byte
            // block, so data is 32 bytes and its Base64 text is 44 characters.
            byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            mPreferences.edit().putString(toStoredKey(key), Base64.encodeToString(data, Base64.NO_WRAP)).commit();
        } catch (GeneralSecurityException e) {
            // A cipher set-up failure is rethrown unchecked, so callers of put need no catch.
            throw new IllegalStateException(e);
        }
    }

    public void removeValue(String key) {
        mPreferences.edit().remove(toStoredKey(key)).commit();
    }

    private String toStoredKey(String key) {
        if (!mEncryptKeys) {
            return key;
        }
        try {
            // SHA-256 gives 32 bytes, so every stored key is 44 Base64 characters whatever the
            // length of the key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
