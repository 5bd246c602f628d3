/*
 * Generates random DES keys as uppercase hex text and encrypts or decrypts strings with DES.
 * encrypt and decrypt both hand off to des, which builds the key from the bytes of the caller's
 * status string and sets up a cipher from the IV and transformation constants. For encryption des
 * returns Base64 ciphertext on one line; for decryption it Base64-decodes the input first. toHex
 * and appendHex turn each key byte into two hex digits, and the class keeps no mutable state.
 */
package com.bravonor.airitireader.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @desc DES 密钥生成与加解密工具
 */
public class DESUtility {
    /**
     * A nibble value from 0 to 15 indexes this string, so 10 maps to 'A' and 15 to 'F'.
     */
    private static final String HEX = "0123456789ABCDEF"; // 十六进制转换用到的字符
    private static final String KEYVALUE = ""; // 密钥的字符
    private static final String IVPARAMETERSPEC = "";
    private static final String SHA1PRNG = "";
    private static final String TRANSFORMATION = "";
    private static final String ALGORITHM = "DES";

    /**
     * 功	能：密钥的获取
     *
     * @return 十六进制表示的密钥
     */
    public static String generateKey() {
        KeyGenerator kgen = null;
        try {
            // 为DES算法用于创建密钥生成器并返回KeyGenerator对象
            kgen = KeyGenerator.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 初始化56位的密钥生成器
        kgen.init(56);
        // 根据密钥生成器生成密钥
        SecretKey skey = kgen.generateKey();
        // 生成密钥
        String strKey = toHex(skey.getEncoded());
        // An encoded DES key is 8 bytes including parity bits, so the returned hex string has 16
        // characters.
        return strKey;
    }

    /**
     * 功	能：二进制转换成16进制
     *
     * @param buf
     * @return
     */
    public static String toHex(byte buf[]) {
        // Null input gives an empty string rather than an exception.
        if (buf == null) {
            return "";
        }

        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }

        return result.toString();
    }

    /**
     * 功	能：将一个字节以两位16进制字符追加到 sb
     *
     * @param sb
     * @param b
     */
    private static void appendHex(StringBuffer sb, byte b) {
        // The mask after the shift drops sign extension: byte 0xFF shifted right gives -1, masked
        // gives 15, and the byte prints as "FF"; 0x3C prints as "3C".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * 功	能：加密方法
     *
     * @return
     */
    public static String encrypt(String message, String status) {
        String encryptMessage = null;
        // status is the key material, and the result is null whenever des hits any exception.
        encryptMessage = des(message, status, Cipher.ENCRYPT_MODE);// 加密
        return encryptMessage;
    }

    /**
     * message must be Base64 text produced by encrypt with the same status string, or the result
     * is null.
     */
    public static String decrypt(String message, String status) {
        String decryptMessage = null;
        decryptMessage = des(message, status, Cipher.DECRYPT_MODE);// 解密
        return decryptMessage;
    }

    private static String des(String message, String status, int mdoe) {
        String result = null;
        try {
            // DESKeySpec reads the first 8 bytes of status in the platform charset and throws if
            // there are fewer; the catch below then leaves the result null.
            DESKeySpec keySpec = new DESKeySpec(status.getBytes());
            // 用密钥原料创建一个DESKeySpec对象
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(ALGORITHM);
            // 创建一个密匙工厂，用于将提供的密钥转换成
            // SecretKey对象
            IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
            // 使用一个初始化向量实例化一个IvParameterSpec
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // 使用一组转换关键字符串创建一个Cipher密码对象
            cipher.init(mdoe, keyFactory
                    .generateSecret(keySpec), iv);
            // Cipher使用一个密钥SecretKey和一个算法参数规范对象初始化
            if (mdoe == Cipher.ENCRYPT_MODE) {
                // Base64.DEFAULT wraps lines, so the newlines are removed to give single-line
                // text.
                result = Base64.encodeToString(cipher.doFinal(message
                        .getBytes("")), Base64.DEFAULT).replace("\n", "");
            } else {
                // Base64.DEFAULT decoding accepts input without line breaks, so the single-line
                // output of encryption decodes here.
                byte[] decode = Base64.decode(message, Base64.DEFAULT);
                result = new String(cipher.doFinal(decode));
            }
        } catch (Exception e) {
            // Bad keys, bad Base64 and padding failures all end here, and the method returns null.
            e.printStackTrace();
        }
        return result;
    }
}
