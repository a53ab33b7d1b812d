/*
 * Replaces instructions read from a class file with Claz-prefixed equivalents, chosen by opcode in
 * wrapInstruction. Constant loads are rebuilt from the value their constant-pool tag names,
 * local-variable loads and stores keep only their register, IINC keeps register and increment, and
 * branches become fresh instances built with no arguments. Each short form such as ILOAD_2 and
 * each wide form such as GOTO_W folds into the same class as its plain form. Any opcode not listed
 * comes back as the very object passed in.
 */
package Dortarex.Instructions;

import Dortarex.Instructions.Java.IINC;
import Dortarex.Instructions.Java.LDC;
import Dortarex.Instructions.Java.LDC2_W;
import Dortarex.Instructions.Java.LDC_W;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.clazcode.ClazALOAD;
import Dortarex.Instructions.Java.clazcode.ClazASTORE;
import Dortarex.Instructions.Java.clazcode.ClazDLOAD;
import Dortarex.Instructions.Java.clazcode.ClazDSTORE;
import Dortarex.Instructions.Java.clazcode.ClazFLOAD;
import Dortarex.Instructions.Java.clazcode.ClazFSTORE;
import Dortarex.Instructions.Java.clazcode.ClazGOTO;
import Dortarex.Instructions.Java.clazcode.ClazIFEQ;
import Dortarex.Instructions.Java.clazcode.ClazIFGE;
import Dortarex.Instructions.Java.clazcode.ClazIFGT;
import Dortarex.Instructions.Java.clazcode.ClazIFLE;
import Dortarex.Instructions.Java.clazcode.ClazIFLT;
import Dortarex.Instructions.Java.clazcode.ClazIFNE;
import Dortarex.Instructions.Java.clazcode.ClazIFNONNULL;
import Dortarex.Instructions.Java.clazcode.ClazIFNULL;
import Dortarex.Instructions.Java.clazcode.ClazIF_ACMPEQ;
import Dortarex.Instructions.Java.clazcode.ClazIF_ACMPNE;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPEQ;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPGE;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPGT;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPLE;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPLT;
import Dortarex.Instructions.Java.clazcode.ClazIF_ICMPNE;
import Dortarex.Instructions.Java.clazcode.ClazIINC;
import Dortarex.Instructions.Java.clazcode.ClazILOAD;
import Dortarex.Instructions.Java.clazcode.ClazISTORE;
import Dortarex.Instructions.Java.clazcode.ClazJSR;
import Dortarex.Instructions.Java.clazcode.ClazLDC;
import Dortarex.Instructions.Java.clazcode.ClazLLOAD;
import Dortarex.Instructions.Java.clazcode.ClazLSTORE;

public class DefaultInstructionStrategy extends InstructionStrategy implements Opcodes {

