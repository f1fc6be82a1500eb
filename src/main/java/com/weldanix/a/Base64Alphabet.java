package com.weldanix.a;

/**
 * The 64 output characters and the padding character used by Base64OutputStream (RFC 4648).
 */
public final class Base64Alphabet {
	public static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	public static char padding = '=';
}
