/*
 * Propagates integer bounds through one method's bytecode so that array allocations can be checked
 * for a known upper bound on their size operands. Each vertex holds one instruction.
 * transferFunction copies the incoming UpperBoundLatticeValue and replays that instruction's
 * effect on the simulated operand stack and registers. Ints are tracked as lo/hi ranges, while
 * longs, doubles, floats and references are tracked only as markers. Each vertex keeps its
 * previous input and meets it with the next, and from the eleventh call on it uses
 * meetOverBackEdge instead of meet. After propagation, getStackUpperBound, arrayIsBounded,
 * getArrayBounds and getTrailer read the met values of a vertex's incoming edges to report array
 * sizes.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.BogusInstruction;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.ANEWARRAY;
import Dortarex.Instructions.Java.BIPUSH;
import Dortarex.Instructions.Java.IINC;
import Dortarex.Instructions.Java.LDC;
import Dortarex.Instructions.Java.LDC2_W;
import Dortarex.Instructions.Java.LDC_W;
import Dortarex.Instructions.Java.MULTIANEWARRAY;
import Dortarex.Instructions.Java.NEW;
import Dortarex.Instructions.Java.NEWARRAY;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.SIPUSH;
import Dortarex.Instructions.Java.clazcode.ClazIINC;
import Dortarex.Instructions.Java.clazcode.ClazLDC;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.MethodSignature;
import Dortarex.Signature;

import ValvoRia.DirectedGraph;
import ValvoRia.EdgeIterator;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import java.util.Iterator;

/**
 * Vertex used during the "is this array reference bounded above"
 * analysis.  Basically, it's an analysis which figures out what
 * array references have BOTH upper and lower bounds.
 */

public class UpperBoundVertex extends DataFlowVertex {

  /**
   * Static and shared by every vertex. It gates all of the System.out tracing in transferFunction
   * and methodPushReturn.
   */
  public static boolean debug = Util.isDebug();
  
  /**
   * Provides some statistics which can be used to tune the analysis.
   */
  public static boolean keepStats = true;

  /* previous input, met with the next one */
  public UpperBoundLatticeValue lastInput;

  /* number of times this vertex has been met with a previous input */
  private int passes = 0;

  /* possible values for bitsInRange(sign) */
  private static final int POSITIVE = 0;
  /**
   * Sign selectors for bitsInRange. POSITIVE asks about the part of a range at or above zero, and
   * NEGATIVE asks about the part below zero.
   */
  private static final int NEGATIVE = -1;
  
  /* possible values for bitsInRange(type) */
  private static final int MAY_BE_SET  = 0;
  /**
   * Mask selectors for bitsInRange. MAY_BE_SET returns every bit that some value in the range
   * could have, and MUST_BE_SET returns only the high-order bits that all values in the range
   * share.
   */
  private static final int MUST_BE_SET = 1;

  static {
    // Maps the framework's vertex type to this class in VertexFactory. Java runs it when the class
    // is initialized, so the mapping exists only once UpperBoundVertex has been loaded.
    VertexFactory.addClass(UpperBoundFramework.graphProperties.vertexType, UpperBoundVertex.class);
  }
    
  /**
   * The vertex starts at TOP, and lastInput starts null with passes at 0, so the first
   * transferFunction call uses its input without any meet.
   */
  public UpperBoundVertex(Vertex vertex) {
    super(vertex);
    setValue(UpperBoundLatticeValue.TOP);
  }


  /**
   * Used for looking up information about the array size.
   * 
   * @see UpperBoundLatticeValue#getStackLowerBound
   */
  public Integer getStackLowerBound(int stackOffsetFromTop) {
    // Recomputes the vertex's input by meeting the values of all incoming edges, starting from
    // TOP. This gives the same combined value the stack was simulated from, not the vertex's own
    // output. With no incoming edges, the result is TOP's answer.
    UpperBoundLatticeValue hmslv = UpperBoundLatticeValue.TOP;
    for (EdgeIterator ei = DirectedGraph.getDirectedVertex(this).getIncomingEdges(); 
	 ei.hasNext(); ) {
      UpperBoundEdge hmse = 
        UpperBoundFramework.getUpperBoundEdge(ei.nextEdge());
      hmslv = (UpperBoundLatticeValue)hmslv.meet((UpperBoundLatticeValue)hmse.getValue());
    }
    Object o = hmslv.getStackLowerBound(stackOffsetFromTop);
    // Integer.MIN_VALUE is the marker for "no lower bound", so it becomes null, and so does
    // anything that is not an Integer. A range of [MIN_VALUE, 7] at that offset therefore yields
    // null here.
    if (o instanceof Integer && ((Integer)o).intValue() != Integer.MIN_VALUE)
      return (Integer) o;
    else 
      return null;
  }

  /**
   * Mirror of getStackLowerBound. It meets every incoming edge from TOP and reads the hi side of
   * the slot stackOffsetFromTop below the top, where 0 is the top.
   */
  public Integer getStackUpperBound(int stackOffsetFromTop) {
    UpperBoundLatticeValue hmslv = UpperBoundLatticeValue.TOP;
    for (EdgeIterator ei = DirectedGraph.getDirectedVertex(this).getIncomingEdges(); 
	 ei.hasNext(); ) {
      UpperBoundEdge hmse = 
        UpperBoundFramework.getUpperBoundEdge(ei.nextEdge());
      hmslv = (UpperBoundLatticeValue)hmslv.meet((UpperBoundLatticeValue)hmse.getValue());
    }
    Object o = hmslv.getStackUpperBound(stackOffsetFromTop);
    // Integer.MAX_VALUE marks an unbounded top, so it maps to null. arrayIsBounded and
    // getArrayBounds treat null as "not bounded".
    if (o instanceof Integer && ((Integer)o).intValue() != Integer.MAX_VALUE)
      return (Integer) o;
    else 
      return null;
  }
    

  /**
   * Answers for the instruction held by this vertex, which must be an array allocation. NEWARRAY
   * and ANEWARRAY need a bounded count at the top of the stack.
   */
  public boolean arrayIsBounded() {
    Instruction i = (Instruction) getContents();
    if (i instanceof NEWARRAY || i instanceof ANEWARRAY)
      return getStackUpperBound(0) != null;
    else if (i instanceof MULTIANEWARRAY) {
      int n = ((MULTIANEWARRAY)i).getDimensions();
      // MULTIANEWARRAY has one count per dimension on the stack, at offsets 0 to n-1. It counts as
      // bounded only if every one of them has an upper bound, and the first null ends the check
      // with false.
      for (int j = 0; j < n; ++j)
	if (getStackUpperBound(j) == null)
	  return false;
      return true;
    } else
      throw new IllegalArgumentException("UpperBoundVertex.arrayIsBounded() called with non-array allocation instruction: "+i);
  }

  /**
   * Returns the upper bound of each dimension in declaration order. It throws
   * IllegalStateException if any dimension is unbounded, so callers check arrayIsBounded first, as
   * getTrailer does.
   */
  public int[] getArrayBounds() {
    Instruction i = (Instruction) getContents();
    if (i instanceof NEWARRAY || i instanceof ANEWARRAY) {
      return new int[]{getArrayBound()};
    } else if (i instanceof MULTIANEWARRAY) {
      int n = ((MULTIANEWARRAY)i).getDimensions();
      int dims[] = new int[n];
      for (int j = 0; j < n; ++j) {
	Integer it = getStackUpperBound(j);
	if (it == null)
	  throw new IllegalStateException("UpperBoundVertex.getArrayBounds() called for unbounded array allocation instruction");
	// Stack offset 0 holds the last dimension pushed, so offsets are stored in reverse. For n = 3,
	// offset 0 fills dims[2], offset 1 fills dims[1] and offset 2 fills dims[0].
	dims[n-j-1] = it.intValue();
      }
      return dims;
    } else
      throw new IllegalArgumentException("UpperBoundVertex.getArrayBounds() called with non-array allocation instruction: "+i);
  }
  
