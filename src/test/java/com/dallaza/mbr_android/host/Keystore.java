/*
 * Registers an in-memory JCA provider under the name "AndroidKeyStore" so code asking for that
 * keystore and its AES key generator works on the JVM. Generator creates AES keys and files them
 * by alias in the static KEYS map, and Store reads, lists and deletes entries from that same map.
 * install() has to run before any lookup by the "AndroidKeyStore" name. Nothing here persists or
 * clears KEYS, so keys last as long as this class stays loaded.
 */
package com.dallaza.mbr_android.host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stands in for the phone's Android keystore ("AndroidKeyStore" provider), which the encrypted
 * preferences keep their master key in: AES keys generated for an alias and kept in memory.
 */
public final class Keystore extends Provider {

    /**
     * Shared by Generator and Store, which is how a generated key becomes visible through the
     * keystore. ConcurrentHashMap rejects null aliases and null keys with a NullPointerException,
     * including on get and containsKey.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * JCA builds these services by reflection from the class names put here, which needs the
     * nested classes to be public with public no-argument constructors.
     */
    private Keystore() {
        super("AndroidKeyStore", "1.0", "Stand-in for the phone's Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /**
     * Checks by provider name so that repeated calls register it only once. Security.addProvider
     * appends it at the lowest priority.
     */
    static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new Keystore());
        }
    }

    /**
     * A new key always needs the KeyGenParameterSpec init first; the other init forms throw.
     */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // A spec of any other type fails here with a ClassCastException.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed");
        }

        /**
         * Only the spec's key size and alias are read. Generating again for the same alias
         * replaces the earlier key in KEYS. If engineInit was never called, spec is null, and the
         * resulting NullPointerException comes out wrapped in IllegalStateException, as do an
         * unsupported key size or a missing SunJCE provider.
         */
        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(spec.getKeySize());
                SecretKey key = generator.generateKey();
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The password arguments are ignored everywhere, and certificate entries are never held, so
     * the certificate queries answer null or false.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        /**
         * Every entry in KEYS is a key, so this is the same test as engineContainsAlias.
         */
        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration is over the live key set of a ConcurrentHashMap, so it tolerates
            // keys being added or removed while it is read.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        /**
         * Loading is a no-op because entries live only in KEYS.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        /**
         * Only the Key form of a key entry is accepted; raw encoded key bytes are refused.
         */
        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
