/*
 * Placeholder instruction that carries only a name. It writes no bytes, has length zero, expects
 * no input types and reports zero for every stack count and size, so it changes neither the stack
 * nor the code size.
 */
package Dortarex.Instructions;

import java.io.IOException;

/**
 * A placeholder instruction which writes nothing and takes no space.
 */
public class BogusInstruction extends Instruction {
    String name;
    public BogusInstruction(String name) {
        super();
        this.name = name;
    }

    public Object clone() {
        // The clone is a new instance that shares the same name string.
        return new BogusInstruction(name);
    }

    public final int[] getInputType() {
        return new int[0];
    }
    public final int getOutputType() {
        return -2;
    }
    public int getOpcode() {
        return 0xba;
    }
    public void write(InstructionOutputStream ios) throws IOException {
        // writes nothing
        ;
    }

    public int getLength(PreWriteHelper preWriteHelper) {
        // Zero agrees with write, which emits nothing.
        return 0;
    }

    public String getName() {
        return name;
    }

    public int stackCountBefore() {
        return 0;
    }
    public int stackCountAfter() {
        return 0;
    }
    public int stackSizeBefore() {
        return 0;
    }
    public int stackSizeAfter() {
        return 0;
    }
    public int stackConsumed() {
        return 0;
    }
    public final int stackProduced() {
        return 0;
    }

    public String toString() {
        return name;
    }
}
