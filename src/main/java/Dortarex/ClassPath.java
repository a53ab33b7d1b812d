/*
 * Maps an internal class name to its class file by adding ".class" and asking ClassFinder; an
 * IOException becomes a null result.
 */
package Dortarex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds class files by internal name, e.g. "java/lang/String", through ClassFinder.
 */
public class ClassPath {

  /**
   * Returns the class file's stream, or null when it is not found.
   */
  public InputStream getInputStream(String internalName) {
    try {
      return ClassFinder.getInputStream(internalName + ".class");
    } catch (IOException e) {
      return null;
    }
  }
}
