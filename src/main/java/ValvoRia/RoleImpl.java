package ValvoRia;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
* 그래프 Role들을 구현할 추상 클래스이다. 작동/정지, 변경 리스너 역할들을 제공한다.
*	 
* @see ValvoRia.Role
*/
public abstract class RoleImpl extends RoleObserver implements Role{
	
/**
	* 이 역할에 의해 장식된 객체
	*/
	private final Role core;
	/**
	 * While this is false, updateHere ignores all pending changes.
	 */
	private boolean run;//indicating if this role takes changes
	
	/**
	* 생성자이다. 역할을 작동하고 core의 관찰자로 등록한다.
	*
	* @param _core 장식될 core
	*/
	public RoleImpl(Role _core) {
		core = _core;
		// Turning on also switches on the roles listed as dependencies of this role's param. This
		// happens before the role is registered as an observer.
		turnOn();
		((Observable)core).addObserver(this);
	}
	
	/**
	* <p> Role 클린업 메서드를 구현한다. 이 역할을 core의 관찰자 목록에서 제거한다.
	*
	* @override cleanup() in Role
	*/
	public void cleanup() {
		((CoreImpl)core).deleteObserver(this);
	}
	
	/* 아래 메서드들은 core의 해당 메서드를 호출하여 위임한다.
	*/
	public Role addRole(String roleName) {
		return core.addRole(roleName);
	}

	public Role addRole(String roleName, Role parameter) {
		return core.addRole(roleName,parameter);
	}

	public Role addRole(String roleName, String subMethod) {
		return core.addRole(roleName, subMethod);
	}

	public Role addRole(String roleName, String subMethod, Role parameter) {
		return core.addRole(roleName, subMethod, parameter);
	}
	public void attachRole(String roleName, Role role) {
		core.attachRole(roleName, role);	
	}
	public Role removeRole(String roleName) {
		Role r = core.removeRole(roleName);
		// cleanup detaches the removed role from its core's observers, so it stops collecting
		// changes.
		r.cleanup();
		return r;
	}
	public boolean hasRole (String roleName) {
		return core.hasRole(roleName);
	}
	public Role getRole(String roleName) {
		return core.getRole(roleName);
	}
	public int numRoles() {
		return core.numRoles();
	}
	public Role getCore() {
		return core;
	}
	public List getDependencies(String roleName) {
		return core.getDependencies(roleName);
	}

	/**
	* 역할을 정지하고, 의존 관계에 있는 역할들도 정지한다.
	*
	* @override turnOff() in Role
	*/
	public void turnOff(){
		run = false;
		// get dependencies for a role
		Iterator dependencyiter = getDependencies((String)getParam()).iterator();
		while (dependencyiter.hasNext()) {
			// Dependent roles are switched off together with this one.
			getRole(((Dependency)dependencyiter.next()).roleName).turnOff();
		}
	}

	/**
	* 역할을 작동하고, 의존 관계에 있는 역할들도 작동한다.
	*
	* @override turnOn() in Role
	*/
	public void turnOn(){
		run = true;
		// get dependencies for a role
		Iterator dependencyiter = getDependencies((String)getParam()).iterator();
		while (dependencyiter.hasNext()) {
			Dependency d = (Dependency)dependencyiter.next();
			getRole(d.roleName).turnOn();
		}
	}
	/**
	* is this role's pattern active?
	*
	* @return true: 역할이 작동 중일 때, false: 정지되어 있을 때
	*/	
	public boolean isOn(){
		return run;
	}

	/**
	* 주어진 역할의 dependencies를 작동한다.
	* NOT!! used but may be used when necessary.
	*/
	private static void turnOnDependencies(CoreImpl p_core, String roleName) {
		List dependencies = p_core.getDependencies(roleName);
		String dependency;
		Role temp;
		if ( dependencies != null) {
			Iterator dependencyiter = dependencies.iterator();
			while (dependencyiter.hasNext()) {
				Object poss = dependencyiter.next();
				// a dependency is either a string or an array whose
				// first element is the string
				if (poss instanceof String) {
					dependency = (String)poss;
				}
				else { // it is an array, so get first member of array that is a string.
					dependency = (String)Array.get(poss,0);
				}
			 	temp = p_core.getRole(dependency);
				temp.turnOn();
			}//while
		}//if
	}//method

