package ValvoRia;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.ExceptionInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.ISTORE;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.expr.ExpressionValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.EmptyIterator;

/**
 * A graph of instruction vertices numbered through its NumberedGraph role. before and after insert
 * instructions into the enclosing InstructionGraph at the block's boundaries.
 */
public class BasicBlock extends GraphImpl implements Advisable {    


    /**
     * The number is stored in the NumberedGraph role and read back by getNumber.
     */
    public BasicBlock(int i) {            
	((NumberedGraph)addRole(NumberedGraph.graphProperties.graphType)).setNumber(i);
    }

    public BasicBlock(){
	this(0);
    }

    static boolean debug = Util.isDebug();

    /**
     * Only logs when debug is on and inserts no instructions.
     */
    public void insert(InstructionGraph instGraph,List instructions){
	if (debug)
	    System.out.println("IN BB INSERT");
    }
    /**
     * Only logs when debug is on and inserts no instructions.
     */
    public void backedge(InstructionGraph instGraph,List instructions){
	if (debug)
	    System.out.println("IN BB INSERT");
    }

    /**
     * Prepends clones of the given instructions, without return and bogus instructions, ahead of
     * the block's first vertex. Nothing is inserted when that vertex is the exit.
     */
    public void before(InstructionGraph instGraph,List instructions){
	// insert instructions before first vertex
	Vertex bv = getBeforeVertex(instGraph);
	if (!bv.equals(instGraph.getExit())) {
	    List newInstructions = new ArrayList();
	    Iterator instIter = instructions.iterator();
	    while (instIter.hasNext()) {
		Instruction i = (Instruction)instIter.next();
		if (!(i instanceof ReturnInstruction) && !(i instanceof BogusInstruction))
		    newInstructions.add((Instruction)i.clone());
	    }
	    instGraph.prependInstructions2(bv,newInstructions.iterator());
	}

    }

    /**
     * For each edge leaving the block, inserts a push of offset and ISTORE 0, followed by clones of
     * the non-bogus, non-return instructions. A fresh list is built per edge, so no instruction
     * object is shared between edges.
     */
    public void after(InstructionGraph instGraph,List instructions,Integer offset){

	if (debug)
	    System.out.println("\nIN BB AFTER offset:"+offset);

	EdgeIterator eIter = getAfterEdges(instGraph);
	while(eIter.hasNext()){
	    List newInstructions = new ArrayList();
	    // The constant instruction is chosen to hold the whole offset.
	    newInstructions.add(new ExpressionValue(offset.intValue()).toInstruction());
	    newInstructions.add(new ISTORE(0));
	    Iterator instIter = instructions.iterator();
	    while (instIter.hasNext()) {
		Instruction i = (Instruction)instIter.next();
		if (!(i instanceof BogusInstruction) && !(i instanceof ReturnInstruction))
		    newInstructions.add((Instruction)i.clone());
	    }
	    Edge edge = eIter.nextEdge();    

	    instGraph.insertInstructions2(edge,newInstructions.iterator());
	}
    }

    /**
     * Code cannot be placed before the entry vertex, so a block rooted at the entry uses the
     * entry's first successor instead.
     */
    private Vertex getBeforeVertex(InstructionGraph instGraph) {
	// the root is the one vertex without predecessors in a basic block
	Vertex root = getRoot();

	if (root.equals(instGraph.getEntry())) {
	    // treat entry explicitly: use the first successor
	    return DirectedGraph.getDirectedVertex(instGraph.getVertex(root.getContents())).getSuccessor(0);
	}
	else {
	    return instGraph.getVertex(root.getContents());
	}
    }

