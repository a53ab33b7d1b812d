/*
 * Computes, for each instruction in the control flow graph, a window of the bytes allocated by the
 * most recent instructions, as the transfer function of a data flow analysis. Each real
 * instruction shifts the incoming window one slot toward its end and writes its own allocation, or
 * zero, into slot 0. Array sizes come from static bounds when the upper-bound analysis finds them,
 * capped at ARRAYLET_SIZE per slot. Any leftover is kept in fields that the following DUMMY vertex
 * reads through isDummyNeeded, isStaticallyKnown and getRemainder.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.AllocationInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.Java.ANEWARRAY;
import Dortarex.Instructions.Java.MULTIANEWARRAY;
import Dortarex.Instructions.Java.NEW;
import Dortarex.Instructions.Java.NEWARRAY;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.VerificationException;

import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import java.io.IOException;

import util.GetSize;

public class AllocationRateVertex extends DataFlowVertex implements Opcodes {
	/**
	 * Copy of the incoming window taken before any shift; getVertexInput returns it.
	 */
	private AllocationVector input = (AllocationVector)
		new AllocationVectorSemiLattice(AllocationRateFramework.bitvectorSize).top();
	protected AllocationVector start =(AllocationVector)
		new AllocationVectorSemiLattice(AllocationRateFramework.bitvectorSize).top();
	/**
	 * Stays null unless set from outside this class; when it is set and interprocedural analysis
	 * is on, a method call vertex returns it as its result.
	 */
	protected AllocationVector methodReturn = null;

	private static final int ADJ_INDEX = 4;

	/**
	 * Element byte sizes indexed by NEWARRAY type code minus 4, since JVM primitive array codes
	 * run from 4 (boolean) to 11 (long); indexes 3 and 7 are double and long.
	 */
	private static final int primSize[] = {4,4,4,8,4,4,4,8};
	private static int ARRAYLET_SIZE = 2048;

	private boolean dummyNeeded = false;
	private boolean staticallyKnown = false;
	private boolean upperBoundDone = false;  // check if the application of the upperbound framework was attempted

	private int remainder = 0;

	private int arrayLength[] = null; // array holding upperbounds of array-elements

	static
		{
			VertexFactory.addClass(
				AllocationRateFramework.graphProperties.vertexType, AllocationRateVertex.class);
		}

	public AllocationRateVertex(Vertex vertex) {
		super(vertex);
	}

	public LatticeValue transferFunction(LatticeValue in) {
		return transferFunction((AllocationVector) in);
	}

	private LatticeValue transferFunction(AllocationVector in) {
		Instruction instr = (Instruction) getContents();

		// size of instrWindow
		int size = in.size();

		// copy the contents of input
		for (int i = 0; i < size; i++) {
			// The copy is made before every early return, so input holds the vector as received
			// even at ENTRY, call and DUMMY vertices.
			input.set(i, in.get(i));
		}

		// If interprocedurally analyse
		if(AllocationRateSolver.flags[3])
			{
				if (instr.toString().equalsIgnoreCase("ENTRY")) {
					// meet stores the merged result in the incoming vector itself and returns it.
					return in.meet(start);
				}
				else if(instr instanceof MethodrefInstruction
						&& methodReturn != null) {
					return methodReturn;
				}
				else if(instr instanceof MethodrefInstruction) {
					// With no recorded return value, a call yields a fresh all-zero window.
					return (AllocationVector)new AllocationVectorSemiLattice(
						AllocationRateFramework.bitvectorSize).top();
				}
			}

		//  Dummy instructions in CFG
		//  ######################################################################
		if(instr.toString().equalsIgnoreCase("DUMMY")) {
			AllocationRateVertex av =
				AllocationRateFramework.getAllocationRateVertex(this);
			EdgeIterator eItr = av.getIncidentEdges();
			// Only the first edge from getIncidentEdges is used; its X end's fields, set when that
			// vertex last ran, choose how its array remainder is spread.
			AllocationRateVertex pred = AllocationRateFramework.getAllocationRateVertex(
				((Edge)eItr.next()).getX());
			if(!pred.isDummyNeeded()) {
				return in;
			}
			else if(!pred.isStaticallyKnown()) {
				// The size is unknown, so slot 0 is cleared and every other slot gets 4; a window
				// of 8 gains 28 bytes.
				in.set(0,0);
				for(int i=1; i<in.size(); i++) {
					in.set(i, 4);
				}
				return in;
			}
			else {
				int rem = pred.getRemainder();

				for(int i=0; i<in.size(); i++) {
					in.set(i, 0);
				}
				// The remainder goes into slot ceil(rem/4): rem 10 lands in slot 3 and rem 0 in
				// slot 0; an index past the end leaves all zeros.
				int index = (int) Math.ceil(rem/4.0);
				if(index < in.size()) {
					in.set(index, rem);
				}

				return in;
			}
		}

		// ######################################################################
		// real instructions
		//shift contents of out
		int tmp = size;
		// Copies slot j-1 into slot j from the end down to slot 1, so the last value drops out and
		// slot 0 keeps its old value until overwritten.
		for (int j = tmp - 1; j > tmp - size; j--) {
			in.set(j, in.get(j - 1));
		}

		// if instruction allocates memory
		if (instr instanceof AllocationInstruction) {

			try {
				AllocationInstruction allocInstr = (AllocationInstruction) instr;

				int objHeader = 8;
				int typeSize = 4;

				// new instruction;
				if(allocInstr instanceof NEW) {
					in.set(0, objHeader + GetSize.get(allocInstr.getOperand()));
					dummyNeeded = false;
					return in;
				}

				else if(!AllocationRateFramework.useArrays) {
					dummyNeeded = false;
					// With arrays off, the unshifted copy is returned, so the window looks as it
					// did on entry.
					return input;
				}

				else if(upperBoundDone || AllocationRateSolver.flags[6]) {
					;
				}

				else {
					// Any exception marks the size unknown, and finally ensures the analysis is
					// not retried on later iterations.
					try {
						UpperBoundFramework.constantsOnly = AllocationRateSolver.flags[7];
						UpperBoundFramework uf = (UpperBoundFramework)
							getGraph().addRole(UpperBoundFramework.graphProperties.graphType);
						UpperBoundVertex uv = UpperBoundFramework.getUpperBoundVertex(this);
						staticallyKnown = uv.arrayIsBounded();
						// if possible get array length;
						if(staticallyKnown)
							arrayLength = uv.getArrayBounds();
					}
					catch(Exception e) {
						staticallyKnown = false;
					}
					finally {
						upperBoundDone = true;
					}
				}


				if(staticallyKnown) {
					long totSize = 0;


					if(allocInstr instanceof NEWARRAY) {
						byte type = ((NEWARRAY)allocInstr).getArrayType();
						// An int array (code 10, 4 bytes per element) with bound 10 takes 4*10+8 =
						// 48 bytes.
						totSize = (long)primSize[type-4]*arrayLength[0] + objHeader;
					}
					else if(allocInstr instanceof ANEWARRAY) {
						totSize = (long)typeSize*arrayLength[0] + objHeader;
					}
					else if(allocInstr instanceof MULTIANEWARRAY) {
						// Each outer level adds arrSize reference arrays with headers. For example
						// int[3][5] with bounds {3,5}: 1*(4*3+8)=20, then 3*(4*5+8)=84, total 104.
						MULTIANEWARRAY ma = (MULTIANEWARRAY)allocInstr;
						long arrSize = 1;
						String type = allocInstr.getOperand();
						int dim = ma.getDimensions();
						int i = 0;
						for (i = 0; i < dim - 1; i = i + 1) {
							totSize = totSize + arrSize*(typeSize*arrayLength[i] + objHeader);
							arrSize = arrSize*arrayLength[i];
						}
						// skip the remaining '[' of the type descriptor
						while (type.charAt(dim) == '[') {
							dim = dim + 1;
						}
						// compute size of final dimension
						if(type.charAt(dim) == 'D' ||
						   type.charAt(dim) == 'J') {
							typeSize = 8;
						}

						totSize = totSize + arrSize*(typeSize*arrayLength[i] + objHeader);
					}
					if(totSize < ARRAYLET_SIZE) {
						in.set(0, (int)totSize );
						// The remainder is kept only if it is below four bytes per slot: with 16
						// slots, 48 bytes keeps 48, but 72 bytes gives 0.
						if(totSize < in.size()*4) {
							dummyNeeded = true;
							remainder = (int)totSize;
							return in;
						}
						else {
							dummyNeeded = true;
							remainder = 0;
							return in;
						}
					}
					//size >= ARRAYLET_SIZE
					else {
						dummyNeeded = true;
						// 5000 bytes puts 2048 in slot 0 and keeps 5000 % 2048 = 904.
						remainder = (int)(totSize % ARRAYLET_SIZE);
						in.set(0, ARRAYLET_SIZE);
						return in;
					}
				}
				else {
					// With unknown bounds, the DUMMY successor falls back to its fill of 4s
					// because staticallyKnown is false.
					in.set(0, ARRAYLET_SIZE);
					dummyNeeded = true;
					remainder = 0;
					return in;
				}
			} catch (IOException ioe) {
				// On failure the shifted window is returned with slot 0 still holding its
				// pre-shift value.
				ioe.printStackTrace();
				return in;
			} catch (VerificationException ve) {
				ve.printStackTrace();
				return in;
			}
		} else {
			in.set(0, 0);
			return in;
		}
	}

	public Instruction getInstruction() {
		return (Instruction) getContents();
	}

	public AllocationVector getVertexInput() {
		return input;
	}

	/**
	 * Counts the non-zero slots of the solved value, not of input.
	 */
	public int getNrOfAllocations() {
		AllocationVector v = (AllocationVector) getValue();
		return v.getNrOfAllocations();
	}

	public int getSumOfAllocations() {
		AllocationVector v = (AllocationVector) getValue();
		return v.getSumMemAlloc();
	}

	public int getNrOfInputAlloc() {
		return input.getNrOfAllocations();
	}

	public int getWindowSize() {
		AllocationVector v = (AllocationVector) getValue();
		return v.size();
	}

	public boolean isDummyNeeded() {
		return dummyNeeded;
	}

	public boolean isStaticallyKnown() {
		return staticallyKnown;
	}

	public int getRemainder() {
		return remainder;
	}

	public String getTrailer() {
		Instruction instr = (Instruction) getContents();
		return new StringBuffer()
			.append("alloc")
			.append(" ")
			.append(instr.toString())
			.append(" ")
			.append(getValue().toString())
			.toString();
	}
}
