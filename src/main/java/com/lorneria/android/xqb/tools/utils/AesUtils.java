/*
 * AES encryption and decryption of strings, with Base64 text as the encrypted form. The Context
 * overloads derive the key from the app's own signing certificate: its SHA-1 fingerprint is
 * formatted as colon-separated hex, passed through Md5Utils and zero-padded to the block size. The
 * String overloads take the key directly. Both use CBC with no cipher padding, so fullZero pads
 * key, IV and plaintext with zero bytes up to a block multiple, and decryption trims the zeros
 * away. Every public method returns DEFAULT_VALUE instead of throwing.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final String TAG = "AesToolsUtils";

    private static final boolean DEBUG = false;

    /**
     * DEFAULT_VALUE is public and not final, so any caller can change what every failed call
     * returns.
     */
    public static String DEFAULT_VALUE = "";

    private static final String TRANSFORMATION_AES_CBC_NO_PADDING = "AES/CBC/NoPadding";

    private static final String TRANSFORMATION_AES_ECB_PKCS5_PADDING = "AES/ECB/PKCS5Padding";

    private static final String AES = "AES";

    private static final String SHA_1 = "SHA-1";

    private static final String X509 = "";

    private static final String ZERO = "0";

    private static final char DIVISION = ':';

    @SuppressWarnings("all")
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) {
                h = "" + h;
            }
            // Integer.toHexString sign-extends negative bytes, so -102 gives "ffffff9a". Only the
            // last two characters, "9a", are kept, and they become "9A".
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase(Locale.US));
            if (i < (arr.length - 1)) {
                str.append(DIVISION);
            }
        }
        return str.toString();
    }

    /**
     * Reads only the first signature of the app's own package, parses it into an X509Certificate
     * and hashes its encoded form with SHA-1. Any exception returns null.
     */
    private static String getCertificateSHA1Fingerprint(Context context) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance(X509);
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);

            // If no certificate was produced, the digest stays empty and the result is an empty
            // string, which getSha1Md5 treats like null.
            byte[] publicKey = new byte[0];
            if (null != c) {
                MessageDigest md = MessageDigest.getInstance(SHA_1);
                publicKey = md.digest(c.getEncoded());
            }
            return byte2HexFormatted(publicKey);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getSha1Md5(Context context) {
        String certificate = getCertificateSHA1Fingerprint(context);
        if (TextUtils.isEmpty(certificate)) {
            return null;
        }
        return Md5Utils.getMd5Value(certificate);
    }

    /**
     * Pads the UTF-8 bytes of str with zero bytes up to the next multiple of blockSize, and leaves
     * lengths already on a multiple unchanged. With a block size of 16, "abc" gives 3 bytes plus
     * 13 zeros, and a 20-byte string gives 32 bytes. A null str throws, and the callers catch
     * that.
     */
    private static byte[] fullZero(String str, int blockSize) {
        byte[] result;
        byte[] dataByte = new byte[0];
        try {
            dataByte = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        int plaintextLength = dataByte.length;

        if (plaintextLength % blockSize != 0) {
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }

        byte[] plaintext = new byte[plaintextLength];
        System.arraycopy(dataByte, 0, plaintext, 0, dataByte.length);

        result = plaintext;
        return result;
    }

    public static String encrypt(@NonNull Context context, String content, String iv) {
        try {
            // NoPadding accepts only whole blocks, which is why content goes through fullZero
            // before doFinal.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES_CBC_NO_PADDING);
            // 获得加密块大小，如AES为16byte
            int blockSize = cipher.getBlockSize();
            // 加密所需的秘钥信息用于解密
            String key = getSha1Md5(context);
            // Failing here on a null key sends control to the catch, which returns DEFAULT_VALUE.
            Objects.requireNonNull(key);
            // The padded key must come out at a valid AES key length of 16, 24 or 32 bytes, or
            // init throws.
            Key keyspec = new SecretKeySpec(fullZero(key, blockSize), AES);
            // 设置加密模式为AES的CBC模式
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(fullZero(iv, blockSize)));
            // 返回加密结果，要进行Base64编码
            return new String(Base64.encode(cipher.doFinal(fullZero(content, blockSize)), Base64.DEFAULT),
                    "UTF-8").trim();
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public static String decrypt(@NonNull Context context, String content, String iv) {
        try {
            // The final trim removes the trailing zero bytes added by fullZero. It also removes
            // any leading or trailing whitespace the original text had.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES_CBC_NO_PADDING);
            // 获得加密块大小，如AES为16byte
            int blockSize = cipher.getBlockSize();
            // 加密所需的秘钥信息用于解密
            String key = getSha1Md5(context);
            Objects.requireNonNull(key);
            // The key and IV are derived exactly as in encrypt, so text encrypted by an app signed
            // with the same certificate decrypts here.
            Key keyspec = new SecretKeySpec(fullZero(key, blockSize), AES);
            // 设置解密模式为AES的CBC模式
            cipher.init(Cipher.DECRYPT_MODE, keyspec, new IvParameterSpec(fullZero(iv, blockSize)));
            // 先进行Base64解码，再返回解密结果
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8").trim();
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Works like the Context overload except that the key is supplied by the caller. The key
     * follows the same length rule, and the IV must pad to exactly one block (at most 16 UTF-8
     * bytes for AES), or init fails.
     */
    public static String encrypt(@NonNull String content, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES_CBC_NO_PADDING);
            // 获得加密块大小，如AES为16byte
            int blockSize = cipher.getBlockSize();
            Key keyspec = new SecretKeySpec(fullZero(key, blockSize), AES);
            // 设置加密模式为AES的CBC模式
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(fullZero(iv, blockSize)));
            // 返回加密结果，要进行Base64编码
            return new String(Base64.encode(cipher.doFinal(fullZero(content, blockSize)), Base64.DEFAULT),
                    "UTF-8").trim();
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    public static String decrypt(@NonNull String content, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES_CBC_NO_PADDING);
            // 获得加密块大小，如AES为16byte
            int blockSize = cipher.getBlockSize();
            Key keyspec = new SecretKeySpec(fullZero(key, blockSize), AES);
            // 设置解密模式为AES的CBC模式
            cipher.init(Cipher.DECRYPT_MODE, keyspec, new IvParameterSpec(fullZero(iv, blockSize)));
            // 先进行Base64解码，再返回解密结果
            byte[] data =  cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            // trim strips the zero padding. Malformed Base64 or ciphertext that is not a block
            // multiple throws, which gives DEFAULT_VALUE.
            return new String(data, "UTF-8").trim();
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
    }

    /**
     * Decrypts unwrapped Base64 text with AES in ECB mode with PKCS5 padding, so no IV is used and
     * the cipher removes its own padding. The key is the raw bytes of key in the platform default
     * charset and must be 16, 24 or 32 bytes long.
     */
    public static String decrypt2(String content, String key) {
        String result;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(AES);
            kgen.init(128);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES_ECB_PKCS5_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), AES));
            result = new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8").trim();
        } catch (Exception e) {
            result = DEFAULT_VALUE;
        }
        return result;
    }
}
