package com.cydenix.imeilock;

public final class R {

    private R() {}
}
