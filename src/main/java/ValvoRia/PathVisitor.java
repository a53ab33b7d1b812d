package ValvoRia;

import java.util.ArrayList;
import java.util.List;

    public class PathVisitor extends GraphVisitor {  
    private Vertex to;
    private List path;
    private boolean done;
    
    public PathVisitor(Vertex to) {
	this.to = to;
	path = new ArrayList();
	done = false;
    }
    
    public void preVisit(Vertex vertex) {
	// The path works as a stack of the current branch. Vertices are pushed on entry and popped on
	// exit until the target is found.
	path.add(vertex);
    }
    
    public void postVisit(Vertex vertex) {
	// After the target is found nothing is popped, so the path is frozen.
	if (!done) {
	    path.remove(path.size()-1);
	}
    }
    
    public boolean isDone(Vertex vertex) {
	// PRECONDITION: vertex != null
	if ( vertex.equals(to) ) {
	    done = true;
	    path.add(vertex);
	}
	return done;
    }
    
    /**
       Returns the path from 'from' to 'to' inclusive.
       @return a list of Objects from 'from' to 'to' inclusive if there 
           is one, an empty list otherwise
    */
    public List getPath() { 
	// POSTCONDITION: returns a list.
	return path;
    }
    
    /**
       Returns the number of vertices in the path.
       @return the number of vertices in the path
    */
    public int pathLength() {
	// POSTCONDITION: returns an integer.
	return getPath().size();
    }
}
