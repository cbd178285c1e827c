package com.network.assis.encryp;

public final class R {
    private R() {}
}
