/*
 * Rewrites chosen conditional branches in one or two methods and writes the changed class files.
 * The first argument is a bit mask, and each later argument names a method as Class.method,
 * optionally followed by a parenthesised signature. For each method, doit2 replaces the matching
 * compare-and-branch instructions and swaps the labels on their outgoing edges. Every part of the
 * core graph is then switched on and the instruction graph updated before the class is written to
 * className plus .out.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPGE;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPGT;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPLT;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPNE;
import Dortarex.Instructions.Java.clazcode.ClazILOAD;
import Dortarex.Method;
import Dortarex.MethodSignature;

import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.GraphImpl;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

public class ChangeCompressor
{
    /**
     * Bit mask read from argv[0]. Bits 1, 2, 4 and 8 each enable one replacement case in doit2.
     */
    static int config;
    
    public static void main(String[] argv) throws Exception
    {
        String signature = null;
        String className = null;
        String methodName = null;
        // Two slots, indexed by argument position minus one, so at most two method arguments fit.
        ClassFile[] classFile = new ClassFile[2];
        
        config = Integer.parseInt(argv[0]);

        for(int i=1; i < argv.length; i++) {
            
            // Everything from the last '(' on is the signature. Foo.bar(I)V gives signature (I)V
            // and leaves Foo.bar, which splits at its last '.' into class Foo and method bar.
            if(argv[i].indexOf("(") != -1) {
                signature = argv[i].substring(argv[i].lastIndexOf('('),argv[i].length());
                argv[i] = argv[i].substring(0,argv[i].lastIndexOf("("));
            }
            
            className = argv[i].substring(0,argv[i].lastIndexOf("."));
            methodName = argv[i].substring(argv[i].lastIndexOf('.')+1, argv[i].length());
            System.out.println("className:"+className);
            classFile[i-1] = new ClassFile(className);
            Method method;
            if(signature != null)
                method = classFile[i-1].getMethod(methodName, new MethodSignature(signature));
            else
                method = classFile[i-1].getMethod(methodName);

            InstructionGraph instGraph = method.getInstructionGraph();
            doit2(instGraph);
            ((GraphImpl)instGraph.getCore()).turnAllOn();
            instGraph.update();

            classFile[i-1].write(className + ".out");
        }
    }

    /**
     * Finds the first load of local register 1 whose vertex has exactly two predecessors. It
     * switches every core element off, switches this instruction graph back on, steps through both
     * predecessors and stops. Other vertices are left as they are.
     */
    private static void doit(InstructionGraph instGraph)
    {
        int count = 0;
        VertexIterator vIter = instGraph.getVertices();
        while(vIter.hasNext()) {
            Vertex v = vIter.nextVertex();
            Instruction inst = (Instruction)v.getContents();

            if( ! (inst instanceof ClazILOAD))
                continue;
            
            if( ((ClazILOAD)inst).getRegister() != 1)
                continue;

            DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(v);
            if(dirVertex.numPredecessors() != 2)
                continue;

            ((GraphImpl)instGraph.getCore()).turnAllOff();
            instGraph.turnOn();
            VertexIterator preds = dirVertex.getPredecessors();
            preds.nextVertex();
            preds.nextVertex();
            break;
        }
    }

    /**
     * Tests each instruction against up to four cases in an else-if chain, so one instruction
     * matches at most one case. Each case needs its config bit and a specific compare kind at a
     * fixed initial offset. For example, config 5 enables the IF_ICMPLT case at 29 and the
     * IF_ICMPGT case at 29.
     */
    private static void doit2(InstructionGraph instGraph)
    {
        int count = 0;
        VertexIterator vIter = instGraph.getVertices();
        while(vIter.hasNext()) {
            Vertex v = vIter.nextVertex();
            Instruction inst = (Instruction)v.getContents();

            Instruction reverse = null;

            if(((config & 1) == 1) && inst instanceof ClazIF_ICMPLT
               && inst.initialOffset == 29) {
                // count numbers only the matched instructions, starting at 0.
                System.out.println(count++ + " " + inst + " io:"+inst.initialOffset);
                reverse = ((ClazIF_ICMPLT)inst).getNegation();
            }

            else  if(((config & 2) == 2) && inst instanceof ClazIF_ICMPNE
                     && inst.initialOffset == 69) {
                System.out.println(count++ + " " + inst + " io:"+inst.initialOffset);
                reverse = ((ClazIF_ICMPNE)inst).getNegation();
            }

            else  if(((config & 4) == 4) && inst instanceof ClazIF_ICMPGT
                     && inst.initialOffset == 29) {
                System.out.println(count++ + " " + inst + " io:"+inst.initialOffset);
                reverse = ((ClazIF_ICMPGT)inst).getNegation();
            }

            else  if(((config & 8) == 8) && inst instanceof ClazIF_ICMPGE
                     && inst.initialOffset == 127) {
                System.out.println(count++ + " " + inst + " io:"+inst.initialOffset);
                reverse = ((ClazIF_ICMPGE)inst).getNegation();
            }

            // The labels are swapped so the former non-branch edge now carries BRANCH and the
            // former branch edge carries none. Then the instruction from getNegation takes the
            // original's place in the graph.
            if(reverse != null) {
                Edge branchEdge = InstructionGraph.getBranchInstructionVertex (v).getBranchEdge();
                Edge nonBranchEdge = InstructionGraph.getBranchInstructionVertex (v).getNonBranchEdge();
                branchEdge.setContents(null);
                nonBranchEdge.setContents("BRANCH");
                instGraph.replace(inst, reverse);
            }
        }
    }
}