  /**
   * Single-dimension form, used by getArrayBounds for NEWARRAY and ANEWARRAY. MULTIANEWARRAY is
   * rejected here with IllegalArgumentException.
   */
  public int getArrayBound() {
    Instruction i = (Instruction) getContents();
    if (i instanceof NEWARRAY || i instanceof ANEWARRAY) {
      Integer it = getStackUpperBound(0);
      if (it == null)
	throw new IllegalStateException("UpperBoundVertex.getArrayBound() called for unbounded array allocation instruction");
      return it.intValue();      
    } else
      throw new IllegalArgumentException("UpperBoundVertex.getArrayBound() called with non-array allocation instruction: "+i);
  }


  
  /**
   * Builds the register state at method entry from the method signature. Register slots are
   * assigned in order, with the receiver first for instance methods.
   */
  private UpperBoundLatticeValue initArgTypes(UpperBoundLatticeValue lv) {
    // The copy keeps the caller's value, the met input stored in lastInput, unchanged.
    lv = new UpperBoundLatticeValue(lv); /* don't modify lv! */
    InstructionGraph igraph = 
      InstructionGraph.getInstructionGraph(getGraph());
    MethodSignature msig = igraph.getMethodSignature();
    int i = 0;
    // Non-static methods take register 0 for the receiver, so arguments start at 1.
    if (!igraph.getAccessFlags().isStatic())
      lv.setRegister(i++, UpperBoundLatticeValue.ADDRESS);
    for (Iterator it = msig.getArgumentTypes().iterator(); it.hasNext(); ) {
      switch ( ((Signature.Element) it.next()).getType() ) {
      // An int argument may hold any value, so it gets the full range. Only the five type codes in
      // this switch are accepted, and any other code throws InternalError.
      case 10: // int
	lv.setRegister(i, 
		   new Integer(Integer.MIN_VALUE),
		   new Integer(Integer.MAX_VALUE));
	break;
      case 0: // reference
	lv.setRegister(i, UpperBoundLatticeValue.ADDRESS);
	break;
      case 6: // float
	lv.setRegister(i, UpperBoundLatticeValue.FLOAT);
	break;
      // Long and double take two registers, lower marker then upper marker. Here i is bumped once
      // inside the case and once more at the loop end. For a static (int, long, Object) method,
      // this gives register 0 = int range, 1 = LONG_LOWER, 2 = LONG and 3 = ADDRESS.
      case 11: // long
	lv.setRegister(i++, UpperBoundLatticeValue.LONG_LOWER);
	lv.setRegister(i, UpperBoundLatticeValue.LONG);
	break;
      case 7: // double
	lv.setRegister(i++, UpperBoundLatticeValue.DOUBLE_LOWER);
	lv.setRegister(i, UpperBoundLatticeValue.DOUBLE);	
	break;
      default:
	throw new InternalError("unhandled argument type when initializing UpperBoundFramework");
      }
      ++i;
    }
    return lv;
  }

