/*
 * Decodes %uXXXX and %XX escapes in one left-to-right pass, with hex both checking and reading
 * each fixed-width run of digits.
 */
package udf;

/**
 * 与 JavaScript 的 unescape 相同：
 * %uXXXX 解码为该 UTF-16 字符，%XX 解码为该字符（Latin-1），其余原样保留
 */
public class Escape {

	public String unescape(String src) {
		StringBuffer sb = new StringBuffer(src.length());
		int i = 0;
		while (i < src.length()) {
			char ch = src.charAt(i);
			// Bad digits fall through to the next branch, so "%zz" copies '%' and resumes at 'z'.
			if (ch == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && hex(src, i + 2, 4) >= 0) {
				sb.append((char) hex(src, i + 2, 4));
				i += 6;
			} else if (ch == '%' && hex(src, i + 1, 2) >= 0) {
				sb.append((char) hex(src, i + 1, 2));
				i += 3;
			} else {
				sb.append(ch);
				i++;
			}
		}
		return sb.toString();
	}

	//从 start 起 len 位十六进制数的值，不是十六进制时为 -1
	private int hex(String src, int start, int len) {
		// A truncated escape at the end returns -1 here instead of reading past the string.
		if (start + len > src.length()) {
			return -1;
		}
		int value = 0;
		for (int i = start; i < start + len; i++) {
			int d = Character.digit(src.charAt(i), 16);
			if (d < 0) {
				return -1;
			}
			value = value * 16 + d;
		}
		return value;
	}
}
