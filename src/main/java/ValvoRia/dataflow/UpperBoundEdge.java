/*
 * Computes the value that leaves one control-flow edge in an upper-bound data-flow analysis, and
 * narrows integer bounds on the outgoing edges of conditional branches. Each transfer call first
 * copies the incoming lattice value. Exception edges and edges holding a SystemExitEdge role get
 * their own transfer and return early. Other edges count their passes, meet with the edge's
 * previous value once the pass limit is reached, and then narrow bounds from the source vertex's
 * branch instruction and its recorded input. The resulting copy is stored on the edge with
 * setValue and returned, so the next pass on this edge can meet against it.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Edge;
import ValvoRia.EdgeFactory;
import ValvoRia.Util;

public class UpperBoundEdge extends DataFlowEdge
{
    /**
     * Read once when the class loads; when true, each transfer call prints a trace of the edge and
     * the value it produces.
     */
    public static boolean debug = Util.isDebug();

    /**
     * Number of passes at which loop analysis should be shortcut
     */
    public static final int PASSES_TO_SHORTCUT = 10;

    /**
     * Counts only transfer calls that get past both early returns, so exception and System.exit
     * edges never advance it.
     */
    private int passes = 0;

    /**
     * Runs at class load and maps the framework's edge-type string to this class; if the class
     * cannot be found, classForName throws NoClassDefFoundError and the class fails to initialize.
     */
    static
    {
        EdgeFactory.addClass( UpperBoundFramework.graphProperties.edgeType,
            classForName( "ValvoRia.dataflow.UpperBoundEdge" ) );
    }

    /**
     * Starts the edge with a fresh lattice value, so the meet against getValue() in the pass-limit
     * step has an operand even on an edge not yet computed.
     */
    public UpperBoundEdge(Edge edge)
    {
        super(edge);
        UpperBoundLatticeValue hmsval = new UpperBoundLatticeValue();
        setValue(hmsval);
    }
    
    /**
     * Implements the transfer function.
     */
    @Override
    public LatticeValue transferFunction(LatticeValue lv)
    {

        if (debug) System.out.println("UpperBoundEdge: " + this);

        /*
            This first part of this code should CLONE  the data.
         */

        UpperBoundLatticeValue hmsval = new UpperBoundLatticeValue( (UpperBoundLatticeValue) lv );

        // Exception edges skip the pass count and all branch narrowing; only the copy's
        // exception-edge transfer is stored and returned.
        if( InstructionGraph.isExceptionEdge( this ) )
        {
            lv = hmsval.transferExceptionEdge();
            if( debug ) System.out.println( "UpperBoundEdge: exception value " + lv );
            if (debug) System.out.println("UBE:"+ getContents());
            setValue( lv );
            return lv;
        }

        // An edge with a SystemExitEdge role is handled like an exception edge, but it uses the
        // copy's System.exit transfer instead.
        if( getRole( "ValvoRia.dataflow.SystemExitEdge" ) != null )
        {
            lv = hmsval.transferSystemExitEdge();
            if( debug ) System.out.println( "UpperBoundEdge: System.exit() value " + lv );
            setValue( lv );
            return lv;
        }

        /*
         Possibility of overflow (since data-flow analysis isn't terminating!)...
         */
        if( ++passes >= PASSES_TO_SHORTCUT  )
        {

            // From the tenth counted call on, v is the plain meet with the edge's previous value,
            // and hmsval becomes the back-edge meet. If the two differ, the framework that owns
            // this edge's control-flow graph adds one to shortcuts_to_bottom.
            UpperBoundLatticeValue v = (UpperBoundLatticeValue) hmsval.meet( getValue() );
            hmsval = hmsval.meetOverBackEdge( getValue() );

            if( hmsval.sameAs( v ) == false )
            {
                UpperBoundFramework f = UpperBoundFramework.getUpperBoundFramework(
                    (ControlFlowGraph.getControlFlowGraph(getX().getGraph())).getCFG() );
                f.shortcuts_to_bottom++;
            }
	}

        // The vertex role of the edge's source vertex holds lastInput, the input value recorded
        // for that vertex; when it is null, no narrowing is done and the copy passes through.
        UpperBoundVertex ubv = UpperBoundFramework.getUpperBoundVertex( getX() );
        Object vcontents = ubv.getContents(); // the instruction, for special cases

        // The nested check leaves BogusInstruction contents out of the narrowing, even though they
        // are Instructions.
        if( ubv.lastInput != null && vcontents instanceof Instruction )
         if( ! (vcontents instanceof BogusInstruction) )
         {
             Instruction instruction = (Instruction) vcontents;
             int opcode = instruction.getOpcode();
             // Each case below combines this flag with its opcode flag. The taken edge of a test
             // and the fall-through edge of the opposite test then get the same narrowing.
             boolean isBranchEdge = InstructionGraph.isBranchEdge( this );

            /*
             * Handle special cases:
             *
             * ifge  156
             * iflt  155
             * if_icmpeq 159
             * if_icmpne 160
             * if_icmplt 161
             * if_icmpge 162
             * if_icmpgt 163
             * if_icmple 164
             *
             * TODO: branch analysis for acmp and null checks
             */

             switch( opcode )
             {
                 // handle lt and ge on TRUE branch (or lt, ge on FALSE)
                 case 155: // iflt
                 case 156: // ifge
                 case 157: // ifgt
                 case 158: // ifle
                 case 266:
                 case 267:
                 case 268:
                 case 269:
                 {
                    // Flags per the labelled opcodes: iflt has isLT only, ifge has isEQ only, ifle
                    // has both, and ifgt has neither.
                    final boolean isEQ = (opcode==156 || opcode==266 || opcode==158 || opcode==268);
                    final boolean isLT = (opcode==155 || opcode==269 || opcode==158 || opcode==268);
                    // Alias set of the top stack slot in the recorded input; when it is null,
                    // nothing is tracked for that slot and the value is left unchanged.
                    final UpperBoundLatticeValue.AliasSet a =
                        ubv.lastInput.get_unification_stack( 0 );
                    if( a != null )
                    {
                        UpperBoundLatticeValue.AliasApplicator aa;

                        // Because && binds tighter than ||, this holds exactly when isBranchEdge
                        // equals isLT.
                        if( isBranchEdge && isLT || isBranchEdge == false && isLT == false )
                        {
                             aa = new UpperBoundLatticeValue.AliasApplicator()
                             {
                                public Object apply( UpperBoundLatticeValue.Bounds b )
                                {
                                    int bhi = ((Integer) b.hi).intValue();
                                    int blo = ((Integer) b.lo).intValue();
                                    // The upper bound is clamped to 0 when the test includes zero
                                    // and to -1 when it is strict. Example: iflt taken with bounds
                                    // [-5,7] gives hi=min(7,-1)=-1 and lo=min(-1,-5)=-5, so
                                    // [-5,-1]. Lowering lo too keeps lo no greater than hi.
                                    bhi = Math.min( bhi, isEQ == isLT ? 0 : -1 );
                                    b.hi = new Integer( bhi );
                                    b.lo = new Integer( Math.min( bhi, blo ) );
                                    return b;
                                }
                            };
                        }
                        else
                        {
                            aa = new UpperBoundLatticeValue.AliasApplicator()
                            {
                                public Object apply( UpperBoundLatticeValue.Bounds b )
                                {
                                    int bhi = ((Integer) b.hi).intValue();
                                    int blo = ((Integer) b.lo).intValue();
                                    // Example: ifgt taken, where isEQ==isLT because both are
                                    // false, with bounds [-3,9] gives lo=max(-3,1)=1 and
                                    // hi=max(1,9)=9. The fall-through of iflt raises lo to 0
                                    // instead.
                                    blo = Math.max( blo, isEQ == isLT ? 1 : 0 );
                                    b.lo = new Integer( blo );
                                    b.hi = new Integer( Math.max( blo, bhi ) );
                                    return b;
                                }
                            };
                        }
                        // The narrowing is handed to apply_alias together with the merged alias
                        // data for the slot's set, instead of editing a single bound here.
                        hmsval.apply_alias( hmsval.merge_alias_data( a ),aa);
                    }

                    break;
                 }

                  // handle ne and eq on TRUE branch (or eq, ne on FALSE)
                  case 153: // ifeq
                  case 265:
                  case 154: // ifne
                  case 270:
                  {
                     // True for ifeq and 265; the taken edge of these and the fall-through of the
                     // others mean the value equals zero.
                     final boolean eq1 = (opcode==153 || opcode==265);

                    UpperBoundLatticeValue.AliasSet a1 =
                        ubv.lastInput.get_unification_stack( 0 );
                    if( a1 != null )
                    {
                        UpperBoundLatticeValue.AliasApplicator aa;

                        if( isBranchEdge && eq1 || isBranchEdge == false && eq1 == false )
                        {
                             aa = new UpperBoundLatticeValue.AliasApplicator()
                             {
                                public Object apply( UpperBoundLatticeValue.Bounds b )
                                {
                                    // Both bounds share one Integer object, which collapses the
                                    // interval to exactly [0,0].
                                    b.lo = b.hi = new Integer( 0 ); // we're equal!
                                    return b;
                                }
                            };
                        }
                        else
                        {
                            aa = new UpperBoundLatticeValue.AliasApplicator()
                            {
                                public Object apply( UpperBoundLatticeValue.Bounds b )
                                {
                                    // Only a bound that sits on zero is moved. [0,5] becomes [1,5]
                                    // and [-4,0] becomes [-4,-1], while [-4,5] stays as it is
                                    // because one interval cannot leave out an interior zero.
                                    int blo = ((Integer) b.lo).intValue();
                                    int bhi = ((Integer) b.hi).intValue();
                                    if( blo == 0 ) blo++;
                                    if( bhi == 0 ) bhi--;
                                    b.lo = new Integer( blo );
                                    b.hi = new Integer( bhi );
                                    return b;
                                }
                            };
                        }
                        hmsval.apply_alias( hmsval.merge_alias_data( a1 ),aa);
                    }
                    break;
                  }

                 // handle eq between two stack values: both get the intersection of their bounds
                 case  159: // if_icmpeq
                 case  160: // if_icmpne
                 case  275:
                 case  280:
                 {
                    // Both stack bounds are read and intersected before either alias set is
                    // changed. Example: [0,10] and [5,20] give b3=[5,10].
                    final boolean eq3 = (opcode==159 || opcode==275);
                    UpperBoundLatticeValue.AliasSet a1 =
                        ubv.lastInput.get_unification_stack( 0 );
                    UpperBoundLatticeValue.AliasSet a2 =
                        ubv.lastInput.get_unification_stack( 1 );
                    UpperBoundLatticeValue.Bounds b1 = ubv.lastInput.getStackBound( 0 );
                    UpperBoundLatticeValue.Bounds b2 = ubv.lastInput.getStackBound( 1 );
                    int lo = Math.max( ((Integer) b1.lo).intValue(), ((Integer) b2.lo).intValue() );
                    int hi = Math.min( ((Integer) b1.hi).intValue(), ((Integer) b2.hi).intValue() );
                    final UpperBoundLatticeValue.Bounds b3 =
                        new UpperBoundLatticeValue.Bounds( new Integer( lo ), new Integer( hi ) );
                    // Only the equal side narrows; on the not-equal side both slots pass through
                    // unchanged.
                    if( isBranchEdge && eq3 || isBranchEdge == false && eq3 == false )
                    {
                        UpperBoundLatticeValue.AliasApplicator aa = new UpperBoundLatticeValue.AliasApplicator()
                        {
                            public Object apply( UpperBoundLatticeValue.Bounds b )
                            {
                                // Returns the same b3 object for every member it is applied to, in
                                // both alias sets.
                                return b3;
                            }
                        };
                        if( a1 != null )
                            hmsval.apply_alias( hmsval.merge_alias_data( a1 ),aa);
                        if( a2 != null )
                            hmsval.apply_alias( hmsval.merge_alias_data( a2 ),aa);
                    }
                    break;
                 }

                 case  161: // if_icmplt
                 case  162: // if_icmpge
                 case  163: // if_icmpgt
                 case  164: // if_icmple
                 case  278:
                 case  279:
                 case  276:
                 case  277:
                 {
                            // Flags per the labelled opcodes: if_icmple has both, if_icmplt has
                            // lt2 only, if_icmpge has eq2 only, and if_icmpgt has neither.
                            final boolean eq2 = (opcode==164 || opcode==278 || opcode==276 || opcode==162);
                            final boolean lt2 = (opcode==164 || opcode==278 || opcode==279 || opcode==161);
                    UpperBoundLatticeValue.AliasSet a1 =
                        ubv.lastInput.get_unification_stack( 0 );
                    UpperBoundLatticeValue.AliasSet a2 =
                        ubv.lastInput.get_unification_stack( 1 );
                    // Captured before any applicator runs, so aa1 narrows slot 0 against slot 1's
                    // old bounds and aa2 narrows slot 1 against slot 0's old bounds.
                    final UpperBoundLatticeValue.Bounds b1 = ubv.lastInput.getStackBound( 0 );
                    final UpperBoundLatticeValue.Bounds b2 = ubv.lastInput.getStackBound( 1 );
                    UpperBoundLatticeValue.AliasApplicator aa1;
                    UpperBoundLatticeValue.AliasApplicator aa2;
                    // On this side slot 0 is at least slot 1, and strictly greater when eq2 !=
                    // lt2. Example: if_icmplt taken, with b1=[0,100] and b2=[3,50]. aa1 gives
                    // lo=max(0,3+1)=4, so [4,100]. aa2 gives hi=min(50,100-1)=50, so [3,50].
                    if( (isBranchEdge && lt2) || ((isBranchEdge == false) && lt2 == false) )
                    {
                        aa1 = new UpperBoundLatticeValue.AliasApplicator()
                        {
                            public Object apply( UpperBoundLatticeValue.Bounds b )
                            {

                                int b2lo = ((Integer) b2.lo).intValue();
                                if( eq2 != lt2 ) b2lo++;
                                b.lo = new Integer( Math.max( ((Integer) b.lo).intValue(), b2lo ) );
                                b.hi = new Integer(
                                        Math.max(
                                                ((Integer) b.hi).intValue(),
                                                ((Integer) b.lo).intValue() ) );
                                return b;
                            }
                        };
                        aa2 = new UpperBoundLatticeValue.AliasApplicator()
                        {
                            public Object apply( UpperBoundLatticeValue.Bounds b )
                            {

                                int b1hi = ((Integer) b1.hi).intValue();
                                if( eq2 != lt2 ) b1hi--;
                                b.hi = new Integer( Math.min( ((Integer) b.hi).intValue(), b1hi ) );
                                b.lo = new Integer(
                                        Math.min(
                                                ((Integer) b.hi).intValue(),
                                                ((Integer) b.lo).intValue() ) );
                                return b;
                            }
                        };
                    }
                    else
                    {
                        // On this side slot 0 is at most slot 1, and strictly less when eq2 ==
                        // lt2. On the fall-through of if_icmplt, eq2 is false and lt2 is true, so
                        // no one is added or taken.
                        aa1 = new UpperBoundLatticeValue.AliasApplicator()
                        {
                            public Object apply( UpperBoundLatticeValue.Bounds b )
                            {
                                int b2hi = ((Integer) b2.hi).intValue();
                                if( eq2 == lt2 ) b2hi--;
                                b.hi = new Integer( Math.min( ((Integer) b.hi).intValue(), b2hi ) );
                                b.lo = new Integer(
                                        Math.min(
                                                ((Integer) b.hi).intValue(),
                                                ((Integer) b.lo).intValue() ) );
                                return b;
                            }
                        };
                        aa2 = new UpperBoundLatticeValue.AliasApplicator()
                        {
                            public Object apply( UpperBoundLatticeValue.Bounds b )
                            {
                                int b1lo = ((Integer) b1.lo).intValue();
                                if( eq2 == lt2 ) b1lo++;
                                b.lo = new Integer( Math.max( ((Integer) b.lo).intValue(), b1lo ) );
                                b.hi = new Integer(
                                        Math.max(
                                                ((Integer) b.hi).intValue(),
                                                ((Integer) b.lo).intValue() ) );
                                return b;
                            }
                        };
                    }
                    // An Error thrown while applying the narrowing is printed together with this
                    // edge and its target's graph, and then rethrown unchanged.
                    try
                    {
                     if( a1 != null )
                         hmsval.apply_alias( hmsval.merge_alias_data( a1 ),aa1);
                     if( a2 != null )
                         hmsval.apply_alias( hmsval.merge_alias_data( a2 ),aa2);
                    }
                    catch( Error e )
                    {
                     System.out.println("error occurred ***");
                     System.out.println("edge:"+this);
                     System.out.println(this.getY().getGraph());
                     throw e;
                    }

                    break;
                 }
            }
         }

        if( debug ) System.out.println( "UpperBoundEdge: passthrough value " + hmsval );
        // Stored so the pass-limit meet on a later call to this edge compares against this result.
        setValue( hmsval );
        return hmsval;
    }
    
    @Override
    public String getTrailer()
    {
        // Appends the edge's lattice value to its text only while the framework's verbose flag is
        // on.
        return UpperBoundFramework.verbose ? " " + getValue() : "";
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the original as
     * its cause, so the static initializer can call it without a throws clause.
     */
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