    public Instruction wrapInstruction(Instruction inst) {
        // Each matched case assigns ret; the constant-load cases assign it only for the tags they
        // list.
        Instruction ret = null;

        // Dispatch is on the numeric opcode, so each cast below relies on inst being the class
        // that matches that opcode; a mismatched pair throws ClassCastException.
        switch(inst.getOpcode()) {
            case 18: // LDC
                {
                    LDC ldc = (LDC)inst;

                    // Each tag reads the operand through its own accessor, and Java overload
                    // resolution then picks the ClazLDC constructor from that accessor's return
                    // type.
                    switch(ldc.getOperandType()) {
                        case 3: // integer constant
                            ret = new ClazLDC(ldc.getIntOperand());
                            break;
                        case 4: // float constant
                            ret = new ClazLDC(ldc.getFloatOperand());
                            break;
                        case 7: // class constant
                            // Only the class case passes its tag, 7, to ClazLDC together with the
                            // value; the other cases pass the value alone.
                            ret = new ClazLDC(7, ldc.getClassOperand());
                            break;
                        case 8: // string constant
                            ret = new ClazLDC(ldc.getStringOperand());
                            break;
                        default:
                            break;
                    }

                    break;
                }

            // LDC_W differs from LDC only in the width of its pool index, which is not carried
            // over, so both give the same ClazLDC for the same constant.
            case 19: // LDC_W
                {
                    LDC_W ldc_w = (LDC_W)inst;

                    switch(ldc_w.getOperandType()) {
                        case 3: // integer constant
                            ret = new ClazLDC(ldc_w.getIntOperand());
                            break;
                        case 4: // float constant
                            ret = new ClazLDC(ldc_w.getFloatOperand());
                            break;
                        case 7: // class constant
                            ret = new ClazLDC(7, ldc_w.getClassOperand());
                            break;
                        case 8: // string constant
                            ret = new ClazLDC(ldc_w.getStringOperand());
                            break;
                        default:
                            break;
                    }
                    break;
                }

            case 20: // LDC2_W
                {
                    LDC2_W ldc2_w = (LDC2_W)inst;

                    // LDC2_W loads only two-slot constants, so just the long and double tags, 5
                    // and 6, are handled.
                    switch(ldc2_w.getOperandType()) {
                        case 5: // long constant
                            ret = new ClazLDC(ldc2_w.getLongOperand());
                            break;
                        case 6: // double constant
                            ret = new ClazLDC(ldc2_w.getDoubleOperand());
                            break;
                        default:
                            break;
                    }
                    break;
                }

            // The five opcodes share one case, so ILOAD_2 and an ILOAD whose register is 2 both
            // become ClazILOAD of whatever getRegister returns; the original opcode is not kept.
            case 21: // ILOAD
            case 26: // ILOAD_0
            case 27: // ILOAD_1
            case 28: // ILOAD_2
            case 29: // ILOAD_3
                //always has register
                ret = new ClazILOAD(((RegisterInstruction)inst).getRegister());
                break;
            case 22: // LLOAD
            case 30: // LLOAD_0
            case 31: // LLOAD_1
            case 32: // LLOAD_2
            case 33: // LLOAD_3
                //always has register
                ret = new ClazLLOAD(((RegisterInstruction)inst).getRegister());
                break;
            case 23: // FLOAD
            case 34: // FLOAD_0
            case 35: // FLOAD_1
            case 36: // FLOAD_2
            case 37: // FLOAD_3
                //always has register
                ret = new ClazFLOAD(((RegisterInstruction)inst).getRegister());
                break;
            case 24: // DLOAD
            case 38: // DLOAD_0
            case 39: // DLOAD_1
            case 40: // DLOAD_2
            case 41: // DLOAD_3
                //always has register
                ret = new ClazDLOAD(((RegisterInstruction)inst).getRegister());
                break;
            case 25: // ALOAD
            case 42: // ALOAD_0
            case 43: // ALOAD_1
            case 44: // ALOAD_2
            case 45: // ALOAD_3
                //always has register
                ret = new ClazALOAD(((RegisterInstruction)inst).getRegister());
                break;

            // Stores follow the load pattern: the type prefix picks the Claz class and the
            // register is the only data copied, so ISTORE and ISTORE_0 to ISTORE_3 all map to
            // ClazISTORE.
            case 54: // ISTORE
            case 59: // ISTORE_0
            case 60: // ISTORE_1
            case 61: // ISTORE_2
            case 62: // ISTORE_3
                //always has register
                ret = new ClazISTORE(((RegisterInstruction)inst).getRegister());
                break;
            case 55: // LSTORE
            case 63: // LSTORE_0
            case 64: // LSTORE_1
            case 65: // LSTORE_2
            case 66: // LSTORE_3
                //always has register
                ret = new ClazLSTORE(((RegisterInstruction)inst).getRegister());
                break;
            case 56: // FSTORE
            case 67: // FSTORE_0
            case 68: // FSTORE_1
            case 69: // FSTORE_2
            case 70: // FSTORE_3
                //always has register
                ret = new ClazFSTORE(((RegisterInstruction)inst).getRegister());
                break;
            case 57: // DSTORE
            case 71: // DSTORE_0
            case 72: // DSTORE_1
            case 73: // DSTORE_2
            case 74: // DSTORE_3
                //always has register
                ret = new ClazDSTORE(((RegisterInstruction)inst).getRegister());
                break;
            case 58: // ASTORE
            case 75: // ASTORE_0
            case 76: // ASTORE_1
            case 77: // ASTORE_2
            case 78: // ASTORE_3
                //always has register
                ret = new ClazASTORE(((RegisterInstruction)inst).getRegister());
                break;

            // IINC carries two operands, and both the register and the increment amount are copied
            // into ClazIINC.
            case 132: // IINC
                ret = new ClazIINC(((IINC)inst).getRegister(), ((IINC)inst).getIncrementAmount());
                break;

            /************************************************
            * Conditional
            ***********************************************/
            case 153: // IFEQ
                // Branch replacements take no arguments, so no target or offset is copied from
                // inst; in BranchInstructionVertex the written offset is the target vertex's
                // offset minus this vertex's own.
                ret = new ClazIFEQ();
                break;
            case 154: // IFNE
                ret = new ClazIFNE();
                break;
            case 155: // IFLT
                ret = new ClazIFLT();
                break;
            case 156: // IFGE
                ret = new ClazIFGE();
                break;
            case 157: // IFGT
                ret = new ClazIFGT();
                break;
            case 158: // IFLE
                ret = new ClazIFLE();
                break;
            case 159: // IF_ICMPEQ
                ret = new ClazIF_ICMPEQ();
                break;
            case 160: // IF_ICMPNE
                ret = new ClazIF_ICMPNE();
                break;
            case 161: // IF_ICMPLT
                ret = new ClazIF_ICMPLT();
                break;
            case 162: // IF_ICMPGE
                ret = new ClazIF_ICMPGE();
                break;
            case 163: // IF_ICMPGT
                ret = new ClazIF_ICMPGT();
                break;
            case 164: // IF_ICMPLE
                ret = new ClazIF_ICMPLE();
                break;
            case 165: // IF_ACMPEQ
                ret = new ClazIF_ACMPEQ();
                break;
            case 166: // IF_ACMPNE
                ret = new ClazIF_ACMPNE();
                break;
            // GOTO and GOTO_W collapse into one ClazGOTO, so the choice between a two-byte and a
            // four-byte offset is not kept.
            case 167: // GOTO
            case 200: // GOTO_W
                ret = new ClazGOTO();
                break;
            // JSR and JSR_W likewise collapse into a single ClazJSR, dropping the wide form.
            case 168: // JSR
            case 201: // JSR_W
                ret = new ClazJSR();
                break;
            case 198: // IFNULL
                ret = new ClazIFNULL();
                break;
            case 199: // IFNONNULL
                ret = new ClazIFNONNULL();
                break;
            default:
                // all other instructions are passed through unchanged
                ret = inst;
        }
        // In the default branch the result is the same reference as inst, not a clone, so edits to
        // it also change the caller's object.
        return ret;
    }
}
