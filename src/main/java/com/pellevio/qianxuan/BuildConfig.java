package com.pellevio.qianxuan;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
