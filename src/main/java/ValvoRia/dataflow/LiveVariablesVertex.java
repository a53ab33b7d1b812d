/*
 * Applies plain register liveness to one instruction vertex, without any span tracking. The
 * transfer function updates the incoming bit vector in place and returns it; isLive and isDead
 * read this vertex's stored value.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

public class LiveVariablesVertex extends DataFlowVertex implements Opcodes
{
    
    /** 
     *  Set up the factory for this class. 
     */
    static
    {
	// Runs at class load so the factory can create this class for the live variables framework's
	// vertex type.
	VertexFactory.addClass( LiveVariablesFramework.graphProperties.vertexType, 
		                classForName("ValvoRia.dataflow.LiveVariablesVertex") );
    }

    /**
     *  Create a live variable dataflow vertex 
     */
    public LiveVariablesVertex(Vertex baseVertex)
    {
	super(baseVertex);
    }

    /**
     *  Perform the transferFunction on the bitvector. 
     */
    public LatticeValue transferFunction(LatticeValue in)
    {
	return transferFunction((LiveVariablesBitVector) in);
    }


    private LatticeValue transferFunction(LiveVariablesBitVector in) 
    {
	Instruction inst = (Instruction)getContents();

	// An instruction that names no register returns the vector unchanged.
	if (inst instanceof RegisterInstruction) {

	    int register = ((RegisterInstruction) inst).getRegister();

	    // A load or RET reads the register, so its bit is set.
	    if ( (inst instanceof RegisterLoadInstruction ) ||
		 (inst instanceof RET) ) {
		in.set(register);
	    }
	    else if (inst instanceof RegisterStoreInstruction) {
		// A store clears the register's bit; a bit that is already clear stays clear.
		if (in.get(register)) {
		    in.clear(register);
		}
	    }
	}

	return in;
    }

    /**
     *  Return whether or not the register is currently live
     */
    public boolean isLive(int reg)
    {
	return ((LiveVariablesBitVector) getValue()).get(reg);
    }

    public boolean isDead(int reg)
    {
	return !((LiveVariablesBitVector) getValue()).get(reg);
    }


    /**
     *  Return a trailer string for the dot output
     */
    public String getTrailer()
    {
	return "live:"+getValue();
    }


    /**
     * Turns the checked ClassNotFoundException into an unchecked error so that the static block
     * can call this directly.
     */
    static Class classForName(String className)  {
        try {
            return Class.forName(className);
        }   catch  (ClassNotFoundException e)   {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
