/*
 * Loads an int, float, string or class constant like LDC, but it addresses the constant pool with
 * a two-byte index, so entries beyond 255 are reachable and every encoding is three bytes.
 * operandType is set from the pool tag when read from a stream or by the constructor used, and it
 * selects the operand field that clone, getOutputType, prewrite and write consult. prewrite must
 * run first so the value is in the output pool when write looks up its index.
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

public class LDC_W extends StackInstruction
{
  // constant pool tag: 3 = Integer, 4 = Float, 7 = Class, 8 = String
  int operandType;
  int intOperand;
  float floatOperand;
  String stringOperand;
  String classOperand;

  public LDC_W( InstructionInputStream iis )throws IOException{
    read( iis );
  }

  public LDC_W( int intOperand ){
    operandType = 3;
    this.intOperand = intOperand;
  }

  public LDC_W( float floatOperand ){
    operandType = 4;
    this.floatOperand = floatOperand;
  }

  public LDC_W( String stringOperand ){
    operandType = 8;
    this.stringOperand = stringOperand;
  }

  /**
   * Stores only the class's name from getName, not the Class object.
   */
  public LDC_W( Class classOperand ){
    operandType = 7;
    this.classOperand = classOperand.getName();
  }

  /**
   * Only tags 7 and 8 are accepted, routing the string to classOperand or stringOperand; anything
   * else throws IllegalArgumentException. clone uses this constructor for class constants because
   * the single-String constructor always means a string.
   */
  public LDC_W( int optyp, String operand ){
    switch( operandType = optyp ){
      case 7: classOperand = operand; break;
      case 8: stringOperand = operand; break;
      default:
        throw new IllegalArgumentException( "wrong optyp in LDC_W ctor" );
    }
  }

  /**
   * Returns a fresh instance carrying the same operand; if operandType is none of 3, 4, 7 or 8,
   * null is returned.
   */
  public Object clone(){
    switch( operandType ){
      case 3: return new LDC_W( intOperand );
      case 4:   return new LDC_W( floatOperand );
      case 8:  return new LDC_W( stringOperand );
      case 7:   return new LDC_W( 7, classOperand );
    }

    return null;
  }

  /**
   * Reads an unsigned two-byte index (0 to 65535) and fills the field that matches the entry's
   * tag; tags outside the four handled leave all operand fields at their defaults.
   */
  public void read( InstructionInputStream iis )throws IOException{
    ConstantPool.Entry entry =
      (ConstantPool.Entry)iis.getConstantPool().get( iis.readUnsignedShort() );

    operandType = entry.getTag(); //just to be sure

    switch( entry.getTag() ){
      case 3: intOperand = ((ConstantInteger)entry).getInteger(); break;
      case 4: floatOperand = ((ConstantFloat)entry).getFloat(); break;
      case 8: stringOperand = ((ConstantString)entry).getString(); break;
      case 7: classOperand = ((ConstantClass)entry).getName(); break;
    }
  }

  public final int[] getInputType(){
    return new int[0];
  }

  /**
   * Maps each tag to a result type code; string and class constants share one code, and an
   * unrecognised tag throws RuntimeException.
   */
  public final int getOutputType(){
    switch( operandType ){
      case 3: return 10;
      case 4: return 6;
      case 8:
      case 7: return 0;
      default:
        throw new RuntimeException("Invalid Instruction");
    }
  }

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

  public int getOperandType(){ return operandType; }

  public void prewrite( PreWriteHelper pwh ){
    switch( operandType ){
      case 3: {
                       // Every int is added to the pool, since write always looks up its index.
                       pwh.getConstantPool().addInteger( intOperand );
                     }; break;
      // Every float is added as well, since write always looks up its index.
      case 4:   pwh.getConstantPool().addFloat( floatOperand );
                             break;
      case 8:  pwh.getConstantPool().addString( stringOperand ); break;
      case 7:   pwh.getConstantPool().addClass( classOperand ); break;
    }
  }

  /**
   * Emits the opcode and then the two-byte index found by looking up the operand in the output
   * pool, three bytes in all.
   */
  public void write( InstructionOutputStream ios )throws IOException{
    ios.writeByte( 19 );

    switch( operandType ){
      case 3: ios.writeShort( ios.constantPool.getInteger( intOperand ) ); break;
      case 4:   ios.writeShort( ios.constantPool.getFloat( floatOperand ) ); break;
      case 8:  ios.writeShort( ios.constantPool.getString( stringOperand ) ); break;
      case 7:   ios.writeShort( ios.constantPool.getClass( classOperand ) ); break;
    }
  }

  public final int getLength( PreWriteHelper pwh ){ return 3; }

  public final int stackCountBefore(){ return 0; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 0; }

  public final int stackSizeAfter(){ return 1; }

  public final int stackConsumed(){ return 0; }

  public final int stackProduced(){ return 1; }

  public final int getOpcode(){ return 19; }

  /**
   * Prints only the opcode name, without the operand, unlike LDC.
   */
  public String toString(){ return opcodeName[ 19 ]; }
}
