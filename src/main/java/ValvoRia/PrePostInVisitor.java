package ValvoRia;

/**
* <p> <code>PrePostInVisitor</code> 는 트리 순회를 위해 있다.
* - pre-order, in-order, post-order의 기법을 이용해 순회할 수 있다.
*/
public interface PrePostInVisitor extends PrePostVisitor {

/**
	* 자식들을 방문하는 사이에 버텍스를 방문할 때 모든 방문자가 구현해야 하는 메서드.
	*
	* @param v 방문된 버텍스
	*/	
	public void inVisit(Vertex v);
	
}
