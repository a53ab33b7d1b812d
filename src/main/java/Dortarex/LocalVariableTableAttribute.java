/*
 * Wraps a LocalVariableTable as a class-file attribute. Reading consumes the 4-byte length and
 * then lets the table parse itself. Writing recomputes the length from the table instead of
 * keeping the value that was read. declareConstants runs the base attribute's step first and then
 * the table's.
 */
package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

public class LocalVariableTableAttribute extends Attribute {
  public LocalVariableTableAttribute() {
    super();
  }

  public LocalVariableTableAttribute(String name) {
    super(name);
  }

  LocalVariableTableAttribute(ClassFileInputStream in) throws IOException,
                                                        VerificationException {
    super(in);
  }

  protected void read(ClassFileInputStream in) throws IOException,
                                               VerificationException {
    int length = in.readInt();
    // The length that was read is only printed in debug mode. How much gets consumed depends on
    // the table's own entry count.
    if (Util.isDebug())
      System.out.println("LocalVariableTableAttribute LENGTH:" + length);
    table = new LocalVariableTable(in);
  }

  void declareConstants(int configure, ConstantPool cpool) {
    super.declareConstants(configure, cpool);
    table.declareConstants(configure, cpool);
  }

  protected void write(ClassFileOutputStream out) throws IOException {
    super.write(out);
    // This length must match the bytes that table.write emits, so it comes from sizeBytes and not
    // from the stored input.
    out.writeInt(table.sizeBytes());
    table.write(out);
  }

  public String toString() {
    return "localvariabletableattribute<" + table + ">";
  }

  protected LocalVariableTable table;
}
