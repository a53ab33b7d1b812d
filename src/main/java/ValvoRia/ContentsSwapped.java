/*
 * Pairs two contents objects exchanged in a graph change. toString adds the identity hash of the
 * second to tell equal-looking objects apart.
 */
package ValvoRia;

public class ContentsSwapped {
  
  Object contents;
  Object otherContents;
  
  public ContentsSwapped(Object o1, Object o2){
    contents = o1;
    otherContents = o2;
  }
  
  public Object getContents(){
    return contents;
  }
  public Object getOtherContents(){
    return otherContents;
  }
  
  public String toString(){
    return "ContentsSwapped "+contents+" other:"+otherContents+" "+System.identityHashCode(otherContents);
  }
}
