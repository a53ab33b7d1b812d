/*
 * Loads a one-slot constant from the constant pool: an int, a float, a string or a class name.
 * operandType records which kind is held and every switch keys on it, so only the matching operand
 * field is meaningful. An instance is built either by reading a one-byte pool index from a stream
 * or from a value directly. prewrite must add the value to the output pool before write looks its
 * index back up and emits the opcode followed by that index in one byte.
 */
package Dortarex.Instructions.Java;

import Dortarex.ConstantClass;
import Dortarex.ConstantFloat;
import Dortarex.ConstantInteger;
import Dortarex.ConstantPool;
import Dortarex.ConstantString;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class LDC extends StackInstruction
{
  // constant pool tag: 3 = Integer, 4 = Float, 7 = Class, 8 = String
  int operandType;
  int intOperand;
  float floatOperand;
  String stringOperand;
  String classOperand;

  /**
   * Decodes from a stream via read, so operandType comes from the pool entry's tag rather than
   * from a constructor.
   */
  public LDC( InstructionInputStream iis )throws IOException{
    read( iis );
  }

  public LDC( int intOperand ){
    operandType = 3;
    this.intOperand = intOperand;
  }

  public LDC( float floatOperand ){
    operandType = 4;
    this.floatOperand = floatOperand;
  }

  public LDC( String stringOperand ){
    operandType = 8;
    this.stringOperand = stringOperand;
  }

  /**
   * Only the class's name from Class.getName is kept, so String.class is stored as
   * java.lang.String.
   */
  public LDC( Class classOperand ){
    operandType = 7;
    this.classOperand = classOperand.getName();
  }

  /**
   * Accepts only tags 7 and 8, storing operand as a class name or a string; any other value throws
   * IllegalArgumentException. clone relies on this form to copy class constants, because the
   * single-String constructor always means a string.
   */
  public LDC( int optyp, String operand ){
    switch( operandType = optyp ){
      case 7:  classOperand = operand; break;
      case 8: stringOperand = operand; break;
      default:
        throw new IllegalArgumentException( "wrong optyp in LDC ctor" );
    }
  }

  /**
   * Copies by rebuilding from operandType and the matching field; an instance read with a tag
   * other than 3, 4, 7 or 8 yields null.
   */
  public Object clone(){
    switch( operandType ){
      case 3: return new LDC( intOperand );
      case 4:   return new LDC( floatOperand );
      case 8:  return new LDC( stringOperand );
      case 7:   return new LDC( 7, classOperand );
    }

    return null;
  }

  public final int[] getInputType(){
    return new int[0];
  }

  public final int getOutputType(){

    switch( operandType ){
      case 3: return 10;
      case 4:   return 6;
      case 8:
      case 7: return 0;
      default:
        throw new RuntimeException("Invalid Instruction");
    }
  }

  /**
   * The index is one unsigned byte, so only pool entries 0 to 255 can be addressed. The entry's
   * tag decides which operand field is filled, and any other tag leaves every operand at its
   * default.
   */
  public void read( InstructionInputStream iis )throws IOException{
    ConstantPool.Entry entry =
      (ConstantPool.Entry) iis.getConstantPool().get( iis.readUnsignedByte() );

    operandType = entry.getTag(); //set the correct type!

    switch( entry.getTag() ){
      case 3: intOperand = ((ConstantInteger)entry).getInteger(); break;
      case 4: floatOperand = ((ConstantFloat)entry).getFloat(); break;
      case 8: stringOperand = ((ConstantString)entry).getString(); break;
      case 7: classOperand = ((ConstantClass)entry).getName(); break;
    }
  }

  public int getOperandType(){ return operandType; }

  public void setIntOperand( int intOperand ){
    this.intOperand = intOperand;
  }

  public int getIntOperand(){ return intOperand; }

  public void setFloatOperand( float floatOperand ){
    this.floatOperand = floatOperand;
  }

  public float getFloatOperand(){ return floatOperand; }

  public void setStringOperand( String stringOperand ){
    this.stringOperand = stringOperand;
  }

  public String getStringOperand(){ return stringOperand; }

  public void setClassOperand( String classOperand ){
    this.classOperand = classOperand;
  }

  public String getClassOperand(){ return classOperand; }

  public void prewrite( PreWriteHelper pwh ){
    switch( operandType ){
      case 3: pwh.getConstantPool().addInteger( intOperand ); break;
      case 4:   pwh.getConstantPool().addFloat( floatOperand ); break;
      case 8:  pwh.getConstantPool().addString( stringOperand ); break;
      case 7:   pwh.getConstantPool().addClass( classOperand ); break;
    }
  }

  public void write( InstructionOutputStream ios )throws IOException{
    switch( operandType ){
      case 3: writeLDC( ios, ios.constantPool.getInteger( intOperand ) ); break;
      case 4:   writeLDC( ios, ios.constantPool.getFloat( floatOperand ) ); break;
      case 8:  writeLDC( ios, ios.constantPool.getString( stringOperand ) ); break;
      case 7:   writeLDC( ios, ios.constantPool.getClass( classOperand ) ); break;
    }
  }

  /**
   * Always two bytes, opcode then index, which is why getLength returns 2.
   */
  private void writeLDC( InstructionOutputStream ios, int index )throws IOException{
    ios.writeByte( 18 );
    ios.writeByte( index );
  }

  public final int getLength( PreWriteHelper pwh ){ return 2; }

  /**
   * Appends the active operand in angle brackets, so an int constant 42 shows as the opcode name
   * followed by <42>; any other tag gets the bare name.
   */
  public String toString(){
    String ret = opcodeName[ 18 ];
    switch( operandType ){
      case 3: ret += " <" + intOperand + ">"; break;
      case 4: ret += " <" + floatOperand + ">"; break;
      case 8: ret += " <" + stringOperand + ">"; break;
      case 7: ret += " <" + classOperand + ">"; break;
    }

    return ret;
  }

  public final int getOpcode(){ return 18; }

  public final int stackCountBefore(){ return 0; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 0; }

  public final int stackSizeAfter(){ return 1; }

  public final int stackConsumed(){ return 0; }

  public final int stackProduced(){ return 1; }
}
