/*
 * Static registry that maps type names to classes in both directions and keeps a dependency list
 * per name. makeEdge always builds an EdgeImpl.
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdgeFactory extends Factory {
  private static Map paramClassMap= new HashMap();
  private static Map classParamMap= new HashMap();
  private static Map dependencies = new HashMap();

  protected static Edge makeEdge(Vertex x, Vertex y) {
    return new EdgeImpl(x,y);
  }

  public static void addClass(String param, Class c) {
    paramClassMap.put(param,c);
    classParamMap.put(c,param);
    // Registering a name again replaces its class and empties its dependency list.
    dependencies.put(param,new ArrayList());
  }
  public static String getParam(Class c) {
    return (String) classParamMap.get(c);
  }
  public static Class getClass(String param) {
    return (Class) paramClassMap.get(param);
  }
  public static void addDependency(String param, String dependency) {
    // Uses the name for both Dependency arguments.
    addDependency(param,new Dependency(dependency,dependency));
  }
  /**
   * Needs addClass for the same name first; otherwise the lookup yields null and adding to it
   * throws NullPointerException.
   */
  public static void addDependency(String param, Dependency dependency) {
    ((List)dependencies.get(param)).add(dependency);
  }
  public static List getDependencies(String param) {
    return (List) dependencies.get(param);
  }
}
