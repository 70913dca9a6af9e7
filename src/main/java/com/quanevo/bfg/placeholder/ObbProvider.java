/*
 * Turns the build-time string BuildConfig.OBB_PROVIDER into an ObbProviderType.
 */
package com.quanevo.bfg.placeholder;

import com.quanevo.cc5.BuildConfig;

/**
 * Where the main expansion file comes from, as the build sets it in BuildConfig.OBB_PROVIDER.
 */
public class ObbProvider {
	public enum ObbProviderType { INTERNAL_APK, EXTERNAL, GOOGLE }

	public static ObbProviderType getObbProviderType() {
		// valueOf needs the exact, case-sensitive constant name; any other string throws
		// IllegalArgumentException.
		return ObbProviderType.valueOf(getObbProviderTypeString());
	}

	public static String getObbProviderTypeString() {
		return BuildConfig.OBB_PROVIDER;
	}
}
