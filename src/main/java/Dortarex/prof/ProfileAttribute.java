/*
 * Profile attribute that reads no bytes from a class file and writes the base attribute data
 * followed by three fixed integers.
 */
package Dortarex.prof;

import Dortarex.Attribute;
import Dortarex.ClassFileInputStream;
import Dortarex.ClassFileOutputStream;

import java.io.IOException;

public class ProfileAttribute extends Attribute {

  public ProfileAttribute() {
  }

  public ProfileAttribute(String s) {
    super(s);
  }

  ProfileAttribute(ClassFileInputStream stream) throws IOException {
    read(stream);
  }


  protected void read(ClassFileInputStream stream) throws IOException {
  }


  protected void write(ClassFileOutputStream stream) throws IOException {
    super.write(stream);

    // The values 8, 1 and 2 are written in this order after the base data.
    stream.writeInt(8);
    stream.writeInt(1);
    stream.writeInt(2);
  }


  public String toString() {
    return "profileattribute<>";
  }

}
