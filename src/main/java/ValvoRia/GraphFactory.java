package ValvoRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The factory class for primitive graphs.
 */
public class GraphFactory extends Factory {
  /**
   * Maps param strings to classes used for creating objects for roles using the
   * name.
   */
  private static Map paramClassMap = new HashMap();

  /**
   * Maps classes to param strings used for creating roles from their objects.
   */
  private static Map classParamMap = new HashMap();

  /**
   * Maps role names to a list of dependencies the corresponding role has.
   */
  public static Map dependencies = new HashMap();

  /**
   * Default method used for creating primitive graphs.
   * @return Graph created by the factory.
   */
  public static Graph createGraph() {
    // Each call builds a new GraphImpl; nothing is cached or shared.
    return new GraphImpl();
  }

  /**
   * Method used to initialize the mappings between a String and the
   * class which extends the Graph class (a role).  Such classes will
   * be used for all steps of creation, and this method serves to do most
   * of the initialization.
   * @param name String the class refers to, as seen in the params
   * classes.
   * @param type Role class wrapping the Graph class described by the name.
   * @see GraphImpl
   * @see Graph
   */
  public static void addClass(String name, Class type) {
    // The two maps are kept as inverses. Registering a name again with another class leaves the
    // old class still mapped to the name in classParamMap.
    paramClassMap.put(name, type); // mapping param string to class
    classParamMap.put(type, name); // mapping class to param string
    // Registering a name again replaces its dependency list with an empty one, discarding
    // dependencies added earlier.
    dependencies.put(name, new ArrayList()); // make room for dependencies
  }

  /**
   * Utility method used to initialize the dependencies for the given role
   * key.  It assumes that the dependency is on the vertices without changing
   * them.
   * @param key The name of the role which will list the dependency.
   * @param role The name of the role being depended on.
   */
  public static void addDependency(String key, String role) {
    // Every addDependency form ends in the Dependency overload, which needs addClass(key, ...)
    // first; otherwise the list is null and adding throws NullPointerException.
    addDependency(key, new Dependency(role, role));
  }

  /**
   * Utility method used to initialize the dependencies for the given role
   * key.  It assumes that the dependency is on the vertices, whose names
   * are given by the other two Strings.  No alterations are made to them.
   * @param key The name of the role which will list the dependency.
   * @param role The name of the role being depended on.
   * @param vertices String to apply to each remaining vertex - used as the
   * name to determine the role.
   */
  public static void addDependency(String key, String role, String vertices) {
    // The role name is passed twice, followed by the vertices string.
    addDependency(key, new Dependency(role, role, vertices));
  }

  /**
   * Utility method used to initialize the dependencies for the given role
   * key.  It assumes that the dependency is on the vertices, whose names
   * plus modification given by the strings following it.
   * @param key The name of the role which will list the dependency.
   * @param role The following Strings will be appended onto for the creation
   * of each vertex; the final vertex will be used as the name of the
   * role being depended on.
   * @see Dependency
   */
  public static void addDependency(String key, String role, String vertex1, String vertex2) {
    // Here role is passed once, followed by both vertex strings; the other short forms repeat role
    // instead.
    addDependency(key, new Dependency(role, vertex1, vertex2));
  }

  /**
   * Generic method which should be used if the differences between the
   * Strings are dramatic.
   * @param key The name of the role which will list the dependency.
   * @param dependency Dependency object describing the dependency relationship.
   * @see Dependency
   */
  public static void addDependency(String key, Dependency dependency) {
    ((List)dependencies.get(key)).add(dependency);
  }

  /**
   * Get the parameter corresponding to the specified role.
   * @param cls Class of the role who's parameter we want.
   * @return The parameter for the role.
   */
  public static String getParam(Class cls) {
    // Returns null for a class that was never registered.
    return (String)classParamMap.get(cls);
  }

  /**
   * Obtain the class whose description is given.
   * @param param Description of the class we wish to obtain.
   * @return Class object.
   */
  public static Class getClass(String param) {
    // Returns null for a name that was never registered.
    return (Class)paramClassMap.get(param);
  }

  /**
   * Get the list of dependencies associated with the given key.
   * @param key The name of the role.
   * @return List of dependencies correlated to the key.
   */
  public static List getDependencies(String key) {
    // The registered list itself is returned, so a caller's changes alter the stored dependencies;
    // an unregistered key gives null.
    return (List)dependencies.get(key);
  }
}
