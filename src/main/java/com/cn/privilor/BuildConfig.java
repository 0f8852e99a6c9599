package com.cn.privilor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
