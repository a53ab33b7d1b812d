/*
 * test1 and test2 run the same steps: put keys 1 and 2, enumerate the values, and remove key 1
 * when value 2 appears. test1 does this with java.util.Hashtable and test2 with LocalHashtable, so
 * their printed output can be compared.
 */
package Dortarex.Tests.TestClasses;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashtableTest {
  public HashtableTest() {}

  public static void main(String argv[]) {
    test1();
    test2();
  }

  public static void test1() {
    System.out.println("\nTEST 1");
    Hashtable ht = new Hashtable();
  
    Integer i = new Integer(1);
    Integer i2 = new Integer(2);
  
    ht.put(i,i);
    ht.put(i2,i2);

    System.out.println("ht:" + ht);

    Enumeration enumeration = ht.elements();
    while (enumeration.hasMoreElements()) {
      Integer i1 = (Integer)enumeration.nextElement();
      System.out.println("I : " + i1);
      if (i1.intValue() == 2) {
	// Hashtable's elements() Enumeration is not fail-fast, so removing a key mid-loop does not
	// throw; whether value 1 still prints depends on the order the table yields values.
	ht.remove(i);
      }
    }
  }

  public static void test2() {
    System.out.println("\nTEST 2");
    LocalHashtable ht = new LocalHashtable();
  
    Integer i = new Integer(1);
    Integer i2 = new Integer(2);
  
    ht.put(i,i);
    ht.put(i2,i2);

    System.out.println("ht:" + ht);

    Enumeration enumeration = ht.elements();
    while (enumeration.hasMoreElements()) {
      Integer i1 = (Integer)enumeration.nextElement();
      System.out.println("I : " + i1);
      if (i1.intValue() == 2) {
	ht.remove(i);
      }
    }
  }

}
