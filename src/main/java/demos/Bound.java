package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Method;
import Dortarex.VerificationException;

import ValvoRia.BasicBlock;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.PathProfileGraph;
import ValvoRia.Util;
import ValvoRia.Vertex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Bound is a utility class for use with Method objects and output
 * from path profiling (see Dortarex.Instructions.InstructionGraph).
 * In particular, it helps identify the longest path of code between
 * top level methods.
 */
public class Bound
{
    static HashMap nameLengthMap = new HashMap();
    static String longestName;
    
    public static void main(String[] argv)
        throws IOException, VerificationException, ClassNotFoundException
    {
        // argv[0] is class and method joined by the last '.'. For example, demos.Foo.bar reads
        // demos.Foo.class and looks up bar.
        String className = argv[0].substring(0,argv[0].lastIndexOf("."))+".class";
        String methodName = argv[0].substring(argv[0].lastIndexOf('.')+1, argv[0].length());
        ClassFile classFile = new ClassFile(className);

        Method method = classFile.getMethod(methodName);
        Bound bound = new Bound();

        List longest = new ArrayList();
        System.out.println("getLongestPath:"+bound.getLongestPath(method, longest)+"\n"+longest);
        
    }
    
    /**
     * Returns the largest instruction count over all profiled paths of method; each qualifying
     * call on a path adds the callee's own result. Example: a 10-instruction path calling one
     * callee whose result is 7 counts 17. A method with no instruction graph gives 0.
     */
    private int getLongestPath(Method method, List path)
        throws IOException, VerificationException, ClassNotFoundException
    {
        int max = 0;

        InstructionGraph instGraph = method.getInstructionGraph();
        if( instGraph != null){
            PathProfileGraph ppg;
            // Reuses an existing PathProfileGraph role instead of adding it twice.
            if( !instGraph.hasRole(PathProfileGraph.graphProperties.graphType))
                ppg = (PathProfileGraph)instGraph.addRole(PathProfileGraph.graphProperties.graphType);
            else
                ppg = PathProfileGraph.getPathProfileGraph(instGraph);
            Iterator iter=ppg.findAllPaths().iterator();
            while(iter.hasNext()) {
                Graph expandedGraph = getExpandedGraph((List)iter.next());
                int count = expandedGraph.numVertices();
                Iterator verts = expandedGraph.getVertices();
                while(verts.hasNext()) {
                    Vertex v = (Vertex)verts.next();
                    if(v.getContents() instanceof MethodrefInstruction) {
                        MethodrefInstruction mrInst = (MethodrefInstruction)v.getContents();
                        System.out.println("MRINST:"+mrInst);
                        // Only calls into classes under localJava/ are expanded. Constructors and
                        // names containing '$' are skipped.
                        if(mrInst.getClassName().startsWith("localJava/")
                           && mrInst.getName().indexOf("<init>") == -1
                           && mrInst.getName().indexOf("$") == -1) {

                            int len;
                            // The cache is keyed by the call instruction's text and shared for the
                            // whole run, so each callee is loaded and measured once. A zero entry is
                            // stored before the recursive call and replaced after it returns.
                            Integer cachedLength = (Integer)nameLengthMap.get(mrInst.toString()); 
                            if(cachedLength != null) {
                                len = cachedLength.intValue();
                            }
                            else {
                                System.out.println("\tMRINST:"+mrInst);
                                ClassFile cf = new ClassFile(getClass().getClassLoader()
                                                                 .getResourceAsStream(mrInst.getClassName()+".class"));
                                System.out.println("cf.getThisClass():"+cf.getThisClass());
                                Method m = cf.getMethod(mrInst.getName(), mrInst.getMethodSignature());
                                nameLengthMap.put(mrInst.toString(), new Integer(0));
                                len = getLongestPath(m, path);
                                nameLengthMap.put(mrInst.toString(), new Integer(len));
                            }
                            count += len;
                        }
                    }
                }

                int oldmax = max;
                max = Math.max(max, count);
                if(oldmax != max) {
                    // method is appended each time a path raises max, so it can appear more than
                    // once. Callee entries added during the recursion come before it.
                    path.add(method);
                }
            }
        }
        
        return max;
    }

    /**
     * Flattens a path (a list of basic blocks) into one graph holding the contents of every block's
     * vertices, so numVertices counts those rather than blocks. Edges are not copied.
     */
    private static Graph getExpandedGraph(List in) {
        Graph ret = GraphFactory.createGraph();
        Iterator iter = in.iterator();
        while(iter.hasNext()) {
            BasicBlock bb = (BasicBlock)iter.next();
            ret.addVertices(Util.getContents(bb.getVertices()));
        }
        return ret;
    }
    
}
