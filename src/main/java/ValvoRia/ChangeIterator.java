/*
 * Walks a list of change records by index, with currIndex on the element last returned, and -1
 * before the first next(). It also finds VertexReplaced records by their vertex and inserts items
 * after them.
 */
package ValvoRia;

import java.util.List;
import java.util.ListIterator;

public class ChangeIterator implements ListIterator {
  int currIndex;
  List list;
  public ChangeIterator(List list){
    this.list = list;
    this.currIndex = -1;
  }
  
  public boolean hasNext(){
    return list.size() > currIndex+1 && list.size() != 0;
  }
  public Object next(){
    return list.get(++currIndex);
  }
  
  public boolean hasPrevious(){
    return currIndex > 0 && list.size() != 0;
  }
  public Object previous(){
    return list.get(--currIndex);
  }
  
  public int nextIndex(){
    return currIndex+1;
  }
  public int previousIndex(){
    return currIndex-1;
  }
  /**
   * Deletes the last returned element and steps the cursor back, so the next next() returns the
   * element that shifted into its slot.
   */
  public void remove(){
    list.remove(currIndex--);
  }
  public void set(Object o){
    list.set(currIndex, o);
  }
  public void add(Object o){
    list.add(currIndex++, o);
  }
  
  // adds to the end of the list without moving the current index
  public void append(Object o){
    list.add(o);
  }
  
  public Object getReplace(Vertex replace){
    for(int i=0; i<list.size(); i++)
      if(list.get(i) instanceof VertexReplaced &&
          ((VertexReplaced)list.get(i)).getVertex().equals(replace))
        return list.get(i);
    return null;
  }
  
  /**
   * Inserts after the first matching VertexReplaced record. With no match, the list is unchanged.
   */
  public void addAfterReplace(Object o, Vertex replace){
    for(int i=0; i<list.size(); i++)
      if(list.get(i) instanceof VertexReplaced &&
          ((VertexReplaced)list.get(i)).getVertex().equals(replace)){
        list.add(i+1, o);
        break;
      }
  }
}
