package ValvoRia;

import util.GrowingArray;

public class Heap extends BinaryTree
{
  /**
   * Slot 0 is never used. The heap is 1-based, so the parent of slot i is i/2 and its children are
   * 2i and 2i+1. For example, slot 5 has parent 2.
   */
  private GrowingArray X = new GrowingArray();
  private int N = 0;

  /**
   * 
   * @param obj Comparable object
   */
  public void insert( Comparable obj )
  {
    // The tree edge mirrors the array: the new object hangs under the object in slot N/2.
    X.set( ++N , obj );
    if( isEmpty() )
      addEdge(null,obj);
    else
      addEdge(X.get(N/2),obj);
    bubbleUp( N );
  }

  /** Remove root and return it. */
  public Object removeRoot()
  {
    Object ret = X.get(1);

    // swap root with rightmost leaf
    X.swap( N , 1 );
    // Keeps the tree contents in step with the array swap.
    swap( X.get(N) , X.get(1) );

    removeVertex(ret);
    // N drops first, so the old root, now in slot N, lies outside the range bubbleDown checks.
    bubbleDown( --N );
    return ret;
  }

  /** Restore the heap order property after an insertion. */
  private void bubbleUp( int i )
  {
    while( i!=1 ){
      int p = i/2;
      if( ((Comparable)X.get(p)).compareTo(X.get(i))<=0 ) break;
      X.swap( p , i );

      // swap contents in heap
      swap( X.get(p) , X.get(i) );

      i = p;
    }
  }

  /** Restore heap order property after removing the root. */
  private void bubbleDown( int n )
  {
    for( int i = 1, c = 2*i; c<=n; i = c, c = 2*i ){
      // Picks the smaller child, so after the swap the parent is no larger than either child.
      if( c+1<=n && ((Comparable)X.get(c+1)).compareTo(X.get(c))<0 ) c+=1;
      if( ((Comparable)X.get(i)).compareTo(X.get(c))<=0 ) break;
      X.swap( c , i );

      // swap contents in heap
      swap( X.get(c) , X.get(i) );
    }
  }

}
