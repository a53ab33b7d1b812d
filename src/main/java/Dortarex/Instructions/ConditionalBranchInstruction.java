package Dortarex.Instructions;

/**
 * A conditional branch pointer can branch to two targets, and there is
 * a condition that determines whether it branches.
 */
public abstract class ConditionalBranchInstruction extends BranchInstruction {
    protected ConditionalBranchInstruction() {
        ;
    }

    /**
     * Three bytes: the opcode plus the two-byte branch offset.
     */
    public int getLength(PreWriteHelper preWriteHelper) {
        return 3;
    }

}
