package ValvoRia;

import java.util.List;

/**
* <p> Role은 PCESGraph의 구조적 롤 시스템에서 그래프 객체를 포장(decorate)하는데 사용된다.
* 
* @see Graph
* @see Vertex
* @see Edge
*/
 public interface Role {
	/**
	* 이 그래프를 나타내는 코어 롤을 리턴한다.
	*
	* @return Role의 코어
	*/
 	public Role getCore();
	
	/**
	* 이 그래프를 나타내기 위해 사용되는 주어진 클래스들에 대한 파라미터를 얻기 위해 사용된다.
	*
	* @return role의 parameter.
	*/	 
	public Object getParam();
	
	
	/**
	* <p> 포장 객체에 Role을 추가한다.
	*
	* @param roleName 원하는 Role
	* @return 새롭게 만들어진 Role 객체
	*/
	public Role addRole(String roleName);
	
	
	/**
	* <p> 포장된 객체에 Role을 추가한다.
	*
	* @param roleName 원하는 역할
	* @param par roleName 역할의 생성을 위한 파라미터
	* @return 생성된 Role 객체
	*/ 
	public Role addRole(String roleName, Role par);
	
	/**
	* 장식 객체에 Role 을 추가한다.
	* 
	* @param roleName 원하는 역할
	* @param type roleName 역할의 subrole
	* @return 생성된 Role 객체
	*/ 
	public Role addRole(String roleName, String type);
	
	/**
	* 이 Object에 Role을 추가한다.
	*
	* @param roleName 원하는 역할
	* @param type roleName 역할의 subrole을 가진 인자.
	* @param param roleName 역할을 생성할 파라미터
	* @return 생성된 Role 객체
	*/
	public Role addRole (String roleName, String type, Role param);
	/**
	* 주어진 역할을 가진 객체를 장식한다.
	* 이 메서드는 이미 만들어진 역할 객체를 이 객체에 붙일 때 이용된다.
	*
	* @param roleName 원하는 역할
	* @param role 추가될 역할 객체
	*/

	public void attachRole(String roleName, Role role);
		
	/**
	* <p> Role을 삭제한다.
	*
	* @param roleName 삭제되어야 하는 역할의 이름
	* @return 삭제된 역할
	*/
	public Role removeRole(String roleName);

	
	/**
	* 이 역할을 가졌는지를 질의한다.
	*
	* @param roleName 질의된 역할
	* @return true: 이 객체를 장식하는 역할들, false: 그렇지 않을 경우.
	*/
	public boolean hasRole (String roleName);
	
	/**
	* <p> 주어진 이름의 역할을 얻는다.
	*
	* @param roleName 원하는 역할들의 이름
	* @return 요구된 역할. 없다면 <code>null</code>.
	*/
	public Role getRole(String roleName);
	
	/**
	* 역할의 전체 개수를 알아낸다.
	*
	* @return 역할의 카운트
	*/
	public int numRoles();
	
	/**
	* Called whenever a change is sent from the core
	*
	* @param change argument to be changed
	*/	
	public void addChange(Object change);
	
	/**
	 * This is true when changes have been collected but not yet processed. updateHere does nothing
	 * while it is false.
	 */
	public boolean changesPending();
	
	/**
	* A human-readable form of the structural role system is printed
	*
	* @return informative String
	*/
	public String printRoles();
	/**
	* 주어진 역할의 의존 관계를 얻는다.
	*
	* @param roleName 얻어져야 할 역할
	* @return A list of <code>Dependency</code> objects
	*/
	public List getDependencies(String roleName);
	/**
	* Everything that depends on the requested role is printed
	*
	* @return informative String
	*/
	public String printDependencies(String roleName);
	/**
	* Should be human-readable form of role gathering in a role
	*
	* @return informative String
	*/
	public String getTrailer();
	
	//////////////////////
	//
	// THE ALL-PURPOSE ROLEMETHODS
	// update(), updateHere(), cleanup()
	//
	//////////////////////
	

	/**
	* 그래프 역할을 정지한다.
	*/
	public void turnOff();
	/**
	* 그래프 역할을 작동한다.
	*/
	public void turnOn();
	/**
	* 롤이 작동하는지 아닌지를 알아낸다
	*
	* @return true, role is on; false off.
	*/
	public boolean isOn();


	
	/**
	* Common method to update dirty roles.
	*/
	public void update();
	
	/**
	* <p> 현재 Role에서 업데이트가 요구될 때 불려질것이다.
	*/

	public void updateHere();
	
	/**
	* <p> 이 역할을 장식하는 객체로부터 분리한다.
	*/
	public void cleanup();
}
