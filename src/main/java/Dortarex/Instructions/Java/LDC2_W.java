/*
 * Loads a two-slot constant, a long or a double, from the constant pool. operandType is taken from
 * the pool tag on read or set by the constructor, and it selects which field is used. prewrite
 * adds the value to the output pool; write then emits the opcode followed by the pool index as two
 * bytes, giving the three-byte length from getLength.
 */
package Dortarex.Instructions.Java;

import Dortarex.ConstantDouble;
import Dortarex.ConstantLong;
import Dortarex.ConstantPool;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class LDC2_W extends StackInstruction
{
  // constant pool tag: 5 = Long, 6 = Double
  int operandType;
  long longOperand;
  double doubleOperand;

  public LDC2_W( InstructionInputStream iis )throws IOException{
    read( iis );
  }

  public LDC2_W( long longOperand ){
    operandType = 5;
    this.longOperand = longOperand;
  }

  public LDC2_W( double doubleOperand ){
    operandType = 6;
    this.doubleOperand = doubleOperand;
  }

  public Object clone(){
    switch( operandType ){
      case 5: return new LDC2_W( longOperand );
      case 6: return new LDC2_W( doubleOperand );
    }

    return null;
  }

  public final int[] getInputType(){ return new int[0]; }
  public final int getOutputType(){
    switch( operandType ){
      case 5: return 11;
      case 6: return 7;
      default:
        throw new RuntimeException("Invalid Instruction");
    }
  }

  /**
   * Reads a two-byte unsigned index, so entries up to 65535 are reachable. Tags other than 5 and 6
   * fill neither operand, and for those clone returns null and getOutputType throws.
   */
  public void read( InstructionInputStream iis )throws IOException{
    ConstantPool.Entry entry =
      (ConstantPool.Entry)iis.getConstantPool().get( iis.readUnsignedShort() );

    operandType = entry.getTag();

    switch( operandType ){
      case 5: longOperand = ((ConstantLong)entry).getLong(); break;
      case 6: doubleOperand = ((ConstantDouble)entry).getDouble(); break;
    }
  }

  public int getOperandType(){ return operandType; }

  public void setLongOperand( long longOperand ){
    this.longOperand = longOperand;
  }

  public long getLongOperand(){ return longOperand; }

  public void setDoubleOperand( double doubleOperand ){
    this.doubleOperand = doubleOperand;
  }

  public double getDoubleOperand(){ return doubleOperand; }

  /**
   * Must run before write, because write looks the value up in the same pool with getLong or
   * getDouble to find its index.
   */
  public void prewrite( PreWriteHelper pwh ){
    switch( operandType ){
      case 5: pwh.getConstantPool().addLong( longOperand ); break;
      case 6: pwh.getConstantPool().addDouble( doubleOperand ); break;
    }
  }

  public void write( InstructionOutputStream ios )throws IOException{
    ios.writeByte( 20 );

    switch( operandType ){
      case 5: ios.writeShort( ios.constantPool.getLong( longOperand ) ); break;
      case 6: ios.writeShort( ios.constantPool.getDouble( doubleOperand ) ); break;
    }
  }

  public final int getLength( PreWriteHelper pwh ){ return 3; }

  public final int stackCountBefore(){ return 0; }

  public final int stackCountAfter(){ return 1; }

  /**
   * One entry but two slots, since the pushed long or double is double-width.
   */
  public final int stackSizeBefore(){ return 0; }

  public final int stackSizeAfter(){ return 2; }

  public final int stackConsumed(){ return 0; }

  public final int stackProduced(){ return 2; }

  public final int getOpcode(){ return 20; }

  /**
   * Unlike LDC, the operand value is not included in the text.
   */
  public String toString(){ return opcodeName[ 20 ]; }
}
