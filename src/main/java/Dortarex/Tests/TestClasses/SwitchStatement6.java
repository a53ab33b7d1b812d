/*
 * Cases 3 and 2 fall through into case 1, so inputs 1 to 3 return one and others keep the empty
 * string.
 */
package Dortarex.Tests.TestClasses;

public class SwitchStatement6
{
	public static void main(String argv[])
	{
		getNumber6(3);
	}

	public static String getNumber6(int n)
	{
		String result="";
		switch(n)
		{
			case 3:
				String a="three";
			case 2:
				String b="two";
			case 1:
				result = "one";
			break;
			default:
			break;
		}
		return result;
	}
}
