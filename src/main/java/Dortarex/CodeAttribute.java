/*
 * Holds one method's Code attribute: max stack, max locals, bytecode, exception table and nested
 * attributes. read() loads these from a class file, and getInstructionGraph() lazily parses the
 * bytes into an instruction graph whose exception edges link throwing instructions to their
 * handlers. When that graph is used, declareConstants() must run before write(): it lays out the
 * instructions, assigns offsets, and rebuilds the exception table from the graph's edges,
 * splitting ranges where needed. write() then either regenerates the code from the graph, checking
 * byte counts as it goes, or copies the stored bytes unchanged.
 */
package Dortarex;

import Dortarex.Instructions.DefaultInstructionStrategy;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionFactory;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.InstructionGraphBranchHelper;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.InstructionVertex;
import Dortarex.Instructions.MultiBranchInstruction;
import Dortarex.Instructions.PreWriteHelper;

import ValvoRia.DFST;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.StackMonitorFramework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CodeAttribute extends Attribute
{
	protected short maxStack;
	protected short maxLocal;
	protected ExceptionTable exceptionTable;
	protected AttributeSet attributeSet;
	protected InstructionGraph instGraph;
	
    /**
     * Created only in declareConstants; it tracks the running byte offset, and write() uses its
     * final offset as the code length, so the graph path of write() needs declareConstants first.
     */
    private PreWriteHelper preWriteHelper;
        
    private byte[] code;
	private List insts;
	/**
	 * Pool captured by read() for parsing constant operands; it is cleared once the graph is
	 * built, and the cached graph means it is not needed again.
	 */
	private ConstantPool cpool;
	/**
	 * read() sets this to the number of code bytes; getInstructionGraph checks it against its size
	 * limit and copies it into the graph.
	 */
	public int codesize;
	
	public CodeAttribute()
	{
		super("Code");
		attributeSet = new AttributeSet();
	}
	
	public CodeAttribute(String name, short maxStack, short maxLocal, byte[] code, ExceptionTable exceptionTable)
	{
		super(name);
		this.maxStack = maxStack;
		this.maxLocal = maxLocal;
		this.code = code;
		attributeSet = new AttributeSet();
		this.exceptionTable = exceptionTable;
	}
	
	CodeAttribute (ClassFileInputStream in) throws IOException, VerificationException
	{
		read(in);
	}
	
	/**
	 * A graph supplied here is returned by getInstructionGraph without parsing, and it makes
	 * write() take the graph path.
	 */
	public void setInstGraph( InstructionGraph instGraph )
	{
		this.instGraph = instGraph;
    }
    
	/**
	 * Builds the graph if needed and returns instruction contents in the DFST's topological order,
	 * as a new list on each call.
	 */
	public List getInstructions()
	{
		List ret = new ArrayList();

		VertexIterator vIter = DFST.getDFST(getInstructionGraph()).topOrder();
		
		while(vIter.hasNext())
			ret.add(vIter.nextVertex().getContents());
		
		return ret;
	}
	
	public InstructionGraph getInstructionGraph()
	{    
		if(instGraph != null)
			return instGraph;

		if( codesize > 50000 )
			throw new RuntimeException( "code size > 50000" );
		
		instGraph = (InstructionGraph)GraphFactory.createGraph().addRole(InstructionGraph.graphProperties.graphType);
		instGraph.update();
		
		// Maps byte offsets to instructions; getInstruction returns null for offsets that fall
		// inside an instruction rather than at its start.
		InstructionGraphBranchHelper branchHelper = new InstructionGraphBranchHelper(instGraph,code.length);
		
        InstructionInputStream iis = new InstructionInputStream(new ByteArrayInputStream(code),code.length,cpool);
        cpool = null;
        
        ((GraphImpl)instGraph.getCore()).turnAllOff();
		try {
			insts = InstructionFactory.makeInstructions(
                                                    iis, 
                                                    new DefaultInstructionStrategy(),
													branchHelper);
		} catch (IOException e) {
			e.printStackTrace();
			throw new InternalError("IOException shouldn't happen here");
		}

		// For each table entry, every instruction starting in [startPC, endPC) that can throw the
		// catch type gets an edge to the handler, labelled with that type. For example, with range
		// 0..10 and throwers at 0 and 7, two edges labelled "EX: " plus the type are added.
		for(Iterator iter = exceptionTable.iterator(); iter.hasNext();)
		{
			ExceptionTable.Entry entry = (ExceptionTable.Entry)iter.next();
			int startPC = entry.getStartPC();
			int endPC = entry.getEndPC();
			Instruction handlerInstruction = branchHelper.getInstruction(entry.getHandlerPC());
			String catchType = "";
			// A catch-all entry is labelled "EX: cp#0"; collectExceptions strips the "EX: " prefix
			// and turns "cp#0" back into a null catch type.
			if( entry.isSuperCatch() )
				catchType = "EX: cp#0";
			else
				catchType = "EX: "+ entry.getCatchType();
				
			for(int i = startPC; i < endPC; i++)
			{
				Instruction instruction = branchHelper.getInstruction(i);
				if((instruction != null)
						&& (instruction instanceof ExceptionThrower)
						&& ((ExceptionThrower)instruction).canThrowException(catchType))
				{
					Edge exEdge = instGraph.addEdge(instruction,handlerInstruction);
					exEdge.setContents(catchType);

				}
			}
		}
		((GraphImpl)instGraph.getCore()).turnAllOn();

		instGraph.addRole(DFST.graphProperties.graphType,instGraph);
		
		// Vertices without the DFST vertex role are gathered first and removed together, so the
		// graph is not changed while its vertex iterator runs.
		List l = new ArrayList();
		VertexIterator vIter = instGraph.getVertices();
		while( vIter.hasNext() )
		{
			Vertex v = vIter.nextVertex();
			if( !v.hasRole( DFST.graphProperties.vertexType ) )
				l.add( v );
		}
		
		instGraph.removeVertices( l );

		instGraph.setCodeSize( codesize );
		return instGraph;
		
	}
	public int getCodeSize()
	{
		return codesize;
	}
	
	public byte[] getCode()
	{
		return code;
	}
	
	static int count = 0;
	protected void read(ClassFileInputStream in) throws IOException, VerificationException
	{
		// The leading int is the attribute length, which is discarded; write() recomputes it from
		// the bytes it produces.
		in.readInt();
		maxStack = in.readShort();
		maxLocal = in.readShort();

		int codeLength = in.readInt();
		// The class-file format limits code length to 65535 bytes; larger or negative values are
		// rejected before the array is allocated.
		if( codeLength < 0 || codeLength > 65535 )
			throw new IOException( "invalid code length: " + codeLength );
		in.read( code = new byte[codeLength] );
		codesize = code.length;
		
        cpool = in.getConstantPool();
        
        exceptionTable = new ExceptionTable(in);
		attributeSet = new AttributeSet(in);
	}
	    
    /**
     * Rebuilds the exception table from the graph: each handler's predecessors give the range,
     * from the lowest predecessor offset to the end of the highest one. For example, predecessors
     * at 4 (length 3) and 9 (length 1) give [4, 10). The catch type is taken from the last
     * predecessor visited that has a labelled edge into the handler; "EX: X" becomes "X".
     */
    private void collectExceptions()
    {    	
        exceptionTable = new ReorganizingExceptionTable();

    	Set handlerInstructions = getInstructionGraph().getExceptionHandlerInstructions();

    	for(Iterator iter = handlerInstructions.iterator(); iter.hasNext();)
    	{
    		InstructionVertex iVertex = InstructionGraph.getInstructionVertex((Vertex)iter.next());
    		
    		DirectedVertex dirVertex = DirectedGraph.getDirectedVertex(iVertex);
    		int startPC = Integer.MAX_VALUE;
    		int endPC = 0;
    		int handlerPC = iVertex.getOffset();
    		String type = "";
    		VertexIterator preds = dirVertex.getPredecessors();
    		while(preds.hasNext())
    		{
    			InstructionVertex iv = InstructionGraph.getInstructionVertex(preds.nextVertex());

    			if(iv.getOffset() < startPC)
    				startPC = iv.getOffset();
    			
    			if(iv.getOffset() >= endPC)
    			{
    				endPC = iv.getOffset() + ((Instruction)iv.getContents()).getLength( preWriteHelper );
    			}
    			
    			EdgeIterator eIter = instGraph.getEdges( iv, dirVertex );
    			while( eIter.hasNext() )
    			{
    				Edge edge = eIter.nextEdge();
    				if( edge.getContents() != null )
    				{
    					type = edge.getContents().toString();
    					type = type.substring( 4 );
    					break;
    				}
    			}
    		}

    		ExceptionTable.Entry entry;
    		if( type.equals("cp#0") )
    		{
    			entry = new ExceptionTable.Entry((short)startPC,(short)endPC,(short)handlerPC, null );
    		}
    		else
    		{
				entry = new ExceptionTable.Entry((short)startPC,(short)endPC,(short)handlerPC, type );
    		}
    		
    		// The range may cover instructions without an edge to this handler, so it is split
    		// into the sub-ranges that really reach it.
    		for(Iterator entries = splitEntries( entry, iVertex ); entries.hasNext();)
    		{
    			exceptionTable.add( (ExceptionTable.Entry)entries.next() );
    		}
    		
    	}  
    	
    }

    // Splits the entry into ranges whose throwing instructions all have an edge to the handler
    private Iterator splitEntries( ExceptionTable.Entry entry, InstructionVertex handler )
    {
    	// Walks the code in layout order from the vertex at startPC up to endPC. While tracking, a
    	// thrower of the type without a handler edge closes a range that ends at previousETOffset,
    	// the offset just after the last thrower seen. While not tracking, an exception edge to
    	// the handler opens a new range. Example: length-3 throwers at 0, 3, 6 (no edge), 9, with
    	// endPC 12, give [0,6) and [9,12).
    	short startPC     = entry.getStartPC();
    	entry.getEndPC();
    	String catchType  = entry.getCatchType();

    	// A catch-all entry uses the same "cp#0" marker that the graph build passed to
    	// canThrowException.
    	if( catchType == null )
    		catchType = "cp#0";

    	int previousETOffset = 0;
    	List ret = new ArrayList();
    	boolean started = false;
    	boolean tracking = false;
    	boolean setNextOffset = false;

    	for( Iterator iter = new CodeLayoutIterator( getInstructionGraph() ); iter.hasNext(); )
    	{
    		Vertex v = (Vertex)iter.next();
    		InstructionVertex iv = InstructionGraph.getInstructionVertex( v );
    		if( !started && iv.getOffset() == entry.startPC )
    		{
    			started = true;
    			tracking = true;
    		}
    		
    		if( !started ) continue;
    		
    		if( iv.getOffset() == entry.endPC )
    			break;

    		if(!tracking) System.out.print("\t");
    		
    		if( setNextOffset )
    		{
    			previousETOffset = iv.getOffset();
    			setNextOffset = false;
    		}

    		if( tracking )
    		{
    			if(	iv.getContents() instanceof ExceptionThrower )
    			{
    				if( ((ExceptionThrower)iv.getContents()).canThrowException(catchType))
    				{
    					if( instGraph.getEdge(iv,handler) == null )
    					{
    						ret.add( new ExceptionTable.Entry( startPC,
    									(short)(previousETOffset),
    									entry.getHandlerPC(), entry.getCatchType() ));
							tracking = false;
    					}
    					setNextOffset = true;
    				}
    			}
    		}
    		else
    		{
    			//not tracking
    			Edge e = instGraph.getEdge( iv, handler );
    			if( e != null )
    			{
    				if( InstructionGraph.isExceptionEdge( e ))
    				{
    					tracking = true;
    					startPC = (short)iv.getOffset();
    				}
    			}
    		}
    	}
    	
    	// A range reopened after a split is closed at the original endPC. If no range was ever
    	// closed, ret is empty and the original entry is returned unchanged.
    	if( tracking && startPC != entry.getStartPC() )
    	{
    		//a split occurred and tracking was not closed
    		ret.add( new ExceptionTable.Entry( startPC, entry.getEndPC(), entry.getHandlerPC(), entry.getCatchType() ));
    	}
    	else
    	{
    		if( ret.size() == 0 )
    		{
    			ret.add( entry );
    		}
    	}
    	
    	return ret.iterator();
    }

    /**
     * Each instruction registers its constants with the helper, in DFST topological order.
     */
    private void declareInstructions( PreWriteHelper preWriteHelper )
    {
        VertexIterator vIter = DFST.getDFST(getInstructionGraph()).topOrder();
        
        while( vIter.hasNext())
        {
            Instruction i = (Instruction)vIter.nextVertex().getContents();
            i.declareConstants(preWriteHelper);
        }
    }
    
    /**
     * Gives each vertex, in layout order, the helper's current offset, then advances it by that
     * instruction's length. For example, lengths 1, 3, 2 starting at 0 give offsets 0, 1, 4 and a
     * final offset of 6. The counter caps the walk at one more than the vertex count.
     */
    private void setOffsets( PreWriteHelper preWriteHelper )
    {    	
    	int so_count = 0;
    	for( Iterator iter = new CodeLayoutIterator( getInstructionGraph() ); iter.hasNext() && (so_count++ < instGraph.numVertices()+1)  ; )
    	{
    		Vertex v = (Vertex)iter.next();
    		InstructionVertex iVertex = InstructionGraph.getInstructionVertex(v);
    		Instruction inst = (Instruction)iVertex.getContents();
    		iVertex.setOffset( preWriteHelper.getOffset() );
    		preWriteHelper.incrOffset( iVertex.getLength( preWriteHelper ) );
    	}
    }
	
	/**
	 * The order matters: constants are declared before the pool is sorted, offsets are set after
	 * that, and collectExceptions then uses those offsets and lengths. Because collectExceptions
	 * replaces exceptionTable, the new table's constants are the ones declared below.
	 */
	void declareConstants(int configure, ConstantPool cpool)
	{
	    if( Util.useInstGraph() )
	    {
	       	getInstructionGraph().getLayout();
	       	
	       	//update() is called in getInstructionGraph()
	       	
	       	if( instGraph != null )
	       	{
	    		preWriteHelper = new PreWriteHelper( cpool );    		
	       		
	       		((GraphImpl)instGraph.getCore()).turnAllOn();
	       		instGraph.prewrite();

	       		declareInstructions( preWriteHelper );
	       		if( cpool instanceof OrderedConstantPool )
	       			((OrderedConstantPool)cpool).sort();
	       		setOffsets( preWriteHelper );
	       		collectExceptions();
	       	}
	    }

		// Each attribute is removed only when all bits of its flag are set in configure.
		if((configure & ClassFile.REMOVE_LINENUMBERTABLE_ATTRIBUTE) == ClassFile.REMOVE_LINENUMBERTABLE_ATTRIBUTE)
            attributeSet.removeAttribute("LineNumberTable");
		
        if((configure & ClassFile.REMOVE_LOCALVARIABLETABLE_ATTRIBUTE) == ClassFile.REMOVE_LOCALVARIABLETABLE_ATTRIBUTE)
            attributeSet.removeAttribute("LocalVariableTable");
        
		super.declareConstants(configure, cpool);
		exceptionTable.declareConstants(configure, cpool);
		if(Util.isDebug()) 
		{
			System.out.println("DECL CONSTANTS ATTRSET");
		}
		attributeSet.declareConstants(configure, cpool);
		if(Util.isDebug()) System.out.println("DONE ==> DECL CONSTANTS ATTRSET");
	}
	
	/**
	 * The body is written to a buffer first because the class-file format puts its u4 length
	 * before it.
	 */
	protected void write(ClassFileOutputStream out) throws IOException
	{
		super.write(out);
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ClassFileOutputStream cfos = new ClassFileOutputStream(byteStream, out.getConstantPool());

		if( instGraph != null )
		{
			if( !instGraph.hasRole(StackMonitorFramework.graphProperties.graphType) )
				instGraph.addRole(StackMonitorFramework.graphProperties.graphType);
			
			// Max locals is the argument size, plus one for the receiver of a non-static method,
			// raised to the highest local index used plus one. For example, an instance method
			// with argument size 2 gets 3, or 5 if getMaxLocal returns 4.
			maxStack = 
				(short)StackMonitorFramework.getStackMonitorFramework(instGraph).getMaximumStackSize();

			maxLocal = 
				(short)(instGraph.getAccessFlags().isStatic()
						?
							instGraph.getMethodSignature().getArgumentSize()
						:
							instGraph.getMethodSignature().getArgumentSize()
								+1);

			maxLocal = (short)Math.max( maxLocal, instGraph.getMaxLocal()+1 );
			
			System.out.println( "MAXSTACK:" + maxStack );
			cfos.writeShort(maxStack);
			System.out.println( "MAXLOCAL:" + maxLocal );
			cfos.writeShort(maxLocal);

			InstructionGraph.getInstructionVertex((DFST.getDFST(instGraph).topOrder(1)));

			// The code length is the final offset left by setOffsets.
			cfos.writeInt( preWriteHelper.getOffset() );

			int runningsum = 0;
			InstructionOutputStream ios = new InstructionOutputStream(cfos, cfos.getConstantPool());
			
			int count = 0;
			// Writes each vertex in layout order and checks the bytes actually written against the
			// sum of the predicted lengths, throwing on the first mismatch; the counter caps the
			// walk at the vertex count.
			for( Iterator iter = new CodeLayoutIterator( instGraph ); iter.hasNext() && count++ < instGraph.numVertices();)
			{
				InstructionVertex instVertex = InstructionGraph.getInstructionVertex((Vertex)iter.next());

				instVertex.write(ios);
				runningsum += ((Instruction)instVertex.getContents()).getLength( preWriteHelper );
				
				if( instVertex.getContents() instanceof MultiBranchInstruction)
				{
					// multi-branch lengths may differ from the estimate, so resync with the bytes actually written
					runningsum = ios.bytesWritten();
				}
				
				if( ios.bytesWritten() != runningsum )
				{
					 throw new RuntimeException( "ios.bytesWritten() != runningsum" );
				}
			
			}
			// The total must equal the length already written as the code-length prefix, or the
			// attribute would be inconsistent.
			if( ios.bytesWritten() != preWriteHelper.getOffset() )
			{
				 throw new RuntimeException( "ios.bytesWritten() != codelength" );
			}
		}
		else
		{
			// Without a graph, the stored maxima and the raw bytes are written unchanged.
			System.out.println( "MAXSTACK:" + maxStack );
			cfos.writeShort(maxStack);
			System.out.println( "MAXLOCAL:" + maxLocal );
			cfos.writeShort(maxLocal);

			cfos.writeInt( code.length );
			cfos.write( code );
		}

        exceptionTable.write(cfos);
		attributeSet.write(cfos);

		if(Util.isDebug())
			System.out.println("writing CodeAttr length == "+byteStream.size());
		
		out.writeInt(byteStream.size());
		byteStream.writeTo(out);
	}
	
	
	public AttributeSet getAttributeSet()
	{
		return attributeSet;
	}
	
	/**
	 * After declareConstants on the graph path, this is the rebuilt table, not the one read from
	 * the class file.
	 */
	public ExceptionTable getExceptionTable()
	{
		return exceptionTable;
	}
	
	public String toString()
	{
		return "codeattribute<>";
	}

}