	/**
	* 주어진 역할의 dependencies를 정지한다.
	* NOT!! used but may be used when necessary.
	*/
	private static void turnOffDependencies(CoreImpl p_core, String roleName) {
		List dependencies = p_core.getDependencies(roleName);
		String dependency;
		Role temp;
		if ( dependencies != null) {
			Iterator dependencyiter = dependencies.iterator();
			while (dependencyiter.hasNext()) {
				Object poss = dependencyiter.next();
				// a dependency is either a string or an array whose
				// first element is the string
				if (poss instanceof String) {
					dependency = (String)poss;
				}
				else { // it is an array, so get first member of array that is a string.
					dependency = (String)Array.get(poss,0);
				}
			 	temp = p_core.getRole(dependency);
				temp.turnOff();
			}//while
		}//if
	}//method


	/****************************
	                         HERE
	****************************/
	/**
	* 변경 종류별로 updateHere()에서 호출되는 훅 메서드들이다.
	* 하위 클래스가 필요에 따라 재정의한다.
	*/	 
	protected Vertex addVertexHere(Vertex v) {
		// These hooks do nothing by default. addVertexHere returns null unless a subclass
		// overrides it.
		return null;
	}
		
	protected void removeVertexHere(Vertex v) {}
	
	protected void replaceVertexHere(Vertex v, Object o) {}

	public void addChange(Object a) {
		// The change is forwarded to the core, not added to this observer's own list.
		core.addChange(a);
	}
	public boolean changesPending() {
		// The list is null until the first notification, so both conditions are needed.
		return ((getChanged() != null) && (getChanged().size() > 0))?true:false;
	}
	protected Edge addEdgeHere (Edge e) {
		return null;
	}
	protected void removeEdgeHere(Edge e) { 
	}
	protected void adjustEdgeHere(Edge e, Vertex vtx1, Vertex vtx2) {}
	
	protected void changeGraphHere(Object a) {}
	
	protected void swapContentsHere(Object a, Object b) {}
	
	/**
	* Update하라고 요구 받을 때 불려질것이다.
	*/
	public void update() {
		getCore().update();
	}
	/**
	* Just an all-purpose roles place to update role maybe consequent on
	* CoreImpl notifications via updateHere or another External call
	*/
	protected void updateOtherHere() {
	}
	/**
	* <p> 역할이 작동 중이고 변경이 남아 있으면, 각 변경을 해당 훅 메서드로 처리한다.
	*/
	public void updateHere(){
		if (isOn() && changesPending()) {
			// make sure the dependencies are updated first
			CoreImpl temp = (CoreImpl)getCore();
			// Dependencies are updated first so that this role sees their current state.
			temp.updateDependencies((CoreImpl)getCore(),getClass().getName());
			Iterator changeiter = getChanged().iterator();
			while (changeiter.hasNext()) {
				// for each change
				Object a = changeiter.next();
				// Calling the correct update here method is done
				if (a instanceof VertexAdded) {
					// Each change goes to one hook. The first matching instanceof wins, so
					// GraphChange is reached only by changes that match none of the types above.
					addVertexHere(((VertexAdded)a).getVertex());
				}
				else if (a instanceof EdgeAdded) {
					addEdgeHere(((EdgeAdded)a).getEdge());
				}
				else if (a instanceof VertexRemoved) {
					removeVertexHere(((VertexRemoved)a).getVertex());
				}
				else if (a instanceof EdgeRemoved) {
					removeEdgeHere(((EdgeRemoved)a).getEdge());
				}
				else if (a instanceof EdgeAdjusted) {
					adjustEdgeHere(((EdgeAdjusted)a).getEdge(),
								   ((EdgeAdjusted)a).getOldX(),
								   ((EdgeAdjusted)a).getOldY());
				}
				else if (a instanceof VertexReplaced) {
					replaceVertexHere(((VertexReplaced)a).getVertex(),
								   ((VertexReplaced)a).getOldContents());
				}
				else if (a instanceof ContentsSwapped) {
					swapContentsHere(((ContentsSwapped)a).getContents(),
									 ((ContentsSwapped)a).getOtherContents());
				}
				else if (a instanceof GraphChange) {
					changeGraphHere(((GraphChange)a).getChange());
				}
				else {
					// unknown change type
					System.out.println("??? " + "Change " + a.getClass());
				}
			}//while				
			// This runs once after every change has been dispatched, and before the list is
			// cleared.
			updateOtherHere();
			//finally
			getChanged().clear();
		}//if this role is on and it has changes pending
	}//updateHere()

	public String printRoles() {
		return core.printRoles();
	}

	public String printDependencies(String roleName) {
		return core.printDependencies(roleName);
	}
	
	public String getTrailer(){
		// An empty trailer is the default for roles with nothing to print.
		return "";
	}
}
