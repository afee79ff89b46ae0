/*
 * Decrypts URL-safe Base64 text with AES in CBC mode with PKCS5 padding, using the caller's key
 * and IV or built-in defaults. decrypt decodes the text and hands the bytes to crypt. crypt builds
 * the cipher and returns an empty array on any failure, and decrypt turns that into null.
 */
package com.ralverio.mobilecommunity.util;

import android.util.Base64;

import com.ralverio.mobilecommunity.StringDecoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    /**
     * 復号処理
     * @param encrypted 暗号化された文字列
     * @param key 鍵（null の場合は既定の鍵）
     * @param iv IV（null の場合は既定のIV）
     * @return 復号後の文字列
     */
    public static String decrypt(String encrypted, String key, String iv) {
        String decrypted = null;

        try {
            // NO_WRAP and URL_SAFE expect a single line that uses the URL-safe alphabet.
            byte encryptBytes[] = Base64.decode(encrypted, Base64.NO_WRAP | Base64.URL_SAFE);
            // Empty decoded input skips decryption and returns null.
            if (encryptBytes.length > 0) {
                byte decryptBytes[] = crypt(Cipher.DECRYPT_MODE, encryptBytes, key, iv);
                // An empty result, including the one crypt returns after a failure, also gives
                // null.
                if (decryptBytes.length > 0) {
                    decrypted = new String(decryptBytes, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }

        return decrypted;
    }

    private static byte[] crypt(int mode, byte srcBytes[], String key, String iv) {
        byte byteRet[] = new byte[0];
        try {

            // A null key or IV selects the built-in default. The UTF-8 bytes must be 16, 24 or 32
            // long for the key and 16 for the IV, or init throws and the empty array is returned.
            if (key == null) {
                key = StringDecoder.decode("(_jBu{W<!A00p=U?Q;(VLo?2i;eDkn{=");
            }

            if (iv == null) {
                iv = StringDecoder.decode("^gWiqKNHgV5$;#p]");
            }

            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] ivBytes = iv.getBytes("UTF-8");

            SecretKeySpec secSpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, secSpec, ivSpec);

            byteRet = cipher.doFinal(srcBytes);

        } catch (Exception e) {
            Logger.error(e);
        }
        return byteRet;
    }

}
