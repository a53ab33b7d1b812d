/*
 * Describes the instruction that stores a long into an array element: three inputs are consumed
 * and nothing is produced, and write emits only the opcode byte, which matches the one-byte length
 * from getLength.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ArrayStoreInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.PreWriteHelper;

import java.io.IOException;

public class LASTORE extends ArrayStoreInstruction implements LongInstruction
{
  public Object clone(){
    return new LASTORE();
  }

  public final int[] getInputType(){
    return new int[] {
      11, 10, 0
    };
  }

  public final int getOutputType(){
    return -2;
  }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.writeByte( 80 );
  }

  public final int getLength( PreWriteHelper pwh ){
    return 1; //opcode: LASTORE, no operands
  }

  public final int stackCountBefore(){ return 3; }

  public final int stackCountAfter(){ return 0; }

  /**
   * Four slots for three entries: the array reference and the index take one slot each, and the
   * long value takes two.
   */
  public final int stackSizeBefore(){ return 4; }

  public final int stackSizeAfter(){ return 0; }

  public final int stackConsumed(){ return 4; }

  public final int stackProduced(){ return 0; }

  public final int getOpcode(){ return 80; }

  public String toString(){ return opcodeName[ 80 ]; }
}
