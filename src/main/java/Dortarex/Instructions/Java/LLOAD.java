/*
 * Loads a long from a local-variable register onto the stack, either in the normal form or in a
 * wide form that is prefixed by the WIDE byte. RegisterLoadInstruction supplies the register, its
 * width and their encoding; this class adds the opcode, the types and the stack effect.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.LongInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;

import java.io.IOException;

public class LLOAD extends RegisterLoadInstruction implements LongInstruction
{
  public LLOAD( InstructionInputStream iis, boolean wide )throws IOException{
    read( iis, wide );
  }

  public LLOAD( int register ){ super( register ); }

  public Object clone(){
    return new LLOAD( getRegister() );
  }

  public final int[] getInputType(){ return new int[0]; }
  public final int getOutputType(){ return 11; }
  public final int getRegisterType(){ return 11; }

  /**
   * The opcode argument is ignored; decoding is left to the superclass read with the wide flag.
   */
  public void read( InstructionInputStream iis, int opcode, boolean wide )throws IOException{
    super.read( iis, wide );
  }

  public void write( InstructionOutputStream ios )throws IOException{
    if( isWide() ){
      // WIDE prefix
      ios.write( 196 );
    }

    ios.writeByte( 22 );
    super.write( ios );
  }

  /**
   * Matches the layout from write: four bytes with the wide prefix and two bytes otherwise,
   * counting the opcode and the register bytes that super.write emits.
   */
  public int getLength(){
    return isWide() ? 4 : 2;
  }

  public final int stackCountBefore(){ return 0; }

  public final int stackCountAfter(){ return 1; }

  public final int stackSizeBefore(){ return 0; }

  public final int stackSizeAfter(){ return 2; }

  public final int stackConsumed(){ return 0; }

  public final int stackProduced(){ return 2; }

  public final int getOpcode(){ return 22; }

  public String toString(){
    return opcodeName[ 22 ] + " " + getRegister();
  }
}