    /**
     * Returns no edges for an empty block or for a root that is the exit, an exception or a
     * return. An entry root gives its outgoing edges, and any other root gives its incoming edges.
     */
    private Iterator getBeforeEdges(InstructionGraph instGraph) {

	if (numVertices() == 0) {
	    return new EmptyIterator();
	}
	    
        // the root is the one vertex without predecessors in a basic block
        Vertex root = getRoot();

        if (root.equals(instGraph.getExit())) {
            // one vertex, no edges
            return (Iterator) new EmptyIterator();
        }
        else if (root.getContents() instanceof ExceptionInstruction) {
            // exception instruction
            return (Iterator) new EmptyIterator();
        }
        else if (root.getContents() instanceof ReturnInstruction){
            return (Iterator) new EmptyIterator();
        }
        else if (root.equals(instGraph.getEntry())) {
            // treat entry explicitly
            return (DirectedGraph.getDirectedVertex(instGraph.getVertex(root.getContents()))).getOutgoingEdges();
        }
        else {
            return (DirectedGraph.getDirectedVertex(instGraph.getVertex(root.getContents()))).getIncomingEdges();
        }
    }

    /**
     * Only the first leaf returned by getLeaves is used.
     */
    private EdgeIterator getAfterEdges(InstructionGraph instGraph) {
	// the last vertex of a basic block is the one
	// which has no successors in this basic block.
	if (numVertices() == 0)
	    return new EdgeIterator(new ArrayList());
	VertexIterator vIter = DirectedGraph.getDirectedGraph(this).getLeaves();
	Vertex leaf = vIter.nextVertex();
	// A block ending at the exit with at most two vertices yields no edges. Otherwise it yields
	// the edges entering the exit's predecessors within this block.
	if (leaf.equals(instGraph.getExit())) {
	    // treat exit explicitly
	    if (numVertices() <= 2)
		return new EdgeIterator(new ArrayList());	    
	    List l = new ArrayList();
	    // use the predecessors' incoming edges
	    VertexIterator vIter2 = DirectedGraph.getDirectedVertex(leaf).getIncomingVertices();
	    while (vIter2.hasNext()){		
		Iterator incoming = DirectedGraph.getDirectedVertex(vIter2.nextVertex()).getIncomingEdges();
		while (incoming.hasNext()) 
		    l.add(incoming.next());
	    }
	    if (debug)
		System.out.println("0-L:"+l);
	    return new EdgeIterator(l);

	}
	else if (leaf.getContents() instanceof ExceptionInstruction ||
		 leaf.getContents() instanceof ReturnInstruction ||
		 leaf.getContents() instanceof BranchInstruction) {
	    if (numVertices() == 1) 
		// the only vertex is an exception, return or branch instruction
		return new EdgeIterator(new ArrayList());
	    else {
		List l = new ArrayList();
		// use the leaf's incoming edges
		Iterator iter = DirectedGraph.getDirectedVertex(instGraph.getVertex(leaf.getContents())).getIncomingEdges();
		while (iter.hasNext())
		    l.add(iter.next());
		if (debug)
		    System.out.println("1-L:");
		return new EdgeIterator(l);
	    }
	}
	else {
	    List l = new ArrayList();
	    Iterator iter = (DirectedGraph.getDirectedVertex(instGraph.getVertex(leaf.getContents()))).getOutgoingEdges();
	    while (iter.hasNext())
		l.add(iter.next());
	    if (debug)
		System.out.println("2-L:");
	    return new EdgeIterator(l);
	}
    }

    public int getNumber(){
        return NumberedGraph.getNumberedGraph(this).getNumber();
    }



    public String toString2(){
        // The two characters backslash and n are appended, not a line break.
        String ret="bb#"+getNumber()+"\\n";
        VertexIterator vIter = getVertices();
        while(vIter.hasNext()){
            Vertex v=vIter.nextVertex();
            ret+=""+v.getContents();
            if (vIter.hasNext())
                ret+=" ,\\n";
        }
        return ret;
    }


    /**
     * Prints only the prefix without the block number; toString2 includes the number.
     */
    public String toString(){
        return "bb#";
    }	    

    public String toString3(){
        return "bb#"+super.toString();
    }	    

}
