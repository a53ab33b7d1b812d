/*
 * Represents long division: it takes two long operands and yields one long, can fold constants
 * through execute, and tells exception analysis which catch types it may trigger.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.DivisionInstruction;
import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.expr.ExpressionValue;

import java.io.IOException;

public class LDIV extends DivisionInstruction implements LongInstruction, ExceptionThrower
{
  public Object clone(){
    return new LDIV();
  }

  public final int[] getInputType(){
    return new int[] { 11, 11 };
  }

  public final int getOutputType(){ return 11; }

  /**
   * Divides ev2 by ev1 with Java long division, which truncates toward zero, so 7 and 2 give 3 and
   * -7 and 2 give -3; an ev1 of zero throws ArithmeticException.
   */
  public ExpressionValue execute( ExpressionValue ev1, ExpressionValue ev2 ){
    return new ExpressionValue( ev2.longValue() / ev1.longValue() );
  }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.writeByte( 109 );
  }

  /**
   * Uses plain substring tests: any catch type whose name contains ArithmeticException or cp#0
   * counts as a match.
   */
  public boolean canThrowException( String catchType ){
    return catchType.indexOf("ArithmeticException") != -1 ||
           catchType.indexOf("cp#0") != -1;
  }

  public final int stackCountBefore(){ return 2; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 4; }

  public final int stackSizeAfter(){ return 2; }

  public final int stackConsumed(){ return 4; }

  public final int stackProduced(){ return 2; }

  public final int getOpcode(){ return 109; }

  public String toString(){ return opcodeName[ 109 ]; }
}
