/*
 * Turns an instruction graph into a linear code layout by threading each InstructionVertex's next
 * links into one chain from the root. getLayout first chains and numbers the vertices in DFST
 * topological order. It then goes through each interval header. findExitingBranch and
 * getNonEscapingVertex choose a branch that leaves the header's interval and the target that stays
 * inside it, and the chain is respliced so that an in-interval predecessor falls through into the
 * header, with ClazGOTO instructions added where a fall-through edge would otherwise be lost.
 * After each splice the chain is renumbered and its length checked, and removeGOTOs finally drops
 * jumps to the very next instruction.
 */
package Dortarex;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.BranchInstruction;
import Dortarex.Instructions.BranchInstructionVertex;
import Dortarex.Instructions.ConditionalBranchInstruction;
import Dortarex.Instructions.ExceptionInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.InstructionVertex;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.clazcode.ClazGOTO;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.MultiBranchInstructionVertex;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.Instructions.UnConditionalBranchInstruction;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.IntervalGraph;
import ValvoRia.IntervalVertex;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CodeLayout {

    public static int count=0;

    public CodeLayout() {}

    /**
     * Requires the interval role added below. The returned iterator yields every vertex after the
     * root in layout order. Throws RuntimeException when a chain check fails or for splice shapes
     * it does not handle (ELSE-3, ELSE-4, an exit branch that is itself a GOTO, or a last vertex
     * with several successors).
     */
    public Iterator getLayout(InstructionGraph instGraph) {
	// The interval view supplies getHeaders and the getIntervalVertex lookups used throughout, so
	// it must be attached before any of them.
	IntervalGraph intervalGraph=(IntervalGraph)instGraph.addRole(IntervalGraph.graphProperties.graphType);
	instGraph.prewrite();
	System.out.println("instGraph.size:"+instGraph.getCodeSize());
	int c;
	InstructionVertex iVertex;
	InstructionVertex prev=null;
	c=0;
	// chain the vertices in topological order as the initial layout
	VertexIterator vIter=DFST.getDFST(instGraph).topOrder();
	while(vIter.hasNext()) {
	    iVertex=InstructionGraph.getInstructionVertex(vIter.nextVertex());
	    // The number is the layout position; the candidate search below picks the highest number,
	    // so numbers must follow chain order.
	    iVertex.setNum(c);
	    c++;
	    
	    if(prev!=null) {
		prev.setNext(iVertex);
	    }

	    prev=iVertex;
	}
	
	
	c=0;
	// The iterator never yields the root, so a full chain over 10 vertices takes 9 steps; the
	// in-loop check stops a cyclic next chain before it runs forever.
	for(Iterator citer=new CodeLayoutIterator(instGraph);citer.hasNext();) {
	    Vertex v=(Vertex)citer.next();
	    c++;
	    if(c>instGraph.numVertices()) {
		throwException(c,instGraph.numVertices());
	    }
	}
	if(c!=instGraph.numVertices()-1) {
	    throwException(c,instGraph.numVertices());
	}
	Vertex head=null;
	BranchInstructionVertex exitBranch=null;
	System.out.println("intervalGraph.getHeaders():"+Util.printContents(intervalGraph.getHeaders()));

	for(Iterator heads=intervalGraph.getHeaders().iterator();heads.hasNext();) {
	    head=(Vertex)heads.next();
	    exitBranch=findExitingBranch(instGraph,head);
	    // A null result means no usable exit, and multi-way exit branches are left alone.
	    if(exitBranch!=null&&!(exitBranch instanceof MultiBranchInstructionVertex)) {
		InstructionVertex nonEscaping=getNonEscapingVertex(exitBranch,head);
	    
		// When the non-escaping target is the header itself there is nothing to move (ELSE-5).
		if(!nonEscaping.equals(head)){
		    if(!(nonEscaping.getPrev().getContents() instanceof ConditionalBranchInstruction)) {
			// the latest-placed predecessor of the head that lies inside its interval
			InstructionVertex candidate=null;
			InstructionVertex candidateTemp=null;
			int max=Integer.MIN_VALUE;
			for(VertexIterator preds=DirectedGraph.getDirectedVertex(head).getPredecessors();preds.hasNext();) {
			    candidateTemp=InstructionGraph.getInstructionVertex(preds.nextVertex());
			    IntervalVertex iCandidate=IntervalGraph.getIntervalVertex(candidateTemp);
			    // Among in-interval predecessors numbered 3 and 7, the one at 7 is taken, since it
			    // was placed last.
			    if(iCandidate.getHead().equals(head)&&candidateTemp.getNum()>max) {
				candidate=candidateTemp;
				max=candidateTemp.getNum();
			    }
			}
			if(candidate!=null) {
			    // moveGOTO may shift the GOTO in front of the header; it then returns the vertex
			    // that preceded the GOTO, which becomes the candidate.
			    if(candidate.getContents() instanceof ClazGOTO) {
				candidate=moveGOTO(instGraph,head,candidate);
			    }
			    Vertex pred;
			    IntervalVertex intPred;
			    Edge edge=instGraph.getEdge(candidate,head);
			    // A branch edge means the candidate already jumps to the header instead of falling
			    // into it, so this header is skipped.
			    if(InstructionGraph.isBranchEdge(edge)) {
				continue;
			    }
			    else{
				if(candidate.getContents() instanceof MultiBranchInstruction) {
				    System.out.println("ELSE-2");
				    continue;
				}
				else {
				    // The default is the vertex laid out just before the header. If that vertex
				    // has no edge to the header or lies inside its interval, the loop below
				    // searches for an outside predecessor; if none is found, pred ends as the last
				    // predecessor visited.
				    pred=InstructionGraph.getInstructionVertex(head).getPrev();
				    intPred=IntervalGraph.getIntervalVertex(pred);
                      
				    // look for a predecessor of the head from outside its interval
				    if(instGraph.getEdge(pred,head)==null||intPred.getHead().equals(head)) {
					for(VertexIterator preds=DirectedGraph.getDirectedVertex(head).getPredecessors();preds.hasNext();) {
					    pred=preds.nextVertex();
					    intPred=IntervalGraph.getIntervalVertex(pred);
					    if(!intPred.getHead().equals(head)) { break; }
					}
				    }
				}
			    }
		  
			    InstructionVertex predInstr=InstructionGraph.getInstructionVertex(pred);
			    edge=instGraph.getEdge(exitBranch,head);
			    if(exitBranch.getContents() instanceof ClazGOTO) {
				throw new RuntimeException("C instanceof ClazGOTO");
			    }
			    else {
				// If either edge into the header is a branch edge, no GOTO is inserted and the
				// layout is kept (ELSE-1).
				if(InstructionGraph.isBranchEdge(instGraph.getEdge(predInstr,head))||(edge!=null&&InstructionGraph.isBranchEdge(edge))) {
				    System.out.println("ELSE-1");
				}
				else {
				    // The GOTO keeps pred reaching the header once the header stops following it.
				    // For a layout pred, head, …, P, nonEscaping, …, candidate, X, the relinks
				    // below yield pred, GOTO, nonEscaping, …, candidate, head, …, P, X.
				    Vertex gotoVertex=instGraph.insertInstruction(predInstr,head,new ClazGOTO());
				    instGraph.update();
				    InstructionVertex gotoInstr=InstructionGraph.getInstructionVertex(gotoVertex);
				    predInstr.setNext(gotoInstr);
				    InstructionVertex prevOfNonEscaping=InstructionGraph.getInstructionVertex(nonEscaping.getPrev());
				    prevOfNonEscaping.setNext(candidate.getNext());
				    gotoInstr.setNext(nonEscaping);
				    candidate.setNext(head);

				    // The splice makes the old numbers stale, so positions are reassigned and the
				    // chain is recounted; the last vertex reached is kept for the tail check.
				    c=0;
				    Vertex lastV=null;
				    for(Iterator citer=new CodeLayoutIterator(instGraph);citer.hasNext();) {
					Vertex v=(Vertex)citer.next();
					iVertex=InstructionGraph.getInstructionVertex(v);
					iVertex.setNum(c);
					c++;
					if(c>instGraph.numVertices()) {
					    throwException(c,instGraph.numVertices());
					}
					lastV=v;
				    }

				    if(c!=instGraph.numVertices()-1) {
					throwException(c,instGraph.numVertices());
				    }

				    // the last instruction must not fall through; append a GOTO if it does
				    if(!(lastV.getContents() instanceof UnConditionalBranchInstruction)&&
				       !(lastV.getContents() instanceof BogusInstruction)&&
				       !(lastV.getContents() instanceof ExceptionInstruction)&&
				       !(lastV.getContents() instanceof RET)&&
				       !(lastV.getContents() instanceof ReturnInstruction)) {
					Vertex succ=null;
					// A conditional branch falls through to its non-branch target; any other tail
					// must have a single successor.
					if(lastV.getContents() instanceof ConditionalBranchInstruction) {
					    succ=InstructionGraph.getBranchInstructionVertex(lastV).getNonBranchTarget();
					}
					else {
					    DirectedVertex dirLast=DirectedGraph.getDirectedVertex(lastV);
					    if(dirLast.numSuccessors()>1) {
						throw new RuntimeException("dirLast.numSuccessors() > 1");
					    }
					    else {
						succ=dirLast.getSuccessor(0);
					    }
					}
					
					System.out.println("lastV:"+lastV);
					// The new GOTO sits on the lastV→succ edge and is linked in as the new end of
					// the chain.
					Vertex lastGoto=instGraph.insertInstruction(lastV,succ,new ClazGOTO());
					instGraph.update();
					InstructionVertex x=InstructionGraph.getInstructionVertex(lastV);
					x.setNext(lastGoto);
				    }

				}
			    }
			}
			else {
			    System.out.println("ELSE-3");
			    throw new RuntimeException("ELSE-3");
			}
			    
		    }
		    else {
			System.out.println("ELSE-4");
			throw new RuntimeException("ELSE-4");
		    }
		}
		else {
		    System.out.println("ELSE-5");
		}
	    }
	    else {
		System.out.println("ELSE-6");
	    }

	}
	// Runs once after all headers are processed; the count that follows checks the chain again.
	removeGOTOs(instGraph);
	c=0;
	for(Iterator citer=new CodeLayoutIterator(instGraph);citer.hasNext();) {
	    Vertex v=(Vertex)citer.next();
	    c++;
	    if(c>instGraph.numVertices()) {
		throwException(c,instGraph.numVertices());
	    }
		
	}
		
	if(c!=instGraph.numVertices()-1) {
	    throwException(c,instGraph.numVertices());
	}
	
	return new CodeLayoutIterator(instGraph.getRoot());
    }

    /**
     * Debug text for the previous vertex's instruction plus its identity hash, or null when there
     * is no previous link.
     */
    private String printPrev(InstructionVertex v) {
	if(v.getPrev()==null) return null;
	return v.getPrev().getContents()+" "+System.identityHashCode(v.getPrev().getContents());
    }
    
    /**
     * Same as printPrev, for the following vertex.
     */
    private String printNext(InstructionVertex v) {
	if(v.getNext()==null) return null;
	return v.getNext().getContents()+" "+System.identityHashCode(v.getNext().getContents());
    }

    /**
     * Moves a GOTO candidate onto an edge into the head, taken from pred, so that it lies just
     * before the head. The move is made only when the candidate's first predecessor is not a
     * branch and neither pred nor the head's layout predecessor is a GOTO. It returns the
     * candidate's former predecessor after a move, and otherwise the candidate unchanged.
     */
    private InstructionVertex moveGOTO(InstructionGraph instGraph,Vertex head,Vertex candidate) {
	Vertex pred=null;
	Vertex prevOfHead,gotoVertex,predOfCandidate;
	DirectedVertex dirHead=DirectedGraph.getDirectedVertex(head);
	DirectedVertex dirCandidate=DirectedGraph.getDirectedVertex(candidate);
	InstructionVertex iHead=InstructionGraph.getInstructionVertex(head);
	InstructionVertex iCandidate=InstructionGraph.getInstructionVertex(candidate);

	VertexIterator preds=dirHead.getPredecessors();
	// Stops at the first predecessor that passes the test; if none passes, pred is left as the
	// last one visited.
	while(preds.hasNext()) {
	    pred=preds.nextVertex();
	    if(!pred.equals(candidate)&&!(pred instanceof ClazGOTO)) {
		break;
	    }
	}
	InstructionVertex iPred=InstructionGraph.getInstructionVertex(pred);
	// Only the first predecessor of the candidate is considered.
	predOfCandidate=dirCandidate.getPredecessors().nextVertex();
	InstructionVertex iPredOfCandidate=InstructionGraph.getInstructionVertex(predOfCandidate);

	if(!(iPredOfCandidate.getContents() instanceof BranchInstruction)&&
	   !(iPred.getContents() instanceof ClazGOTO)&&
	   !(iHead.getPrev().getContents() instanceof ClazGOTO)) { 

	    // move the GOTO so that it sits right before the head
	    instGraph.removeInstruction((Instruction)candidate.getContents());

	    gotoVertex=instGraph.insertInstruction(pred,head,(Instruction)candidate.getContents());
	    instGraph.update();
	    InstructionVertex gotoInstr=InstructionGraph.getInstructionVertex(gotoVertex);
	    prevOfHead=iHead.getPrev();
	    InstructionVertex iPrevOfHead=InstructionGraph.getInstructionVertex(prevOfHead);
	    // Closes the gap left by the GOTO, then threads the GOTO between the head's layout
	    // predecessor and its old next.
	    iPredOfCandidate.setNext(iCandidate.getNext());
	    gotoInstr.setNext(iPrevOfHead.getNext());
	    iPrevOfHead.setNext(gotoInstr);
	    return iPredOfCandidate;
	}
	else {
	    return iCandidate;
	}
    }


    /**
     * Scans every conditional branch in topological order. It collects multi-way branches in the
     * head's interval with a target outside it, and two-way branches whose interval nests inside
     * the head's interval and that have a target headed elsewhere. The collected branches are then
     * narrowed to a single choice below.
     */
    private BranchInstructionVertex findExitingBranch(InstructionGraph instGraph,Vertex head) {
	Set set=new HashSet();
	BranchInstructionVertex biv;
	MultiBranchInstructionVertex mbiv;
	IntervalVertex intVertex0,intVertex1,intVertex2;
	IntervalVertex iMbiv;
	IntervalVertex iTarget;
	Vertex bVertex1,bVertex2,v;
	Vertex target;
	VertexIterator vIter=DFST.getDFST(instGraph).topOrder();
	while(vIter.hasNext()) {
	    v=vIter.nextVertex();
	    if(v.getContents() instanceof ConditionalBranchInstruction) {
		if(v.getContents() instanceof MultiBranchInstruction) {
		    iMbiv=IntervalGraph.getIntervalVertex(v);    
		    if(iMbiv.getHead()!=null&&iMbiv.getHead().equals(head)){
			mbiv=InstructionGraph.getMultiBranchInstructionVertex(v);
			for(Iterator i=mbiv.getBranchTargets().iterator();i.hasNext();) {
			    target=(Vertex)i.next();
			    iTarget=IntervalGraph.getIntervalVertex(target);
			    if(!iTarget.getHead().equals(head)) {
				// Several escaping targets add the same branch; the set keeps one copy.
				set.add(mbiv);
			    }
			}
		    }
		}
		else {
		    biv=InstructionGraph.getBranchInstructionVertex(v);
		    bVertex1=biv.getBranchTarget();
		    bVertex2=biv.getNonBranchTarget();
		    intVertex0=IntervalGraph.getIntervalVertex(biv);
		    intVertex1=IntervalGraph.getIntervalVertex(bVertex1);
		    intVertex2=IntervalGraph.getIntervalVertex(bVertex2);
		    boolean nestedHead=nestedHead(intVertex0,head,instGraph.getEntry());
		    if(nestedHead) {
			if(intVertex1.getHead()!=null&&!intVertex1.getHead().equals(head)) {
			    set.add(biv);
			}
		 
			if(intVertex2.getHead()!=null&&!intVertex2.getHead().equals(head)) {
			    set.add(biv);
			}
		    }
		} 
	    }
	}
    
	// pick the exiting branch whose non-escaping target has the fewest predecessors
	BranchInstructionVertex ret=null;
	// Candidates with no non-escaping target, or whose target follows a conditional branch, are
	// skipped. Ties keep whichever comes first in HashSet order.
	int tempPredNum,predNum=Integer.MAX_VALUE;
	InstructionVertex nonEscapingVertex;
	for(Iterator iter=set.iterator();iter.hasNext();) {
	    biv=(BranchInstructionVertex)iter.next();
	    nonEscapingVertex=getNonEscapingVertex(biv,head);
	    if(nonEscapingVertex==null||(nonEscapingVertex.getPrev().getContents() instanceof ConditionalBranchInstruction)) {	    
		continue;
	    }
	    tempPredNum=DirectedGraph.getDirectedVertex(nonEscapingVertex).numPredecessors();
	    if(ret==null||tempPredNum<predNum) {
		ret=biv;
		predNum=tempPredNum;
	    }
	}

	return ret;
    }

    /**
     * Follows interval heads outward. For v in h2's interval and h2 in h1's interval,
     * nestedHead(v, h1) is true. A null head, or reaching the entry, gives false.
     */
    private boolean nestedHead(IntervalVertex intVertex,Vertex head,Vertex entry) {
	if(intVertex.getHead()==null||intVertex.getHead().equals(entry)) {
	    return false;
	}

	else {
	    if(intVertex.getHead().equals(head)) {
		return true;
	    }
	    else {
		return nestedHead(IntervalGraph.getIntervalVertex(intVertex.getHead()),head,entry);
	    }
	}
    }


    /**
     * For a multi-way branch, returns the first target inside the head's interval. For a two-way
     * branch, returns the target that is the head or lies in its interval, provided the other
     * target is outside it. When both targets are inside, or both are outside, it returns null.
     */
    private InstructionVertex getNonEscapingVertex(BranchInstructionVertex biv,Vertex head) {
	if(biv instanceof MultiBranchInstructionVertex) {
	    MultiBranchInstructionVertex mbiv=(MultiBranchInstructionVertex)biv;
	    Vertex target;
	    for(Iterator i=mbiv.getBranchTargets().iterator();i.hasNext();) {
		target=(Vertex)i.next();
		if(IntervalGraph.getIntervalVertex(target).getHead().equals(head)) {
		    return InstructionGraph.getInstructionVertex(target);
		}
	    }
	    return null;
	}
	else {
	    InstructionVertex branchVertex=biv.getBranchTarget();
	    InstructionVertex nonBranchVertex=biv.getNonBranchTarget();
	    IntervalVertex intBranchVertex=IntervalGraph.getIntervalVertex(branchVertex);
	    IntervalVertex intNonBranchVertex=IntervalGraph.getIntervalVertex(nonBranchVertex);
	    if(!nonBranchVertex.equals(head)
	       &&!intNonBranchVertex.getHead().equals(head)
	       &&(branchVertex.equals(head)||intBranchVertex.getHead().equals(head))) {
		return branchVertex;
	    }
	    else if (!branchVertex.equals(head)
		     &&!intBranchVertex.getHead().equals(head)
		     &&(nonBranchVertex.equals(head)||intNonBranchVertex.getHead().equals(head))) {
		return nonBranchVertex;
	    }
	    else {
		return null;
	    }
	}
    }


    // removes GOTOs that jump to the instruction laid out right after them
    private void removeGOTOs(InstructionGraph instGraph) {
	VertexIterator vIter;
	Vertex vertex;
	DirectedVertex dVertex;
	InstructionVertex iVertex;
	boolean go=true;
	Vertex next,succ;
	// The scan restarts after each removal because the vertex set has changed; it ends after a
	// full pass removes nothing.
	while(go) {
	    go=false;
	    for(vIter=instGraph.getVertices();vIter.hasNext();) {
		vertex=vIter.nextVertex();
		if(vertex.getContents() instanceof ClazGOTO) {
		    
		    iVertex=InstructionGraph.getInstructionVertex(vertex);
		    dVertex=DirectedGraph.getDirectedVertex(vertex);
		    next=iVertex.getNext();
		    // A GOTO's only successor is its jump target; when that target is also the next
		    // instruction in the layout, the jump is redundant.
		    succ=dVertex.getSuccessors().nextVertex();
		    if(next!=null&&next.equals(succ)) {
			instGraph.removeInstruction((Instruction)dVertex.getContents());
			// The GOTO's layout predecessor is linked straight to the following vertex so that the
			// chain stays whole.
			iVertex=InstructionGraph.getInstructionVertex(iVertex.getPrev());
			iVertex.setNext(next);
			instGraph.update();
			go=true;
			break;
		  	    
		    }
		}
	    }
	}
    }

    /**
     * Prints both counts and always throws; used by every chain-length check.
     */
    private void throwException(int c,int num) {

	System.out.println("C:"+c);
	System.out.println("instGraph.numVertices():"+num);
	throw new RuntimeException("c!=instGraph.numVertices()");
	
    }

 
}
