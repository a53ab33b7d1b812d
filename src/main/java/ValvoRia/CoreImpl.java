package ValvoRia;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

/**
 * Base class for the core objects containing <code>Role</code>s.
 */
public abstract class CoreImpl extends Observable implements Role{
	
	/**
	 * The roles in the object, indexed by their names.
	 */
	protected Map rolesMap = new TreeMap();
	
	/**
	 * False until turnOn, so a new core starts off.
	 */
	private boolean run;
	
  /**
   * get the object we're guarding
   */
  public Role getCore(){ return this; }
  
	/**
	 * Called when an Object with Roles is destroyed.
	 */
	public void cleanup(){}
	
	/**
	 * @return the class registered for the given role name, or null
	 */
	abstract Class getClass(String name);
	
	/**
	 * @return type of internal subject
	 */
	abstract Class getRoledObjectType();
	
	/**
	 * @return the parameter encapsulating the roled object, to register updates with
	 */
	abstract public Object getParam();
	
	/**
	 * Creates a role with the given name, and returns it. Also adds all dependencies to the graph.
	 *
	 * @param name
	 * @return the new role
	 */
	private Role createRole(String name) {
		try {
			// Dependencies are added first, so roles the new role's constructor fetches already
			// exist.
			addDependencies(this, name);
      Class c = getClass(name);
      // An unregistered name is taken as a class name.
      if (c == null) c = Class.forName(name);
      // The role class needs a constructor that takes exactly the roled object type.
      Constructor constructor = c.getDeclaredConstructor(new Class[]{getRoledObjectType()});
			Role newRole = (Role)constructor.newInstance(new Object[] { this });
			return newRole;
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			// Every reflection failure is printed and rethrown as a RuntimeException carrying only
			// the message "ex".
			throw new RuntimeException("ex");
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (InstantiationException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (InvocationTargetException ex) {
			System.err.println("InvocationTargetException in createRole("+name+"):");
			// Prints the exception thrown inside the role constructor, not the wrapper.
			ex.getCause().printStackTrace();
			throw new RuntimeException("ex");
		}
	}

	private Role createRole(String name, Role r) {
		try {
			// Only Class.forName is used here; the registry is not consulted. The class is loaded
			// before the dependencies are added.
			Class c = Class.forName(name);
			addDependencies(this, name);
			// The role class needs a constructor taking two roled objects: this core and r.
			Constructor constructor = c.getDeclaredConstructor(new Class[]{getRoledObjectType(), getRoledObjectType()});
			Role newRole = (Role)constructor.newInstance(new Object[] { this , r});
			return newRole;
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (InstantiationException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
			throw new RuntimeException("ex");
		}
  }
  
  /**
   * gets the dependencies necessary for a Role
   * @param name The name of the Role
   */
  abstract public List getDependencies(String name);
	
	/**
	 * A dependency is added only if no role exists under its roleName. Nested addRole calls add
	 * dependencies of dependencies too.
	 */
	protected static void addDependencies(CoreImpl core, String name){
		List deps = core.getDependencies(name);
		if(deps != null){
			for(Iterator iter = deps.iterator(); iter.hasNext(); ){
        Dependency d = (Dependency)iter.next();
				if(d.role2 == null){
					if(!core.hasRole(d.roleName))
						core.addRole(d.roleType);
				}else{
					if(!core.hasRole(d.roleName))
						core.addRole(d.roleName, d.roleType, core.getRole(d.role2));
				}
			}
		}
	}
	
	/**
	 * Adds a role to the object with the given name and role, and also adds 
	 * the appropriate dependencies.
	 *
	 * @param name
	 * @param roleName
	 * @return The Role object refered to by the roleName
	 */
	public Role addRole(String name, String roleName) {
		// Existing roles are brought up to date before the new one is built.
		update();
		try {
			// Loads the class so its static block registers it before createRole looks it up. A
			// missing class is left for createRole to report.
			Class.forName(roleName);
		} catch (ClassNotFoundException cnfe) { }
		Role r = createRole(roleName);
		// Replaces any role already under this name, without calling its cleanup.
		rolesMap.put(name, r);
		return r;
	}
	
	public Role addRole(String name, String roleName, Role r2) {
		update();
		try {
			Class.forName(roleName);
		} catch (ClassNotFoundException cnfe) { }
		Role r = createRole(roleName, r2);
		rolesMap.put(name, r);
		return r;
	}
	
	public Role addRole(String roleName) {
		update();
		try {
			Class.forName(roleName);
		} catch (ClassNotFoundException cnfe) { }
		Role r = createRole(roleName);
		rolesMap.put(roleName, r);
		return r;
	}

	public Role addRole(String roleName, Role r2) {
    update();
		try {
			Class.forName(roleName);
		} catch (ClassNotFoundException cnfe) { }
		Role r = createRole(roleName, r2);
		rolesMap.put(roleName, r);
		return r;
	}
	
	/**
	 * Stores an already constructed role under the given name, without running
	 * the role's own construction.
	 * @param roleName the name of the role being attached.
	 * @param role the role to attach.
	 */
	public void attachRole(String roleName, Role role) {
		// No update, no dependencies and no cleanup of a role it replaces.
		rolesMap.put(roleName, role);
	}
	
	/**
	 * Removes a role from the object.
	 *
	 * @param name
	 * @return The role that was removed
	 */
	public Role removeRole(String name) {
		Role r = (Role) rolesMap.remove(name);
		// cleanup runs only when a role was actually removed. Otherwise null is returned.
		if (r != null) r.cleanup();
		return r;
	}
	
	/**
	 * Checks if the object has a role with a certain name.
	 *
	 * @param name
	 * @return a boolean whose value is true iff the object has the role.
	 */
	public boolean hasRole(String name) {
		return rolesMap.containsKey(name);
	}
	
	/**
	 * Gets a role from the object.
	 *
	 * @param name
	 * @return the role's object, or null if not present
	 */
	public Role getRole(String name) {
		return (Role) rolesMap.get(name);
	}
	
	public Role getRole(String name, String key) {
		// Composite key, so "A" with key "b" looks up "A|b".
		return (Role) rolesMap.get(name + "|" + key);
	}
	
	/**
	 * Gets the number of roles in the object.
	 *
	 * @return the number of roles in the object.
	 */
	public int numRoles() { return rolesMap.size(); }                                     
        
	/**
	 * Prints the names of the roles in the object.
	 *
	 * @return the names of the roles as a string.
	 */
	public String printRoles() {
		String ret = "";
		for (Iterator iter = rolesMap.keySet().iterator(); iter.hasNext();) {
			String roleName = (String)iter.next();
			ret += roleName + " on:"+getRole(roleName).isOn()+" pend:"+getRole(roleName).changesPending();
			if (iter.hasNext()) ret += ",";
		}
		return ret;
	}
	
	/**
	 * Returns the given name followed by the names and states of the dependencies
	 * of the role with that name.
	 *
	 * @param name
	 * @return the dependencies as a string.
	 */
	public String printDependencies(String name) {
		// Every dependency must be listed and present, or this throws. The name is followed
		// directly by the first dependency.
		List deps = getDependencies(name);
		String ret = name;
		for (Iterator iter = deps.iterator(); iter.hasNext();) {
			String dep = ((Dependency)iter.next()).roleName;
			Role r = getRole(dep);
			ret += dep+" "+r.isOn();
			if (iter.hasNext()) ret += ",\n";
		}
		return ret;
	}
	
	protected String composeRoleTrailers(){
		return composeRoleTrailers(" ");
	}
	protected String composeRoleTrailers(String separator){
		String ret = "";
		for (Iterator iter = rolesMap.values().iterator(); iter.hasNext();) {
			Role r = (Role) iter.next();
			ret += separator + r.getTrailer();
		}
		return ret;
	}
	
	/**
	 * Turns all the roles off.
	 */
	public void turnAllOff() {
		for (Iterator iter = rolesMap.values().iterator(); iter.hasNext();)
			((Role) iter.next()).turnOff();
	}
	
	/**
	 * Turns all the roles on.
	 */
	public void turnAllOn() {
		for (Iterator iter = rolesMap.values().iterator(); iter.hasNext();)
			((Role) iter.next()).turnOn();
	}
	
	/**
	 * The core itself never has pending changes.
	 *
	 * @return always false.
	 */
	public boolean changesPending() {
		return false;
	}
	
	/**
	 * Turns this object off.
	 */
	public void turnOff() {
		this.run = false;
	}
	
	/**
	 * Turns this object on.
	 */
	public void turnOn() {
		this.run = true;
	}
	
	/**
	 * Returns the boolean indicating if this object is on.
	 *
	 * @return the boolean indicating if this object is on.
	 */
	public boolean isOn() {
		return run;
	}
	
	/**
	 * Notifies the observers of a change, if there are any.
	 *
	 * @param o
	 */
	public void addChange(Object o) {
		// setChanged is required, because Observable only notifies after it. Nothing happens when
		// there are no observers.
		if (countObservers() > 0) {
			setChanged();
			notifyObservers(o);
		}
	}
	
	public void updateHere() {
		update();
	}
	
	/**
	 * Updates all the roles in the object.
	 */
	public void update() {
		// Dependencies are refreshed before each role. A role that is off is skipped, but its
		// dependencies are still refreshed.
		for (Iterator iter = rolesMap.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			updateDependencies(this, name);
			if (getRole(name).isOn()){
				getRole(name).updateHere();
			}
		}
	}
	
	/**
	 * Updates the dependencies of the role defined by the input name. Used for recursion.
	 *
	 * @param name
	 */
	public static void updateDependencies(CoreImpl core, String name) {
		// Depth first: a dependency's own dependencies update before it. Missing or off
		// dependencies are not descended into, and the dependency graph must not contain a cycle.
		List deps = core.getDependencies(name);
		if(deps != null){
      for(Iterator iter = deps.iterator(); iter.hasNext(); ){
	      Dependency d = (Dependency)iter.next();
		Role r = core.getRole(d.roleName);
				if(r != null){
					if(r.isOn())
						updateDependencies(core, d.roleName);
					// A dependency updates only when it is on and has pending changes.
					if(r.isOn() && r.changesPending()){
						r.updateHere();
					}
				}
      }
		}
	}
	
	public String getTrailer() { return ""; }
	
}
