package ValvoRia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory class for Trees.
 * Constructs the default implementation for Trees and keeps the
 * registry of tree role classes and their dependencies.
 *<br>
 * See <code>Tree</code>.
 * See <code>TreeImpl</code>.
 */

public class TreeFactory extends Factory {
    /**
     * Maps tree role names onto implementing classes.
     */
    private static Map paramClassMap = new HashMap();

    /**
     * Maps implementing classes onto tree role names.
     */
    private static Map classParamMap = new HashMap();
    /**
     * Maps role names onto lists of role dependencies.
     */
    private static Map dependencies = new HashMap();

    /**
     *  Creates a Tree.
     */
    public static Tree createTree() {
        // Returns a new, empty, rootless tree with no policies on each call.
        return new TreeImpl();
    }

    /**
     * Registering a name again replaces its class and resets its dependency list to empty.
     */
    public static void addClass(String param, Class cass) {
        paramClassMap.put(param, cass);
	classParamMap.put(cass, param);
	dependencies.put(param, new ArrayList());
    }

    public static String getParam(Class cass) {
        return (String) classParamMap.get(cass);
    }

    public static Class getClass(String param) {
        return (Class) paramClassMap.get(param);
    }

    public static void addDependency(String role, String dep) {
        addDependency(role, new Dependency(dep, dep));
    }

    /**
     * The role must already be registered with addClass. Otherwise there is no list and this
     * throws NullPointerException.
     */
    public static void addDependency(String role, Dependency dep) {
        List deps = (List) dependencies.get(role);
	deps.add(dep);
    }

    /**
     * Returns the live list, or null for an unregistered role.
     */
    public static List getDependencies(String role) {
        return (List) dependencies.get(role);
    }
}
