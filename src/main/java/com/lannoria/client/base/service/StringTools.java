/*
 * Provides static helpers that compress text to Base64, replace blank strings with defaults, and
 * parse and format dates. compress and uncompress form a round trip: UTF-8 bytes go through zlib
 * deflate and then Base64, and back again. The date methods use DAY_PATTEN and TIME_PATTEN as
 * fallbacks. They try the given pattern first, then the full timestamp, then the day-only form,
 * and return null or an empty string instead of throwing.
 */
package com.lannoria.client.base.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * String工具类
 */
public class StringTools {
	/**
	 * These are the fallback patterns for every date helper; the parsers try TIME_PATTEN before
	 * DAY_PATTEN.
	 */
	public static String DAY_PATTEN = "yyyy-MM-dd";
	public static String TIME_PATTEN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 使用Deflater进行压缩，结果为Base64编码
	 */
	public static String compress(String primStr) {
		byte[] str = null;
		try {
			str = primStr.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A default Deflater produces zlib-wrapped data, which is what the default Inflater in
		// uncompress expects; the output is drained 1024 bytes at a time until the deflater
		// reports it is finished.
		Deflater deflater = new Deflater();
		deflater.setInput(str);
		deflater.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length);

		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			int i = deflater.deflate(buf);
			bos.write(buf, 0, i);
		}
		// end() frees the native zlib memory held by the deflater.
		deflater.end();
		try {
			bos.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		byte[] output = bos.toByteArray();
		return Base64.encode(output);
	}

	/**
	 * 解压缩
	 */
	public static String uncompress(String primStr) {
		byte[] output = Base64.decode(primStr);

		Inflater decompresser = new Inflater();
		decompresser.setInput(output);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(output.length);

		byte[] buf = new byte[1024];
		while (!decompresser.finished()) {
			int i;
			try {
				i = decompresser.inflate(buf);
				// 截断的数据：inflate要求更多输入，但已无输入
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					// Without this check, a truncated stream or one that needs a preset dictionary
					// would make inflate return 0 on every pass, and the loop would never end.
					throw new DataFormatException("压缩数据不完整");
				}
				bos.write(buf, 0, i);
			} catch (DataFormatException e) {
				// The inflater is released before the error is rethrown as an
				// IllegalArgumentException, so callers get an unchecked exception for bad input.
				decompresser.end();
				throw new IllegalArgumentException("解压缩失败：" + e.getMessage(), e);
			}
		}
		decompresser.end();

		try {
			bos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] rlt = bos.toByteArray();
		String rltStr = "";
		try {
			rltStr = new String(rlt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			rltStr = "解压缩时转换编码错误";
		}
		return rltStr;
	}

	/**
	 * 方法说明：将字符串转换为大写
	 */
	public static List<String> toUpperCase(List<String> strs) {
		// Returns a new list and leaves strs unchanged; the upper-casing follows the default
		// locale's rules.
		List<String> strs1 = new ArrayList<String>();
		for (int i = 0; i < strs.size(); i++) {
			String str = strs.get(i);
			strs1.add(str.toUpperCase());
		}
		return strs1;
	}

	public static String getString(String string) {
		// A null or whitespace-only value yields "", but a non-blank value comes back untrimmed,
		// so " a " stays " a ".
		if (string != null && string.trim().length() >= 1) {
			return string;
		}
		return "";
	}

	public static String getString(String string, String defaultstr) {
		if (string != null && string.trim().length() >= 1) {
			return string;
		}
		return defaultstr;
	}

	public static Date getDateByString(String date) {
		return getDateByString(date, null);
	}

	/**
	 * Tries pattern (TIME_PATTEN if it is blank), then TIME_PATTEN, then DAY_PATTEN, and returns
	 * null only when all three fail. A day-only string under the default pattern therefore fails
	 * twice and parses on the third try.
	 */
	public static Date getDateByString(String date, String pattern) {
		if (pattern == null || pattern.trim().length() < 1) {
			pattern = TIME_PATTEN;
		}
		try {
			SimpleDateFormat dfdate = new SimpleDateFormat(pattern);
			return dfdate.parse(date);
		} catch (ParseException e) {
			try {
				SimpleDateFormat dfsecond = new SimpleDateFormat(TIME_PATTEN);
				return dfsecond.parse(date);
			} catch (ParseException e1) {
				try {
					SimpleDateFormat dfday = new SimpleDateFormat(DAY_PATTEN);
					return dfday.parse(date);
				} catch (ParseException e2) {
					return null;
				}
			}
		}
	}

	/**
	 * 方法说明：格式化nowdate，为空时格式化basedate
	 */
	public static String getDateString(Date nowdate, Date basedate) {
		return getDateString(nowdate, basedate, null);
	}

	public static String getDateString(Date nowdate) {
		return getFormatDateString(nowdate);
	}

	public static String getDateString(Date nowdate, String format) {
		return getDateString(nowdate, null, format);
	}

	/**
	 * nowdate takes priority over basedate; if both are null or formatting throws, the result is
	 * "".
	 */
	public static String getDateString(Date nowdate, Date basedate, String pattern) {
		try {
			if (nowdate != null) {
				return getFormatDateString(nowdate, pattern);
			} else if (basedate != null) {
				return getFormatDateString(basedate, pattern);
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw, which falls back to
	 * TIME_PATTEN; a null date fails every attempt and ends in "".
	 */
	public static String getFormatDateString(Date date, String pattern) {
		if (pattern == null || pattern.trim().length() < 1) {
			pattern = TIME_PATTEN;
		}
		try {
			SimpleDateFormat dfdate = new SimpleDateFormat(pattern);

			return dfdate.format(date);
		} catch (Exception e) {
			try {
				SimpleDateFormat dfsecond = new SimpleDateFormat(TIME_PATTEN);
				return dfsecond.format(date);
			} catch (Exception e1) {
				try {
					SimpleDateFormat dfday = new SimpleDateFormat(DAY_PATTEN);
					return dfday.format(date);
				} catch (Exception e2) {
					return "";
				}
			}
		}
	}

	public static String getFormatDateString(Date date) {
		return getFormatDateString(date, null);
	}



	/**
	 * Shows that uncompress(compress(s)) gives back s.
	 */
	public static void main(String[] args) throws Exception {
		String s1 = "阿是短发斯蒂芬味儿";
		String s2 = compress(s1);
		System.out.println(s2);
		System.out.println(uncompress(s2));
	}

}
