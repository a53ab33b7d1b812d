package ValvoRia;

import java.util.Vector;

/**
* <p> First-in, First-out(FIFO) 구조의 큐이다. <code>Stack</code>과 대비된다.
* 큐의 사용의 예는 BFS 순회 등이다.
* <ul>
* <li>
* 중복되는 삽입을 피하기 위해 <code>isQueued</code> 메서드를 사용하라
* </ul>
*/
 public class Queue {
 	/**
 	* 큐의 데이터 구조를 가진 Vector
 	*/
	Vector delegate = new Vector();
	
	/**
	* 큐의 맨 끝에 객체를 삽입한다.
	* 
	* @param someObject enqueue할 Object
	*/
	public void enqueue(Object someObject) {
		 // Duplicates are accepted. Callers check isQueued first to avoid them.
		 delegate.addElement(someObject);		
	}
	
	/**
	* <p> 큐로 부터 dequeue한다. 가장 먼저 입력된 entry를 제거한다.
	* <p> 이 메서드는 빈 큐에 "EmptyQueueException"을 던진다.
	*
	* @return 가장 먼저 insert된 Object
	* @exception EmptyQueueException When the underlying vector's no index zero exists  	
	*/
	public Object dequeue() throws EmptyQueueException {
		try {
			// remove(0) shifts every remaining element down. On an empty Vector it throws
			// ArrayIndexOutOfBoundsException, which is turned into EmptyQueueException.
			return delegate.remove(0);			
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new EmptyQueueException();
		}
	}
		
	/**
		* <p> 큐가 비었는지를 테스트한다.
		* 
		* @return 큐가 비었다면 true이다.
		*/
	public boolean isEmpty() {
		return delegate.isEmpty();
	}
		
	/**
		* 큐가 이미 객체를 가졌는지를 테스트한다.
		*
		* @param elt <code>contains</code> Vector를 위해 사용되는 오브젝트
		* @return <code>true</code>, 큐가 이 요소를 가졌다면 true이다,
		* 		 <code>false</code> - 다른 경우
		*/
	public boolean isQueued(Object elt) {
		// This is a linear scan using equals.
		return delegate.contains(elt);
	}
	
	/**
	* <p> 스트링 형태로 큐 데이터 구조를 출력한다.
	* Specifically the internal vector is asked to print contents
	*
	* @return A <code>String</code>
	*/
	public String toString() {
		return delegate.toString();
	}
}
