package com.lannoria.client.base.service;

/**
 * Standard Base64 (RFC 4648) text for the compressed parameter and reply strings.
 */
public class Base64
{
	public static String encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Line breaks and other whitespace in the text are ignored.
	 */
	public static byte[] decode(String str)
	{
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
