package ValvoRia;

import java.util.List;

/**
* <p> <code>PostDomVertex</code> objects는 출구의 지배분석을 위한 VertexRole 클래스이다.
* 각 <code>PostDomVertex</code> 객체는 <code>TreeVertex</code>에 위임하여 <code>TreeVertex</code> 인터페이스를 지원한다.
* 또한 semidominator, immediate postdominator, samedomas, ancestor 등 계산에 필요한 값과 frontier 리스트를 가진다.
*
*/
 public class PostDomVertex extends VertexRoleImpl implements TreeVertex {
	/**
	* TreeVertex 인터페이스를 구현하는 인라인 delegate
	*/
	private TreeVertex treeVertex;
	/**
	 * This is the graph that tree children are mapped back into, by contents.
	 */
	private Graph internal;
	
	/**
	 * sdom starts as this vertex. s_head and s_next chain the vertices whose sdom is this one.
	 */
	PostDomVertex sdom;		
	/**
	 * This is the forest link followed by eval(). Null ends the walk.
	 */
	PostDomVertex ancestor;		
	PostDomVertex s_head;	
	PostDomVertex s_next;	
	PostDomVertex ipdom;	// immediate postdominator
	PostDomVertex samedomas;	// vertex whose ipdom is shared when ipdom is not resolved directly
	PostDomVertex domchild;	// used for building the dom tree	
	PostDomVertex domsib;	// used for building the dom tree
	/**
	 * getTrailer prints [] while this is null.
	 */
	List frontier;
	
	static {
		VertexFactory.addClass("ValvoRia.PostDomVertex", PostDomVertex.class);
		// The dependency matches PostDomTree's use of the DirectedGraph vertex role.
		VertexFactory.addDependency("ValvoRia.PostDomVertex", DirectedGraph.graphProperties.vertexType);
	}
	/**
	* 유일한 생성자. 버텍스를 장식하기 위해 <code>PostDomVertex</code> Role을 생성한다.
	*
	* @param p_core 이 롤이 장식할 버텍스
	*/
	public PostDomVertex(Vertex p_core) {
		super(p_core);
		// This tree vertex holds only contents until PostDomTree installs the real one through
		// setTreeVertex.
		treeVertex = new TreeVertexImpl(p_core.getContents());
		sdom = this;
		ancestor = null;
		s_head = null;
		s_next = null;
		ipdom = null;
		samedomas = null;
		domchild = null;
		domsib = null;
	}
	
	/**
	 * treeVertex 의 tree 버텍스를 세팅한다.
	 * 
	 * @param tv - treeVertex를 위한 TreeVertex이다.
	 */
	public void setTreeVertex(TreeVertex tv) {
		// After this call, every TreeVertex method delegates to the tree's own vertex.
		treeVertex = tv;
	}
	/**
	 * 이 <code>PostDomVertex</code>에 붙어 있는 TreeVertex를 얻는다.
	 * 
	 * @return PostDomVertex의 코어에 대한 TreeVertex 
	 */
	public TreeVertex getTreeVertex() {
		return treeVertex;
	}
	/**
	 * 자식 버텍스를 찾을 내부 그래프를 세팅한다.
	 *
	 * @param G 내부 그래프
	 */
	public void setInternalGraph(Graph G) {
		internal = G;
	}
	/**
	 * 이 버텍스의 parent를 세팅한다.
	 *
	 * @param p_parent 부모 Vertex
	 */
	public void setParent(Vertex p_parent) {
		treeVertex.setParent(p_parent);
	}
	/**
	 * 이 버텍스의 부모를 얻는다. 
	 *
	 * @return 부모의 Vertex;존재하지 않으면 null
	 */
	public Vertex getParent() {
		return treeVertex.getParent();
	}
	/**
	 * 버텍스의 child list에 자식을 추가한다.
	 *
	 * @param p_child child Vertex를 추가한다.
	 */
	public void addChild(Vertex p_child) {
		treeVertex.addChild(p_child);
	}
	/**
	 * child list에서 자식을 제거한다.
	 *
	 * @param p_child 제거되는 child Vertex
	 */
	public void removeChild(Vertex p_child) {
		treeVertex.removeChild(p_child);
	}
	
	
	/**
	 * getter of child list이다.
	 * 트리 버텍스의 자식들을 내부 그래프의 버텍스로 바꾸어 돌려준다.
	 *
	 * @return 주어진 버텍스들의 child를 포함하는 <code>VertexIterator</code>
	 * 
	 */
	public VertexIterator getChildren() {
		// Each tree child is converted to the internal graph's vertex with equal contents.
		// internal must be set before next() is called.
		return new VertexIterator(treeVertex.getChildren()) {
			public Object next() {
				return internal.getVertex(
					((Vertex)super.next()).getContents());
			}
		};
	}
	/**
	 * 자식의 수를 리턴한다. 
	 *
	 * @return 이 버텍스의 자식 수
	 */
	public int numChildren() {
		return treeVertex.numChildren();
	}
	/**
	 * 주어진 index의 child를 리턴한다.
	 *
	 * @param index - 찾고자 하는 index
	 * @return 주어진 index에서의 Vertex, 존재하지 않는다면 null
	 */
	public Vertex getChild(int index) {
		return treeVertex.getChild(index);
	}
	/**
	 * 이 버텍스의 첫번째 자식을 얻는다.
	 *
	 * @return 첫번째 child
	 */
	public Vertex getFirstChild() {
		return treeVertex.getFirstChild();
	}
	/**
	 * 이 버텍스의 마지막 자식을 얻는다.
	 *
	 * @return 마지막 child
	 */
	public Vertex getLastChild() {
		return treeVertex.getLastChild();
	}
	/**
	 * 주어진 버텍스가 이 버텍스의 부모인지 아닌지 알아낸다.
	 *
	 * @param potentialParent 비교 대상
	 * @return 부모이면 true, 아니면 false
	 */
	public boolean isParent(Vertex potentialParent) {
		return treeVertex.isParent(potentialParent);
	}
	/**
	 * 주어진 버텍스가 이 버텍스의 자식인지 아닌지를 알아낸다.
	 * 
	 * @param potentialChild 비교 대상
	 * @return 자식이면 true, 아니면 false
	 */
	public boolean isChild(Vertex potentialChild) {
		return treeVertex.isChild(potentialChild);
	}
	
	/**
	 * 부모와의 Arc를 찾는다.
	 *
	 * @return 부모와의 관계를 나타내는 문자열
	 */
	public String printParent() {
		return treeVertex.printParent();
	}

	/**
	* Gets the frontier list
	*
	* @return frontier list
	*/
	public List getFrontier() {
		return frontier;
	}

	
	/**
	 * 이 버텍스가 주어진 버텍스를 후위 지배하는지 검사한다.
	 *
	 * @param o 지배되는지 테스트할 버텍스
	 * @return true: 지배하는가, false: 지배하지 않는가
	 */
	public boolean dominates(PostDomVertex o) {
		// This walks up the ipdom chain, so a vertex never dominates the root and does not count
		// as dominating itself.
		if(o.ipdom == null)
			return false;
		else if(o.ipdom.equals(this))
			return true;
		else
			return dominates(o.ipdom);
	}
	/**
	 * 출구 지배 트리의 노드를 출력한다.
	 *
	 * @return 정보를 담은 String 이다. 
	 */
	public String getTrailer() {
		String result = treeVertex.getTrailer();
		result += " ipdom:" + Util.printContents(ipdom);
		// The remaining algorithm fields are printed only in debug mode.
		if(Util.isDebug()) {
			result += " sdom:" + Util.printContents(sdom) + " ancestor:"
						+ Util.printContents(ancestor) + " s_head:"
						+ Util.printContents(s_head) + " s_next:"
						+ Util.printContents(s_next)+ " samedomas:"
						+ Util.printContents(samedomas)+" domsib:"
						+ Util.printContents(domsib);
		}
		if (frontier != null) {
			result += " pfron:"+Util.printContents(frontier.iterator()); 
		}
		else {
			result += " pfron:[]"; 
		}
		return result;
	}
}
