package com.peltelor.zhongchou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
