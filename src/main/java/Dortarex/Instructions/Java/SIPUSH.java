/*
 * Models the sipush instruction, which pushes a 16-bit constant held in operand onto the operand
 * stack. The operand comes either from the int constructor or from reading the stream, and write
 * emits the opcode followed by the operand as a short, so the three bytes written match getLength.
 * Equality and toString both take the operand into account.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.StackInstruction;

import java.io.IOException;

public class SIPUSH extends StackInstruction {

    int operand;

    public SIPUSH(InstructionInputStream iis) throws IOException {
        read(iis);
    }

    public SIPUSH(int operand) {
        this.operand = operand;
    }

    public Object clone() {
        return new SIPUSH(operand);
    }

    public final int[] getInputType() {
        return new int[] {
        };
    }

    public final int getOutputType() {
        return 10;
    }

    public void read(InstructionInputStream iis) throws IOException {
        // Only the two operand bytes are read, so the caller must already have consumed the opcode
        // byte before calling this constructor path.
        operand = (int) iis.readShort();
    }

    public void write(InstructionOutputStream ios) throws IOException {
        ios.writeByte(0x11);
        ios.writeShort(operand);
    }

    public void setOperand(int operand) {
        this.operand = operand;
    }
    
    public int getOperand() { return operand; }

    public final int getLength(PreWriteHelper preWriteHelper) {
        return 3;
    }

    public final int stackCountBefore() {
        return 0;
    }

    public final int stackCountAfter() {
        return 1;
    }

    public final int stackSizeBefore() {
        return 0;
    }

    public final int stackSizeAfter() {
        return 1;
    }

    public final int stackConsumed() {
        return 0;
    }

    public final int stackProduced() {
        return 1;
    }

    public final int getOpcode() {
        return 0x11;
    }

    public boolean sameInstruction(Instruction inst) {
        // The cast to SIPUSH runs only when super.sameInstruction returns true, because && stops
        // at a false left side; two SIPUSH instructions then match only with equal operands.
        return super.sameInstruction(inst) && (operand == ((SIPUSH) inst).getOperand());
    }   

    public String toString() {
        return new StringBuffer().append(opcodeName[0x11]).append(" ").append(operand).toString();
    }

}
