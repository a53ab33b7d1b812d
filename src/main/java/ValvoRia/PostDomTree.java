package ValvoRia;

import ValvoRia.dataflow.ControlFlowGraph;

import java.util.HashMap;
import java.util.Iterator;

/**
* 
* <p>Title: PostDomTree</p>
*
* <p>Description: 후위 지배자 트리를 구현한 Role이다. <br>
* 컨트롤 플로우 그래프를 전치한 그래프 위의 DFST를 이용해 후위 지배자를 계산한다.</p>
*/
public class PostDomTree extends GraphRoleImpl {
	
/**
	* 그래프에 의해 사용되는 graphProperties의 인스턴스.
	*/
	public static GraphProperties graphProperties;
	
	protected Graph core;
	
/**
	* 후위 지배자 트리의 저장.
	*/
	protected Tree innerTree;
	/**
	* CFG의 reverse 상에서 실행되는 DFST 인스턴스.
	*/
	protected DFST dfst;
	/**
	* inner 그래프에 있는 버텍스들에 대한 PostDomVertex 컨텐트들을 매핑하는 해시맵. 
	* PostDomVertex를 찾기 위해, 우리는 DFST 내의 내부-그래프 버텍스의 컨텐트를 사용해야 한다.
	*/
	private HashMap localVertexMap;
	private static int count;
	
	
	/**
	* static 클래스 이니셜라이저. 
	* static<tt>graphProperties</tt> 변수의 초기화 +
	* GraphFactory에 클래스를 등록.
	*/
	static {
		graphProperties = new GraphProperties();
		graphProperties.graphType = "ValvoRia.PostDomTree";
		graphProperties.vertexType = "ValvoRia.PostDomVertex";
		// Registration runs once when the class loads, so the factory can build this role by its
		// graphType name. The dependency entry ties it to the DirectedGraph role it reads from.
		GraphFactory.addClass(graphProperties.graphType, PostDomTree.class);
		GraphFactory.addDependency(graphProperties.graphType, DirectedGraph.graphProperties.graphType);
		count = 0;
	}
	
	/**
	* static의 편의 메서드.<br>
	* 이 메서드는 그래프에 대한 PostDomTree Role을 얻는다.
	* 
	* @param core Role을 얻을 Graph.
	* @return Graph에 적용된 PostDomTree롤, 없으면 null.
	*/
	public static PostDomTree getPostDomTree(Graph core) {
		// The cast assumes that whatever role is registered under graphType is a PostDomTree.
		return (PostDomTree)core.getRole(graphProperties.graphType);
	}
	/**
	* static의 편의 메서드.<br>
	* 이 메서드는 버텍스에 대한 PostDomVertex Role을 얻는다.
	* 
	* @param core Role을 얻을 버텍스.
	* @return 버텍스에 적용된 PostDomVertex, 없으면 null.
	*/
	public static PostDomVertex getPostDomVertex(Vertex core) {
		return (PostDomVertex)core.getRole(graphProperties.vertexType);
	}
	
	/**
	* 생성자는 Core 역할을 장식하기 위하여 PostDomTree Role을 생성한다.
	*
	* @param core 이 Role이 장식하는 그래프.
	*/
	public PostDomTree(Graph core) {
		// The superclass constructor must run first. The whole tree is then computed eagerly, so a
		// new role can be queried as soon as it exists.
		super(core);
		// do the hard stuff
		doit();
	}
	
