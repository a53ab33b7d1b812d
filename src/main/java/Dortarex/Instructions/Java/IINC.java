/*
 * Models the instruction that adds a signed constant to an int local variable in place. It can be
 * decoded from a stream or built from a register and an amount. Whether to use the wide form is
 * worked out from the current register and amount each time the instruction is written or
 * measured, so the narrow form and the wide form always fit the values. The instruction leaves the
 * operand stack untouched.
 */
package Dortarex.Instructions.Java;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionInputStream;
import Dortarex.Instructions.InstructionOutputStream;
import Dortarex.Instructions.PreWriteHelper;
import Dortarex.Instructions.RegisterInstruction;

import java.io.IOException;

public class IINC extends RegisterInstruction {

    /**
     * The signed constant added to the register, kept between the reads, writes and setters.
     */
    private int incrementAmount;

    public IINC(InstructionInputStream instructioninputstream, boolean wide)
        throws IOException {
        // The register is set here through read, so the superclass is built with its default
        // constructor.
        read(instructioninputstream, wide);
    }

    public IINC(int register, int amount) {
        super(register);
        incrementAmount = amount;
    }

    public Object clone() {
        return new IINC(getRegister(), incrementAmount);
    }

    public final int[] getInputType() {
        return new int[0];
    }

    public final int getOutputType() {
        return -2;
    }

    public final int getRegisterType() {
        return 10;
    }

    public void read(InstructionInputStream instructioninputstream, boolean wide)
        throws IOException {
        // The caller passes the wide flag: a wide instruction reads an unsigned 16-bit register
        // and a signed 16-bit amount, and a narrow one reads an unsigned byte and a signed byte,
        // so a byte 0xFF decodes as -1.
        if (wide) {
            setRegister(instructioninputstream.readUnsignedShort());
            incrementAmount = instructioninputstream.readShort();
        } else {

            setRegister(instructioninputstream.readUnsignedByte());
            incrementAmount = instructioninputstream.readByte();
        }
    }

    public void setIncrementAmount(int amount) {
        incrementAmount = amount;
    }

    public int getIncrementAmount() {
        return incrementAmount;
    }

    public void write(InstructionOutputStream instructionoutputstream)
        throws IOException {
        // The wide prefix has to precede the opcode, and isWide is evaluated again after the
        // register is written, so nothing may change the fields between these two checks.
        if (isWide()) {
            instructionoutputstream.write(opc_wide);
        }
        instructionoutputstream.writeByte(132);
        super.write(instructionoutputstream);
        if (isWide()) {
            instructionoutputstream.writeShort(incrementAmount);
        } else {
            instructionoutputstream.writeByte(incrementAmount);
        }
    }

    public boolean isWide() {
        // The narrow form holds a register up to 255 and an amount from -128 to 127; register 300
        // with amount 1, or register 5 with amount -200, needs the wide form.
        return getRegister() > 255
               || incrementAmount < -128
               || incrementAmount > 127;
    }

    /**
     * The helper is ignored because the size depends only on this instruction's own fields.
     */
    public final int getLength(PreWriteHelper preWriteHelper) {
        return getLength();
    }

    public int getLength() {
        // The narrow form is opcode, index byte and amount byte, 3 bytes in all; the wide form is
        // prefix, opcode, 2-byte index and 2-byte amount, 6 bytes in all.
        if (isWide()) {
            return 6;
        } else {
            return 3;
        }
    }

    public final int stackCountBefore() {
        return 0;
    }

    public final int stackCountAfter() {
        return 0;
    }

    public final int stackSizeBefore() {
        return 0;
    }

    public final int stackSizeAfter() {
        return 0;
    }

    public final int stackConsumed() {
        return 0;
    }

    public final int stackProduced() {
        return 0;
    }

    public final int getOpcode() {
        return 132;
    }

    public boolean sameInstruction(Instruction instruction) {
        // Because && short-circuits, the cast to IINC only runs after the superclass check has
        // passed.
        return super.sameInstruction(instruction) && incrementAmount == ((IINC) instruction).getIncrementAmount();
    }

    public String toString() {
        // This produces the opcode name followed by, for example, " 3 by -1" for register 3 and
        // amount -1.
        return new StringBuffer().append(opcodeName[132]).append(" ").append(getRegister()).append(" by ").append(incrementAmount).toString();
    }
}
