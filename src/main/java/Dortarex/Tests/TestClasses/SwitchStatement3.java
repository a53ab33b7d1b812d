/*
 * Maps 1 and 2 to words, each ending in break, and anything else to ???; main prints ??? for 3.
 */
package Dortarex.Tests.TestClasses;

public class SwitchStatement3
{
	public static void main(String argv[])
	{
		System.out.println(getNumber3(3) );
	}

	public static String getNumber3(int n)
	{
		String result="";
		switch(n)
		{
			case 1:
				result = "one";
			break;
			case 2:
				result = "two";
			break;
			default:
				result = "???";
		}
		return result;
	}
}
