package ValvoRia.dataflow;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.util.ArrayList;
import java.util.List;

public class UpperBoundFramework extends DataFlowFramework
{
    /**
     * Shared by every instance. The type names set below act as role keys for the graph, its
     * vertices and its edges.
     */
    public static GraphProperties graphProperties = new GraphProperties();

    public int overflows = 0;
    /**
     * Incremented by UpperBoundEdge each time the pass shortcut changes an edge's value.
     */
    public int shortcuts_to_bottom = 0;

    public List	bounds = new ArrayList<>();

    public static boolean constantsOnly = false;

    /**
     * Verbose output means that each edge has in its getTrailer() a textual
     * representation of its LatticeValue.
     */
    static boolean verbose = false;

    static
    {
        graphProperties.graphType = "ValvoRia.dataflow.UpperBoundFramework";
        graphProperties.vertexType = "ValvoRia.dataflow.UpperBoundVertex";
        graphProperties.edgeType = "ValvoRia.dataflow.UpperBoundEdge";

        // Instantiate specific class, if necessary...
        GraphFactory.addClass( graphProperties.graphType,
            classForName( "ValvoRia.dataflow.UpperBoundFramework" ) );
        // Declares the roles this graph type depends on. The constructor reads the
        // ControlFlowGraph role directly.
        GraphFactory.addDependency( graphProperties.graphType,
            DirectedGraph.graphProperties.graphType );
        GraphFactory.addDependency( graphProperties.graphType,
            ControlFlowGraph.graphProperties.graphType );
        GraphFactory.addDependency( graphProperties.graphType,
            DFST.graphProperties.graphType );
    }

    /**
     * Get the UpperBound attribute from the Graph.
     *
     * @return The upperBound value
     */
    public static UpperBoundFramework getUpperBoundFramework( Graph graph )
    {
        // The cast holds only for a graph on which the constructor attached this framework under
        // graphType.
        return (UpperBoundFramework) graph.getRole( graphProperties.graphType );
    }

    /**
     * Get the UpperBound attribute from the Vertex.
     *
     * @return The upperBound value
     */
    public static UpperBoundVertex getUpperBoundVertex( Vertex vertex )
    {
        return (UpperBoundVertex) vertex.getRole( graphProperties.vertexType );
    }

    /**
     * Get the UpperBound attribute from the Edge.
     *
     * @return The upperBound value
     */
    public static UpperBoundEdge getUpperBoundEdge( Edge edge )
    {
        return (UpperBoundEdge) edge.getRole( graphProperties.edgeType );
    }

    /**
     * Constructor for the UpperBoundFramework object
     */
    public UpperBoundFramework( Graph dataFlowGraph )
    {
        // The analysis runs over the CFG taken from the ControlFlowGraph role, not over the graph
        // passed in.
        super( dataFlowGraph, new UpperBoundSemiLattice() );

        // run the analysis over the control flow graph
        Graph cfgGraph = ((ControlFlowGraph) this.getRole( ControlFlowGraph.graphProperties.graphType )).getCFG();
        setDataFlowGraph( cfgGraph );
        
        // The role is attached, and every vertex and edge is given its role, before solving. The
        // solver looks elements up by these role keys.
        dataFlowGraph.attachRole( graphProperties.graphType, this );

        VertexIterator iter = dataFlowGraph.getVertices();
        while( iter.hasNext() )
        {
            iter.nextVertex().addRole( graphProperties.vertexType );
        }

        EdgeIterator iterEdge = dataFlowGraph.getEdges();
        while( iterEdge.hasNext() )
        {
            iterEdge.nextEdge().addRole( graphProperties.edgeType );
        }

        // Solving happens inside the constructor. Once it returns, the edge values and the
        // shortcut counter are final.
        Iterative solver = new Iterative( this );
        solver.solve( graphProperties.vertexType, graphProperties.edgeType );

    }

    /**
     * Turn verbose output on.
     */
    public static void verboseOn()
    {
        verbose = true;
    }

    /**
     * Turn verbose output off.
     */
    public static void verboseOff()
    {
        verbose = false;
    }

    /**
     * Is verbose output currently set on?
     *
     * @return The verbose value
     */
    public static boolean isVerbose()
    {
        return verbose;
    }

    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e )
        {
            throw (NoClassDefFoundError)
                new NoClassDefFoundError().initCause ( e );
        }
    }
  
   
}
