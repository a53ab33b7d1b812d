/*
 * Left-pads the hexadecimal form of value with zeros up to chars digits.
 */
package Dortarex.Tests.TestClasses;

public class SwitchStatement9 {
	public static String fmtHex(int chars, int value) {
		String str = Integer.toString(value, 16);
		// Only gaps of 1 to 3 are padded: fmtHex(4, 10) turns a into 000a, while other gaps leave
		// the string unchanged.
		switch (chars - str.length()) {
		case 1:
			str = "0" + str;
			break;
		case 2:
			str = "00" + str;
			break;
		case 3:
			str = "000" + str;
			break;
		}
		return str;
	}
}