  /**
   * Computes this vertex's output from its input. Instructions are simulated on a copy, the ENTRY
   * marker seeds argument registers, and any other contents return the original in, not the met
   * value.
   */
  public LatticeValue transferFunction(LatticeValue in) 
  {

    Object contents = getContents();

    UpperBoundLatticeValue myValue = (UpperBoundLatticeValue)in;
    // On the first call lastInput is null, so no meet happens and passes is not counted. From then
    // on each call meets the new input with the previous one, so the result only moves down the
    // lattice.
    if (lastInput != null) {
      // passes is incremented before the test, so the tenth meet, which is the eleventh call, and
      // every later call use meetOverBackEdge instead of meet.
      if (++passes >= 10)
        myValue = myValue.meetOverBackEdge(lastInput);
      else
        myValue = (UpperBoundLatticeValue)myValue.meet(lastInput);        
      if (debug) System.out.println(System.identityHashCode(this)+" "+myValue);
    }
    // Stored before any instruction effect is applied, so the next call meets against this
    // vertex's input, not its output.
    lastInput = myValue; /* either in or in.[meet operations on in] */

    if (contents instanceof Instruction && 
        !(contents instanceof BogusInstruction)) 
    {
      Instruction instruction = (Instruction) contents;
      int opcode = instruction.getOpcode();      
      /* clone the stack so we don't mess anything up */
      UpperBoundLatticeValue hmslv = new UpperBoundLatticeValue(myValue);
      if (debug) {
        if (myValue == UpperBoundLatticeValue.TOP)
	  System.out.println("GOT TOP!");
        else if (myValue == UpperBoundLatticeValue.BOTTOM)
	  System.out.println("GOT BOT!");
        else
          System.out.println("GOT "+in);
	System.out.println(Opcodes.opcodeName[opcode]+" "+
			   Integer.toHexString(System.identityHashCode(this)));
	System.out.println("  "+hmslv.getStackSize());
	System.out.println("  IN :"+hmslv);
      }
      // Looked up once per call, because the overflow counter and the keepStats bounds list on the
      // framework are updated by several cases below.
      UpperBoundFramework framework = 
        UpperBoundFramework.getUpperBoundFramework(getGraph());
      switch (opcode) {
        case 0:   // NOP
        case 118: // FNEG
        case 119: // DNEG
        case 167: // GOTO
        case 169: // RET
        case 192: // CHECKCAST
        case 200: // GOTO_W
        // Opcodes 264 and 288 are handled like NOP here and leave stack and registers untouched.
        case 264:
        case 288:
          break;

        // References are never tracked as numbers, so every pushed reference, including null, is
        // the single ADDRESS marker.
        case 1: // ACONST_NULL
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;            

  // Push constants onto the stack   

        case 2: // ICONST_M1
          // Integer constants push an exact range. ICONST_M1, for example, becomes [-1, -1].
          hmslv.push(new Integer(-1));
          break; 

        case 3: // ICONST_0
          hmslv.push(new Integer(0));
          break;
  
        case 4: // ICONST_1
          hmslv.push(new Integer(1));
          break;  
  
        case 5: // ICONST_2
          hmslv.push(new Integer(2));
          break;  
          
        case 6: // ICONST_3
          hmslv.push(new Integer(3));
          break;  
                  
        case 7: // ICONST_4
          hmslv.push(new Integer(4));
          break;  

        case 8: // ICONST_5
          hmslv.push(new Integer(5));
          break;  
   
        // The value of a long or double constant is not tracked. Both take two stack slots, pushed
        // as the lower marker then the upper marker, and every later long or double case keeps
        // that slot count.
        case 9:  // LCONST_0
        case 10: // LCONST_1
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;  
                  
        case 11: // FCONST_0
        case 12: // FCONST_1
        case 13: // FCONST_2
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;

        case 14: // DCONST_0
        case 15: // DCONST_1
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;

        // The operand becomes an exact one-point range, such as BIPUSH 10 giving [10, 10], which
        // lets a constant array size be bounded.
        case 16: // BIPUSH
          hmslv.push(new Integer(((BIPUSH) instruction).getOperand()));
          break;

        case 17: // SIPUSH
          hmslv.push(new Integer(((SIPUSH) instruction).getOperand()));
          break;

        case 18: // LDC
      {
        LDC ldc = (LDC) instruction;
        // An LDC of an int constant gets its exact value. Reference and float constants get
        // markers, and any other output type throws.
        switch (ldc.getOutputType()) {
        case 0:
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;
        case 6:
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;
        case 10:
          hmslv.push(new Integer(ldc.getIntOperand()));
          break;
        default:
          throw new InternalError("Illegal TYPE returned from LDC");
        }
      }
      break;

        case 19: // LDC_W
      {
        LDC_W ldcw = (LDC_W) instruction;
        switch (ldcw.getOutputType()) {
        case 0:
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;
        case 6:
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;
        case 10:
          hmslv.push(new Integer(ldcw.getIntOperand()));
          break;
        default:
          throw new InternalError("Illegal TYPE returned from LDC_W");
        }
      }
      break;

        case 20: // LDC2_W
      {
        LDC2_W ldc2w = (LDC2_W) instruction;
        // LDC2_W only loads two-slot constants, so only the double and long codes are accepted.
        switch (ldc2w.getOutputType()) {
        case 7:
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;
        case 11:
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;
        default:
          throw new InternalError("Illegal TYPE returned from LDC2_W");
        }
      }
      break;

          // have to treat this like a register store/load
        case 21: // ILOAD
        case 26: // ILOAD_0
        case 27: // ILOAD_1
        case 28: // ILOAD_2
        case 29: // ILOAD_3
      { 
        // Copies the register's current range to the stack and links the two through
        // unify_stack_register. Only int loads do this, because long, float, double and reference
        // loads below push fresh markers instead of register contents.
        int reg = ((RegisterLoadInstruction) instruction).getRegister();
        hmslv.push(hmslv.getRegister(reg));
        hmslv.unify_stack_register(0, reg);
      }
      break;

        case 22: // LLOAD
        case 30: // LLOAD_0
        case 31: // LLOAD_1
        case 32: // LLOAD_2
        case 33: // LLOAD_3
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;

        case 23: // FLOAD
        case 34: // FLOAD_0
        case 35: // FLOAD_1
        case 36: // FLOAD_2
        case 37: // FLOAD_3
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;

        case 24: // DLOAD
        case 38: // DLOAD_0
        case 39: // DLOAD_1
        case 40: // DLOAD_2
        case 41: // DLOAD_3
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;

        case 25: // ALOAD
        case 42: // ALOAD_0
        case 43: // ALOAD_1
        case 44: // ALOAD_2
        case 45: // ALOAD_3
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;

        // Pops the index and the array reference. Array contents are not tracked, so the loaded
        // int may be any value.
        case 46: // IALOAD
        case 51: // BALOAD
        case 52: // CALOAD
        case 53: // SALOAD
          {
            hmslv.pop();
            hmslv.pop();
            hmslv.push(new Integer(Integer.MIN_VALUE), 
                       new Integer(Integer.MAX_VALUE));
          }
          break;

        // These loads also pop two slots, index and array, then push the element's marker form:
        // two slots for long or double and one for float or reference.
        case 47: // LALOAD
          hmslv.pop(); hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;

        case 48: // FALOAD
          hmslv.pop(); hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;

        case 49: // DALOAD
          hmslv.pop(); hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;

        case 50: // AALOAD
          hmslv.pop(); hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;

        // Stores to registers set the register to a marker. ISTORE instead keeps the exact range.
        case 54: // ISTORE
        case 59: // ISTORE_0
        case 60: // ISTORE_1
        case 61: // ISTORE_2
        case 62: // ISTORE_3
      { 
        int reg = ((RegisterStoreInstruction)instruction).getRegister();
        // Peeks rather than pops, so the register can be linked to stack slot 0 while the value is
        // still on the stack. Popping first would leave nothing at offset 0 to unify with.
        UpperBoundLatticeValue.Bounds b = hmslv.peek();
        hmslv.setRegister(reg, b);
        hmslv.unify_stack_register(0, reg);
        hmslv.pop();      
      }
      break;

        // Wide stores pop both slots and write markers to register reg and reg+1, matching the
        // two-register layout set up in initArgTypes.
        case 55: // LSTORE
        case 63: // LSTORE_0
        case 64: // LSTORE_1
        case 65: // LSTORE_2
        case 66: // LSTORE_3
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop(); hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.LONG_LOWER);
        hmslv.setRegister(reg+1, UpperBoundLatticeValue.LONG);
      }
      break;

        case 56: // FSTORE
        case 67: // FSTORE_0
        case 68: // FSTORE_1
        case 69: // FSTORE_2
        case 70: // FSTORE_3
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.FLOAT);
      }
      break;      

        case 57: // DSTORE
        case 71: // DSTORE_0
        case 72: // DSTORE_1
        case 73: // DSTORE_2
        case 74: // DSTORE_3
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop(); hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.DOUBLE_LOWER);
        hmslv.setRegister(reg+1, UpperBoundLatticeValue.DOUBLE);
      }
      break;

        case 58: // ASTORE
        case 75: // ASTORE_0
        case 76: // ASTORE_1
        case 77: // ASTORE_2
        case 78: // ASTORE_3
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.ADDRESS);
      }
      break;

        // Three one-slot operands are removed. For LASTORE and DASTORE below, the value takes two
        // slots, so four pops are needed.
        case 79: // IASTORE
        case 81: // FASTORE
        case 83: // AASTORE
        case 84: // BASTORE
        case 85: // CASTORE
        case 86: // SASTORE   /* stack is {arrayref, index, value} */
          { hmslv.pop(); hmslv.pop(); hmslv.pop(); }
        break;

        case 80: // LASTORE
        case 82: // DASTORE
          { hmslv.pop(); hmslv.pop(); hmslv.pop(); hmslv.pop(); }
        break;

        // Binary float ops and long shifts consume one more slot than they produce. Popping only
        // that one leaves the left operand's marker in place as the result. For a long shift, the
        // int shift count on top is the slot dropped.
        case 87:  // POP
        case 98:  // FADD
        case 102: // FSUB
        case 106: // FMUL
        case 110: // FDIV
        case 114: // FREM
        case 121: // LSHL
        case 123: // LSHR
        case 125: // LUSHR
          { hmslv.pop(); }
        break;
    
        // Two-slot long and double binary ops consume four slots and produce two. Popping two
        // leaves the first operand's markers as the result. The two-operand int and reference
        // compare branches also fall here, because they pop two and push nothing.
        case 88:  // POP2
        case 97:  // LADD
        case 99:  // DADD
        case 101: // LSUB
        case 103: // DSUB
        case 105: // LMUL
        case 107: // DMUL
        case 109: // LDIV
        case 111: // DDIV
        case 113: // LREM
        case 115: // DREM
        case 127: // LAND
        case 129: // LOR
        case 131: // LXOR
        case 159: // IF_ICMPEQ
        case 160: // IF_ICMPNE
        case 161: // IF_ICMPLT
        case 162: // IF_ICMPGE
        case 163: // IF_ICMPGT
        case 164: // IF_ICMPLE
        case 165: // IF_ACMPEQ
        case 166: // IF_ACMPNE
          { hmslv.pop(); hmslv.pop(); }
        break;

        // The copy is linked with the original, which is now at offset 1.
        case 89: // DUP
          hmslv.push(hmslv.peek());
          hmslv.unify_stack(0, 1);
          break;

        case 90: // DUP_X1
      {
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        hmslv.push(b1);
        hmslv.push(b2);
        hmslv.push(b1);
        // After the pushes, the stack from the top is b1, b2, b1, so the duplicate at offset 0 is
        // linked to the copy at offset 2.
        hmslv.unify_stack(0, 2);
      }
      break;

        case 91: // DUP_X2
      {
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b3 = hmslv.pop();
        hmslv.push(b1);
        hmslv.push(b3);
        hmslv.push(b2);
        hmslv.push(b1);
        // From the top the stack is b1, b2, b3, b1, so the two copies of b1 sit at offsets 0 and
        // 3.
        hmslv.unify_stack(0, 3);
      }
      break;

        case 92: // DUP2
      {
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        hmslv.push(b2);
        hmslv.push(b1);
        hmslv.push(b2);
        hmslv.push(b1);
        // From the top the stack is b1, b2, b1, b2, so offsets 0 and 2 are b1 and offsets 1 and 3
        // are b2.
        hmslv.unify_stack(0, 2);
        hmslv.unify_stack(1, 3);
      }
      break;

        case 93: // DUP2_X1
      {
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b3 = hmslv.pop();
        hmslv.push(b2);
        hmslv.push(b1);
        hmslv.push(b3);
        hmslv.push(b2);
        hmslv.push(b1);
        hmslv.unify_stack(0, 3);
        // From the top the stack is b1, b2, b3, b1, b2, which pairs offset 0 with 3 and offset 1
        // with 4.
        hmslv.unify_stack(1, 4);
      }
      break;

        case 94: // DUP2_X2
      {
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b3 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b4 = hmslv.pop();
        hmslv.push(b2);
        hmslv.push(b1);
        hmslv.push(b4);
        hmslv.push(b3);
        hmslv.push(b2);
        hmslv.push(b1);
        // From the top the stack is b1, b2, b4, b3, b1, b2, which pairs offset 0 with 4 and offset
        // 1 with 5.
        hmslv.unify_stack(0, 4);
        hmslv.unify_stack(1, 5);
      }
      break;
  
        case 95: // SWAP
      {
        /* keep the aliasing of the two slots while swapping them */
        UpperBoundLatticeValue.AliasSet a1 = hmslv.get_unification_stack(0);
        // Both alias sets are read before popping, because pop removes the slots they belong to.
        // The set from the old top is then reattached at offset 1 and the other at offset 0.
        UpperBoundLatticeValue.AliasSet a2 = hmslv.get_unification_stack(1);
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        hmslv.push(b1);
        hmslv.push(b2);
        hmslv.unify_alias_stack(a1, 1);
        hmslv.unify_alias_stack(a2, 0);
      }
      break;
            
         // Opcodes used to implement arithmetic 

        case 96: // IADD
          // Java evaluates arguments left to right, so the first pop is the right-hand operand.
          // Order does not matter for addition.
          hmslv.push(integer_add(hmslv.pop(), hmslv.pop()));
          break;   
  
        case 100: // ISUB
          // The first pop is the top of the stack, which is the subtrahend. It is negated and then
          // added to the minuend. For [10, 20] - [1, 3], this gives [-3, -1] + [10, 20] = [7, 19].
          hmslv.push(integer_add(negate(hmslv.pop()), hmslv.pop()));
        break; 
  
        case 104: // IMUL
      { 
        Object newlo = null, newhi = null;
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        int b1hi = ((Integer) b1.hi).intValue();
        int b2hi = ((Integer) b2.hi).intValue();
        int b1lo = ((Integer) b1.lo).intValue();
        int b2lo = ((Integer) b2.lo).intValue();
        // Each corner product of the two ranges is checked in 64-bit arithmetic. A single
        // overflowing corner widens the result to the full int range and increments the
        // framework's overflow counter.
        if (multOverflow(b1hi, b2hi,
             (long)Integer.MIN_VALUE, (long) Integer.MAX_VALUE) ||
            multOverflow(b1hi, b2lo,
             (long)Integer.MIN_VALUE, (long) Integer.MAX_VALUE) ||
            multOverflow(b1lo, b2hi,
             (long)Integer.MIN_VALUE, (long) Integer.MAX_VALUE) ||
            multOverflow(b1lo, b2lo,
             (long)Integer.MIN_VALUE, (long) Integer.MAX_VALUE))
              {
          /* here if *any* of the four cases overflow */
          ++framework.overflows;
          newlo = new Integer(Integer.MIN_VALUE);
          newhi = new Integer(Integer.MAX_VALUE);
        } else {
          /* otherwise find min and max of those four cases */
          int v1 = b1hi * b2hi;
          // With no overflow, the extremes of a product over two intervals lie at the corners. For
          // [2, 3] * [-4, 5], the products are 15, -12, 10 and -8, giving [-12, 15].
          int v2 = b1hi * b2lo;
          int v3 = b1lo * b2hi;
          int v4 = b1lo * b2lo;
          newlo = new Integer(Math.min(Math.min(Math.min(v1,v2),v3),v4));
          newhi = new Integer(Math.max(Math.max(Math.max(v1,v2),v3),v4));
        }
        hmslv.push(newlo, newhi);
      }
      break;
  
        case 108: // IDIV
      { 
        Object newlo = null, newhi = null;
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        int b1hi = ((Integer) b1.hi).intValue();
        int b2hi = ((Integer) b2.hi).intValue();
        int b1lo = ((Integer) b1.lo).intValue();
        int b2lo = ((Integer) b2.lo).intValue();
        // b1 is the divisor from the top of the stack and b2 is the dividend. A divisor of exactly
        // [0, 0] always throws at run time, so the result is the framework's INTEGER_IMPOSSIBLE
        // marker rather than a range.
        if (b1lo == 0 && b1hi == 0) {
          /* dividing by zero is impossible -- leave
          lower/upper bound as counter-indicators */
          newlo = UpperBoundLatticeValue.INTEGER_IMPOSSIBLE;
          newhi = UpperBoundLatticeValue.INTEGER_IMPOSSIBLE;
        } else {
          /* change ranges involving zero because that
          will automatically cause division failure */
          if (b1hi == 0) --b1hi;
          // Zero is trimmed from either end of the divisor range. [0, 4] becomes [1, 4] and [-3,
          // 0] becomes [-3, -1], so the corner quotients below never divide by zero.
          if (b1lo == 0) ++b1lo;
    
          // If the dividend can reach Integer.MIN_VALUE and the divisor range contains -1, the
          // result gives up to the full int range. The one exception is a dividend and divisor of
          // exactly [MIN_VALUE, MIN_VALUE] and [-1, -1].
          if (b2lo == Integer.MIN_VALUE &&
        b1lo <= -1 && b1hi >= -1 &&
        !(b2hi == Integer.MIN_VALUE && b1lo == -1 && b1hi == -1)) {
      /* all hope is lost when there is a divisor
         range which (a) can contain a negative number
         whose absolute value is less than infinity
         and for one of those divisors the dividend
         could be (b) Integer.MIN_VALUE or (c) -1
         */
      ++framework.overflows;
      newlo = new Integer(Integer.MIN_VALUE);
      newhi = new Integer(Integer.MAX_VALUE);
    } else {
      /* otherwise, find the min/max of the various 
         possible results */
      int v1 = b2hi / b1hi;
      int v2 = b2lo / b1hi;
      int v3 = b2hi / b1lo;
      int v4 = b2lo / b1lo;
      int nlo = Math.min(Math.min(Math.min(v1,v2),v3),v4);
      int nhi = Math.max(Math.max(Math.max(v1,v2),v3),v4);
      // If the divisor still spans zero, dividing by -1 or 1 is possible, so the range is widened
      // to include each dividend endpoint and its negation. For dividend [10, 20] and divisor [-2,
      // 3], the corners give [-10, 6], which widens to [-20, 20].
      if (b1hi >= 0 && b1lo < 0) {
        /* was in range [x, -1] division range U [1, y]
           for some x, y i.e. 0 not included.  
           the following range includes all possible values,
           away from zero.
        */
        nlo = Math.min(Math.min(Math.min(Math.min(nlo, b2hi), b2lo), 
                                -b2hi), -b2lo);
        nhi = Math.max(Math.max(Math.max(Math.max(nhi, b2hi), b2lo), 
                                -b2hi), -b2lo);
      }
      newlo = new Integer(nlo);
      newhi = new Integer(nhi);
    }
        }
        hmslv.push(newlo, newhi);
          }
    break;
  
        case 112: // IREM
      { 
        Object newlo = null, newhi = null;
        UpperBoundLatticeValue.Bounds b1 = hmslv.pop();
        UpperBoundLatticeValue.Bounds b2 = hmslv.pop();
        int b1hi = ((Integer) b1.hi).intValue();
        int b2hi = ((Integer) b2.hi).intValue();
        int b1lo = ((Integer) b1.lo).intValue();
        int b2lo = ((Integer) b2.lo).intValue();
        boolean use_standard = false;
        // The zero-divisor and MIN_VALUE cases mirror IDIV. use_standard picks the general
        // sign-based range at the end.
        if (b1lo == 0 && b1hi == 0) {
          /* dividing by zero is impossible -- leave
          lower/upper bound as counter-indicators */
          newlo = UpperBoundLatticeValue.INTEGER_IMPOSSIBLE;
          newhi = UpperBoundLatticeValue.INTEGER_IMPOSSIBLE;
        } else {
          /* change ranges involving zero because that
          will automatically cause division failure */
          if (b1hi == 0) --b1hi;
          if (b1lo == 0) ++b1lo;
    
          if (b2lo == Integer.MIN_VALUE &&
        b1lo <= -1 && b1hi >= -1 &&
        !(b2hi == Integer.MIN_VALUE && b1lo == -1 && b1hi == -1)) {
      /* all hope is lost when there is a divisor
         range which (a) can contain a negative number
         whose absolute value is less than infinity
         and for one of those divisors the dividend
         could be (b) Integer.MIN_VALUE or (c) -1

         this is the special case involving 
         Integer.MIN_VALUE being barely less than 
         -Integer.MAX_VALUE
         */
      ++framework.overflows;
      use_standard = true;
          } else if (b1lo == b1hi &&
         (long)b2hi - (long)b2lo < b1lo) {
      /* we can get some better results here */
      int u = b2lo % b1lo;
      int v = b2hi % b1lo;
      // If u > v, the range crossed a multiple of the divisor. For dividend [8, 11] and divisor 5,
      // u = 3 and v = 1, so the general rule is used instead.
      if (u <= v) {
        newlo = new Integer(u);
        newhi = new Integer(v);
      } else {
        /* still have the wrap-around problem */
        use_standard = true;
      }
          } else {
      /* have to do normal thing */
      use_standard = true;
          }
        }
        if (use_standard) {
          // The size of the remainder is less than the largest divisor size, and its sign follows
          // the dividend. For divisor [1, 8] and dividend [0, 100], v = 7 and the result is [0,
          // 7]. A dividend entirely at or below zero gets an upper bound of 0.
          int v = Math.max(Math.abs(b1hi), Math.abs(b1lo)) - 1;
          if (b2hi > 0) newhi = new Integer(v); else newhi = new Integer(0);
          if (b2lo < 0) newlo = new Integer(-v); else newlo = new Integer(0);
        }
        hmslv.push(newlo, newhi);
      }
      break;            
  
        // Both INEG and LNEG go through negate, which checks whether the popped bounds hold
        // Integer or Long values.
        case 116: // INEG
        case 117: // LNEG
          { 
            hmslv.push(negate(hmslv.pop()));
          }
        break;
  
        case 120: // ISHL
        case 122: // ISHR
        case 124: // IUSHR
      { 
        // The first slot is discarded, and the second is read as nbits with its low five bits
        // taken. Both masks go unused because the result is always the full int range.
        hmslv.pop();
        UpperBoundLatticeValue.Bounds nbits = hmslv.pop();
        int nbitshi = ((Integer) nbits.hi).intValue() & 0x1f;
        int nbitslo = ((Integer) nbits.lo).intValue() & 0x1f;
        // lower bounds when shifting negative numbers are pretty scary,
        // so just punt for now.
        hmslv.push(new Integer(Integer.MIN_VALUE), 
                   new Integer(Integer.MAX_VALUE));
      }
            break; 
          
        case 126: // IAND
        case 128: // IOR
              {
                UpperBoundLatticeValue.Bounds v1 = hmslv.pop();
                UpperBoundLatticeValue.Bounds v2 = hmslv.pop();
                int min = 0, max = 0;
                // The range of each operand is split at zero, and may and must bit masks are
                // computed for each side. For [4, 6], the positive may mask is 7 and the must mask
                // is 4.
                int v1may = bitsInRange(v1, MAY_BE_SET, POSITIVE);
                int v2may = bitsInRange(v2, MAY_BE_SET, POSITIVE);
                int v1mayN = bitsInRange(v1, MAY_BE_SET, NEGATIVE);
                int v2mayN = bitsInRange(v2, MAY_BE_SET, NEGATIVE);
                int v1must = bitsInRange(v1, MUST_BE_SET, POSITIVE);
                int v2must = bitsInRange(v2, MUST_BE_SET, POSITIVE);
                int v1mustN = bitsInRange(v1, MUST_BE_SET, NEGATIVE);
                int v2mustN = bitsInRange(v2, MUST_BE_SET, NEGATIVE);
                if (opcode == 126) {
                  // For AND, a positive side that is absent (must < 0) forces the lower bound to
                  // 0, and a negative AND of must masks takes over as the lower bound. For [4, 6]
                  // & [4, 6], this gives [4 & 4, 7 & 7] = [4, 7].
                  min = (v1must < 0 || v2must < 0) ? 0 : v1must & v2must;
                  max = v1may & v2may;
                  int minN = v1mustN & v2mustN;
                  int maxN = v1mayN & v2mayN;
                  if (minN < 0) min = minN;
                  if (max < 0) max = maxN;
                } else {
                  // For OR, the must masks combine into a lower bound and the may masks into an
                  // upper bound. For [1, 1] | [2, 2], this gives [3, 3]. A negative combined may
                  // or must mask switches that bound to the negative-side value.
                  min = v1must | v2must ;
                  max = v1may | v2may;
                  int minN = v1mustN | v2mustN;
                  int maxN = v1mayN | v2mayN;
                  if (minN < 0) min = minN;
                  if (max < 0) max = maxN;
                }
                hmslv.push(new Integer(min), new Integer(max));
              }
              break;

        // XOR results are not modelled, so both operands are dropped and the result is the full
        // int range.
        case 130: // IXOR
          {
            hmslv.pop();
            hmslv.pop();
            hmslv.push(new Integer(Integer.MIN_VALUE), 
                       new Integer(Integer.MAX_VALUE));
          }
          break;
      
        // IINC changes a register without touching the stack. The register's range is shifted by
        // the constant unless the shift wraps only part of the range.
        case 132: // IINC
    { 
      IINC iinc = (IINC)instruction;
      int reg = iinc.getRegister();
      int reginc = iinc.getIncrementAmount();
      UpperBoundLatticeValue.Bounds b = hmslv.getRegister(reg);
      Object lo, hi;
      int bhi = ((Integer) b.hi).intValue();
      int blo = ((Integer) b.lo).intValue();
      // The overflow test only fires when one end wraps and the other does not. If both ends wrap,
      // the shifted range stays contiguous. For [2147483600, 2147483647] + 100, neither test
      // fires, and the result is [-2147483596, -2147483549].
      if ((reginc > ((long) Integer.MAX_VALUE) - bhi && 
     reginc <= ((long) Integer.MAX_VALUE) - blo) ||
    (reginc < ((long) Integer.MIN_VALUE) - blo && 
     reginc >= ((long) Integer.MIN_VALUE) - bhi)) {
        ++framework.overflows;
        lo = new Integer(Integer.MIN_VALUE);
        hi = new Integer(Integer.MAX_VALUE);
      } else {
        lo = new Integer(blo + reginc);
        hi = new Integer(bhi + reginc);
      }
      hmslv.setRegister(reg, lo, hi);
    }
    break;
  
        // A conversion pops the source's slots and pushes the target's form. Ints become a fresh
        // range, and longs, floats and doubles become markers.
        case 133: // I2L
      {
            hmslv.pop();
            hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
            hmslv.push(UpperBoundLatticeValue.LONG);
          }
    break;

        case 134: // I2F
          hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;
        
        case 135: // I2D
        case 141: // F2D
              {
                hmslv.pop();
                hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
                hmslv.push(UpperBoundLatticeValue.DOUBLE);
              }
        break;

        // The long and double sources are markers with no numeric range, so narrowing them to int
        // yields the full int range.
        case 136: // L2I
        case 142: // D2I
          hmslv.pop();
          hmslv.pop();
          hmslv.push(new Integer(Integer.MIN_VALUE), 
                     new Integer(Integer.MAX_VALUE));
          break;
        
        case 137: // L2F
        case 144: // D2F
          hmslv.pop();
          hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;

        case 138: // L2D
          hmslv.pop();
          hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;
        
        case 139: // F2I
          hmslv.pop();
          hmslv.push(new Integer(Integer.MIN_VALUE), 
                     new Integer(Integer.MAX_VALUE));
          break;

        case 140: // F2L
          hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;

        case 143: // D2L
          hmslv.pop();
          hmslv.pop();
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;
          
        // If the range is only partly inside the byte range, the cast would wrap part of it, so
        // the result is the whole byte range. Otherwise both ends are cast. For [200, 210], this
        // gives [-56, -46].
        case 145: // I2B
          {
        UpperBoundLatticeValue.Bounds b = hmslv.pop();
        int bhi = ((Integer) b.hi).intValue();
        int blo = ((Integer) b.lo).intValue();
        Object newlo, newhi;
        if ((bhi > 127 && blo <= 127) ||
      (blo < -128 && bhi >= -128)) {
          ++framework.overflows;
          newlo = new Integer(-128);
          newhi = new Integer(127);
        } else {
          byte bytbhi = (byte) bhi;
          byte bytblo = (byte) blo;
          newlo = new Integer(bytblo);
          newhi = new Integer(bytbhi);
        }
        hmslv.push(newlo, newhi);
          }
          break;
          
        // Same scheme for char. The target range is [0, 0xffff], and both endpoints are cast to
        // char when the range does not cross 0 or 0xffff.
        case 146: // I2C
          {
        UpperBoundLatticeValue.Bounds b = hmslv.pop();
        int bhi = ((Integer) b.hi).intValue();
        int blo = ((Integer) b.lo).intValue();
        Object newlo, newhi;
        if ((bhi > 0xffff && blo <= 0xffff) ||
      (blo < 0 && bhi >= 0)) {
          ++framework.overflows;
          newlo = new Integer(0);
          newhi = new Integer(0xffff);
        } else {
          char cbhi = (char) bhi;
          char cblo = (char) blo;
          newlo = new Integer(cblo);
          newhi = new Integer(cbhi);
        }
        hmslv.push(newlo, newhi);
          }
          break;
          
        // Same scheme for short, with the target range [-32768, 32767].
        case 147: // I2S
          {
        UpperBoundLatticeValue.Bounds b = hmslv.pop();
        int bhi = ((Integer) b.hi).intValue();
        int blo = ((Integer) b.lo).intValue();
        Object newlo, newhi;
        if ((bhi > 32767 && blo <= 32767) ||
      (blo < -32768 && bhi >= -32768)) {
          ++framework.overflows;
          newlo = new Integer(-32768);
          newhi = new Integer(32767);
        } else {
          short sbhi = (short) bhi;
          short sblo = (short) blo;
          newlo = new Integer(sblo);
          newhi = new Integer(sbhi);
        }
        hmslv.push(newlo, newhi);
          }
          break;
          
        // The operands are two-slot values, so four slots are popped. The comparison result is
        // pushed as [-1, 1].
        case 148: // LCMP
        case 151: // DCMPL
        case 152: // DCMPG
          {
        // four items popped off stack, -1 (or less) or 0 or 1 pushed
        hmslv.pop();
        hmslv.pop();
        hmslv.pop();
        hmslv.pop();
        hmslv.push(new Integer(-1), new Integer(1));
          }
          break;
          
        case 149: // FCMPL
        case 150: // FCMPG
          {
        // two items popped off stack, -1 (or less) or 0 or 1 pushed
        hmslv.pop();
        hmslv.pop();
        hmslv.push(new Integer(-1), new Integer(1));
          }
          break;

        // Single-operand branches, switches and monitor ops consume one slot and push nothing.
        case 153: // IFEQ
        case 154: // IFNE
        case 155: // IFLT
        case 156: // IFGE
        case 157: // IFGT
        case 158: // IFLE
        case 170: // TABLESWITCH
        case 171: // LOOKUPSWITCH
        case 194: // MONITORENTER
        case 195: // MONITOREXIT
        case 198: // IFNULL
        case 199: // IFNONNULL
          { hmslv.pop(); }
        break;

        // NEW and JSR both leave one reference-like slot on the stack, tracked as ADDRESS.
        case 168: // JSR
        case 187: // NEW
        case 201: // JSR_W
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;
        
        // Returns and throws leave the method, so no stack survives past them.
        case 172: // IRETURN
        case 173: // LRETURN
        case 174: // FRETURN
        case 175: // DRETURN
        case 176: // ARETURN
        case 177: // RETURN
        case 191: // ATHROW
          hmslv.clear();
          break;

      case 180: // GETFIELD
        hmslv.pop(); // the object reference
        // fall through
      case 178: // GETSTATIC
        // A loaded field gets the full range of its declared type, such as [0, 1] for boolean and
        // [0, 0xffff] for char. Long and double fields get their two markers.
        switch ( 
          ((FieldrefInstruction)instruction)
                                .getType().getType() ) {
        case 4: // boolean
          hmslv.push(new Integer(0), new Integer(1));
          break;
        case 8: // byte
          hmslv.push(new Integer(-128), new Integer(127));
          break;
        case 5: // char
          hmslv.push(new Integer(0), new Integer(0xffff));
          break;
        case 9: // short
          hmslv.push(new Integer(-32768), new Integer(32767));
          break;
        case 10: // int
          hmslv.push(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE));
          break;
        case 0: // reference
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;
        case 6: // float
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;
        case 11: // long
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;
        case 7: // double
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;
        default:
          throw new InternalError("Illegal TYPE returned from GETFIELD");
        }
        break;

      // One slot is always popped. A second is popped when the field is long or double, which
      // together covers the two slots of a wide value.
      case 179: // PUTSTATIC
        {
          hmslv.pop();
          if (operandIsDoubleOrLongField((FieldrefInstruction)instruction))
            hmslv.pop();
        }
        break;

      // The value and the object reference are popped, plus one more slot for a wide field.
      case 181: // PUTFIELD
        {
          hmslv.pop();
          hmslv.pop();
          if (operandIsDoubleOrLongField((FieldrefInstruction)instruction))
            hmslv.pop();
        }
        break;
              
      case 182: // INVOKEVIRTUAL
      case 183: // INVOKESPECIAL
      case 184: // INVOKESTATIC
      case 185: // INVOKEINTERFACE
  {
    MethodrefInstruction mri = (MethodrefInstruction) instruction;
    // The argument size is counted in stack words, so long and double arguments account for two
    // pops each.
    int nargwords = mri.getMethodSignature().getArgumentSize();
    if (debug) {
            System.out.println("  INVOKE "+mri+
             " "+mri.getClassName()+
                       " "+mri.getName()+
                       " "+mri.getMethodSignature());
            System.out.println("  INVOKE nargwords=="+nargwords);
          }
    
    /* pop the arguments */
    for (int i = 0; i < nargwords; ++i)
      hmslv.pop();

          /* pop the this pointer iff not invokestatic */
          if (opcode != 184) {
            if (debug) System.out.println("  !INVOKESTATIC");
      hmslv.pop();
    }

          /* and push a value iff necessary */
          methodPushReturn(mri, hmslv);
  }
  break;

      // The popped count is the size operand whose bounds getStackUpperBound later reads from this
      // vertex's input. With keepStats set, it is also recorded in the framework's bounds
      // collection.
      case 188: // NEWARRAY
      case 189: // ANEWARRAY
      {
        UpperBoundLatticeValue.Bounds b = hmslv.pop();
        if (keepStats)
          framework.bounds.add(b);
        hmslv.push(UpperBoundLatticeValue.ADDRESS);
      }
      break;
            
      case 190: // ARRAYLENGTH
      {
        hmslv.pop();
        hmslv.push(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE));
      }
      break;

      case 193: // INSTANCEOF
      {
        hmslv.pop();
        hmslv.push(new Integer(0), new Integer(1));
      }
      break;

      // Each dimension count is popped, and each one is recorded when keepStats is set. Only one
      // array reference is pushed.
      case 197: // MULTIANEWARRAY
        {
      int ndim = ((MULTIANEWARRAY)instruction).getDimensions();
      for (int i = 0; i < ndim; ++i) {
        UpperBoundLatticeValue.Bounds b = hmslv.pop();
        if (keepStats)
          framework.bounds.add(b);
      }
      hmslv.push(UpperBoundLatticeValue.ADDRESS);
        }
        break;

        // Opcodes from 256 onward are handled only by their stack and register effect. Here one
        // ADDRESS slot is pushed.
        case 256:
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;

        // Pops one slot and sets the stored register to ADDRESS, like ASTORE.
        case 257:
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.ADDRESS);
      }
      break;

        // These opcodes, like 262 and 289 below, are not modelled and stop the analysis with an
        // Error.
        case 258:
          throw new Error("Unhandled ClazBranchInstruction");

        case 259:
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;

        case 260:
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop(); hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.DOUBLE_LOWER);
        hmslv.setRegister(reg+1, UpperBoundLatticeValue.DOUBLE);
      }
      break;

        // Two-slot store that writes LONG_LOWER and LONG to reg and reg+1, like LSTORE.
        case 287:
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop(); hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.LONG_LOWER);
        hmslv.setRegister(reg+1, UpperBoundLatticeValue.LONG);
      }
      break;

        case 261:
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;

        case 262:
          throw new Error("Unhandled ClazFOLD2");

        case 263:
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        hmslv.pop();
        hmslv.setRegister(reg, UpperBoundLatticeValue.FLOAT);
      }
      break;

        // These opcodes each drop one slot and push nothing.
        case 265:
        case 266:
        case 267:
        case 268:
        case 269:
        case 270:
        case 271:
        case 272:
          { hmslv.pop(); }
        break;

        // These opcodes each drop two slots and push nothing.
        case 273:
        case 274:
        case 275:
        case 276:
        case 277:
        case 278:
        case 279:
        case 280:
          { hmslv.pop(); hmslv.pop(); }
        break;

        // Same range shift and partial-overflow test as IINC, applied to a ClazIINC.
        case 281:
    { 
      ClazIINC iinc = (ClazIINC)instruction;
      int reg = iinc.getRegister();
      int reginc = iinc.getIncrementAmount();
      UpperBoundLatticeValue.Bounds b = hmslv.getRegister(reg);
      Object lo, hi;
      int bhi = ((Integer) b.hi).intValue();
      int blo = ((Integer) b.lo).intValue();
      if ((reginc > ((long) Integer.MAX_VALUE) - bhi && 
     reginc <= ((long) Integer.MAX_VALUE) - blo) ||
    (reginc < ((long) Integer.MIN_VALUE) - blo && 
     reginc >= ((long) Integer.MIN_VALUE) - bhi)) {
        ++framework.overflows;
        lo = new Integer(Integer.MIN_VALUE);
        hi = new Integer(Integer.MAX_VALUE);
      } else {
        lo = new Integer(blo + reginc);
        hi = new Integer(bhi + reginc);
      }
      hmslv.setRegister(reg, lo, hi);
    }
    break;

        // Behaves like ILOAD, pushing the register's range and linking the stack top with it.
        case 282:
      { 
        int reg = ((RegisterLoadInstruction) instruction).getRegister();
        hmslv.push(hmslv.getRegister(reg));
        hmslv.unify_stack_register(0, reg);
      }
      break;

        // Behaves like ISTORE, peeking before the pop so the register and slot 0 can be linked.
        case 283:
      { 
        int reg = ((RegisterStoreInstruction) instruction).getRegister();
        UpperBoundLatticeValue.Bounds b = hmslv.peek();
        hmslv.setRegister(reg, b);
        hmslv.unify_stack_register(0, reg);
        hmslv.pop();          
      }
      break;

        case 284:
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;

        case 285:
      {
        ClazLDC ldc = (ClazLDC) instruction;
        // Unlike LDC and LDC_W, this switch also accepts double and long output types and pushes
        // two markers for them.
        switch (ldc.getOutputType()) {
        case 0:
          hmslv.push(UpperBoundLatticeValue.ADDRESS);
          break;
        case 6:
          hmslv.push(UpperBoundLatticeValue.FLOAT);
          break;
        case 7:
          hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
          hmslv.push(UpperBoundLatticeValue.DOUBLE);
          break;
        case 10:
          hmslv.push(new Integer(ldc.getIntOperand()));
          break;
        case 11:
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;
        default:
          throw new InternalError("Illegal TYPE returned from GETFIELD");
        }
      }
      break;

        case 286:
          hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
          hmslv.push(UpperBoundLatticeValue.LONG);
          break;

        case 289:
          throw new Error("Unhandled ClazROLL2");

        case 290:
          { hmslv.pop(); }
        break;
  
  // Any opcode without a case stops the analysis rather than guessing its stack effect.
  default: throw new IllegalStateException("Illegal opcode ("+opcode+") while computing transfer function "+
            "for vertex " + this);
      }
      if (debug) {
        System.out.println("  OUT stack "+hmslv.getStackSize());
        System.out.println("  OUT:"+hmslv);
      }
      return hmslv;
    } else if (contents instanceof BogusInstruction && 
  ((BogusInstruction)contents).getName().equals("ENTRY")) {
      // The ENTRY vertex passes its met input through initArgTypes so that argument registers
      // start with type-based ranges.
      return initArgTypes(myValue);
    } else {
      if (debug) System.out.println("IDENT "+in);
      // Non-instruction contents return in itself, not the met myValue. lastInput has still been
      // updated above.
      return in;
    }
  }

  /**
   * Computes -b.
   */
  private UpperBoundLatticeValue.Bounds negate(UpperBoundLatticeValue.Bounds b) {
    // The framework is needed only to count overflows. It is reached through the graph's control
    // flow graph.
    UpperBoundFramework framework = 
      UpperBoundFramework.getUpperBoundFramework(ControlFlowGraph.getControlFlowGraph(getGraph()).getCFG());
    Object newlo = null, newhi = null;
    // Int and long bounds are handled separately. If b.hi is neither an Integer nor a Long, both
    // new bounds stay null.
    if (b.hi instanceof Integer) {
      int bhi = ((Integer) b.hi).intValue();
      int blo = ((Integer) b.lo).intValue();
      // -Integer.MIN_VALUE wraps back to MIN_VALUE, so a range starting there cannot be negated
      // endpoint by endpoint, and it becomes the full range. [MIN_VALUE, MIN_VALUE] maps to
      // itself.
      if (blo == Integer.MIN_VALUE && bhi != Integer.MIN_VALUE) {
        /* weird case -- have to give up */
        ++framework.overflows;
        newlo = new Integer(Integer.MIN_VALUE);
        newhi = new Integer(Integer.MAX_VALUE);
      } else {
        // Negation swaps the ends. [2, 5] becomes [-5, -2].
        newlo = new Integer(-bhi);
        newhi = new Integer(-blo);
      }
    } else if (b.hi instanceof Long) {
      long bhi = ((Long) b.hi).longValue();
      long blo = ((Long) b.lo).longValue();
      if (blo == Long.MIN_VALUE && bhi != Long.MIN_VALUE) {
        /* weird case -- have to give up */
        ++framework.overflows;
        newlo = new Long(Long.MIN_VALUE);
        newhi = new Long(Long.MAX_VALUE);
      } else {
        newlo = new Long(-bhi);
        newhi = new Long(-blo);
      }
    }
    return new UpperBoundLatticeValue.Bounds(newlo, newhi);
  }
  
  
  /**
   * Sums two int ranges. It uses the same partial-overflow test as IINC and widens to the full
   * range only when exactly one end wraps.
   */
  private UpperBoundLatticeValue.Bounds 
  integer_add(UpperBoundLatticeValue.Bounds b1, UpperBoundLatticeValue.Bounds b2) {
    Object newlo, newhi;
    int b1hi = ((Integer) b1.hi).intValue();
    int b1lo = ((Integer) b1.lo).intValue();
    int b2hi = ((Integer) b2.hi).intValue();
    int b2lo = ((Integer) b2.lo).intValue();
    // The first test checks whether the hi sum overflows while the lo sum does not. The second
    // checks whether the lo sum underflows while the hi sum does not. The comparisons use long
    // arithmetic so the checks themselves cannot wrap.
    if ((b1hi > ((long) Integer.MAX_VALUE) - b2hi && 
   b1lo <= ((long) Integer.MAX_VALUE) - b2lo) ||
  (b1lo < ((long) Integer.MIN_VALUE) - b2lo && 
   b1hi >= ((long) Integer.MIN_VALUE) - b2hi)) {
      /* this is what we like to call a minor flaw in our
   precision. */
      UpperBoundFramework framework = 
  UpperBoundFramework.getUpperBoundFramework(ControlFlowGraph.getControlFlowGraph(getGraph()).getCFG());
      ++framework.overflows;
      newlo = new Integer(Integer.MIN_VALUE);
      newhi = new Integer(Integer.MAX_VALUE);
    } else {
      // When both ends wrap together, int addition keeps the range contiguous, just shifted.
      newlo = new Integer(b1lo + b2lo);
      newhi = new Integer(b1hi + b2hi);
    }
    return new UpperBoundLatticeValue.Bounds(newlo, newhi);
  }    
  
  /**
   * You are allowed to call this method only when 
   * v1 and v2 are both in range [min,max].
   */
  private boolean multOverflow(long v1, long v2, long min, long max) {
    // The division-based checks below assume that min is negative and max is positive.
    if (!(min < 0l && max > 0l))
      throw new IllegalArgumentException("bad min/max in multOverflow()");
    if (!(v1 >= min && v1 <= max && v2 >= min && v2 <= max))
      throw new IllegalArgumentException("values not in [min,max] range");
    // A zero factor always gives zero, so it cannot overflow. It is also excluded because it
    // cannot be a divisor below.
    if (v1 == 0l || v2 == 0l) 
      return false;
    // This tests the product against max. For v1 = 65536 and v2 = 65536, max / v1 is 32767, which
    // v2 exceeds, so the result is true. For negative v1, the comparison flips, so v1 = -3 and v2
    // = -1000000000 is also caught.
    if ((v1 > 0l && v2 > max / v1) ||
  (v1 < 0l && v2 < max / v1))
        return true;
    // This tests the product against min. For v1 = 3 and v2 = -800000000, min / v1 is -715827882,
    // which v2 is below, so the result is true.
    if ((v1 > 0l && v2 < min / v1) ||
  (v1 < 0l && v2 > min / v1))
        return true;
    return false;
  }

  /**
   * Tells the PUTFIELD and PUTSTATIC cases whether the stored value occupies two stack slots.
   */
  private static boolean operandIsDoubleOrLongField(FieldrefInstruction f) {
    /* because putfield and putstatic use this opcode for long/double
       values, we don't know whether there's a preceding 32-bit width
       operand */
    Signature.Element typ = f.getType();
    return (typ instanceof Signature.Double ||
      typ instanceof Signature.Long); 
  }

  /**
   * Pushes the return value of an invoked method in the form its declared type implies. Void
   * pushes nothing, narrow int types get their type range, and long and double get two markers.
   */
  private static void methodPushReturn(MethodrefInstruction mri, 
               UpperBoundLatticeValue hmslv)
  {
    Signature.Element typ = mri.getReturnType();
    switch ( typ.getType() ) {
      case -3: // void
      if (debug) System.out.println("  (VOID)");
      break;
      case 4: // boolean
      if (debug) System.out.println("  (BOOLEAN)");
      hmslv.push(new Integer(0), new Integer(1));
      break;
      case 8: // byte
      if (debug) System.out.println("  (BYTE)");
      hmslv.push(new Integer(-128), new Integer(127));
      break;
      case 5: // char
      if (debug) System.out.println("  (CHAR)");
      hmslv.push(new Integer(0), new Integer(0xffff));
      break;
      case 9: // short
      if (debug) System.out.println("  (SHORT)");
      hmslv.push(new Integer(-32768), new Integer(32767));
      break;
      case 10: // int
      if (debug) System.out.println("  (INT)");
      hmslv.push(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE));
      break;
      case 0: // reference
      if (debug) System.out.println("  (REFERENCE)");
      hmslv.push(UpperBoundLatticeValue.ADDRESS);
      break;
      case 6: // float
      if (debug) System.out.println("  (FLOAT)");
      hmslv.push(UpperBoundLatticeValue.FLOAT);
      break;
      case 11: // long
      if (debug) System.out.println("  (LONG)");
      hmslv.push(UpperBoundLatticeValue.LONG_LOWER);
      hmslv.push(UpperBoundLatticeValue.LONG);
      break;
      case 7: // double
      if (debug) System.out.println("  (DOUBLE)");
      hmslv.push(UpperBoundLatticeValue.DOUBLE_LOWER);
      hmslv.push(UpperBoundLatticeValue.DOUBLE);
      break;
      default:
      throw new InternalError("Illegal return TYPE returned from method ref insn");
    }
  }

  /**
   * Builds the text appended after this vertex when it is printed. Array allocations other than
   * NEW report their bounds, and verbose mode appends the lattice value.
   */
  public String getTrailer() {
    StringBuffer sb = new StringBuffer();
    Instruction i = (Instruction) getContents();
    if (i instanceof AllocationInstruction && !(i instanceof NEW)) {
      boolean isBounded = false;
      // ArrayIndexOutOfBoundsException from the bound lookup is caught and marked as
      // BOUND-PENDING. isBounded then stays false, so " not-bounded" follows.
      try {
	isBounded = arrayIsBounded();
      } catch (ArrayIndexOutOfBoundsException e)
	{ sb.append(" BOUND-PENDING"); }
      // getArrayBounds is only called after arrayIsBounded returned true, so its
      // IllegalStateException cannot occur here. The output is " bounded[2,3]" for a 2 by 3 array.
      if (isBounded) {
	sb.append(" bounded[");
	int dims[] = getArrayBounds();
	sb.append(dims[0]);
	for (int j = 1; j < dims.length; ++j)
	  sb.append(',').append(dims[j]);
	sb.append(']');
      } else {
	sb.append(" not-bounded");
	// For an unbounded MULTIANEWARRAY, the known per-dimension bounds are still listed, with "?"
	// for unknown ones. The lookup is skipped once BOUND-PENDING has been appended.
	if (i instanceof MULTIANEWARRAY && sb.indexOf(" BOUND-PENDING") < 0) {
	  int n = ((MULTIANEWARRAY)i).getDimensions();
	  int j;
	  for (j = 0; j < n; ++j)
	    if (getStackUpperBound(j) != null)
	      break;
	  // j reaching n means no dimension has a bound, so a single "[??]" is written instead of one
	  // "?" per dimension.
	  if (j == n)
	    sb.append("[??]");
	  else {
	    sb.append('[');
	    // The list is written in stack-offset order, top first, which is the reverse of the order
	    // getArrayBounds returns.
	    Integer ub = getStackUpperBound(0);
	    sb.append(ub == null ? "?" : ub.toString());
	    for (j = 1; j < n; ++j) {
	      ub = getStackUpperBound(j);
	      sb.append(',').append(ub == null ? "?" : ub.toString());
	    }
	    sb.append(']');
	  }
	}	
      }
    }
    if (UpperBoundFramework.verbose)
      sb.append(' ').append(getValue().toString());
    return sb.toString();
  }

  /**
   * Computes the bits that may (or must) be set for the values of b
   * on one side of zero.
   */
  private static int bitsInRange(UpperBoundLatticeValue.Bounds b,
	int type, int sign)
  {
    int lo = ((Integer)b.lo).intValue();
    int hi = ((Integer)b.hi).intValue();
    // For the positive side, a range entirely below zero has no positive part, signalled by -1.
    // Otherwise the range is clipped to start at 0, so [-5, 6] is treated as [0, 6].
    if (sign == POSITIVE) {
      if (hi < 0)
	return -1;
      if (lo < 0)
	lo = 0;
    } else {
      // For the negative side, a range entirely at or above zero has no negative part, signalled
      // by 0. Otherwise the range is clipped to end at -1.
      if (lo >= 0)
	return 0;
      if (hi >= 0)
	hi = -1;
    }
    // A single value has exactly its own bits, for both the may and the must forms.
    if (hi == lo)
      return hi;
    // Scanning starts at the sign bit. bit is shifted with >>> so it moves down one position at a
    // time and reaches 0 after 32 steps.
    int bit = Integer.MIN_VALUE;
    int retval = 0;
    // the following loop starts with the high bit and
    // works its way down until it finds the first
    // bit which differs between hi and lo
    do {
      int bitval = hi & bit;
      // At the first differing bit, values between lo and hi can take any pattern in this bit and
      // below. For [4, 6], bit 1 differs, so may is 4 | 2 | 1 = 7 and must is 4.
      if (bitval != (lo & bit)) { /* different values for hi and lo */
        if (type == UpperBoundVertex.MAY_BE_SET)
          return retval | bit | (bit - 1); /* this bit and all lower ones may be set */
        return retval;
      } else {
        // Bits above the first difference are equal in lo and hi, and therefore in every value
        // between them, so they are copied into the result for both forms.
        retval |= bitval;
      }
      bit >>>= 1;
    } while (bit != 0);
    /* we reached here because hi is not equal to lo but has
    the same bits in all places; this is not supposed to happen. */
    throw new InternalError("hi == lo ?  (hi == "+hi+
                            ", lo == "+lo+") -- BUG in bitsInRange()");
  }
  
}
