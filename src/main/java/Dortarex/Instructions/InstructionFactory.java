/*
 * Decodes a method's raw bytecode into a list of instruction objects in stream order, one object
 * per opcode, including WIDE prefix markers. Each opcode byte picks a class in a large switch;
 * instructions with inline operands read them in their constructors, while branch targets and
 * switch tables are read afterwards by this method. A local wide flag, set by the WIDE opcode, is
 * passed to the next load, store, IINC or RET constructor and cleared there. Every decoded
 * instruction is then passed to the strategy for wrapping, stamped with its starting byte offset
 * and registered with the branch helper, so the helper's graph and the returned list describe the
 * same objects.
 */
package Dortarex.Instructions;

import Dortarex.Instructions.Java.AALOAD;
import Dortarex.Instructions.Java.AASTORE;
import Dortarex.Instructions.Java.ACONST_NULL;
import Dortarex.Instructions.Java.ALOAD;
import Dortarex.Instructions.Java.ALOAD_0;
import Dortarex.Instructions.Java.ALOAD_1;
import Dortarex.Instructions.Java.ALOAD_2;
import Dortarex.Instructions.Java.ALOAD_3;
import Dortarex.Instructions.Java.ANEWARRAY;
import Dortarex.Instructions.Java.ARETURN;
import Dortarex.Instructions.Java.ARRAYLENGTH;
import Dortarex.Instructions.Java.ASTORE;
import Dortarex.Instructions.Java.ASTORE_0;
import Dortarex.Instructions.Java.ASTORE_1;
import Dortarex.Instructions.Java.ASTORE_2;
import Dortarex.Instructions.Java.ASTORE_3;
import Dortarex.Instructions.Java.ATHROW;
import Dortarex.Instructions.Java.BALOAD;
import Dortarex.Instructions.Java.BASTORE;
import Dortarex.Instructions.Java.BIPUSH;
import Dortarex.Instructions.Java.CALOAD;
import Dortarex.Instructions.Java.CASTORE;
import Dortarex.Instructions.Java.CHECKCAST;
import Dortarex.Instructions.Java.D2F;
import Dortarex.Instructions.Java.D2I;
import Dortarex.Instructions.Java.D2L;
import Dortarex.Instructions.Java.DADD;
import Dortarex.Instructions.Java.DALOAD;
import Dortarex.Instructions.Java.DASTORE;
import Dortarex.Instructions.Java.DCMPG;
import Dortarex.Instructions.Java.DCMPL;
import Dortarex.Instructions.Java.DCONST_0;
import Dortarex.Instructions.Java.DCONST_1;
import Dortarex.Instructions.Java.DDIV;
import Dortarex.Instructions.Java.DLOAD;
import Dortarex.Instructions.Java.DLOAD_0;
import Dortarex.Instructions.Java.DLOAD_1;
import Dortarex.Instructions.Java.DLOAD_2;
import Dortarex.Instructions.Java.DLOAD_3;
import Dortarex.Instructions.Java.DMUL;
import Dortarex.Instructions.Java.DNEG;
import Dortarex.Instructions.Java.DREM;
import Dortarex.Instructions.Java.DRETURN;
import Dortarex.Instructions.Java.DSTORE;
import Dortarex.Instructions.Java.DSTORE_0;
import Dortarex.Instructions.Java.DSTORE_1;
import Dortarex.Instructions.Java.DSTORE_2;
import Dortarex.Instructions.Java.DSTORE_3;
import Dortarex.Instructions.Java.DSUB;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X1;
import Dortarex.Instructions.Java.DUP2_X2;
import Dortarex.Instructions.Java.DUP_X1;
import Dortarex.Instructions.Java.DUP_X2;
import Dortarex.Instructions.Java.F2D;
import Dortarex.Instructions.Java.F2I;
import Dortarex.Instructions.Java.F2L;
import Dortarex.Instructions.Java.FADD;
import Dortarex.Instructions.Java.FALOAD;
import Dortarex.Instructions.Java.FASTORE;
import Dortarex.Instructions.Java.FCMPG;
import Dortarex.Instructions.Java.FCMPL;
import Dortarex.Instructions.Java.FCONST_0;
import Dortarex.Instructions.Java.FCONST_1;
import Dortarex.Instructions.Java.FCONST_2;
import Dortarex.Instructions.Java.FDIV;
import Dortarex.Instructions.Java.FLOAD;
import Dortarex.Instructions.Java.FLOAD_0;
import Dortarex.Instructions.Java.FLOAD_1;
import Dortarex.Instructions.Java.FLOAD_2;
import Dortarex.Instructions.Java.FLOAD_3;
import Dortarex.Instructions.Java.FMUL;
import Dortarex.Instructions.Java.FNEG;
import Dortarex.Instructions.Java.FREM;
import Dortarex.Instructions.Java.FRETURN;
import Dortarex.Instructions.Java.FSTORE;
import Dortarex.Instructions.Java.FSTORE_0;
import Dortarex.Instructions.Java.FSTORE_1;
import Dortarex.Instructions.Java.FSTORE_2;
import Dortarex.Instructions.Java.FSTORE_3;
import Dortarex.Instructions.Java.FSUB;
import Dortarex.Instructions.Java.GETFIELD;
import Dortarex.Instructions.Java.GETSTATIC;
import Dortarex.Instructions.Java.GOTO;
import Dortarex.Instructions.Java.GOTO_W;
import Dortarex.Instructions.Java.I2B;
import Dortarex.Instructions.Java.I2C;
import Dortarex.Instructions.Java.I2D;
import Dortarex.Instructions.Java.I2F;
import Dortarex.Instructions.Java.I2L;
import Dortarex.Instructions.Java.I2S;
import Dortarex.Instructions.Java.IADD;
import Dortarex.Instructions.Java.IALOAD;
import Dortarex.Instructions.Java.IAND;
import Dortarex.Instructions.Java.IASTORE;
import Dortarex.Instructions.Java.ICONST_0;
import Dortarex.Instructions.Java.ICONST_1;
import Dortarex.Instructions.Java.ICONST_2;
import Dortarex.Instructions.Java.ICONST_3;
import Dortarex.Instructions.Java.ICONST_4;
import Dortarex.Instructions.Java.ICONST_5;
import Dortarex.Instructions.Java.ICONST_M1;
import Dortarex.Instructions.Java.IDIV;
import Dortarex.Instructions.Java.IFEQ;
import Dortarex.Instructions.Java.IFGE;
import Dortarex.Instructions.Java.IFGT;
import Dortarex.Instructions.Java.IFLE;
import Dortarex.Instructions.Java.IFLT;
import Dortarex.Instructions.Java.IFNE;
import Dortarex.Instructions.Java.IFNONNULL;
import Dortarex.Instructions.Java.IFNULL;
import Dortarex.Instructions.Java.IF_ACMPEQ;
import Dortarex.Instructions.Java.IF_ACMPNE;
import Dortarex.Instructions.Java.IF_ICMPEQ;
import Dortarex.Instructions.Java.IF_ICMPGE;
import Dortarex.Instructions.Java.IF_ICMPGT;
import Dortarex.Instructions.Java.IF_ICMPLE;
import Dortarex.Instructions.Java.IF_ICMPLT;
import Dortarex.Instructions.Java.IF_ICMPNE;
import Dortarex.Instructions.Java.IINC;
import Dortarex.Instructions.Java.ILOAD;
import Dortarex.Instructions.Java.ILOAD_0;
import Dortarex.Instructions.Java.ILOAD_1;
import Dortarex.Instructions.Java.ILOAD_2;
import Dortarex.Instructions.Java.ILOAD_3;
import Dortarex.Instructions.Java.IMUL;
import Dortarex.Instructions.Java.INEG;
import Dortarex.Instructions.Java.INSTANCEOF;
import Dortarex.Instructions.Java.INVOKEINTERFACE;
import Dortarex.Instructions.Java.INVOKESPECIAL;
import Dortarex.Instructions.Java.INVOKESTATIC;
import Dortarex.Instructions.Java.INVOKEVIRTUAL;
import Dortarex.Instructions.Java.IOR;
import Dortarex.Instructions.Java.IREM;
import Dortarex.Instructions.Java.IRETURN;
import Dortarex.Instructions.Java.ISHL;
import Dortarex.Instructions.Java.ISHR;
import Dortarex.Instructions.Java.ISTORE;
import Dortarex.Instructions.Java.ISTORE_0;
import Dortarex.Instructions.Java.ISTORE_1;
import Dortarex.Instructions.Java.ISTORE_2;
import Dortarex.Instructions.Java.ISTORE_3;
import Dortarex.Instructions.Java.ISUB;
import Dortarex.Instructions.Java.IUSHR;
import Dortarex.Instructions.Java.IXOR;
import Dortarex.Instructions.Java.JSR;
import Dortarex.Instructions.Java.JSR_W;
import Dortarex.Instructions.Java.L2D;
import Dortarex.Instructions.Java.L2F;
import Dortarex.Instructions.Java.L2I;
import Dortarex.Instructions.Java.LADD;
import Dortarex.Instructions.Java.LALOAD;
import Dortarex.Instructions.Java.LAND;
import Dortarex.Instructions.Java.LASTORE;
import Dortarex.Instructions.Java.LCMP;
import Dortarex.Instructions.Java.LCONST_0;
import Dortarex.Instructions.Java.LCONST_1;
import Dortarex.Instructions.Java.LDC;
import Dortarex.Instructions.Java.LDC2_W;
import Dortarex.Instructions.Java.LDC_W;
import Dortarex.Instructions.Java.LDIV;
import Dortarex.Instructions.Java.LLOAD;
import Dortarex.Instructions.Java.LLOAD_0;
import Dortarex.Instructions.Java.LLOAD_1;
import Dortarex.Instructions.Java.LLOAD_2;
import Dortarex.Instructions.Java.LLOAD_3;
import Dortarex.Instructions.Java.LMUL;
import Dortarex.Instructions.Java.LNEG;
import Dortarex.Instructions.Java.LOOKUPSWITCH;
import Dortarex.Instructions.Java.LOR;
import Dortarex.Instructions.Java.LREM;
import Dortarex.Instructions.Java.LRETURN;
import Dortarex.Instructions.Java.LSHL;
import Dortarex.Instructions.Java.LSHR;
import Dortarex.Instructions.Java.LSTORE;
import Dortarex.Instructions.Java.LSTORE_0;
import Dortarex.Instructions.Java.LSTORE_1;
import Dortarex.Instructions.Java.LSTORE_2;
import Dortarex.Instructions.Java.LSTORE_3;
import Dortarex.Instructions.Java.LSUB;
import Dortarex.Instructions.Java.LUSHR;
import Dortarex.Instructions.Java.LXOR;
import Dortarex.Instructions.Java.MONITORENTER;
import Dortarex.Instructions.Java.MONITOREXIT;
import Dortarex.Instructions.Java.MULTIANEWARRAY;
import Dortarex.Instructions.Java.NEW;
import Dortarex.Instructions.Java.NEWARRAY;
import Dortarex.Instructions.Java.NOP;
import Dortarex.Instructions.Java.Opcodes;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.PUTFIELD;
import Dortarex.Instructions.Java.PUTSTATIC;
import Dortarex.Instructions.Java.RET;
import Dortarex.Instructions.Java.RETURN;
import Dortarex.Instructions.Java.SALOAD;
import Dortarex.Instructions.Java.SASTORE;
import Dortarex.Instructions.Java.SIPUSH;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Instructions.Java.TABLESWITCH;
import Dortarex.Instructions.Java.WIDE;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Opcodes so the opc_ constants used as switch labels below can be written without
 * qualification.
 */
