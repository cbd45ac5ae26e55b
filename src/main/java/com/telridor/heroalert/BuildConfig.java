package com.telridor.heroalert;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
