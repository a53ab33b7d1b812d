/*
 * Builds the control-flow edges of an InstructionGraph as instructions arrive in strictly
 * increasing byte offset order. The instructions array is indexed by offset, and each slot holds
 * one of four things: an Instruction already placed, a List of Deferral records for edges whose
 * target has not arrived, an AbsorbedBranch left where a GOTO was dropped, or nothing. Each add
 * links fall-through from the previous instruction, resolves the deferrals queued at its offset
 * and links returns and throws to the exit. Branch overloads then link or queue their labelled
 * target edges, while a GOTO's predecessors are routed straight to its target.
 */
package Dortarex.Instructions;

import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.clazcode.ClazGOTO;
import Dortarex.Instructions.Java.clazcode.ClazJSR;

import ValvoRia.Edge;
import ValvoRia.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstructionGraphBranchHelper {
    /**
     * One slot per byte offset, so every offset and branch target must be below maxOffset.
     */
    private Object[] instructions;
    private InstructionGraph instGraph;
    private Vertex entry;
    private Vertex exit;

    /**
     * Instruction whose fall-through reaches the next one added; null after an instruction that
     * kills fall-through or after an absorbed GOTO.
     */
    private Instruction previousInstruction;
    /**
     * Offset of the last add, GOTOs included; starts at -1 so that offset 0 passes the ordering
     * check.
     */
    private int previousOffset = -1;

    public InstructionGraphBranchHelper(InstructionGraph instGraph, int maxOffset) {
        this.instGraph = instGraph;
        entry = instGraph.getEntry();
        exit = instGraph.getExit();
        instructions = new Object[maxOffset];
    }

    /**
     * Adds the labelled edge at once when the target slot holds an Instruction or AbsorbedBranch;
     * otherwise it appends a Deferral to the slot's list, creating the list if the slot is empty,
     * to be resolved when the target arrives. The slot at fromOffset must hold an Instruction for
     * the cast.
     */
    private void linkOrDefer(int fromOffset, int offset, String label) {
        if (instructions[offset] instanceof Instruction) {
            link((Instruction) instructions[fromOffset], instructions[offset], label);
        } else if (instructions[offset] instanceof AbsorbedBranch) {
            link((Instruction)instructions[fromOffset], instructions[offset], label);
        } else {
            List list = (List)instructions[offset];
            if (list == null) {
                instructions[offset] = list = new ArrayList();
            }
            list.add(new Deferral((Instruction)instructions[fromOffset], label));
        }
    }

    /**
     * Queues a Deferral without checking the slot, so the slot at offset must be null or already a
     * List.
     */
    private void addDeferral(int fromOffset, int offset, String label) {
        List list = (List)instructions[offset];
        if (list == null) {
            instructions[offset] = list = new ArrayList();
        }
        list.add(new Deferral((Instruction)instructions[fromOffset], label));
    }

    /**
     * The list at offset1 must already exist; the deferrals at offset2 are appended to it and also
     * stay in place.
     */
    private void mergeDeferrals(int offset1, int offset2) {
        if (instructions[offset2] != null)
        ((ArrayList)instructions[offset1]).addAll((ArrayList)instructions[offset2]);
    }

    /**
     * An AbsorbedBranch is followed to the slot at its targetOffset, recursively through chains of
     * absorbed GOTOs; if that slot is a List or null, no edge is added.
     */
    private void link(Instruction from, Object toObject, String label) {
        if (toObject instanceof Instruction) {
            Edge edge = instGraph.addEdge(from, toObject);
            edge.setContents(label);
            instGraph.update();
        } else if (toObject instanceof AbsorbedBranch) {
            link(from,instructions[((AbsorbedBranch)toObject).targetOffset], label);
        }
    }

    /**
     * Offsets must lie in 0..65535 and rise strictly from the previous call, GOTO offsets
     * included.
     */
    public void addInstruction(int offset, Instruction inst) {
        if (offset < 0 || offset > 65535 || offset <= previousOffset) {
            throw new IllegalArgumentException("Illegal offset parameter");
        }
        if (inst == null) {
            throw new NullPointerException("Instruction is null");
        }
        previousOffset = offset;

        // special case: first instruction
        if (offset == 0) {
            instGraph.addEdge(entry.getContents(), inst);
        } else if (previousInstruction != null){
            instGraph.addEdge(previousInstruction, inst);
        } else {
            // No fall-through reaches this instruction, so it joins as a lone vertex; its incoming
            // edges come only from deferrals resolved below or from later backward branches.
            instGraph.addVertex(inst);
        }
        instGraph.update();

        // handle follows
        if (instructions[offset] instanceof Instruction) {
            instGraph.addEdge(entry.getContents(), inst);
        } else {
            if (instructions[offset] != null) {
                Iterator iter = ((List)instructions[offset]).iterator();
                // Each Deferral queued here gets its labelled edge to inst. A Deferral comes from
                // an earlier forward branch, from fall-through into an absorbed GOTO, or from the
                // entry.
                while (iter.hasNext()) {
                    ((Deferral)iter.next()).resolve(inst);
                }
            }
        }

        // handle it goes to exit / kills
        instructions[offset] = inst;
        // Returns and throws get an extra edge to the exit vertex.
        if (toExit(inst)) {
            instGraph.addEdge(inst, exit.getContents());
        }

        // After an instruction that kills fall-through, the next call starts a lone vertex instead
        // of linking from this one.
        previousInstruction = kills(inst)?null:inst;
    }

    private static int count = 0;
    /**
     * A non-GOTO branch is placed normally, and its taken edge is linked or queued at offset +
     * branchOffset. A GOTO is never placed; its predecessor and the deferrals queued at its offset
     * are redirected to its target, and its slot becomes an AbsorbedBranch. Example: a GOTO at 5
     * with branchOffset 10 and slot 15 empty, after an instruction at 3. Slot 15 takes slot 5's
     * pending list, a Deferral from the instruction at 3 is added there, and slot 5 becomes
     * AbsorbedBranch(15).
     */
    public void addInstruction(int offset, BranchInstruction branchInstruction, int branchOffset, String branchLabel) {
        // a branch at offset 0 is also reachable from the entry vertex
        if (offset == 0 && !(branchInstruction instanceof ClazJSR)) {
            // The entry is queued as a Deferral with a null label at the branch target.
            List list = (List)instructions[offset + branchOffset];
            if (list == null) {
                instructions[offset + branchOffset] = list = new ArrayList();
            }
            list.add(new Deferral((Instruction)entry.getContents(), null));
        }

        if (!isAbsorber(branchInstruction)) {
            addInstruction(offset, branchInstruction);
            // The taken edge starts from the slot just filled at offset, so linkOrDefer's cast
            // finds an Instruction.
            linkOrDefer(offset,offset + branchOffset,branchLabel);
        } else {
            // absorb
            if (instructions[offset + branchOffset] == null) {
                // branchOffset has nothing
                instructions[offset + branchOffset] = instructions[offset];
                // previousOffset still names the instruction before the GOTO, because the absorber
                // path never calls addInstruction; that instruction's fall-through is queued at
                // the target.
                if(previousInstruction != null){
                    addDeferral(previousOffset, offset + branchOffset, null);
                }
            } else if (instructions[offset + branchOffset] instanceof ArrayList) {
                // target already has pending deferrals
                mergeDeferrals(offset+branchOffset, offset);
                if(previousInstruction != null) {
                    addDeferral(previousOffset, offset + branchOffset, null);
                }
            } else if (instructions[offset + branchOffset] instanceof Instruction) {
                // apply deferrals/follow-rule
                if (instructions[offset] != null) {
                    // Backward jump to a placed instruction: the deferrals waiting on the GOTO
                    // resolve straight to the target.
                    Iterator iter = ((List)instructions[offset]).iterator();
                    while (iter.hasNext()) {
                        ((Deferral)iter.next()).resolve((Instruction)instructions[offset+branchOffset]);
                    }
                }
                // The instruction falling into the GOTO is linked directly to the target, with no
                // label.
                if (previousInstruction != null) {
                    link(previousInstruction, instructions[offset + branchOffset],null);
                }
            } else if (instructions[offset+branchOffset] instanceof AbsorbedBranch) {
                // The target is itself an absorbed GOTO, so everything is sent one step further,
                // to that GOTO's target; link follows any deeper chain.
                int target = ((AbsorbedBranch)instructions[offset+branchOffset]).targetOffset;
                if (instructions[offset] != null) {
                    if (previousInstruction != null) {
                        linkOrDefer(previousOffset, target, branchLabel);
                    }

                    // apply deferrals
                    if (instructions[target] instanceof Instruction || instructions[target] instanceof AbsorbedBranch) {
                        // The final target is placed or absorbed, so each deferral waiting on the
                        // GOTO is linked now with its own label.
                        Iterator iter = ((List)instructions[offset]).iterator();
                        while (iter.hasNext()) {
                            Deferral deferral = (Deferral)iter.next();
                            link(deferral.sourceInst, instructions[target], deferral.label);
                        }
                    } else {
                        // The final target is still pending, so the GOTO's deferrals join its
                        // list, which is created here if the slot was empty.
                        if (instructions[target] == null) {
                            instructions[target] = new ArrayList();
                        }
                        mergeDeferrals(target, offset);
                    }
                } else {
                    // No deferrals wait on the GOTO; the previous slot is linked or queued to the
                    // final target, unless that slot is itself an absorbed GOTO, which has no
                    // fall-through.
                    if (!(instructions[previousOffset] instanceof AbsorbedBranch)) {
                        linkOrDefer(previousOffset,target,branchLabel);
                    }
                }
            } else {
                throw new RuntimeException("IGBH CASE ? not accounted for");
            }

            // From here on, links aimed at this offset follow the AbsorbedBranch to its target. A
            // GOTO has no fall-through, so previousInstruction is cleared, and previousOffset
            // counts the GOTO for the ordering check.
            instructions[offset] = new AbsorbedBranch(offset + branchOffset);
            previousInstruction = null;
            previousOffset = offset;

        }
    }


    /**
     * The switch takes the normal path, which clears previousInstruction because a multi-branch
     * kills fall-through. Each ConditionPair offset is relative: a pair with offset 20 on a switch
     * at 10 links or queues an edge to slot 30, labelled with its condition.
     */
    public void addInstruction(int offset, MultiBranchInstruction multiBranchInstruction, List conditionPairs) {
        addInstruction(offset, multiBranchInstruction);
        Iterator iter = conditionPairs.iterator();
        while (iter.hasNext()) {
            ConditionPair pair = (ConditionPair)iter.next();
            linkOrDefer(offset, offset + pair.getOffset(), pair.getCondition());
        }
    }

    /**
     * An empty slot casts to null, while a pending List or AbsorbedBranch throws
     * ClassCastException, which is caught; so only placed instructions are returned.
     */
    public Instruction getInstruction(int offset) {
        try {
            return (Instruction)instructions[offset];
        } catch (ClassCastException e) {

        }
        return null;
    }

    protected boolean toExit(Instruction inst) {
        return inst instanceof ExceptionInstruction || inst instanceof ReturnInstruction;
    }

    /**
     * JSR is excluded so the instruction after it keeps its fall-through edge; a multi-branch
     * kills because all its successors are reached through labelled edges.
     */
    protected boolean kills(Instruction inst) {
        return (inst instanceof UnConditionalBranchInstruction && !(inst instanceof ClazJSR))
                || inst instanceof RET
                || inst instanceof MultiBranchInstruction
                || inst instanceof ExceptionInstruction
                || inst instanceof ReturnInstruction;
    }

    /**
     * Only ClazGOTO instructions are dropped from the graph and replaced by AbsorbedBranch slots.
     */
    protected boolean isAbsorber(Instruction inst) {
        return inst instanceof ClazGOTO;
    }

    /**
     * Non-static so that resolve can reach the enclosing helper's link and instructions array; a
     * null label is passed on as the edge contents.
     */
    private class Deferral {
        private Instruction sourceInst;
        private String label;

        public Deferral(Instruction sourceInst, String label) {
            this.sourceInst = sourceInst;
            this.label = label;
        }

        public void resolve(Instruction inst) {
            link(sourceInst, inst, label);
        }

        public String toString() {
            return "Deferral " + sourceInst + " " + "\"" + label + "\"";
        }
    }

    /**
     * Left in the slot of a dropped GOTO so that later links aimed at it are sent on to
     * targetOffset.
     */
    private static class AbsorbedBranch {
        public int targetOffset;

        public AbsorbedBranch(int targetOffset) {
            this.targetOffset = targetOffset;
        }

        public String toString() {
            return "AbsorbedBranch " + targetOffset;
        }
    }

    /**
     * Prints one line per slot, prefixed with helperId, showing the slot's Instruction, Deferral
     * list or AbsorbedBranch, or only the offset when the slot is empty.
     */
    public void printInstructions(int helperId) {
        for (int i = 0; i < instructions.length; i++) {
            if (instructions[i] == null) System.out.println(helperId+"-IGBH "+i);
            else System.out.println(helperId+"-IGBH "+i+" "+ instructions[i]);
        }
    }
}