	/**
	* <p> 후위 지배자의 semidominator를 구한다.
	*/
	private void computeSemiDominators() {
		// do reverse-preorder traversal on DFST
		VertexIterator vIter = dfst.backwardDiscovery();
		// Reverse discovery order means every vertex with a higher DFST number already has its
		// sdom and ancestor set when eval() walks over it.
		while(vIter.hasNext()) {
			semiDom(getLocalDom(vIter.nextVertex()));
		}
	}
	/**
	* <p> 현재 버텍스에 대한 semidominator를 계산한다.
	* 매 버텍스의 predecessors에 대해 method eval()을 호출한다.
	*
	* @param v Post-Domination tree vertex to compute semidominator for
	*/
	private void semiDom(PostDomVertex v) {
		DirectedVertex core = DirectedGraph.getDirectedVertex(v);
		// Predecessors are taken from the directed role of the same vertex, so they are
		// predecessors in the graph the DFST was run on.
		VertexIterator curr = core.getPredecessors();
		while(curr.hasNext()) {
			PostDomVertex pred = getLocalDom(curr.nextVertex());
			PostDomVertex s = eval(pred);
			// A smaller DFST number wins. Because sdom starts as the vertex itself, the first
			// comparison is against v's own number. For example, if v is numbered 5 and a
			// predecessor evaluates to an sdom numbered 2, v.sdom becomes that vertex.
			if (dfst.numberOf(s.sdom.getContents()) < 
				dfst.numberOf(v.sdom.getContents())) {
				v.sdom = s.sdom;
			}
		}
		// This pushes v onto the bucket of its semidominator. s_head and s_next form a singly
		// linked list with the newest entry first.
		v.s_next = v.sdom.s_head;
		v.sdom.s_head = v;
		
		// set the [a]ncestor
		Vertex p = (DFST.getDFSTVertex(dfst.getVertex(v.getContents()))).getParent();
		if(p == null)
			v.ancestor = null;
		else
			v.ancestor = getLocalDom(p);
	}
	/**
	* <p> DFST에서 현재 버텍스와 그 ancestor들을 횡단하여,
	* sdom의 번호가 가장 작은 버텍스를 찾는다.
	* @param v DFST의 버텍스
	* @return Post-Domination Tree의 버텍스
	*/
	private PostDomVertex eval(PostDomVertex v) {
		// This walks the whole ancestor chain, starting with v itself, and returns the vertex
		// whose sdom has the lowest DFST number. Ties keep the vertex nearest v because the test
		// is strict. The result is never null, since lowany starts at v.
		PostDomVertex u = v;
		// create shorthands for current v and sdom
		PostDomVertex lowany;
		int lowsdom = Integer.MAX_VALUE;
		
		lowany = u;
		while(u != null) {
			if(dfst.numberOf(u.sdom.getContents()) < lowsdom) {
				lowany = u;
				lowsdom = dfst.numberOf(u.sdom.getContents());
			}
			u = u.ancestor;
		}
		return lowany;
	}
	/**
	* <p> idom 계산 전에 각 노드의 ancestor를 초기화 하는 메서드
	*/
	private void idomInitNodes() {
		// The ancestor links from the semidominator pass are cleared here so that part 1 can
		// rebuild the forest in the same reverse order.
		Iterator curr = localVertexMap.values().iterator();
		while(curr.hasNext()) {
			PostDomVertex v = (PostDomVertex)curr.next();
			v.ancestor = null;
		}
	}
	/**
	* 지배분석 1부 메서드.
	*/	
	private void idomPart1() {
		// do reverse-preorder travesal on DFST
		VertexIterator vIter = dfst.backwardDiscovery();
		while(vIter.hasNext()) {
			PostDomVertex v = getLocalDom(vIter.nextVertex());
			// Each z in v's bucket has sdom v. If eval(z) also has sdom v, then v is z's ipdom.
			// Otherwise z takes the ipdom of u, which is resolved in part 2.
			for(PostDomVertex z=v.s_head; z != null; z=z.s_next) {
				PostDomVertex u = eval(z);
				if(dfst.numberOf(u.sdom.getContents()) == dfst.numberOf(v.getContents())) {
					z.ipdom = v;
				}
				else {
					// ipdom is resolved later from samedomas
					z.ipdom = null;
					z.samedomas = u;
				}
			}
			// v's DFST children are linked to v only after its bucket is processed, so later calls
			// to eval() for lower-numbered vertices can pass through v.
			TreeVertex dfV = DFST.getDFSTVertex(v);
			VertexIterator children = dfV.getChildren();
			while(children.hasNext()) {
				Vertex w = children.nextVertex();
				PostDomVertex w2 = getLocalDom(w.getContents());
					w2.ancestor = v;
			}
		}
	}
	/**
	* 지배분석 2부 메서드.
	*/	
	private void idomPart2() {
		// do forward-preorder traversal on DFST
		VertexIterator vIter = dfst.forwardDiscovery();
		while(vIter.hasNext()) {
			PostDomVertex v = getLocalDom(vIter.nextVertex());
			// DFST number 0 is the root, which has no immediate postdominator.
			if(dfst.numberOf(v.getContents()) == 0)
				v.ipdom = null;
			else {
				// samedomas was found on z's ancestor chain as a strict ancestor, so its DFST
				// number is lower. Forward order has therefore already resolved its ipdom.
				if(v.ipdom == null)
					v.ipdom = (v.samedomas).ipdom;
			}
		}
	}
	

	
	/**
	 * This turns the ipdom links into child lists. domchild and domsib form a linked list that is
	 * prepended, so siblings end up in reverse discovery order.
	 */
	private void buildDomTree() {
		// do forward-preorder traversal on DFST
		VertexIterator vIter = dfst.forwardDiscovery();
		while(vIter.hasNext()) {
			PostDomVertex v = getLocalDom(vIter.nextVertex());
			if(v.ipdom != null) {
				v.domsib = v.ipdom.domchild;
				v.ipdom.domchild = v;
			}
		}
	}

