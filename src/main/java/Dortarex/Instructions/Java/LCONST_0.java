/*
 * Pushes the long constant 0: it takes no inputs, adds one stack entry that fills two slots, and
 * is encoded as a single opcode byte with no operands.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class LCONST_0 extends StackInstruction
{
  public Object clone(){
    return new LCONST_0();
  }

  public final int[] getInputType(){
    return new int[0];
  }

  public final int getOutputType(){ return 11; }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.write( 9 );
  }

  public final int getLength( PreWriteHelper pwh ){ return 1; };

  public String toString(){ return opcodeName[ 9 ]; }

  public final int getOpcode(){ return 9; }

  public final int stackCountBefore(){ return 0; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 0; }

  /**
   * Two slots for the one entry pushed, because a long fills two stack slots while stackCountAfter
   * counts it as a single entry.
   */
  public final int stackSizeAfter(){ return 2; }

  public final int stackConsumed(){ return 0; }

  public final int stackProduced(){ return 2; }
}
