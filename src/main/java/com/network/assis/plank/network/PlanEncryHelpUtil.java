/*
 * Encodes API request bodies and decodes API responses. Outgoing, the header string and the body
 * are packed into one length-prefixed byte array, gzip-compressed, encrypted by CipherTool with
 * the given key, IV and method, then turned into lowercase hex and returned as UTF-8 bytes.
 * Incoming data takes the reverse path: hex text to bytes, then decrypt, then gunzip. A null from
 * any step skips the remaining steps, and only the HEX convert mode is handled; any other mode
 * gives null.
 */
package com.network.assis.plank.network;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class PlanEncryHelpUtil {
    private static final String TAG = "Plank";

    /*公共API请求加密启动*/
    public static byte[] plankEncryForApi(String headType, String body, String pwd, String ivVector, PlankCryptMethod cryptMethod) {
        //把head头与body打包在一起
        byte[] applByte = packHeadAndBody(headType, body);
        //把body数据GZIP压缩
        byte[] dataGzip = GzipCompressor.gzip(applByte);
        // Stays null unless every step succeeds and the convert mode is HEX.
        byte[] result = null;
        if (dataGzip != null) {
            //用主密钥通过指定算法对压缩数据进行加密
            byte[] bodyEn = CipherTool.encryptPlankData(dataGzip, pwd, ivVector, cryptMethod);
            if(bodyEn != null){
                // Hex doubles the size, so a 16-byte ciphertext becomes 32 ASCII characters.
                String resultHex = bytesToHexString(bodyEn);
                switch (cryptMethod.convert) {
                    case CipherTool.HEX:
                        if (resultHex != null) {
                            result = resultHex.getBytes(StandardCharsets.UTF_8);
                        }
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Writes two lowercase hex digits per byte and zero-pads values below 16, so 0x0A becomes
     * "0a". Returns null for null or empty input.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                // Masking with 0xFF keeps negative bytes positive, so (byte)-1 gives "ff" instead
                // of "ffffffff".
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v).toLowerCase();
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Layout is [header length][header bytes][body bytes]; for example, header "ab" with body
     * "xyz" gives [2,'a','b','x','y','z']. The length is stored in a single byte, so it is kept
     * intact only for headers of at most 255 bytes.
     */
    private static byte[] packHeadAndBody(String headType, String body) {
        byte[] dataByte2 = body.getBytes();
        byte[] methodByte1 = headType.getBytes();
        int methodLength = methodByte1.length;
        byte[] bt = new byte[methodByte1.length + dataByte2.length + 1];
        bt[0] = (byte) methodLength;
        System.arraycopy(methodByte1, 0, bt, 1, methodByte1.length);
        System.arraycopy(dataByte2, 0, bt, methodByte1.length + 1, dataByte2.length);
        return bt;
    }

    /*公共API解密*/
    public static byte[] plankDecryForApi(byte[] data, String pwd, String ivVector, PlankCryptMethod cryptMethod) {
        byte[] dataHex = null;
        // For any convert value other than HEX, dataHex stays null and the method returns null.
        switch (cryptMethod.convert) {
            case CipherTool.HEX:
                //将data数据转化为字符串进行Hex转码
                String hex = new String(data, StandardCharsets.UTF_8);
                //将字符串Hex转码为byte
                dataHex = hexStringToBytes(hex);
                break;
        }
        if (dataHex != null) {
            byte[] resultByte = CipherTool.decryptPlanData(dataHex, pwd, ivVector, cryptMethod);
            if (resultByte != null) {
                return GzipCompressor.gunzip(resultByte);
            }
        }
        return null;
    }

    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    private static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null, which in turn makes plankDecryForApi return null.
        if (TextUtils.isEmpty(hexString))
            return null;
        hexString = hexString.toLowerCase();
        // Each byte takes two hex characters, and an odd trailing character is dropped by the
        // shift, so 5 characters give 2 bytes.
        byte[] byteArray = new byte[hexString.length() >> 1];
        int index = 0;
        for (int i = 0; i < byteArray.length; i++) {
            //因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            if(index > hexString.length() - 1){
                return byteArray;
            }
            byte highDit = (byte) (Character.digit(hexString.charAt(index), 16) & 0xFF);
            byte lowDit = (byte) (Character.digit(hexString.charAt(index + 1), 16) & 0xFF);
            // The high nibble is shifted left four bits and OR'd with the low nibble, so "3f"
            // gives 0x30 | 0x0f = 0x3f.
            byteArray[i] = (byte) (highDit << 4 | lowDit);
            index += 2;
        }
        return byteArray;
    }
}
