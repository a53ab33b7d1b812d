/*
 * Groups the register instructions that belong to one register number and register type. An empty
 * span adopts the type of the first instruction added; otherwise an instruction with another type
 * makes the add throw. equals compares type, register and the instruction sets, while hashCode
 * uses the register alone.
 */
package ValvoRia.dataflow;

import Dortarex.Instructions.RegisterInstruction;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 The instructions that use one register with a single register type.
 */
public class LiveVariablesSpan
{
  /**
   * A HashSet, so an instruction added twice is counted once.
   */
  private Collection instructions = new HashSet();
  private int register;   // The register that does the span
  private int type;

  public LiveVariablesSpan(int type, int register)
  {
    this.type = type;
    this.register = register;
  }

  /**
   * Type and register are taken from the instruction, which becomes the first member.
   */
  public LiveVariablesSpan(RegisterInstruction inst)
  {
    this(inst.getRegisterType(), inst.getRegister());
    addInstruction(inst);
  }

  public int getType() {
    return type;
  }
  public void addInstruction(RegisterInstruction inst)
  {
    instructions.add(inst);
    // A different type is accepted only when the set holds just the instruction added now, that
    // is, the span was empty. For example, an empty span of type 3 takes type 4 from its first
    // instruction, and a second instruction of type 3 then throws; the instruction is already in
    // the set when the exception is thrown.
    if (inst.getRegisterType() != type) {
      if (getInstructionSet().size() != 1)
        throw new RuntimeException("1-DEBUG: LiveVariablesSpan types"+
            " inconsistent\n"+
            "insts:"+this+
            " inst:"+inst+" "+System.identityHashCode(inst)+
            " type:"+type);
      type = inst.getRegisterType();
    }
  }

  public void addInstructions(Collection collection)
  {
    instructions.addAll(collection);
    for(Iterator iter = collection.iterator(); iter.hasNext();) {
      RegisterInstruction inst = (RegisterInstruction)iter.next();
      // While the set's size equals the collection's, as when an empty span takes in distinct
      // instructions, type is set from each instruction before the check; otherwise each
      // instruction must match the current type.
      if (getInstructionSet().size() == collection.size())
        type = inst.getRegisterType();
      if (inst.getRegisterType() != type)
        throw new RuntimeException("2-DEBUG: LiveVariablesSpan "+
            "types inconsistent\n"+
            "insts:"+instructions+" inst:"+inst+
            " type:"+type);
    }
  }

  /**
   * Returns the live set rather than a copy, which meet2 passes straight into another span's
   * addInstructions.
   */
  public Collection getInstructionSet()
  {
    return instructions;
  }

  public Iterator getInstructions()
  {
    return instructions.iterator();
  }

  public int numInstructions()
  {
    return instructions.size();
  }

  public boolean contains(Object o)
  {
    return instructions.contains(o);
  }

  public int getRegister()
  {
    return register;
  }

  public boolean isDouble() {  // register types 7 and 11 are double-width
    return type==7 ||
      type==11;
  }

  public boolean isSingle()
  {
    return !isDouble();
  }

  /**
   * Equal spans always share a register, so hashing on the register alone agrees with equals.
   */
  public int hashCode()
  {
    return getRegister();
  }

  public boolean equals(Object o)
  {
    return o instanceof LiveVariablesSpan && equals((LiveVariablesSpan)o);
  }

  public boolean equals(LiveVariablesSpan lvs)
  {
    boolean ret = (lvs.getType() == getType() &&
      lvs.getRegister() == getRegister() &&
      lvs.instructions.size() == instructions.size() &&
      lvs.instructions.equals(instructions));
    return ret;
  }

  public String toString()
  {
    String ret = "[";
    for(Iterator iter = instructions.iterator(); iter.hasNext();) {
      Object o = iter.next();
      ret += o;
      if (iter.hasNext())
        ret += ",";
    }
    return ret+"]";
  }
}