	/**
	* Fills  the post-dominator tree with nodes from the CFG
	* 
	*/
	private void createDomTree(Vertex v) {
		// The recursion depth equals the height of the postdominator tree.
		Edge theEdge = null;
		// u is DFST vertex
		PostDomVertex u = getLocalDom(v);
		
		// Only the DFST root reaches this branch. It is added as the tree root through an edge
		// with a null parent, and its tree vertex is then read back from the root.
		if(u.ipdom == null) {
			theEdge = innerTree.addEdge(null, u.getContents());
			TreeVertex tu = (TreeVertex)innerTree.getRoot();
			u.setTreeVertex(tu);
		}
		
		for(PostDomVertex r=u.domchild; r != null; r=r.domsib) {
			theEdge = innerTree.addEdge(u.getContents(), r.getContents());
			// getY is the child end of the new edge, and that child's role takes this tree vertex.
			TreeVertex tr = (TreeVertex)theEdge.getY();
			r.setTreeVertex(tr);
			createDomTree(r);
		}
	}
	
	/**
	* Computes the dominator tree when instantiated
	* 
	*/
	protected void doit() {
		// get the directedgraph for our core (its CFG, if it has one), and reverse it!
		ControlFlowGraph cfg = ControlFlowGraph.getControlFlowGraph(this);
		Graph fc = cfg == null ? this : cfg.getCFG();
		DirectedGraph forward = DirectedGraph.getDirectedGraph(fc);
		DirectedGraph reverse = forward.transpose();
		dfst = (DFST)reverse.addRole(DFST.graphProperties.graphType, DirectedGraph.getDirectedGraph(reverse));
	
		
		// create a new tree
		innerTree = TreeFactory.createTree();
		
		// 1. add a PostDomVertex role to every DFST vertex and attach it
        //    to the corresponding local vertex
		// 2. in our local hash map, we make a note of a mapping of content objects
        //    to a PostDomVertex. 
		localVertexMap = new HashMap(dfst.numVertices());
		VertexIterator vv = dfst.getVertices();

		while (vv.hasNext()) {
			Vertex vertex = vv.nextVertex();
			// The role is created on the DFST vertex. The same object is then attached to this
			// graph's vertex with equal contents, so lookups from either side find it.
			PostDomVertex localPostDomVert = (PostDomVertex)vertex.addRole(graphProperties.vertexType);
			getVertex(vertex.getContents()).attachRole(graphProperties.vertexType, localPostDomVert);
			// getChildren needs this graph in order to map tree children back to this graph's
			// vertices.
			localPostDomVert.setInternalGraph(this);
			// since content objects must be unique, we can map the vertex's contents
			// to the vertex
			localVertexMap.put(localPostDomVert.getContents(), localPostDomVert);
		}
		
		// 3. start computing for the post dominator tree
		computeIDom();
	}
	
