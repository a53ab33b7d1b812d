/*
 * A set of local-variable-table entries, each holding a start pc, a length, a name, a descriptor
 * and a slot index. Entries are parsed from a class-file stream, add their name and descriptor
 * strings to a ConstantPool in declareConstants, and are then written back field by field.
 * sizeBytes gives the byte length of the table's body, and the enclosing attribute writes that
 * value as its length.
 */
package Dortarex;

import java.io.IOException;
import java.util.Collection;

public class LocalVariableTable extends TypedSet {
  public LocalVariableTable() {
    super();
  }

  public LocalVariableTable(Collection c) {
    super(c);
  }

  public LocalVariableTable(int initCapacity) {
    super(initCapacity);
  }

  public LocalVariableTable(int initCapacity, float loadFactor) {
    super(initCapacity, loadFactor);
  }

  LocalVariableTable(ClassFileInputStream in) throws IOException,
                                              VerificationException {
    super(in);
  }

  int sizeBytes() {
    // Each entry writes five 2-byte values (start, length, name index, descriptor index, slot),
    // which is 10 bytes, and the table adds 2 bytes for its count. For example, 3 entries give 32.
    return 10 * size() + 2;
  }

  /**
   * Reports Entry as the element type that this typed set holds.
   */
  Class validItemType() {
    return Entry.class;
  }

  static public class Entry extends TypedSet.Item {
    public Entry() {
      super();
    }

    public Entry(short startPC, short lengthPC, String name, String descriptor,
                 short localVarIndex) {
      super();
      this.startPC = startPC;
      this.lengthPC = lengthPC;
      this.name = name;
      this.descriptor = descriptor;
      this.localVarIndex = localVarIndex;
    }

    Entry(ClassFileInputStream in) throws IOException, VerificationException {
      read(in);
    }

    void read(ClassFileInputStream in) throws IOException,
                                       VerificationException {
      startPC = in.readShort();
      lengthPC = in.readShort();
      // The name and descriptor are stored as constant-pool indices, so each is resolved through a
      // ConstantUtf8 entry and kept as a plain string.
      name = ((ConstantUtf8) in.readIndex(ConstantUtf8.class)).getString();
      descriptor = ((ConstantUtf8) in.readIndex(ConstantUtf8.class)).getString();
      localVarIndex = in.readShort();
    }

    void declareConstants(int configure, ConstantPool cpool) {
      // The mask test is true only when every bit of REMOVE_LOCALVARIABLETABLE_ATTRIBUTE is set in
      // configure. In that case neither string is added to the pool.
      if ((configure & ClassFile.REMOVE_LOCALVARIABLETABLE_ATTRIBUTE) != ClassFile.REMOVE_LOCALVARIABLETABLE_ATTRIBUTE)
       {
        cpool.addUtf8(name);
        cpool.addUtf8(descriptor);
      }
    }

    void write(ClassFileOutputStream out) throws IOException {
      out.writeShort(startPC);
      out.writeShort(lengthPC);
      // Name and descriptor are written as UTF8 references into the output stream's pool, so
      // declareConstants must already have added them.
      out.writeUtf8(name);
      out.writeUtf8(descriptor);
      out.writeShort(localVarIndex);
    }

    public String toString() {
      return ("lvt<" + startPC + "," + lengthPC + "," + name + "," +
              descriptor + "," + localVarIndex + ">");
    }

    protected short startPC;

    protected short lengthPC;

    protected String name;

    protected String descriptor;

    protected short localVarIndex;
  }
}
