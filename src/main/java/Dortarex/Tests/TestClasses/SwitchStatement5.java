/*
 * Cases 1 and 2 have no break and fall through to case 3, so inputs 1 to 3 return three and others
 * return the empty string.
 */
package Dortarex.Tests.TestClasses;

public class SwitchStatement5
{
	public static void main(String argv[])
	{
		getNumber5(3);
	}

	public static String getNumber5(int n)
	{
		String result="";
		switch(n)
		{
			case 1:
				String a="one";
			case 2:
				String b="two";
			case 3:
				result = "three";
			break;
			default:
			break;
		}
		return result;
	}
}
