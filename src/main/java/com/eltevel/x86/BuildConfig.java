package com.eltevel.x86;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
