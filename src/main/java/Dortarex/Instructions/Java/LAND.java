/*
 * Models the long bitwise-AND instruction: it reports its operand and result type codes and its
 * stack effect, can fold two constant operands through execute, and write emits just its single
 * opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LogicalInstruction;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class LAND extends LogicalInstruction implements LongInstruction
{
  public Object clone(){
    return new LAND();
  }

  public final int[] getInputType(){
    return new int[] {
      11, 11
    };
  }

  public final int getOutputType(){ return 11; }

  /**
   * Converts both operand values to long and ANDs them bit by bit, so 12 and 10 give 8; the
   * operation is symmetric, so operand order does not matter.
   */
  public ExpressionValue execute( ExpressionValue ev1, ExpressionValue ev2 ){
    long v1 =  ev1.longValue(),
         v2 =  ev2.longValue();

    return new ExpressionValue( v1 & v2 );
  }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.writeByte( 127 );
  }

  public final int stackCountBefore(){ return 2; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 4; }

  public final int stackSizeAfter(){ return 2; }

  public final int stackConsumed(){ return 4; }

  public final int stackProduced(){ return 2; }

  public final int getOpcode(){ return 127; }

  public String toString(){ return opcodeName[ 127 ]; }
}
