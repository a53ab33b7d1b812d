/*
 * Only case 2 lacks a break and falls into case 3, so 2 and 3 return three, 1 returns one, 4
 * returns four, others the empty string.
 */
package Dortarex.Tests.TestClasses;

public class SwitchStatement7
{
	public static void main(String argv[])
	{
		getNumber7(3);
	}

	public static String getNumber7(int n)
	{
		String result="";
		switch(n)
		{
			case 1:
				result = "one";
			break;
			case 2:
				String a="two";
			case 3:
				result = "three";
			break;
			case 4:
				result = "four";
			break;
			default:
			break;
		}
		return result;
	}
}
