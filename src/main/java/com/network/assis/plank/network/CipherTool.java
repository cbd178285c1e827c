/*
 * Runs one AES transformation over a byte array, with the key and an optional IV given as strings.
 * Both entry points first reject an IV for an ECB method, then build a Cipher through
 * createPlankCipher and call doFinal once. Errors from building the cipher or from doFinal are
 * printed and turn into a null result, so callers must check for null.
 */
package com.network.assis.plank.network;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherTool {
    private static final String ECB = "ECB";
    private static final String AES = "AES";

    public static final String HEX = "HEX";

    static byte[] encryptPlankData(byte[] dataGzip, String pwd, String ivVector, PlankCryptMethod cryptMethod) {
        //判断传入的加密适配类是否与iv向量相匹配
        if (ECB.equals(cryptMethod.getMode()) && ivVector != null) {
            // Thrown before the try, so this mismatch reaches the caller instead of becoming null.
            throw new RuntimeException("--> encrypt() failed !!! ivVector not match with the CryptMethod");
        }
        byte[] result = null;
        try {
            Cipher cipher = createPlankEncryptCipher(pwd, ivVector, cryptMethod);
            // PKCS5 padding rounds up to the next 16-byte block: 20 bytes in give 32 out, and 16
            // bytes in also give 32.
            result = cipher.doFinal(dataGzip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static byte[] decryptPlanData(byte[] data, String pwd, String ivVector, PlankCryptMethod cryptMethod) {
        if (ECB.equals(cryptMethod.getMode()) && ivVector != null) {
            throw new RuntimeException("--> encrypt() failed !!! ivVector not match with the CryptMethod");
        }
        byte[] result = null;
        try {
            Cipher cipher = createPlankDecryptCipher(pwd, ivVector, cryptMethod);
            // Input that is not a multiple of 16 bytes, a wrong key or bad padding throws here,
            // and the result is null.
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Cipher createPlankDecryptCipher(String pwd, String ivVector, PlankCryptMethod cryptMethod) throws Exception {
        return createPlankCipher(pwd, ivVector, cryptMethod, Cipher.DECRYPT_MODE);
    }

    private static Cipher createPlankEncryptCipher(String pwd, String ivVector, PlankCryptMethod cryptMethod) throws Exception {
        return createPlankCipher(pwd, ivVector, cryptMethod, Cipher.ENCRYPT_MODE);
    }

    private static Cipher createPlankCipher(String pwd, String ivVector, PlankCryptMethod cryptMethod, int OpType) throws Exception {
        String method = cryptMethod.method;
        Cipher cipher = Cipher.getInstance(method);
        Key secretKey = createMethodKey(pwd, cryptMethod);
        if (ivVector != null) {
            // Only a mode that takes an IV gets the spec; ECB is initialised with the key alone.
            cipher.init(OpType, secretKey, createPlankIv(ivVector));
        } else {
            cipher.init(OpType, secretKey);
        }
        return cipher;
    }

    private static Key createMethodKey(String pwd, PlankCryptMethod cryptMethod) throws Exception {
        Key mkey = null;
        byte[] pwdBytes = pwd.getBytes(StandardCharsets.UTF_8);
        switch (cryptMethod.getAlgorithm()) {
            case AES:
                // The UTF-8 bytes are used as the key unchanged. Cipher.init accepts only 16, 24
                // or 32 bytes, so a 16-character ASCII password gives AES-128 and other lengths
                // end in null.
                mkey = new SecretKeySpec(pwdBytes, AES);
                break;
        }

        return mkey;
    }

    private static IvParameterSpec createPlankIv(String ivForKey) {
        byte[] bivForKey = ivForKey.getBytes(StandardCharsets.UTF_8);
        return new IvParameterSpec(bivForKey);
    }

}
