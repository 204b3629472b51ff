/*
 * Decrypts Base64-encoded Triple DES text in CBC mode with PKCS5 padding into a UTF-8 string,
 * using a key and a hex IV that a native library supplies when the class loads. decrypt checks the
 * version and converts the hex IV with hexToBytes. decryptWithKey then Base64-decodes the input,
 * builds the key through createKey and runs the cipher.
 */
package com.ixraren.account.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ThreeDESUtil {
    static {
        // Static initializers run in source order, so the library is loaded before the native
        // getters are called for key and iv.
        System.loadLibrary("account-libso");
    }
    
    private static final String key = getKeyFromJNI();
    private static final String iv = getIVKeyFromJNI();
    /**
     * Fallback IV, used only when the hex IV decodes to zero bytes. DESede in CBC mode needs
     * exactly 8 IV bytes.
     */
    private static final byte[] defaultIv = new byte[] {01, 02, 03, 04, 05, 06, 07, 8};
    private static final char[] hexDigits = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 当前加密版本号
     */
    public static int getVersion() {
        return 2;
    }

    /**
     * 解密
     *
     * @param version 版本号，必须大于0
     */
    public static String decrypt(String str, int version) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Rejects only versions of zero or below; every positive value follows the same path.
        if (version <= 0)
            throw new InvalidParameterException();
        String result = str;
        byte[] ivBytes = hexToBytes(iv);
        result = decryptWithKey(result, key, ivBytes);
        return result;
    }

    private static Key createKey(String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        byte[] keyBytes = KeyDecoder.decode(key);
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; fewer bytes make it
        // throw InvalidKeyException.
        DESedeKeySpec desedeKeySpec = new DESedeKeySpec(keyBytes);
        return SecretKeyFactory.getInstance("DESede").generateSecret(desedeKeySpec);
    }

    private static IvParameterSpec createIvSpec(byte[] iv) {
        return new IvParameterSpec(iv);
    }

    private static byte[] decodeBase64(String string) {
        return Base64Util.decode(string);
    }

    private static String decryptWithKey(String str, String key, byte[] iv)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes = decodeBase64(str);
        Key keyInst = createKey(key);
        IvParameterSpec ivSpec = (iv.length == 0) ? createIvSpec(defaultIv) : createIvSpec(iv);

        // DESede
        // ; Triple DES
        Cipher decipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        decipher.init(Cipher.DECRYPT_MODE, keyInst, ivSpec);
        // doFinal removes the PKCS5 padding and can throw BadPaddingException when the key, IV or
        // data do not match.
        byte[] result = decipher.doFinal(bytes);

        return new String(result, "UTF-8");
    }

    /**
     * Hex to Binary 十六进制转换为二进制
     *
     * @param hexString 十六进制字符串
     * @return 十六进制转换为二进制
     * @exception IllegalArgumentException if the string is not correct hex string
     */
    private static byte[] hexToBytes(String hexString) {
        // Odd lengths are rejected because each byte takes two hex digits. An empty string yields
        // an empty array, which makes decryptWithKey use defaultIv.
        if (hexString.length() % 2 != 0) {
            throw new IllegalArgumentException();
        }
        char[] arr = hexString.toCharArray();
        byte[] b = new byte[hexString.length() / 2];
        for (int i = 0, j = 0, l = hexString.length(); i < l; i++, j++) {
            // i advances once here and once in the loop update, so each pass consumes two chars
            // while j moves one byte. For example, "0aFF" gives 0x0A, then 0xFF stored as -1. A
            // non-hex char makes parseInt throw NumberFormatException.
            String swap = "" + arr[i++] + arr[i];
            int byteint = Integer.parseInt(swap, 16) & 0xFF;
            b[j] = Integer.valueOf(byteint).byteValue();
        }
        return b;
    }

    private static native String getKeyFromJNI();

    private static native String getIVKeyFromJNI();
}
