package com.network.assis.plank.network;

public enum PlankCryptOvl {
    AES_ECB_HEX("AES/ECB/PKCS5Padding", EnThshTool.HEX);
    private final String[] split;
    public final String method;
    public final String convert;

    PlankCryptOvl(String method, String convert) {
        this.convert = convert;
        this.method = method;
        this.split = method.split("/");
    }

    public String getAlgorithm(){
        return split[0];
    }

    public String getAllGoReal(){
        return split[1];
    }
}
