/*
 * Pairs a JCA transformation with an output-encoding tag; splitting the transformation on "/"
 * gives getAlgorithm ("AES") and getMode ("ECB") for CipherTool.
 */
package com.network.assis.plank.network;

public enum PlankCryptMethod {
    AES_ECB_HEX("AES/ECB/PKCS5Padding", CipherTool.HEX);
    private final String[] split;
    public final String method;
    public final String convert;

    PlankCryptMethod(String method, String convert) {
        this.convert = convert;
        this.method = method;
        this.split = method.split("/");
    }

    public String getAlgorithm(){
        return split[0];
    }

    public String getMode(){
        return split[1];
    }
}
