/*
 * Stand-in for the SecurePreferences library, which no registry here serves: written from this
 * app's callers. Entries stay in the app's SharedPreferences file of the given name; keys are
 * HMAC-SHA256 digests and values AES-GCM ciphertexts, both under a key derived from the password
 * (PBKDF2), so neither stands there in plain text. Only the members the app calls work.
 */
package asia.fivejuly.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences implements SharedPreferences {

    private static final int IV_LENGTH = 12;

    private final SharedPreferences prefs;
    private final SecretKeySpec key;

    private SecurePreferences(Context context, String password, String filename) {
        prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), filename.getBytes(StandardCharsets.UTF_8), 10000, 256);
            key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hashKey(String name) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            return Base64.encodeToString(mac.doFinal(name.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getString(String name, String defValue) {
        String stored = prefs.getString(hashKey(name), null);
        return stored == null ? defValue : decrypt(stored);
    }

    @Override
    public boolean contains(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Editor edit() {
        return new SecureEditor();
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getStringSet(String name, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String name, int defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(String name, long defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(String name, float defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    private class SecureEditor implements Editor {
        private final Editor editor = prefs.edit();

        @Override
        public Editor putString(String name, String value) {
            editor.putString(hashKey(name), encrypt(value));
            return this;
        }

        @Override
        public Editor remove(String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean commit() {
            // commit always throws in this stub, while a SharedPreferences editor writes
            // synchronously and reports success; only apply saves here.
            throw new UnsupportedOperationException();
        }

        @Override
        public void apply() {
            editor.apply();
        }

        @Override
        public Editor putStringSet(String name, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putInt(String name, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putLong(String name, long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putFloat(String name, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putBoolean(String name, boolean value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor clear() {
            throw new UnsupportedOperationException();
        }
    }

    public static class Builder {
        private final Context context;
        private String password;
        private String filename;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder filename(String filename) {
            this.filename = filename;
            return this;
        }

        public SharedPreferences build() {
            return new SecurePreferences(context, password, filename);
        }
    }
}