	/**
	* Can delete additional structures when a single vertex is removed
	* 
	*/	
	protected void removeVertexHere(Vertex v) {
		// Only the role is dropped here. The tree is rebuilt later by updateOtherHere.
		v.removeRole(graphProperties.vertexType);
	}
	/**
	* Can recreate the graph if asked to update
	* 
	*/	
	protected void updateOtherHere() {
		// updateHere calls this once after all pending changes, and it recomputes everything.
		doit();
	}
	
	/**
	 * 
	 *
	 * @param mine 지배하는지 검사할 버텍스의 contents
	 * @param other 지배되는지 검사할 버텍스의 contents
	 * @return 버텍스가 다른 버텍스를 지배하면 true
	 */
	public boolean dominates(Object mine, Object other) {
		// Both contents objects are looked up in this graph and must have a PostDomVertex
		// attached.
		PostDomVertex mv = getPostDomVertex(getVertex(mine));
		PostDomVertex ov = getPostDomVertex(getVertex(other));
		return mv.dominates(ov);
	}
	
	
	/*======Graph Stuff======*/
	
	/**
	* Returns the vertices in this graph
	*
	* @return vertices in this graph object
	*/
	public VertexIterator getVertices() {
		return innerTree.getVertices();
	}
	/**
	* Returns the edges in this graph object
	*
	* @return edges of this graph
	*/
	public EdgeIterator getEdges() {
		return innerTree.getEdges();
	}
	/**
	* Returns the tree built using the edges added to the graph
	*
	* @return a copy of the internal tree
	*/
	public Tree getTree() {
		// A clone is returned, so callers hold a separate Tree object.
		return (Tree)innerTree.clone();
	}
	/**
	 * 트리의 루트를 리턴한다.
	 *
	 * @return 트리의 루트 버텍스
	 */
	public Vertex getRoot() {
		// The root is looked up by contents, so the caller gets this graph's vertex rather than
		// the inner tree's.
		return getVertex(innerTree.getRoot().getContents());
	}
	/**
	* Gets iterator over child vertices 
	*	 
	* @param v Vertex to get children for
	* @return iterator on vertices
	*/
	public VertexIterator getNextVertices(Vertex v) {
		return getLocalDom(v).getChildren();
	}
	/**
	* 주어진 contents 오브젝트와 관련된 버텍스 검색.
	*	 
	* @param o 찾을 contents 오브젝트
	* @return 적용된 PostDomVertex 역할
	*/
	private PostDomVertex getLocalDom(Object o) {
		// Contents that are not in the map give null.
		return (PostDomVertex)localVertexMap.get(o);
	}
	/**
	 * 
	 *
	 * @param v Tree Vertex
	 * @return 파라미터와 관련된 PostDomVertex
	 */
	private PostDomVertex getLocalDom(Vertex v) {
		return getLocalDom(v.getContents());
	}
	/**
	* 출구-지배 트리 생성  
	* 
	* <ul>
	* 	<li> semiDominators
	* 	<li> idom part 1
	* 	<li> idom part 2
	* 	<li> 지배 트리 생성
	* </ul>
	*
	*/		
	private void computeIDom() {
		// 1. compute the semidominators
		computeSemiDominators();
		// 2. initialize idom-computation
		idomInitNodes();
		// 3. idom part 1
		idomPart1();
		// 4. idom part 2
		idomPart2();
		// 5. build the dom tree
		buildDomTree();
		// 6. build the tree starting at the DFST root, if there is one
		if(dfst.hasRoot())
			createDomTree(dfst.getRoot());
	}
	
	/**
	* Prints out the tree in human-readable form
	*
	* @return informative string 
	*/
	public String getTrailer() {
		return ("DOM TREE\n" + innerTree.toString());
	}
}
