/*
 * Pushes the long constant 1 with no inputs; it is encoded as a single opcode byte with no
 * operands, and the value it adds is one entry that spans two stack slots.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class LCONST_1 extends StackInstruction
{
  public Object clone(){
    return new LCONST_1();
  }

  public final int[] getInputType(){
    return new int[0];
  }

  public final int getOutputType(){ return 11; }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.write( 10 );
  }

  public final int getLength( PreWriteHelper pwh ){ return 1; };

  public String toString(){ return opcodeName[ 10 ]; }

  public final int getOpcode(){ return 10; }

  public final int stackCountBefore(){ return 0; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 0; }

  /**
   * The one pushed long takes two slots, while stackCountAfter counts it as a single entry.
   */
  public final int stackSizeAfter(){ return 2; }

  public final int stackConsumed(){ return 0; }

  public final int stackProduced(){ return 2; }
}
