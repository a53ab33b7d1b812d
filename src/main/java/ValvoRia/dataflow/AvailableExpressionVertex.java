/*
 * Gives available-expression analysis its transfer function, in which only register stores change
 * the value. A store whose operand is reached by exactly one expression makes that expression the
 * current one for the stored register. Any expression recorded there before moves into the
 * possibly-available set. Any other instruction passes the incoming object through unchanged.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.expr.Element;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.OneOperandExpression;

import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

public class AvailableExpressionVertex
    extends DataFlowVertex
    implements Opcodes
{

   static
	{
	   VertexFactory.addClass(
				  AvailableExpressionFramework.graphProperties.vertexType, AvailableExpressionVertex.class);
	}

   public AvailableExpressionVertex(Vertex vertex) {
       super(vertex);
   }

   public LatticeValue transferFunction(LatticeValue in) {
       return transferFunction((AvailableExpressionLatticeValue) in);
   }

   public LatticeValue transferFunction(AvailableExpressionLatticeValue in) {

       // The expression is fetched for every instruction, but only stores use it; it is treated as
       // a one-operand expression whose operand is the stored value.
       Expression expr = ExpressionGraph.getExpressionVertex(this).getExpression();
       // maintain the list only on a STORE
       if (getContents() instanceof RegisterStoreInstruction) {

	   // create a copy:
	   AvailableExpressionLatticeValue aelv = new AvailableExpressionLatticeValue();
	   // Clones both collections so the list and set of the incoming value are never written to.
	   aelv.setCurrentlyAvailable((LatticeValueList)in.getCurrentlyAvailable().clone());
	   aelv.setPossiblyAvailable((LatticeValueSet)in.getPossiblyAvailable().clone());
	   
	   Element element = ((OneOperandExpression)expr).getOperand();

	   // only when exactly one expression reaches the stored operand
	   if (element.getExpressionSet().size() == 1) {
	       // The register number indexes the currently-available list, whose size comes from the
	       // semi-lattice, the method's max local plus one.
	       int reg = ((RegisterInstruction)getContents()).getRegister();
	       // move any currently available into possibly availabe
	       if (aelv.getCurrentlyAvailable().get(reg) != null)
		   aelv.getPossiblyAvailable().add(aelv.getCurrentlyAvailable().get(reg));

	       aelv.getCurrentlyAvailable().set(reg, element.getExpressionSet().iterator().next());
	   }
	   return aelv;
       }	       
       // Non-store instructions return the very object they received.
       return in;
  }


    public String getTrailer() {
	return getValue().toString();
    }

    public LatticeValueList getCurrentlyAvailable() {
	return ((AvailableExpressionLatticeValue)getValue()).currentlyAvailable;
    }

    public LatticeValueSet getPossiblyAvailable() {
	return ((AvailableExpressionLatticeValue)getValue()).possiblyAvailable;
    }

    
}
