/*
 * Represents the long comparison instruction, which takes two long operands and yields a one-slot
 * result; execute folds constant operands and write emits the opcode byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.ComparisonInstruction;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class LCMP extends ComparisonInstruction implements LongInstruction
{
  public Object clone(){
    return new LCMP();
  }

  public final int[] getInputType(){
    return new int[] {
      11, 11
    };
  }

  public final int getOutputType(){ return 10; }

  /**
   * Compares ev2 against ev1: equal values give 0; otherwise the result is 1 when ev2 is larger
   * and -1 when it is smaller, so ev2 = 5 and ev1 = 3 give 1.
   */
  public ExpressionValue execute( ExpressionValue ev1, ExpressionValue ev2 ){
    long v1 = ev1.longValue(),
         v2 = ev2.longValue();
    if( v1 == v2 )
      return new ExpressionValue( 0 );
    return new ExpressionValue( v2 > v1 ? 1 : -1 );
  }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.writeByte( 148 );
  }

  public final int stackCountBefore(){ return 2; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 4; }

  public final int stackSizeAfter(){ return 1; }

  public final int stackConsumed(){ return 4; }

  public final int stackProduced(){ return 1; }

  public final int getOpcode(){ return 148; }

  public String toString(){ return opcodeName[ 148 ]; }
}
