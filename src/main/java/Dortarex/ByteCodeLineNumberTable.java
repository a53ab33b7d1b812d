package Dortarex;

/** 
  * LineNumberTable that maps each of the first n bytecode offsets
  * to the line number of the same value.
  *
  */

public class ByteCodeLineNumberTable extends LineNumberTable {

    public ByteCodeLineNumberTable(int n) {

	System.out.println("ByteCodeLineNumberTable");

	// Entries are cast to short, so values past 32767 wrap to negative.
	for (int i = 0; i < n; i++)
	    add(new Entry((short) i, (short) i));

    }

}
