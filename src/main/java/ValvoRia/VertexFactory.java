/*
 * Static registry that maps role names to implementation classes and back, and keeps a dependency
 * list for each name; it also builds plain and tree vertices. A name must be registered through
 * addClass before dependencies for it can be added or read.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VertexFactory extends Factory {

  private static Map paramClassMap = new HashMap(); 
  private static Map classParamMap = new HashMap();
  private static Map dependencies = new HashMap();

  protected static Vertex createVertex(Object contents) {
    return new VertexImpl(contents);
  }

  protected static TreeVertex createTreeVertex(Object contents) {
    return new TreeVertexImpl(contents);
  }

  /**
   * Registering a name again replaces its class mapping and starts a new empty dependency list,
   * discarding the earlier dependencies.
   */
  public static void addClass(String param, Class cls) {
    paramClassMap.put(param,cls);
    classParamMap.put(cls,param);
    dependencies.put(param, new ArrayList());
  }

  public static String getParam(Class cls) {
    return (String)classParamMap.get(cls);
  }

  public static Class getClass(String param) {
    return (Class)paramClassMap.get(param);
  }

  /**
   * Shorthand that passes the same string as both Dependency arguments.
   */
  public static void addDependency(String key, String value) {
    addDependency(key, new Dependency(value,value));
  }

  /**
   * Throws NullPointerException if key was never passed to addClass, since no list exists for it.
   */
  public static void addDependency(String key, Dependency value) {
    ((List)dependencies.get(key)).add(value);
  }

  /**
   * Returns the stored list itself, so a caller's changes alter the registry; returns null for an
   * unregistered name.
   */
  public static List getDependencies(String key) {
    return (List)dependencies.get(key);
  }

}
