/*
 * Gives edges a role whose printed form adds a "[SystemExitEdge]" tag to the plain edge text.
 */
package ValvoRia.dataflow;

import ValvoRia.Edge;
import ValvoRia.EdgeRoleImpl;
import ValvoRia.Util;

//*****************************************************************************
//* CLASS: SystemExitEdge
//*****************************************************************************
public class SystemExitEdge extends EdgeRoleImpl {
  
  public SystemExitEdge(Edge edge) {
    super(edge);
  }

  public String toString() {
    // When Util.compose() is true, the tag is left off and only the plain edge text is returned.
    if(Util.compose())
      return super.toString();
    
    return (super.toString() +
	    "[SystemExitEdge]");
  }

}
