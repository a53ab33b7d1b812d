/*
 * Base visitor whose hooks record the current vertex in parent and print a trace when the shared
 * debug flag is set; isDone answers false for every vertex.
 */
package ValvoRia;

public class GraphVisitor {
    static boolean debug = Util.isDebug();

    public GraphVisitor() {
    }

    public GraphVisitor( Vertex parent ) {
        this.parent = parent;
    }

    /**
     * Sets the static flag, so the choice applies to every GraphVisitor, not just this one.
     */
    public GraphVisitor( boolean dbg ) {
        GraphVisitor.debug = dbg;
    }

    public Vertex parent;

    protected void preVisit( Vertex vertex ) {
        parent = vertex;
        if ( debug ) {
            System.out.println("preVisit " + vertex);
        }
    }

    protected void inVisit( Vertex vertex ) {
        parent = vertex;
        if ( debug ) {
            System.out.println("\tinVisit " + vertex);
        }
    }

    protected void postVisit( Vertex vertex ) {
        if ( debug ) {
            System.out.println("\t\tpostVisit " + vertex);
        }
    }

    protected boolean isDone( Vertex vertex ) {
        return false;
    }
}
