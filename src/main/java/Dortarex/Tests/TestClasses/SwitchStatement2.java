/*
 * Maps 1, 2 and 300 to words and anything else to ???; main passes 3 and discards the ??? result.
 */
package Dortarex.Tests.TestClasses;

public class SwitchStatement2
{
	public static void main(String argv[])
	{
		getNumber2(3);
	}

	public static String getNumber2(int n)
	{
		switch(n)
		{
			case 1:
				return  "one";
			case 2:
				return "two";
			case 300:
				return "three";
			default:
				return "???";
		}
	}
}
