/*
 * Computes which registers are live at each instruction vertex and groups the instructions that
 * use a register into spans. transferFunction changes the incoming LiveVariablesBitVector in
 * place: a load or RET marks its register live, and a store of a live register clears it. Each
 * register index also has a LiveVariablesSpanHandle in a parallel GrowingArray, and its span
 * collects the instructions that touch that register. The incoming value and this vertex's own
 * stored value can each hold a handle for the same register; when both do, their spans are merged
 * and their heads are tied with setSameAs. That way instructions reached along different paths end
 * up in one span.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.Java.IINC;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.clazcode.ClazIINC;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;

import ValvoRia.Vertex;
import ValvoRia.VertexFactory;

import util.GrowingArray;

/**
 *  Live variables dataflow vertex that also tracks the span of
 *  instructions using each register.
 */
public class LiveVariablesSpanVertex
    extends DataFlowVertex
    implements Opcodes {
    /**
     *  Register this class with the VertexFactory
     */
    static {
        // Runs when the class is loaded, so the factory can build this class for the span
        // framework's vertex type.
        VertexFactory.addClass(
            LiveVariablesSpanFramework.graphProperties.vertexType,
            classForName("ValvoRia.dataflow.LiveVariablesSpanVertex"));
    }

    /**
     *  Create a dataflow version of this vertex
     */
    public LiveVariablesSpanVertex(Vertex baseVertex) {
        super(baseVertex);
    }

    /**
     *  Perform the transferFunction on a lattice value
     */
    public LatticeValue transferFunction(LatticeValue in) {
        return transferFunction((LiveVariablesBitVector) in);
    }

    /**
     *  Update the liveness bits and the register spans for the
     *  instruction held by this vertex
     */
    public LatticeValue transferFunction(LiveVariablesBitVector in) {
        // The vertex contents must be an Instruction; any other contents fail this cast.
        Instruction inst = (Instruction) getContents();
        // take care of dead!
        if (in.getLiveVariablesSpans() != null) {
            int l = in.getLiveVariablesSpans().size();
            for (int i = 0; i < l; i++) {
                if (in.get(i)) {
                    LiveVariablesSpanHandle sh =
                        (LiveVariablesSpanHandle) in.getLiveVariablesSpans().get(i);
                    if (sh != null && sh.getSpan() != null
                        && sh.getSpan().getInstructionSet().size() == 0) {
                        in.clear(i);
                    }
                }
                else {
                    in.getLiveVariablesSpans().set(i, null);
                }
            }
        }

        // The lookups below read both span arrays by index, so both must exist; either can still
        // be null the first time a vertex is visited.
        if (in.getLiveVariablesSpans() == null) {
            in.setLiveVariablesSpans(new GrowingArray(0));
        }
        if (((LiveVariablesBitVector) getValue()).getLiveVariablesSpans()
            == null) {
            ((LiveVariablesBitVector) getValue()).setLiveVariablesSpans(
                new GrowingArray(0));
        }

        // An instruction that names no register neither sets nor clears a bit. It only reconciles
        // the incoming handles with this vertex's handles, scanning every index up to the longer
        // of the two arrays.
        if (!(inst instanceof RegisterInstruction)) {
            int length =
                Math.max(
                    getLiveVariablesSpans().size(),
                    in.getLiveVariablesSpans().size());
            for (int i = 0; i < length; i++) {
                // When a register is live on both sides, this vertex's instructions are copied
                // into the incoming span. The heads are then unified so that both handles resolve
                // to one head.
                if (in.get(i) && ((LiveVariablesBitVector) getValue()).get(i)) {
                    LiveVariablesSpanHandle inSH =
                        (LiveVariablesSpanHandle) in
                            .getLiveVariablesSpans()
                            .get(
                            i);
                    LiveVariablesSpanHandle thisSH =
                        (LiveVariablesSpanHandle) getLiveVariablesSpans().get(
                            i);

                    // Spans are merged only when both handles carry one.
                    if (inSH.getSpan() != null && thisSH.getSpan() != null) {
                        inSH.getSpan().addInstructions(
                            thisSH.getSpan().getInstructionSet());
                        if (inSH.getHead() != thisSH.getHead()) {
                            thisSH.getHead().setSameAs(inSH.getHead());
                        }
                    }

                }
                else if (
                    !in.get(i) && in.getLiveVariablesSpans().get(i) != null) {
                    // A register that is dead on the incoming side keeps no handle there.
                    in.getLiveVariablesSpans().set(i, null);
                }
            }

        }
        else {
            // The register number is the index into both the bit vector and the two span arrays.
            int register = ((RegisterInstruction) inst).getRegister();

            // A load or RET reads the register, so every path through this branch ends by setting
            // its bit.
            if (inst instanceof RegisterLoadInstruction || inst instanceof RET) {
                if (in.get(register)) {
                    LiveVariablesSpanHandle inSH =
                        (LiveVariablesSpanHandle) in
                            .getLiveVariablesSpans()
                            .get(
                            register);
                    LiveVariablesSpanHandle thisSH =
                        (LiveVariablesSpanHandle) getLiveVariablesSpans().get(
                            register);

                    // If the register is already live but its span is missing or empty, a fresh
                    // handle is stored whose span starts with this instruction. Otherwise this
                    // instruction, together with the instructions this vertex recorded earlier, is
                    // folded into the existing span.
                    if (inSH.getSpan() == null
                        || inSH.getSpan().getInstructionSet().size() == 0) {
                        LiveVariablesSpan lvs =
                            new LiveVariablesSpan(
                                (RegisterInstruction) inst);
                        LiveVariablesSpanHandle sh =
                            new LiveVariablesSpanHandle(
                                lvs);
                        in.getLiveVariablesSpans().set(register, sh);
                    }
                    else {
                        inSH.getSpan().addInstruction(
                            (RegisterInstruction) inst);
                        if (thisSH != null && thisSH.getSpan() != null)
                            inSH.getSpan().addInstructions(
                                thisSH.getSpan().getInstructionSet());
                    }

                    // inSH is the handle read before any replacement above. The heads are
                    // therefore unified through the old incoming handle even when the slot now
                    // holds a new one.
                    if (inSH != null
                        && thisSH != null
                        && inSH.getHead() != thisSH.getHead()) {
                        // make both handles share the same head
                        thisSH.getHead().setSameAs(inSH.getHead());
                    }

                }
                else {
                    // The register is dead on the incoming side but live in this vertex's stored
                    // value. The incoming slot then takes this vertex's head handle, which
                    // continues the range recorded on an earlier pass.
                    if (((LiveVariablesBitVector) getValue()).get(register)) {
                        LiveVariablesSpanHandle thisSH =
                            (LiveVariablesSpanHandle) getLiveVariablesSpans()
                                .get(
                                register);
                        in
                            .getLiveVariablesSpans()
                            .set(
                            register,
                            thisSH.getHead());
                    }
                    else {
                        // The register is dead on both sides. An existing handle with a span is
                        // extended, and one whose span was set to null is given a new span. Only
                        // when there is no handle at all is a new one created.
                        LiveVariablesSpanHandle sh =
                            (LiveVariablesSpanHandle) in
                                .getLiveVariablesSpans()
                                .get(
                                register);
                        if (sh != null && sh.getSpan() != null) {
                            sh.getSpan().addInstruction(
                                (RegisterInstruction) inst);
                            in.getLiveVariablesSpans().set(register, sh);
                        }
                        else if (sh != null) {
                            // reuse the old dead handle
                            LiveVariablesSpan lvs =
                                new LiveVariablesSpan(
                                    (RegisterInstruction) inst);
                            sh.setSpan(lvs);
                        }
                        else {
                            sh =
                                new LiveVariablesSpanHandle(
                                    new LiveVariablesSpan(
                                        (RegisterInstruction) inst));
                            in.getLiveVariablesSpans().set(register, sh);

                            LiveVariablesSpanHandle thisSH =
                                (LiveVariablesSpanHandle) getLiveVariablesSpans()
                                    .get(
                                    register);
                            // A new handle is joined to this vertex's head only when that head's
                            // handle has a span. Its instructions move into the head's span, and
                            // its head is made the same as the vertex's head.
                            if ((thisSH != null)
                                && (thisSH.getSpan() != null)
                                && (sh.getHead() != thisSH.getHead())) {
                                thisSH.getHead().getSpan().addInstructions(
                                    sh.getHead().getSpan().getInstructionSet());
                                sh.getHead().setSameAs(thisSH.getHead());
                            }
                        }
                    }
                }
                in.set(register);
            }
            else if (inst instanceof RegisterStoreInstruction) {
                // A store to a live register closes that register's span. The store joins the
                // span, the bit is cleared, and this vertex's value is given the incoming span
                // array itself. Later changes made through either reference are therefore seen by
                // both.
                if (in.get(register)) {
                    LiveVariablesSpanHandle sh =
                        (LiveVariablesSpanHandle) in
                            .getLiveVariablesSpans()
                            .get(
                            register);
                    sh.getSpan().addInstruction((RegisterInstruction) inst);
                    in.clear(register);
                    ((LiveVariablesBitVector) getValue()).setLiveVariablesSpans(
                        in.getLiveVariablesSpans());
                }
                else {
                    // A store to a dead register writes a value that nothing loads. This vertex's
                    // handle for that register loses its span, and a later load on a path where
                    // the register is dead gives it a new one.
                    LiveVariablesSpanHandle sh =
                        (LiveVariablesSpanHandle) getLiveVariablesSpans().get(
                            register);
                    if (sh != null)
                        sh.setSpan(null);
                }
            }
            else if (
                (inst instanceof IINC || inst instanceof ClazIINC)
                    && in.get(register)) {

                // An increment both reads and writes its register, so it leaves the live bit
                // unchanged. It only adds itself to the span, creating a span if the handle has
                // none, and it does nothing when the register is dead.
                LiveVariablesSpanHandle sh =
                    (LiveVariablesSpanHandle) in
                        .getLiveVariablesSpans()
                        .get(
                        register);
                if (sh.getSpan() == null) {
                    LiveVariablesSpan lvs =
                        new LiveVariablesSpan(
                            (RegisterInstruction) inst);
                    sh.setSpan(lvs);
                }
                else {
                    sh.getSpan().addInstruction((RegisterInstruction) inst);
                }

            }
        }

        // The incoming object is returned after being changed in place; no new value is built.
        return in;
    }

    /**
     * Replaces the span array held by this vertex's LiveVariablesBitVector value.
     */
    public void setLiveVariablesSpans(GrowingArray spans) {
        ((LiveVariablesBitVector) getValue()).setLiveVariablesSpans(spans);
    }

    public GrowingArray getLiveVariablesSpans() {
        return ((LiveVariablesBitVector) getValue()).getLiveVariablesSpans();
    }

    /**
     *  Return the span of register i, or null if it has no handle
     */
    public LiveVariablesSpan getSpan(int i) {
        // Returns null when the register has no handle, and also when its handle's span was set to
        // null by an unused store.
        LiveVariablesSpanHandle lvsh =
            (LiveVariablesSpanHandle) getLiveVariablesSpans().get(
                i);
        if (lvsh == null)
            return null;
        return lvsh.getSpan();
    }

    /**
     *  Return whether or not the register is currently live
     */
    public boolean isLive(int reg) {
        return ((LiveVariablesBitVector) getValue()).get(reg);
    }

    /**
     *  Return whether or not the register is currently dead
     */
    public boolean isDead(int reg) {
        return !((LiveVariablesBitVector) getValue()).get(reg);
    }

    /**
     *  Return a trailer string for the dot output
     */
    public String getTrailer() {
        return "live2:" + getValue();
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError with the original as its
     * cause. The static registration block can then call this without handling a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
