/*
 * A single enum instance exposes native methods that return strings, all implemented in the
 * "encryp" native library.
 */
package com.network.assis.encryp;

public enum  PlankEncryData {
    instance;

    public native String stringFromJNI();

    public native String getEncrySign();

    public native String getConAll();

    public native String getCertifation();

    public native String getAppKey();

    public native String getServerKey();

    static {
        // Runs once when the enum class is initialized, before any native call; a missing library
        // makes initialization fail.
        System.loadLibrary("encryp");
    }
}
