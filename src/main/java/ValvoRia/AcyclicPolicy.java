/*
 * Rejects an edge when the visitor, aimed at label1's vertex and driven from label2's vertex,
 * reports a positive path length.
 */
package ValvoRia;

public class AcyclicPolicy implements GraphAdmissionPolicy {


    public boolean admit(Graph graph, Object label1, Object label2) {
	IterativeDeepening id = new IterativeDeepening(graph);
	IDAVisitor idaVisitor = new IDAVisitor(graph.getVertex(label1));
	id.traverse(graph.getVertex(label2),idaVisitor);

	if (idaVisitor.pathLength() > 0) {
	    return false;
	}
	else {
	    return true;
	}

    }


}
