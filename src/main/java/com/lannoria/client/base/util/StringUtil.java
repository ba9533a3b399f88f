/*
 * String helpers for SQL fragments, initial letters of Chinese text, and fixed-width text layout.
 * The width-aware methods count any char above 127 as two columns. appendStringSize relies on
 * countLength and newSubString to pad, cut and place a value at a column inside a line of maxLen
 * columns. getChineseInitial(String) encodes to GBK and passes each two-byte code to the int
 * overload, which maps code ranges to a letter.
 */
package com.lannoria.client.base.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 从List中取在数据库操作中使用的查询字符串
	 * @param ls
	 * @return
	 */
	public static String getFilterString(List<String> ls) {
		// An empty result falls back to "*".
		return getFilterString(ls, "*");
	}
    /**
     * 从List中取在数据库操作中使用的查询字符串
     * @param ls
     * @param defaultvalue:预计为空时的替换值
     * @return
     */
	public static String getFilterString(List<String> ls, String defaultvalue) {
		String k = "";
		if ((ls == null) || (ls.size() < 1))
			return defaultvalue;

		// Items are trimmed and blank ones dropped, so [" a ", "", "b"] gives "a,b". The leading
		// comma is cut off below, and the default is returned when nothing was appended.
		for (int j = 0; j < ls.size(); j++) {
			if (!"".equals(ls.get(j).trim())) {
				k += "," + ls.get(j).trim();
			}
		}
		if (k == "") {
			k = defaultvalue;
		} else {
			k = k.substring(1);
		}
		return k;
	}

	public static String[] listToStringArray(List<String> ls) {
		// Returns null, not an empty array, for a null or empty list.
		if ((ls == null) || (ls.size() < 1))
			return null;
		String[] f = new String[ls.size()];
		ls.toArray(f);
		return f;
	}

	public static String getQuestionMark(int l) {
		String s = "";
		// Builds comma-separated placeholders: 3 gives "?,?,?". l must not be negative, since s
		// would then stay empty and substring(1) throws.
		if (l == 0) {
			return "";
		}
		for (int t = 0; t < l; t++) {
			s += ",?";
		}
		s = s.substring(1);
		return s;
	}

	public static boolean isNumeric(String str) {
		// The * quantifier lets the empty string match, and only ASCII 0-9 count, so signs,
		// decimal points and spaces give false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 取汉字的首字母
	 * 
	 * @param chStr
	 *            一个汉字字符串
	 * @param isUpCase
	 *            是否是大写
	 * @return 汉字的首字母
	 */
	public static String getChineseInitial(String chStr, boolean isUpCase) {
		String returnStr = chStr;
		try {
			if ((chStr != null) && !"".equals(chStr)) {
				StringBuffer buffer = new StringBuffer();
				byte[] b = chStr.getBytes("GBK");
				for (int i = 0; i < b.length; i++) {
					// An unsigned byte above 128 is read as the first of a two-byte GBK code and
					// joined with the next byte as high * 256 + low; the extra i++ skips that
					// second byte. Input ending on such a byte indexes past the array, and the
					// method returns null.
					if ((b[i] & 0xff) > 128) {
						int char1 = b[i++] & 0xff;
						char1 = char1 << 8;
						int chart = char1 + (b[i] & 0xff);
						buffer.append(getChineseInitial(chart, isUpCase));
						continue;
					}
					char tmp = (char) b[i];
					// A single byte that cannot appear in a Java identifier becomes 'A', so "a-b"
					// gives "aAb"; isUpCase is not applied to these bytes.
					if (!Character.isJavaIdentifierPart(tmp))
						tmp = 65;
					buffer.append(tmp);
				}
				returnStr = buffer.toString();
			}
		} catch (Exception e) {
			System.out.println("取中文拼音有错" + e.getMessage());
			returnStr = null;
		}
		return returnStr;
	}

	/**
	 * 取一个汉字的拼音首字母
	 * 
	 * @param gb
	 *            汉字
	 * @param isUpCase
	 *            是否是大写
	 * @return 汉字的拼音首字母
	 */
	public static char getChineseInitial(int gb, boolean isUpCase) {
		// Codes outside every range keep the NUL char, which lowercasing leaves unchanged.
		char ch = '\000';
		if ((gb >= 45217) && (gb <= 45252))
			ch = 'A';
		else if ((gb >= 45253) && (gb <= 45760))
			ch = 'B';
		else if ((gb >= 45761) && (gb <= 46317))
			ch = 'C';
		else if ((gb >= 46318) && (gb <= 46825))
			ch = 'D';
		else if ((gb >= 46826) && (gb <= 47009))
			ch = 'E';
		else if ((gb >= 47010) && (gb <= 47296))
			ch = 'F';
		else if ((gb >= 47297) && (gb <= 47613))
			ch = 'G';
		else if ((gb >= 47614) && (gb <= 48118))
			ch = 'H';
		else if ((gb >= 48119) && (gb <= 49061))
			ch = 'J';
		else if ((gb >= 49062) && (gb <= 49323))
			ch = 'K';
		else if ((gb >= 49324) && (gb <= 49895))
			ch = 'L';
		else if ((gb >= 49896) && (gb <= 50370))
			ch = 'M';
		else if ((gb >= 50371) && (gb <= 50613))
			ch = 'N';
		else if ((gb >= 50614) && (gb <= 50621))
			ch = 'O';
		else if ((gb >= 50622) && (gb <= 50905))
			ch = 'P';
		else if ((gb >= 50906) && (gb <= 51386))
			ch = 'Q';
		else if ((gb >= 51387) && (gb <= 51445))
			ch = 'R';
		else if ((gb >= 51446) && (gb <= 52217))
			ch = 'S';
		else if ((gb >= 52218) && (gb <= 52697))
			ch = 'T';
		else if ((gb >= 52698) && (gb <= 52979))
			ch = 'W';
		else if ((gb >= 52980) && (gb <= 53688))
			ch = 'X';
		else if ((gb >= 53689) && (gb <= 54480))
			ch = 'Y';
		else if ((gb >= 54481) && (gb <= 55289))
			ch = 'Z';
		if (!(isUpCase))
			ch = Character.toLowerCase(ch);
		return ch;
	}
	
	public static String trimRight(String str) {
		// Cuts at the end of the last occurrence of the trimmed text, so leading whitespace stays:
		// " ab " gives " ab". An all-whitespace string trims to "", whose last index is the
		// length, so it comes back unchanged.
		return str.substring(0,str.lastIndexOf(str.trim())+str.trim().length());
	}
	
	/**
	 * 字符带中文其长度按两个长度算
	 * @param s
	 * @return
	 */
	public static int countLength(String s){
		int k = 0;
		for(int i = 0; i < s.length(); i++){
			// Width in columns: "a中" counts 3.
			if(s.charAt(i) > 127){
				k += 2;
			}else{
				k++;
			}
		}
		return k;
	}
	/** 可以用来设置字符串
	 * @param sourceStr
	 * @param valStr
	 * @param beginSeat
	 * @param strLen
	 * @param maxLen
	 * @param justifyMode 0 left 1 right 2 center
	 * @return 结果字符串
	 */
	public static String appendStringSize(String sourceStr,String valStr,int beginSeat,int strLen,int maxLen ,int justifyMode) {
		int valStrLenght;
		// sourceStr is first padded with spaces or cut to exactly maxLen columns. The value is
		// then fitted to strLen columns and written over columns beginSeat to beginSeat + strLen.
		if ((valStrLenght=countLength(sourceStr)) > maxLen) {
			sourceStr = newSubString(sourceStr, 0, maxLen);
		} else {
			while (valStrLenght < maxLen) {
				sourceStr += " ";
				valStrLenght ++ ;
			}
		}
		String tmpStr = null;
		
		if(valStr==null){
			return sourceStr;
		}else{
			if (countLength(valStr) >= strLen) {
				valStr = newSubString(valStr, 0, strLen);
			} else {
				int space=0;
				if(justifyMode==0){
					space = 0;
				}else if(justifyMode==1){
					// 右对齐
					space = strLen - countLength(valStr);
				}else if(justifyMode==2){
					// 居中
					space = (strLen - countLength(valStr)) / 2;
				}
				valStrLenght = countLength(valStr);
				// space is the number of leading spaces; the rest of the padding goes after the
				// value. For sourceStr "", valStr "ab", beginSeat 2, strLen 4, maxLen 8 and mode
				// 1, the result is "  " + "  ab" + "  ", which is "    ab  ".
				while (valStrLenght < strLen) {
					if(space>0){
						valStr = " " + valStr;
						space -- ;
					}else{
						valStr += " ";
					}
					valStrLenght ++ ;
				}
			}
			tmpStr = newSubString(sourceStr, 0, beginSeat);
			try {
				tmpStr += valStr + newSubString(sourceStr, beginSeat + strLen, maxLen);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sourceStr = tmpStr;
			if(countLength(sourceStr)>maxLen){
				sourceStr =newSubString(sourceStr, 0, maxLen);
			}
		}
		
		return sourceStr;
	}

	public static String newSubString(String str,int beginSeat,int endSeat) {
		// Positions count columns, not chars, and a two-column char that would cross endSeat is
		// left out: "a中b" from 0 to 2 gives "a". When the text ends before endSeat, the branch
		// below returns everything from beginIndex on.
		if(beginSeat>=endSeat)return "";
		if(beginSeat<=0 && countLength(str)<=endSeat)return str;
		
		int endIndex = 0;
		int strTotalSize = 0;
		int beginIndex = 0;
		boolean bBegin = true;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 127) {
				strTotalSize += 2;
			} else {
				strTotalSize += 1;
			}
			if (strTotalSize >= (endSeat + 1)) {
				endIndex = i;
				break;
			}
			if (strTotalSize >= (beginSeat + 1) && bBegin==true) {
				beginIndex = i;
				bBegin = false;
			}
		}
		if (beginIndex > endIndex)
			return str.substring(beginIndex);
		else
			return str.substring(beginIndex, endIndex);
	}

	/**
	 * 根据长度补0系列方法
	 * 小于length  补0
	 * 等于length 返回本身
	 * 大于length 截断
	 */
	public static String getString(String s, int length)
	{
		// Left-pads with zeros or keeps only the first length chars: "42" with 5 gives "00042",
		// and "123456" with 4 gives "1234".
		int i = s.length();
		if (i < length)
		{
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < (length - i); j++)
				sb.append("0");
			s = sb.append(s).toString();
		}
		else if (i == length)
		{
			s = s;
		}
		else
		{
			s = s.substring(0, length);
		}
		return s;
	}
	public static String isNull(String s){
		return (s==null?"":s);
	}
}