public class InstructionFactory implements Opcodes {
  /**
   * Reads from iis until bytesRead() equals getLength(), so the stream is expected to be
   * positioned at the first opcode byte of the code. Returns an untyped List of Instruction
   * objects in decode order. Any unknown opcode or premature end of stream aborts the whole decode
   * with InstructionVerificationException, and no partial list is returned.
   */
  public static List makeInstructions(InstructionInputStream iis,
                                      InstructionStrategy instStrategy,
                                      InstructionGraphBranchHelper branchHelper) throws IOException, InstructionVerificationException 
  {
    ArrayList ret = new ArrayList();
    int count = 0;
    int offset = 0;
    // Set only by the WIDE opcode and cleared only by the instructions that accept it, so it stays
    // set across any other opcodes until one of ILOAD/LLOAD/FLOAD/DLOAD/ALOAD, the matching
    // stores, IINC or RET consumes it.
    boolean wide = false;
    Instruction inst = null;

    try {
      // A do-while, so at least one opcode byte is read before the length is compared, even when
      // the stream's length is zero.
      do {
        // readUnsignedByte yields 0 to 255, matching the non-negative opc_ constants; a signed
        // read would turn opcodes of 128 and above into negative values that no case could match.
        int opcode = iis.readUnsignedByte();
        switch (opcode) {
        case opc_nop:
          inst = new NOP(); break;
        case opc_aconst_null:
          inst = new ACONST_NULL(); break;
        case opc_iconst_m1:
          inst = new ICONST_M1(); break;
        case opc_iconst_0:
          inst = new ICONST_0(); break;
        case opc_iconst_1:
          inst = new ICONST_1(); break;
        case opc_iconst_2:
          inst = new ICONST_2(); break;
        case opc_iconst_3:
          inst = new ICONST_3(); break;
        case opc_iconst_4:
          inst = new ICONST_4(); break;
        case opc_iconst_5:
          inst = new ICONST_5(); break;
        case opc_lconst_0:
          inst = new LCONST_0(); break;
        case opc_lconst_1:
          inst = new LCONST_1(); break;
        case opc_fconst_0:
          inst = new FCONST_0(); break;
        case opc_fconst_1:
          inst = new FCONST_1(); break;
        case opc_fconst_2:
          inst = new FCONST_2(); break;
        case opc_dconst_0:
          inst = new DCONST_0(); break;
        case opc_dconst_1:
          inst = new DCONST_1(); break;
        // Constructors that take iis read their own operand bytes, so by the time the switch exits
        // the stream has moved past the whole instruction. For example, BIPUSH at offset 4 leaves
        // bytesRead() at 6.
        case opc_bipush:
          inst = new BIPUSH(iis); break;
        case opc_sipush:
          inst = new SIPUSH(iis); break;
        case opc_ldc:
          inst = new LDC(iis); break;
        case opc_ldc_w:
          inst = new LDC_W(iis); break;
        case opc_ldc2_w:
          inst = new LDC2_W(iis); break;
        // The current wide flag is handed to the constructor and then cleared, so a prefix affects
        // exactly one instruction. For the bytes wide, iload, 0x01, 0x00, the WIDE object is
        // produced first, then ILOAD is built with wide true; in the JVM format that form carries
        // a two-byte local index.
        case opc_iload:
          inst = new ILOAD(iis, wide); wide = false; break;
        case opc_lload:
          inst = new LLOAD(iis, wide); wide = false; break;
        case opc_fload:
          inst = new FLOAD(iis, wide); wide = false; break;
        case opc_dload:
          inst = new DLOAD(iis, wide); wide = false; break;
        case opc_aload:
          inst = new ALOAD(iis, wide); wide = false; break;
        case opc_iload_0:
          inst = new ILOAD_0(); break;
        case opc_iload_1:
          inst = new ILOAD_1(); break;
        case opc_iload_2:
          inst = new ILOAD_2(); break;
        case opc_iload_3:
          inst = new ILOAD_3(); break;
        case opc_lload_0:
          inst = new LLOAD_0(); break;
        case opc_lload_1:
          inst = new LLOAD_1(); break;
        case opc_lload_2:
          inst = new LLOAD_2(); break;
        case opc_lload_3:
          inst = new LLOAD_3(); break;
        case opc_fload_0:
          inst = new FLOAD_0(); break;
        case opc_fload_1:
          inst = new FLOAD_1(); break;
        case opc_fload_2:
          inst = new FLOAD_2(); break;
        case opc_fload_3:
          inst = new FLOAD_3(); break;
        case opc_dload_0:
          inst = new DLOAD_0(); break;
        case opc_dload_1:
          inst = new DLOAD_1(); break;
        case opc_dload_2:
          inst = new DLOAD_2(); break;
        case opc_dload_3:
          inst = new DLOAD_3(); break;
        case opc_aload_0:
          inst = new ALOAD_0(); break;
        case opc_aload_1:
          inst = new ALOAD_1(); break;
        case opc_aload_2:
          inst = new ALOAD_2(); break;
        case opc_aload_3:
          inst = new ALOAD_3(); break;
        case opc_iaload:
          inst = new IALOAD(); break;
        case opc_laload:
          inst = new LALOAD(); break;
        case opc_faload:
          inst = new FALOAD(); break;
        case opc_daload:
          inst = new DALOAD(); break;
        case opc_aaload:
          inst = new AALOAD(); break;
        case opc_baload:
          inst = new BALOAD(); break;
        case opc_caload:
          inst = new CALOAD(); break;
        case opc_saload:
          inst = new SALOAD(); break;
        // Stores follow the same pattern as the loads above: they receive the wide flag and then
        // reset it.
        case opc_istore:
          inst = new ISTORE(iis, wide); wide = false; break;
        case opc_lstore:
          inst = new LSTORE(iis, wide); wide = false; break;
        case opc_fstore:
          inst = new FSTORE(iis, wide); wide = false; break;
        case opc_dstore:
          inst = new DSTORE(iis, wide); wide = false; break;
        case opc_astore:
          inst = new ASTORE(iis, wide); wide = false; break;
        case opc_istore_0:
          inst = new ISTORE_0(); break;
        case opc_istore_1:
          inst = new ISTORE_1(); break;
        case opc_istore_2:
          inst = new ISTORE_2(); break;
        case opc_istore_3:
          inst = new ISTORE_3(); break;
        case opc_lstore_0:
          inst = new LSTORE_0(); break;
        case opc_lstore_1:
          inst = new LSTORE_1(); break;
        case opc_lstore_2:
          inst = new LSTORE_2(); break;
        case opc_lstore_3:
          inst = new LSTORE_3(); break;
        case opc_fstore_0:
          inst = new FSTORE_0(); break;
        case opc_fstore_1:
          inst = new FSTORE_1(); break;
        case opc_fstore_2:
          inst = new FSTORE_2(); break;
        case opc_fstore_3:
          inst = new FSTORE_3(); break;
        case opc_dstore_0:
          inst = new DSTORE_0(); break;
        case opc_dstore_1:
          inst = new DSTORE_1(); break;
        case opc_dstore_2:
          inst = new DSTORE_2(); break;
        case opc_dstore_3:
          inst = new DSTORE_3(); break;
        case opc_astore_0:
          inst = new ASTORE_0(); break;
        case opc_astore_1:
          inst = new ASTORE_1(); break;
        case opc_astore_2:
          inst = new ASTORE_2(); break;
        case opc_astore_3:
          inst = new ASTORE_3(); break;
        case opc_iastore:
          inst = new IASTORE();  break;
        case opc_lastore:
          inst = new LASTORE();  break;
        case opc_fastore:
          inst = new FASTORE();  break;
        case opc_dastore:
          inst = new DASTORE();  break;
        case opc_aastore:
          inst = new AASTORE();  break;
        case opc_bastore:
          inst = new BASTORE();  break;
        case opc_castore:
          inst = new CASTORE();  break;
        case opc_sastore:
          inst = new SASTORE();  break;
        case opc_pop:
          inst = new POP(); break;
        case opc_pop2:
          inst = new POP2(); break;
        case opc_dup:
          inst = new DUP(); break;
        case opc_dup_x1:
          inst = new DUP_X1(); break;
        case opc_dup_x2:
          inst = new DUP_X2(); break;
        case opc_dup2:
          inst = new DUP2(); break;
        case opc_dup2_x1:
          inst = new DUP2_X1(); break;
        case opc_dup2_x2:
          inst = new DUP2_X2(); break;
        case opc_swap:
          inst = new SWAP(); break;
        case opc_iadd:
          inst = new IADD(); break;
        case opc_ladd:
          inst = new LADD(); break;
        case opc_fadd:
          inst = new FADD(); break;
        case opc_dadd:
          inst = new DADD(); break;
        case opc_isub:
          inst = new ISUB(); break;
        case opc_lsub:
          inst = new LSUB(); break;
        case opc_fsub:
          inst = new FSUB(); break;
        case opc_dsub:
          inst = new DSUB(); break;
        case opc_imul:
          inst = new IMUL(); break;
        case opc_lmul:
          inst = new LMUL(); break;
        case opc_fmul:
          inst = new FMUL(); break;
        case opc_dmul:
          inst = new DMUL(); break;
        case opc_idiv:
          inst = new IDIV(); break;
        case opc_ldiv:
          inst = new LDIV(); break;
        case opc_fdiv:
          inst = new FDIV(); break;
        case opc_ddiv:
          inst = new DDIV(); break;
        case opc_irem:
          inst = new IREM(); break;
        case opc_lrem:
          inst = new LREM(); break;
        case opc_frem:
          inst = new FREM(); break;
        case opc_drem:
          inst = new DREM(); break;
        case opc_ineg:
          inst = new INEG(); break;
        case opc_lneg:
          inst = new LNEG(); break;
        case opc_fneg:
          inst = new FNEG(); break;
        case opc_dneg:
          inst = new DNEG(); break;
        case opc_ishl:
          inst = new ISHL(); break;
        case opc_lshl:
          inst = new LSHL(); break;
        case opc_ishr:
          inst = new ISHR(); break;
        case opc_lshr:
          inst = new LSHR(); break;
        case opc_iushr:
          inst = new IUSHR(); break;
        case opc_lushr:
          inst = new LUSHR(); break;
        case opc_iand:
          inst = new IAND(); break;
        case opc_land:
          inst = new LAND(); break;
        case opc_ior:
          inst = new IOR(); break;
        case opc_lor:
          inst = new LOR(); break;
        case opc_ixor:
          inst = new IXOR(); break;
        case opc_lxor:
          inst = new LXOR(); break;
        // IINC also accepts the wide flag; in the JVM format the widened form has a two-byte index
        // and a two-byte increment rather than one byte of each.
        case opc_iinc:
          inst = new IINC(iis, wide); wide = false; break;
        case opc_i2l:
          inst = new I2L(); break;
        case opc_i2f:
          inst = new I2F(); break;
        case opc_i2d:
          inst = new I2D(); break;
        case opc_l2i:
          inst = new L2I(); break;
        case opc_l2f:
          inst = new L2F(); break;
        case opc_l2d:
          inst = new L2D(); break;
        case opc_f2i:
          inst = new F2I(); break;
        case opc_f2l:
          inst = new F2L(); break;
        case opc_f2d:
          inst = new F2D(); break;
        case opc_d2i:
          inst = new D2I(); break;
        case opc_d2l:
          inst = new D2L(); break;
        case opc_d2f:
          inst = new D2F(); break;
        case opc_i2b:
          inst = new I2B(); break;
        case opc_i2c:
          inst = new I2C(); break;
        case opc_i2s:
          inst = new I2S(); break;
        case opc_lcmp:
          inst = new LCMP(); break;
        case opc_fcmpl:
          inst = new FCMPL(); break;
        case opc_fcmpg:
          inst = new FCMPG(); break;
        case opc_dcmpl:
          inst = new DCMPL(); break;
        case opc_dcmpg:
          inst = new DCMPG(); break;
        // Conditional branches are built without the stream. Their two-byte offset is read further
        // down, once the wrapped object is known to be a BranchInstruction.
        case opc_ifeq:
          inst = new IFEQ(); break;
        case opc_ifne:
          inst = new IFNE(); break;
        case opc_iflt:
          inst = new IFLT(); break;
        case opc_ifge:
          inst = new IFGE(); break;
        case opc_ifgt:
          inst = new IFGT(); break;
        case opc_ifle:
          inst = new IFLE(); break;
        case opc_if_icmpeq:
          inst = new IF_ICMPEQ(); break;
        case opc_if_icmpne:
          inst = new IF_ICMPNE(); break;
        case opc_if_icmplt:
          inst = new IF_ICMPLT(); break;
        case opc_if_icmpge:
          inst = new IF_ICMPGE(); break;
        case opc_if_icmpgt:
          inst = new IF_ICMPGT(); break;
        case opc_if_icmple:
          inst = new IF_ICMPLE(); break;
        case opc_if_acmpeq:
          inst = new IF_ACMPEQ(); break;
        case opc_if_acmpne:
          inst = new IF_ACMPNE(); break;
        // GOTO and JSR are likewise built empty; their offset is read below, where they also get
        // their own labels.
        case opc_goto:
          inst = new GOTO(); break;
        case opc_jsr:
          inst = new JSR(); break;
        // RET takes a local-variable index, so it accepts the wide prefix like the loads and
        // stores do.
        case opc_ret:
          inst = new RET(iis, wide); wide = false; break;
        // The switch instructions are built empty; their padding, default, keys and targets are
        // read later through MultiBranchInstruction.read(iis).
        case opc_tableswitch:
          inst = new TABLESWITCH(); break;
        case opc_lookupswitch:
          inst = new LOOKUPSWITCH(); break;
        case opc_ireturn:
          inst = new IRETURN(); break;
        case opc_lreturn:
          inst = new LRETURN(); break;
        case opc_freturn:
          inst = new FRETURN(); break;
        case opc_dreturn:
          inst = new DRETURN(); break;
        case opc_areturn:
          inst = new ARETURN(); break;
        case opc_return:
          inst = new RETURN(); break;
        // Field access, invocation and object-creation instructions read their operands, such as
        // constant pool indexes, inside their constructors.
        case opc_getstatic:
          inst = new GETSTATIC(iis); break;
        case opc_putstatic:
          inst = new PUTSTATIC(iis); break;
        case opc_getfield:
          inst = new GETFIELD(iis); break;
        case opc_putfield:
          inst = new PUTFIELD(iis); break;
        case opc_invokevirtual:
          inst = new INVOKEVIRTUAL(iis); break;
        case opc_invokespecial:
          inst = new INVOKESPECIAL(iis); break;
        case opc_invokestatic:
          inst = new INVOKESTATIC(iis); break;
        case opc_invokeinterface:
          inst = new INVOKEINTERFACE(iis); break;
        case opc_new:
          inst = new NEW(iis); break;
        case opc_newarray:
          inst = new NEWARRAY(iis); break;
        case opc_anewarray:
          inst = new ANEWARRAY(iis); break;
        case opc_arraylength:
          inst = new ARRAYLENGTH(); break;
        case opc_athrow:
          inst = new ATHROW(); break;
        case opc_checkcast:
          inst = new CHECKCAST(iis); break;
        case opc_instanceof:
          inst = new INSTANCEOF(iis); break;
        case opc_monitorenter:
          inst = new MONITORENTER(); break;
        case opc_monitorexit:
          inst = new MONITOREXIT(); break;
        // Raises the flag for the following instruction and still yields a WIDE object, so the
        // prefix byte keeps a place in the returned list.
        case opc_wide:
          wide = true;
          inst = new WIDE(); break;
        case opc_multianewarray:
          inst = new MULTIANEWARRAY(iis); break;
        case opc_ifnull:
          inst = new IFNULL(); break;
        case opc_ifnonnull:
          inst = new IFNONNULL(); break;
        // These are built empty and go through the same branch handling below as the other branch
        // instructions. Neither matches the goto or jsr label cases there.
        case opc_goto_w:
          inst = new GOTO_W(); break;
        case opc_jsr_w:
          inst = new JSR_W(); break;
        // The exception ends the loop at once and nothing is returned, so one unrecognised byte
        // fails the whole method's decode.
        default:
          throw new InstructionVerificationException("No such opcode: " + opcode);
        }

        // Wrapping happens before every later step, so the offset, the instanceof routing and the
        // list entry all use the object the strategy returns. A wrapper that does not itself
        // implement the branch interfaces would be registered as a plain instruction, with its
        // operand bytes left unread.
        inst = instStrategy.wrapInstruction(inst);
        // offset still holds bytesRead() from before this opcode byte was read, which is this
        // instruction's own start address. bytesRead() cannot be used here because constructor
        // operands have already been consumed. Example: ICONST_0 at 0, then BIPUSH at 1, then the
        // next instruction at 3.
        inst.initialOffset = offset;
        // WIDE is never registered with the branch helper on its own. Only the instruction it
        // modifies is, and that instruction's recorded offset is the byte after the prefix.
        if (!(inst instanceof WIDE)) {
          // Multi-branch instructions are checked first, so switch instructions always take the
          // read(iis) path, even if they also count as a BranchInstruction.
          if (inst instanceof MultiBranchInstruction) {
            // read(iis) consumes the switch's remaining operand bytes, and its result goes to the
            // helper together with the opcode's offset. The offset matters because, in the JVM
            // format, switch targets and alignment padding are relative to the opcode address.
            branchHelper.addInstruction(offset, (MultiBranchInstruction) inst, ((MultiBranchInstruction) inst).read(iis));
          } else if (inst instanceof BranchInstruction) {
            // Every branch starts with the label BRANCH. Only GOTO is given an empty label and
            // only JSR is given JSR BRANCH, so GOTO_W and JSR_W keep BRANCH.
            String label = "BRANCH";
            // getOpcode() is called on the possibly wrapped object, so the label follows whatever
            // opcode that object reports.
            switch (inst.getOpcode()) {
            case opc_goto:
              label = "";
              break;
            case opc_jsr:
              label = "JSR BRANCH";
              break;
            }
            // readShort reads a signed 16-bit offset that the JVM defines relative to the branch
            // opcode's address, which is why offset is passed alongside it. Example: GOTO at 10
            // with -7 targets 3. The read takes place after the switch, so for these instructions
            // the stream advances here rather than in the constructor.
            branchHelper.addInstruction(offset, (BranchInstruction) inst, iis.readShort(), label);
          } else {
            // Instructions that do not branch are registered with just their start offset, so the
            // helper sees every decoded instruction except WIDE prefixes.
            branchHelper.addInstruction(offset, inst);
          }
        }
        // Read only after every operand byte, including branch offsets and switch tables, has been
        // consumed, so it becomes the next instruction's start address.
        offset = iis.bytesRead();

        // The loop stops only when bytesRead() is exactly equal to getLength(). If an instruction
        // read past the length, the test would never match and reading would go on until the
        // stream ends and the EOF case below fires.
        ret.add(inst);
      } while (iis.bytesRead() != iis.getLength());
    } catch (EOFException e) {
      // Any EOFException raised while decoding, whether in the opcode read, a constructor,
      // read(iis) or readShort, becomes this verification failure. The original exception is not
      // attached as a cause.
      throw new InstructionVerificationException("read off end of InstructionInputStream");
    }

    // The list holds wrapped instructions in byte order, WIDE markers included, each with
    // initialOffset set to its start address.
    return ret;
  }
}
