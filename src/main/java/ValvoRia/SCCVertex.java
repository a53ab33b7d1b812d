package ValvoRia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* <code>SCCVertex</code> 객체는 strongly connected component 알고리즘과 사용되는
* <code>VertexRole</code>이다. 같은 strongly connected component에 속한 버텍스들을
* siblings 리스트로 가지며, <code>TreeVertex</code> 인터페이스를 구현한다.
*/
//SCC = strongly connected component
 public class SCCVertex extends VertexRoleImpl implements TreeVertex {
   
	/**
	* TreeVertex 인터페이스를 구현하기 위한 delegate
	*/       
	private TreeVertex treeVertex;
	/*
	* 같은 strongly connected component에 속한 버텍스들
	*/
	private List siblings;

	static {
		VertexFactory.addClass("ValvoRia.SCCVertex", SCCVertex.class);
		// The registration makes this role depend on the DirectedVertex role.
		VertexFactory.addDependency("ValvoRia.SCCVertex", "ValvoRia.DirectedVertex");
	}
	/**
	* 생성자이다. core vertex를 장식할 SCCVertex Role을 생성한다.
	*
	* @param core 이 role이 장식할 버텍스
	*/
	public SCCVertex(Vertex core) {
		super(core);
		// The tree vertex holds only the contents. All tree operations delegate to it.
		treeVertex = new TreeVertexImpl(core.getContents());
		siblings = new ArrayList();
	}
	/**
	* 주어진 버텍스를 sibling 리스트에 추가한다.
	*
	* @param p_sibling 동일한 컴포넌트에 있는 sibling
	*/
	public void addSibling(Vertex p_sibling) {
		// Duplicates are not checked, so the same vertex can be listed twice.
		siblings.add(p_sibling);
	}
	
	public void removeSibling(Vertex p_sibling) {
		// This removes only the first equal occurrence.
		siblings.remove(p_sibling);
	}
	
	/**
	* sibling들에 대한 iterator를 리턴한다.
	*
	* @return 같은 strongly connected component에 있는 siblings
	*/
	public Iterator getSiblings() {		
		// The iterator is over the live list, so removing through it changes the siblings.
		return siblings.iterator();		
	}
	
	/**
	* 주어진 index의 sibling을 리턴한다.
	*
	* @param i 찾을 position
	* @return 해당 위치의 sibling
	*/
	public Vertex getSibling(int i) {
		// An index outside 0 to numSiblings() - 1 throws IndexOutOfBoundsException.
		return (Vertex)siblings.get(i);
	}	
	/**
	* siblings 리스트의 크기를 리턴한다.
	*
	* @return sibling list에 있는 버텍스의 개수 
	*/
	public int numSiblings() {
		return siblings.size();		
	}

	/**
	* 
	* @return 주어진 버텍스가 sibling이면 true
	*/
	public boolean isSibling(Vertex core) {
		// Membership is tested with equals.
		return siblings.contains(core);
	}

	public void setParent(Vertex p_parent) {
		treeVertex.setParent(p_parent);
	}
	
	public Vertex getParent() {
		return treeVertex.getParent();
	}
	
	public void addChild(Vertex p_child) {
		treeVertex.addChild(p_child);
	}
	
	public void removeChild(Vertex p_child) {
		treeVertex.removeChild(p_child);
	}
	
	public VertexIterator getChildren() {
		return treeVertex.getChildren();
	}
	
	public int numChildren() {
		return treeVertex.numChildren();
	}
	
	public Vertex getChild(int index) {
		return treeVertex.getChild(index);
	}
	
	public Vertex getFirstChild() {
		return treeVertex.getFirstChild();
	}
	
	public Vertex getLastChild() {
		return treeVertex.getLastChild();
	}
	
	public boolean isParent(Vertex potentialParent) {
		return treeVertex.isParent(potentialParent);
	}
	
	public boolean isChild(Vertex potentialChild) {
		return treeVertex.isChild(potentialChild);
	}
	
	public String printParent() {
		return treeVertex.printParent();
	}
	/**
	* Just returns a string that is human-understandable to show which components
	* belong to the SCCVertex
	*
	* @return the siblings of this SCC vertex
	*/
	public String getTrailer() {
		return siblings.toString();
	}
}
