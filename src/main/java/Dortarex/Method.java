/*
 * Models a class-file method. It reads access flags, the name index, the descriptor index and the
 * attribute set in that order. Code-level queries go through the "Code" attribute: getInstructions
 * and getExceptionTable dereference that attribute directly, so the method must have one.
 * getInstructionGraph returns null when it is absent. declareConstants can drop the Synthetic
 * attribute and can build the instruction graph before the base class registers its constants.
 */
package Dortarex;

import Dortarex.Instructions.InstructionGraph;

import ValvoRia.Util;

import java.io.IOException;
import java.util.List;

public class Method extends ClassElement {
  public Method() {
    super();
  }

  public Method(ClassElementAccessFlags flags, String name,
                MethodSignature signature, AttributeSet attributeSet) {
    super(flags, name, signature, attributeSet);
  }

  Method(ClassFileInputStream in) throws IOException, VerificationException {
    super(in);
  }

  void read(ClassFileInputStream in) throws IOException, VerificationException {
    accessFlags = new ClassElementAccessFlags(in);
    name = ((ConstantUtf8) in.readIndex(ConstantUtf8.class)).getString();
    // The descriptor string is parsed into a MethodSignature here, so a malformed descriptor fails
    // during reading with a Signature.FormatException.
    signature = new MethodSignature(((ConstantUtf8) in.readIndex(ConstantUtf8.class)).getString());
    attributeSet = new AttributeSet(in);
  }

  void declareConstants(int configure, ConstantPool cpool) {
    // Removal happens only when every bit of REMOVE_METHOD_SYNTHETIC_ATTRIBUTE is set in
    // configure, and it runs before the base class declares attribute constants.
    if ((configure & ClassFile.REMOVE_METHOD_SYNTHETIC_ATTRIBUTE) == ClassFile.REMOVE_METHOD_SYNTHETIC_ATTRIBUTE)
     {
      removeAttribute("Synthetic");
    }
    // The graph CodeAttribute.declareConstants lays out needs this method's name, flags and signature.
    if (Util.useInstGraph()) getInstructionGraph();
    super.declareConstants(configure, cpool);
  }

  void write(ClassFileOutputStream out) throws IOException {
    // Prints a header for every method written, even when debug mode is off.
    System.out.println("\nWriting Method: " +
                       ((MethodSignature) getSignature()).getReturnType() +
                       " " + name + "(" +
                       ((MethodSignature) getSignature()).getArgumentTypesAsString() +
                       ")");
    if (Util.isDebug())
      System.out.println("method name index == " +
                         Integer.toHexString(out.getConstantPool().getUtf8(name)) +
                         "; desc == " +
                         Integer.toHexString(out.getConstantPool().getUtf8(signature.compile())));
    super.write(out);
  }

  public MethodSignature getMethodSignature() {
    return (MethodSignature) getSignature();
  }

  public CodeAttribute getCodeAttribute() {
    return (CodeAttribute) getAttribute("Code");
  }

  public List getInstructions() {
    return getCodeAttribute().getInstructions();
  }

  /**
   * When the Code attribute already has a graph, that graph is returned unchanged. Otherwise the
   * freshly obtained graph is stamped with this method's name, flags and signature before it is
   * returned.
   */
  public InstructionGraph getInstructionGraph() {
    CodeAttribute ca = getCodeAttribute();
    if (ca == null) {
      return null;
    } else if (ca.instGraph != null) {
      return ca.getInstructionGraph();
    } else {
      InstructionGraph ig = ca.getInstructionGraph();
      ig.setName(getName());
      ig.setAccessFlags(accessFlags);
      ig.setMethodSignature(getMethodSignature());
      return ig;
    }
  }

  public ExceptionTable getExceptionTable() {
    return getCodeAttribute().getExceptionTable();
  }

  public String toString() {
    return "method" + super.toString();
  }
}
