package ValvoRia;

/**
* 
* <p> <code>PrePostVisitor</code> 인터페이스는 트리 순회를 위해 제공된다.
* 이것은 pre-order와 post-order의 테크닉을 이용해 사용될 수 있다.
*
*/
public interface PrePostVisitor extends Visitor {
	
/**
	* 자식들을 방문하기 전에 버텍스를 방문할 때 모든 방문자가 구현해야 하는 메서드. 
	*
	* @param v Vertex visited
	*/	
	public void preVisit(Vertex v);
	/**
	* 자식들을 방문한 후에 버텍스를 방문할 때 모든 방문자가 구현해야 하는 메서드
	*
	* @param v Vertex visited
	*/	
	public void postVisit(Vertex v);
}
