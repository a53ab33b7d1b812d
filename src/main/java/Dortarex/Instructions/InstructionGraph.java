/*
 * Treats a graph's vertices as the instructions of one method and its edge contents as labels,
 * with "BRANCH", "EX:"-prefixed, "JSR BRANCH" and "default" strings marking how control leaves an
 * instruction. A constructor adds ENTRY and EXIT placeholders, then gives every vertex a simple,
 * branch or multi-branch instruction role chosen by its instruction's class. The prepend, append,
 * insert and remove methods splice instructions in or out while moving each existing label onto
 * the edge that keeps it next to the original source or target. The static edge predicates
 * classify edges from those labels or from the source instruction's type. Before output, prewrite
 * inserts GOTOs wherever a fall-through edge cannot be laid out as fall-through, and getLayout
 * hands the result to CodeLayout.
 */
package Dortarex.Instructions;

import Dortarex.ClassElementAccessFlags;
import Dortarex.CodeLayout;
import Dortarex.Instructions.Java.clazcode.ClazGOTO;
import Dortarex.Instructions.Java.clazcode.ClazJSR;
import Dortarex.MethodSignature;

import ValvoRia.DFST;
import ValvoRia.DirectedEdge;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.GraphRoleImpl;
import ValvoRia.IntervalGraph;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstructionGraph extends GraphRoleImpl{

  public static int count = 0;

  /**
   * The two BogusInstruction placeholders built by the constructor; numInstructions subtracts them
   * and isPseudoEdge matches only an edge from exit to entry.
   */
  Vertex     entry, exit;
  ClassElementAccessFlags accessFlags = new ClassElementAccessFlags();
  MethodSignature         methodSignature;
  int        codesize;
  public void setCodeSize(int codesize){ this.codesize = codesize; }
  public int getCodeSize(){ return this.codesize; }

  /**
   * isBranchEdge matches branchLabel as a substring, so an edge labelled jsrBranchLabel also
   * counts as a branch edge; finallyLabel is matched exactly and also starts with the "EX:" prefix
   * that marks exception edges.
   */
  public static final String branchLabel = "BRANCH", jsrBranchLabel = "JSR BRANCH", 
                             defaultLabel = "default", 
                             finallyLabel = "EX: cp#0";
  
  public static GraphProperties graphProperties;


  static {
    graphProperties = new GraphProperties();
    graphProperties.graphType = "Dortarex.Instructions.InstructionGraph";
    graphProperties.vertexType = "Dortarex.Instructions.SimpleInstructionVertex";

    // Registers this class under the graphType name and declares the DirectedGraph role as a
    // dependency, which the splicing and predecessor methods rely on through
    // DirectedGraph.getDirectedVertex and getDirectedEdge.
    GraphFactory.addClass(graphProperties.graphType,
        classForName("Dortarex.Instructions.InstructionGraph"));
    GraphFactory.addDependency(graphProperties.graphType,
        DirectedGraph.graphProperties.graphType);
  }
  
  public static InstructionGraph getInstructionGraph(Graph graph){
    return (InstructionGraph) graph.getRole(graphProperties.graphType);
  }
  
  /**
   * Tries the three role names that addVertexHere can assign and returns null when none is
   * present; getExceptionHandlerInstructions and getNextVertices use the result without a null
   * check, so every vertex they visit needs one of these roles.
   */
  public static InstructionVertex getInstructionVertex(Vertex vertex){
    if(vertex.hasRole(graphProperties.vertexType))
      return (InstructionVertex) vertex.getRole(graphProperties.vertexType);
    else if(vertex.hasRole("Dortarex.Instructions.BranchInstructionVertex"))
      return (InstructionVertex) vertex.getRole("Dortarex.Instructions.BranchInstructionVertex");
    else if(vertex.hasRole("Dortarex.Instructions.MultiBranchInstructionVertex"))
      return (InstructionVertex) vertex.getRole("Dortarex.Instructions.MultiBranchInstructionVertex");
    else
      return null;
  }

  public static BranchInstructionVertex getBranchInstructionVertex(Vertex vertex){
    return (BranchInstructionVertex) vertex.getRole("Dortarex.Instructions.BranchInstructionVertex");
  }

  public static MultiBranchInstructionVertex getMultiBranchInstructionVertex(Vertex vertex){
    return (MultiBranchInstructionVertex) vertex.getRole("Dortarex.Instructions.MultiBranchInstructionVertex");
  }

  /**
   * EXIT is added before ENTRY, ENTRY's contents become the root, and then every vertex and edge
   * the wrapped graph reports is passed through addVertexHere and addEdgeHere.
   */
  public InstructionGraph(Graph graph){
    super(graph);

    exit  = addVertex(new BogusInstruction("EXIT"));
    entry = addVertex(new BogusInstruction("ENTRY"));

    setRoot(entry.getContents());

    VertexIterator vIter = graph.getVertices();
    while(vIter.hasNext())
      addVertexHere(vIter.nextVertex());
  
    EdgeIterator eIter = graph.getEdges();
    while(eIter.hasNext())
      addEdgeHere(eIter.nextEdge());
  }
  
  // excludes the ENTRY and EXIT placeholders
  public int numInstructions(){
    return numVertices()-2;
  }

  public void setAccessFlags(ClassElementAccessFlags accessFlags){
    this.accessFlags = accessFlags;
  }
  public ClassElementAccessFlags getAccessFlags(){ return this.accessFlags; }
  public void setMethodSignature(MethodSignature methodSignature){
    this.methodSignature = methodSignature;
  }
  public MethodSignature getMethodSignature(){ return this.methodSignature; }

  /**
   * Returns the highest local slot in use rather than a count; a double or long raises it by one
   * only when that instruction set the maximum. With an int at register 3 and a long at register 5
   * the result is 6, while a long at 5 after an int at 7 leaves 7.
   */
  public int getMaxLocal(){
    int ret = 0;
    VertexIterator vIter = getVertices();
    while(vIter.hasNext()){
      Instruction inst = (Instruction) vIter.nextVertex().getContents();
      if(inst instanceof RegisterInstruction){
        ret = Math.max(ret, ((RegisterInstruction) inst).getRegister());
        // double and long values occupy two local slots
        if((inst instanceof DoubleInstruction || inst instanceof LongInstruction) &&
            ret == ((RegisterInstruction) inst).getRegister()) ret++;
      }
    }
    return ret;
  }
  
  public Vertex getEntry(){ return entry; }
  public boolean isEntry(Vertex vertex){ return vertex.equals(entry); }
  public Vertex getExit(){ return exit; }
  public boolean isExit(Vertex vertex){ return vertex.equals(exit); }
  
  /**
   * Collects every vertex's exception targets into one set, so a handler shared by several
   * instructions appears once.
   */
  public Set getExceptionHandlerInstructions(){
    Set exceptionHandlerInstructions = new HashSet();
    VertexIterator vIter = getVertices();
    while(vIter.hasNext()){
      InstructionVertex iVertex = getInstructionVertex(vIter.nextVertex());
      exceptionHandlerInstructions.addAll(iVertex.getExceptionTargets());
    }
    return exceptionHandlerInstructions;
  }
    
  /**
   * Successors come from the instruction role, listed as branch targets, then exception targets,
   * then fall-through targets; because a List is used, a target reached in more than one way is
   * listed more than once.
   */
  public VertexIterator getNextVertices(Vertex vertex){
    InstructionVertex iVertex = getInstructionVertex(vertex);
    List ret = new ArrayList();

    ret.addAll(iVertex.getBranchTargets());
    ret.addAll(iVertex.getExceptionTargets());
    ret.addAll(iVertex.getNonBranchTargets());

    return new VertexIterator(ret);
  }
  
  public VertexIterator getPrevVertices(Vertex vertex){
    return DirectedGraph.getDirectedGraph(this).getPrevVertices(vertex);
  }
  
  public Edge prependInstruction(Object object, Instruction inst){
    return prependInstruction(getVertex(object), inst);
  }
  
  /**
   * Every incoming edge of vertex is moved to point at the new instruction while keeping its
   * label, and then an unlabelled edge joins the new instruction to vertex. For example pred
   * -BRANCH-> v becomes pred -BRANCH-> inst -> v, so jumps that targeted v now land on inst; the
   * returned edge is the unlabelled one, which prependInstructions uses to chain further
   * insertions.
   */
  public Edge prependInstruction(Vertex vertex, Instruction inst){
    Vertex  instVertex = addVertex(inst);
    update();
    VertexIterator vIter = DirectedGraph.getDirectedVertex(vertex).getPredecessors();

    while(vIter.hasNext()){
      Vertex pred    = vIter.nextVertex();
      Edge   remove  = removeEdge(pred,vertex);
      Edge   temp    = addEdge(pred.getContents(), instVertex.getContents());
      
      temp.setContents(remove.getContents()); 
    }
    update();
    Edge  temp = addEdge(instVertex.getContents(), vertex.getContents());
    update();

    return temp;
  }

  /**
   * The first instruction is prepended and the rest are inserted on the returned edge, so a, b, c
   * before v ends as a, b, c, v; an empty iterator only calls update.
   */
  public void prependInstructions(Vertex vertex, Iterator insts){
    if(insts.hasNext()){
      Edge edge = prependInstruction(vertex, (Instruction) insts.next());
      insertInstructions(edge, insts);
    }
    update();
  }

  // like prependInstructions, but shifts the registers past the locals in use before any is added
  public void prependInstructions2(Vertex vertex, Iterator insts){
    int offset = getMaxLocal()+1;
    List shifted = new ArrayList();
    while(insts.hasNext()){
      Instruction inst = (Instruction) insts.next();
      if(inst instanceof RegisterInstruction)
        ((RegisterInstruction) inst).setRegister(((RegisterInstruction) inst).getRegister()+offset);
      shifted.add(inst);
    }
    prependInstructions(vertex, shifted.iterator());
  }

  public Edge appendInstruction(Object object, Instruction inst){
    return appendInstruction(getVertex(object), inst);
  }

  /**
   * Every outgoing edge of vertex is moved to leave the new instruction with its label kept, and
   * then an unlabelled edge joins vertex to it; v -BRANCH-> t becomes v -> inst -BRANCH-> t.
   */
  public Edge appendInstruction(Vertex vertex, Instruction inst){
    Vertex  instVertex = addVertex(inst);
    VertexIterator vIter = DirectedGraph.getDirectedVertex(vertex).getSuccessors();

    while(vIter.hasNext()){
      Vertex succ    = vIter.nextVertex();
      Edge   remove  = removeEdge(vertex,succ);
      Edge   temp    = addEdge(instVertex.getContents(), succ.getContents());
      
      temp.setContents(remove.getContents()); 
    }
    update();
    Edge  temp = addEdge(vertex.getContents(),instVertex.getContents());
    update();

    return temp;
  }

  /**
   * Each instruction is appended after the one before it, found again by getVertex(prev), so the
   * final order matches the iterator's order.
   */
  public void appendInstructions(Vertex v, Iterator iter){
    Instruction prev = null;
    while(iter.hasNext()){
      Instruction inst = (Instruction) iter.next();
      if(prev == null) appendInstruction(v, inst); 
      else appendInstruction(getVertex(prev), inst);
      prev = inst;
    }
  }

  public Vertex insertInstruction(Edge edge, Instruction inst){
    return insertInstruction(edge.getX(), edge.getY(), inst);
  }

  public Vertex insertInstruction(Object o1, Object o2, Instruction inst){
    return insertInstruction(getVertex(o1), getVertex(o2), inst);
  }

  /**
   * Requires an existing edge from v1 to v2; its label stays on the first half (v1 to inst) and
   * the second half is unlabelled. addEdge is given the instruction object itself, and the vertex
   * is then looked up by that object.
   */
  public Vertex insertInstruction(Vertex v1, Vertex v2, Instruction inst){
    Edge edge = removeEdge(v1,v2);
    
    Edge e1   = addEdge(v1.getContents(), inst);
    e1.setContents(edge.getContents());
    addEdge(inst, v2.getContents());
    
    return getVertex(inst);
  }
 
  /**
   * Each later instruction goes between the previous one and v2, so inserting a then b on v1 -> v2
   * gives v1 -> a -> b -> v2, with v1's original label on the edge into a.
   */
  public void insertInstructions(Vertex v1, Vertex v2, Iterator insts){
    Instruction prev = null;
    while(insts.hasNext()){
      Instruction inst = (Instruction) insts.next();
      if(prev == null) insertInstruction(v1, v2, inst);
      else insertInstruction(getVertex(prev), v2, inst);
      prev = inst;
    }
    update();
  }

  public void insertInstructions(Edge edge, Iterator insts){
    insertInstructions(edge.getX(), edge.getY(), insts);
  }
 
  // like insertInstructions, but shifts the inserted registers past the locals already in use
  public void insertInstructions2(Vertex v1, Vertex v2, Iterator insts){
    int offset = getMaxLocal()+1;
 
    Instruction prev = null;
    while(insts.hasNext()){
      Instruction inst = (Instruction) insts.next();
      if(inst instanceof RegisterInstruction)
        ((RegisterInstruction) inst).setRegister(((RegisterInstruction) inst).getRegister()+offset);
      if(prev == null) insertInstruction(v1, v2, inst);
      else insertInstruction(getVertex(prev), v2, inst);
      prev = inst;
    }
    update();
  }

  public void insertInstructions2(Edge edge, Iterator insts){
    insertInstructions2(getVertex(edge.getX().getContents()),
               getVertex(edge.getY().getContents()), insts);
  }

  /**
   * Every predecessor is joined to every successor, so two in-edges and three out-edges give six
   * new edges. The new edge takes the in-edge's label, or else the out-edge's label; when both are
   * labelled the details are printed and a RuntimeException is thrown because one edge holds only
   * one label.
   */
  public void removeInstruction(Instruction inst){
    DirectedVertex dirVertex =
      DirectedGraph.getDirectedVertex(getVertex(inst));

    Vertex pred, succ;
    Edge   newEdge;

    Iterator incoming = dirVertex.getIncomingEdges();
    while(incoming.hasNext()){
      Edge inEdge = (Edge) incoming.next();
      pred = DirectedGraph.getDirectedEdge(inEdge).getSource();

      Iterator outgoing = dirVertex.getOutgoingEdges();
      while(outgoing.hasNext()){
        Edge outEdge = (Edge) outgoing.next();
        succ = DirectedGraph.getDirectedEdge(outEdge).getTarget();
        newEdge = addEdge(pred.getContents(), succ.getContents());
        
        if(inEdge.getContents() != null && outEdge.getContents() != null){
          System.out.println("inEdge:"+inEdge);
          System.out.println("outEdge:"+outEdge);
          System.out.println("inEdge.getContents():"+inEdge.getContents()+" "+
              inEdge.getContents().getClass());
          System.out.println("outEdge.getContents():"+outEdge.getContents()+" "+
              outEdge.getContents().getClass());
          throw new RuntimeException("REMOVEINSTRUCTION");
        }

        if(inEdge.getContents() != null)
          newEdge.setContents(inEdge.getContents());
        else if(outEdge.getContents() != null)
          newEdge.setContents(outEdge.getContents());
      }
    }
    removeVertex(inst);
    update();
  }
 
   
  public static boolean isExceptionEdge(Edge edge){
    return edge.getContents() instanceof String &&
      ((String) edge.getContents()).startsWith("EX:"); 
  }
  
  public boolean isExceptionEdge(Vertex v1, Vertex v2){
    return isExceptionEdge(getEdge(v1,v2));
  }
  
  /**
   * True only for an ExceptionThrower instruction that has no outgoing exception edge; any other
   * instruction gives false.
   */
  public static boolean isNakedExceptionThrower(Vertex v){
    if(! (v.getContents() instanceof ExceptionThrower)) return false;
     
    DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(v);
    EdgeIterator eIter = dirVertex.getOutgoingEdges();
    while(eIter.hasNext())
      if(isExceptionEdge(eIter.nextEdge()))
        return false;
    return true;
  }

  public static boolean isBranchEdge(Edge edge){
    return edge.getContents() instanceof String &&
      ((String) edge.getContents()).indexOf(branchLabel) != -1;
  }

  public boolean isBranchEdge(Vertex v1, Vertex v2){
    return isBranchEdge(getEdge(v1, v2));
  }

  public static boolean isJsrEdge(Edge edge){
    return edge.getContents() instanceof String &&
      ((String) edge.getContents()).equals(jsrBranchLabel);
  }

  public boolean isJsrEdge(Vertex v1, Vertex v2){
    return isJsrEdge(getEdge(v1, v2));
  }

  public static boolean isFinallyEdge(Edge edge){
    return isExceptionEdge(edge) && edge.getContents().toString().equals(finallyLabel);
  }

  public boolean isFinallyEdge(Vertex v1, Vertex v2){
    return isFinallyEdge(getEdge(v1,v2));
  }

  /**
   * Decided by the source instruction's type rather than the label, so every out-edge of a
   * MultiBranchInstruction, including the default one, counts as a switch edge.
   */
  public static boolean isSwitchEdge(Edge edge){
    DirectedEdge dirEdge =
      DirectedGraph.getDirectedEdge(edge);
    return dirEdge.getSource().getContents() instanceof MultiBranchInstruction;
  }
  
  public boolean isSwitchEdge(Vertex v1, Vertex v2){
    return isSwitchEdge(getEdge(v1,v2));
  }

  public static boolean isDefaultEdge(Edge edge){
    return edge.getContents() instanceof String &&
      ((String) edge.getContents()).startsWith(defaultLabel);
  }

  public boolean isDefaultEdge(Vertex v1, Vertex v2){
    return isDefaultEdge(getEdge(v1,v2));
  }

  public boolean isPseudoEdge(Edge edge){
    DirectedEdge dirEdge =
      DirectedGraph.getDirectedEdge(edge);
    return isPseudoEdge(dirEdge.getSource(), dirEdge.getTarget());
  }

  public boolean isPseudoEdge(Vertex source, Vertex target){
    return source.equals(getExit()) && target.equals(getEntry()); 
  }

  /**
   * updateOtherHere refreshes the depth-first spanning tree first, and the unreachable vertices
   * are collected into a list and removed together after the iteration ends.
   */
  public void removeUnreachableCode(){
    DFST.getDFST(this).updateOtherHere();
    List l = new ArrayList();
    VertexIterator vIter = getVertices();
    while(vIter.hasNext()){
      Vertex v = vIter.nextVertex();
      
      // vertices not reached by the depth-first spanning tree are unreachable
      if(! v.hasRole(DFST.graphProperties.vertexType))
        l.add(v);
    }
    if(l.size() > 0){
      System.out.println("\tREMOVING "+Util.printContents(l));
      removeVertices(l);
    }
  }

  /**
   * Only the first of the three roles found is removed, in the same order getInstructionVertex
   * checks them.
   */
  protected void removeVertexHere(Vertex vertex){
    if(vertex.hasRole(graphProperties.vertexType))
      vertex.removeRole(graphProperties.vertexType);
    else if(vertex.hasRole("Dortarex.Instructions.BranchInstructionVertex"))
      vertex.removeRole("Dortarex.Instructions.BranchInstructionVertex");
    else if(vertex.hasRole("Dortarex.Instructions.MultiBranchInstructionVertex"))
      vertex.removeRole("Dortarex.Instructions.MultiBranchInstructionVertex");
  }

  /**
   * The role is chosen again from the new contents; oldContents is not used.
   */
  protected void replaceVertexHere(Vertex vertex, Object oldContents){
    addVertexHere(vertex);
 }



  /**
   * The multi-branch test comes first, so an instruction that is both a MultiBranchInstruction and
   * a BranchInstruction gets the multi-branch role; contents that are not an Instruction fail the
   * cast.
   */
  protected Vertex addVertexHere(Vertex vertex){
  Instruction instruction = (Instruction) vertex.getContents();
  
    if(instruction instanceof MultiBranchInstruction)
      return (Vertex) vertex.addRole("Dortarex.Instructions.MultiBranchInstructionVertex");
    if(instruction instanceof BranchInstruction)
      return (Vertex) vertex.addRole("Dortarex.Instructions.BranchInstructionVertex");
  
    return (Vertex) vertex.addRole("Dortarex.Instructions.SimpleInstructionVertex");
  }
  
  /**
   * turnAllOn runs before addGOTOs, which reads the DFST, DirectedGraph and optional IntervalGraph
   * roles.
   */
  public void prewrite(){
    ((GraphImpl) getCore()).turnAllOn();

    addGOTOs();
  }

  // inserts explicit GOTOs on incoming fall-through edges that cannot be laid out as fall-through
  private void addGOTOs2(){
    Set headers = new HashSet();
    if(hasRole(IntervalGraph.graphProperties.graphType)){
      IntervalGraph intervalGraph = (IntervalGraph) 
        getRole(IntervalGraph.graphProperties.graphType);
      headers = intervalGraph.getHeaders();
    }
    Vertex v = null, prevV = null;
    VertexIterator vIter = DFST.getDFST(this).topOrder();
    while(vIter.hasNext()){
      prevV = v;
      v = vIter.nextVertex();
      
      // Only join points need checking, meaning vertices other than EXIT with more than one
      // predecessor.
      if(DirectedGraph.getDirectedVertex(v).numPredecessors() > 1 &&
         ! isExit(v)){
        boolean go = true;
        while(go){
          go = false;
          Iterator edges = DirectedGraph.getDirectedVertex(v).getIncomingEdges();
          while(edges.hasNext()){
            DirectedEdge dirEdge = DirectedGraph.getDirectedEdge((Edge) edges.next());
            
            // Edges from a JSR or GOTO already transfer control explicitly; this skip also stops
            // the loop, since each GOTO inserted below becomes the source of the edge into v.
            if(dirEdge.getSource().getContents() instanceof ClazJSR ||
               dirEdge.getSource().getContents() instanceof ClazGOTO)
              continue;
      
            // By operator precedence this reads as (source is prevV and v is an interval header)
            // or (source is not prevV and the edge is a plain fall-through, not exception, branch
            // or switch).
            if(dirEdge.getSource().equals(prevV) && headers.contains(v) ||
              !dirEdge.getSource().equals(prevV) &&
               !isExceptionEdge(dirEdge) &&
               !isBranchEdge(dirEdge) &&
               !isSwitchEdge(dirEdge)){
               
             InstructionVertex iSource =
               getInstructionVertex(dirEdge.getSource());
               
             InstructionVertex iTarget =
               getInstructionVertex(dirEdge.getTarget());
               
              // A GOTO is needed only when the source's recorded next instruction is not the
              // target, because such a fall-through cannot be reached by layout order.
              if(iSource.getNext() == null ||
                !iSource.getNext().equals(iTarget)){
                Vertex g = insertInstruction(dirEdge.getSource(), 
                                             dirEdge.getTarget(),
                                             new ClazGOTO());
                update();
                
                InstructionVertex iGOTO = getInstructionVertex(g);
                
                // The GOTO is linked in right after the source, and whatever the source used to
                // precede now follows the GOTO.
                Vertex oldNext = iSource.getNext();
                
                iSource.setNext(iGOTO);
                iGOTO.setNext(oldNext);
                // The incoming edges of v changed, so the scan starts again with a fresh iterator
                // until a full pass inserts nothing.
                go = true;
                break;
              }
            }
          }
        }
      }
    }
  }


  /**
   * Runs the GOTO pass and then prints a progress line containing the graph's name.
   */
  private void addGOTOs(){
    addGOTOs2();
    System.out.println("2nd OptimizationSuite "+getName());
  }

  /**
   * A new CodeLayout computes the layout on every call.
   */
  public Iterator getLayout(){ return new CodeLayout().getLayout(this); }

  /**
   * A missing class becomes a NoClassDefFoundError with the original as its cause, and the outer
   * catch passes any Throwable to rethrow so the static initializer needs no checked-exception
   * handling.
   */
  static Class classForName(String name) {
    try {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError().initCause(ex);
      }
    } catch (Throwable exception$) {
      throw rethrow(exception$);
    }
  }
  
  /**
   * The unchecked cast to T lets any Throwable, checked or not, be thrown unchanged; the
   * RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
 }
}
