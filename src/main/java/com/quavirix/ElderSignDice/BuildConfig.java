package com.quavirix.ElderSignDice;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
