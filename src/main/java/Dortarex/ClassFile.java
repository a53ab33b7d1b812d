/*
 * Reads a Java class file into an in-memory model, can transform it, and writes it back out. The
 * model holds the versions, the constant pool, the access flags, the this and super class names,
 * and the interface, field, method and attribute sets. A bit set in configure steers both reading
 * and writing, so it must be filled before read runs: read uses it to pick the collection classes
 * for the sets, and write uses it to run renaming, constant inlining and removal passes before
 * declaring constants into the output stream's pool and emitting bytes. The transformation helpers
 * edit each method's InstructionGraph, matching FieldrefInstruction and MethodrefInstruction
 * vertices by name, and inlinePrivateMethods splices cloned callee graphs into callers. The
 * optimize methods hand method graphs to an OptimizationSuite role.
 */
package Dortarex;

import Dortarex.Instructions.ExceptionThrower;
import Dortarex.Instructions.FieldrefInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.Java.ATHROW;
import Dortarex.Instructions.Java.GETFIELD;
import Dortarex.Instructions.Java.Types;
import Dortarex.Instructions.Java.clazcode.ClazALOAD;
import Dortarex.Instructions.Java.clazcode.ClazASTORE;
import Dortarex.Instructions.Java.clazcode.ClazDLOAD;
import Dortarex.Instructions.Java.clazcode.ClazDSTORE;
import Dortarex.Instructions.Java.clazcode.ClazFLOAD;
import Dortarex.Instructions.Java.clazcode.ClazFSTORE;
import Dortarex.Instructions.Java.clazcode.ClazILOAD;
import Dortarex.Instructions.Java.clazcode.ClazISTORE;
import Dortarex.Instructions.Java.clazcode.ClazLDC;
import Dortarex.Instructions.Java.clazcode.ClazLLOAD;
import Dortarex.Instructions.Java.clazcode.ClazLSTORE;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.ReturnInstruction;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.ExpressionVertex;
import Dortarex.expr.StackElement;

import ValvoRia.CoreImpl;
import ValvoRia.DirectedGraph;
import ValvoRia.Edge;
import ValvoRia.EdgeIterator;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;
import ValvoRia.dataflow.DeluxeControlFlowGraph;
import ValvoRia.dataflow.StackMonitorFramework;
import ValvoRia.dataflow.StackMonitorVertex;
import ValvoRia.optimization.OptimizationSuite;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

/** 
    <p> Java Class File.
    @see AccessTaggedComponent
*/
public class ClassFile
   implements
      Cloneable,
      AccessTaggedComponent{

  /**
   * Every class file starts with this four-byte value; read rejects input whose first int differs,
   * and write emits it before anything else.
   */
  protected static final int javaMagic = 0xCAFEBABE;
  protected int majorVersion;
  protected int minorVersion;
  /**
   * Class name as held in the constant pool; the renaming and inlining helpers compare instruction
   * owner names against it so that only references to this class are rewritten.
   */
  protected String thisClass;
  /**
   * Null when the file has no resolvable superclass entry; write then emits an invalid pool index
   * in its place.
   */
  protected String superClass;
  protected ClassAccessFlags accessFlags;
  protected InterfaceSet interfaces;
  protected FieldSet fields;
  protected MethodSet methods;
  protected AttributeSet attributes;
  /**
   * Pool filled while reading, or replaced by declareConstants; write(String) reuses it only under
   * RETAIN_CONSTANTPOOL, and otherwise the output stream supplies its own pool.
   */
  public ConstantPool cpool;
  
  /**
   * Path given to a file-based constructor, or "unknown" for the ClassFileInputStream constructor;
   * the InputStream and byte-array constructors leave it null, and toString returns it as it is.
   */
  protected String filename;
  /**
   * Fully qualified class names taken from the configuration file; each is instantiated by
   * reflection through its no-argument constructor, and only when the matching
   * USE_GIVEN_COLLECTION bit is set.
   */
  protected String interfaceSetCollection;
  protected String fieldSetCollection;
  protected String methodSetCollection;
  protected String constantPoolCollection;
  protected String attributeSetCollection;

  /**
   * Bit set of the option constants below, each tested as (configure & FLAG) == FLAG; it is public
   * so a caller can set options before calling write.
   */
  public int configure = 0;
  /**
   * Each option is a distinct power of two, so options combine by addition, e.g.
   * REMOVE_SOURCE_FILE_ATTRIBUTE plus SHORTEN_FIELD_NAMES gives 129.
   */
  public static final int REMOVE_SOURCE_FILE_ATTRIBUTE = 1;
  public static final int REMOVE_LINENUMBERTABLE_ATTRIBUTE = 2;
  public static final int REMOVE_LOCALVARIABLETABLE_ATTRIBUTE = 4;
  public static final int REMOVE_FIELD_SYNTHETIC_ATTRIBUTE = 8;
  public static final int REMOVE_METHOD_SYNTHETIC_ATTRIBUTE = 16;
  public static final int REMOVE_INNER_CLASSES_ATTRIBUTE = 32;
  public static final int REMOVE_NONSTATIC_CONSTANT_VALUE_ATTRIBUTE = 64;
  public static final int SHORTEN_FIELD_NAMES = 128;
  public static final int SHORTEN_METHOD_NAMES = 256;
  public static final int INLINE_CONSTANT_VALUES = 512;
  public static final int REMOVE_UNUSED_FIELDS = 1024;
  public static final int REMOVE_UNUSED_METHODS = 2048;
  public static final int INLINE_PRIVATE_METHODS = 4096;
  public static final int USE_GIVEN_COLLECTION_FOR_INTERFACESET = 8192;
  public static final int USE_GIVEN_COLLECTION_FOR_FIELDSET = 16384;
  public static final int USE_GIVEN_COLLECTION_FOR_METHODSET = 32768;
  public static final int USE_GIVEN_COLLECTION_FOR_ATTRIBUTESET = 65536;
  public static final int USE_GIVEN_COLLECTION_FOR_CONSTANTPOOL = 131072;
  public static final int RETAIN_CONSTANTPOOL = 262144;
  public static final int REPLACE_THROWABLE_WITH_CP0 = 524288;
 

  public static void main(String args[]) throws IOException, VerificationException{
    String confFile = null;
    String optFile = null;
    // Arguments are handled left to right, so -conf and -opt affect only the class files named
    // after them; with "-conf c.txt A.class B.class" both classes use c.txt. Each class is read,
    // optimized and written to its own path with ".out" appended.
    for(int i = 0; i < args.length; i++){
      if(args[i].equals("-conf")){
        // Takes the next argument as the file name and skips it in the loop; a trailing -conf with
        // nothing after it throws ArrayIndexOutOfBoundsException.
        confFile = args[++i];
      } else if(args[i].equals("-opt")){
              optFile = args[++i];
      }
      else{
        ClassFile cf;
        if(confFile != null){
          cf = new ClassFile(args[i], confFile);
        }else{
          cf = new ClassFile(args[i]);
        }
        if(optFile != null){
          cf.optimize(optFile);
        }else{
          cf.optimize();
        }
        System.out.println("NOW WRITING");
        cf.write(args[i] + ".out");
      }
    }
  }
  /**
   * Reads one option per line and adds its bit to configure. Plain options must match the whole
   * line, ignoring case. The use given_collection lines are matched by prefix, case-sensitively,
   * and keep their third whitespace-separated token as the class name, so "use
   * given_collection_for_fieldset java.util.ArrayList" stores java.util.ArrayList.
   */
  private void readConfFile(String filename) throws IOException{
    FileInputStream fis = new FileInputStream(filename);
    BufferedReader dis = new BufferedReader(new InputStreamReader(fis));
    String line;
    while((line = dis.readLine()) != null){
      if(line.equalsIgnoreCase("remove source_file_attribute")) configure += REMOVE_SOURCE_FILE_ATTRIBUTE;
      else if(line.equalsIgnoreCase("remove linenumbertable_attribute")) configure += REMOVE_LINENUMBERTABLE_ATTRIBUTE;
      else if(line.equalsIgnoreCase("remove localvariabletable_attribute")) configure += REMOVE_LOCALVARIABLETABLE_ATTRIBUTE;
      else if(line.equalsIgnoreCase("remove field_synthetic_attribute")) configure += REMOVE_FIELD_SYNTHETIC_ATTRIBUTE;
      else if(line.equalsIgnoreCase("remove method_synthetic_attribute")) configure += REMOVE_METHOD_SYNTHETIC_ATTRIBUTE;
      else if(line.equalsIgnoreCase("remove inner_classes_attribute")) configure += REMOVE_INNER_CLASSES_ATTRIBUTE;
      else if(line.equalsIgnoreCase("remove nonstatic_constant_value_attribute")) configure += REMOVE_NONSTATIC_CONSTANT_VALUE_ATTRIBUTE;
      else if(line.equalsIgnoreCase("shorten field_names")) configure += SHORTEN_FIELD_NAMES;
      else if(line.equalsIgnoreCase("shorten method_names")) configure += SHORTEN_METHOD_NAMES;
      else if(line.equalsIgnoreCase("inline constant_values")) configure += INLINE_CONSTANT_VALUES;
      else if(line.equalsIgnoreCase("remove unused_fields")) configure += REMOVE_UNUSED_FIELDS;
      else if(line.equalsIgnoreCase("remove unused_methods")) configure += REMOVE_UNUSED_METHODS;
      else if(line.equalsIgnoreCase("inline private_methods")) configure += INLINE_PRIVATE_METHODS;
      else if(line.equalsIgnoreCase("retain constantpool")) configure += RETAIN_CONSTANTPOOL;
      else if(line.equalsIgnoreCase("replace throwable_with_cp#0")) configure += REPLACE_THROWABLE_WITH_CP0;
      else if(line.startsWith("use given_collection_for_interfaceset")) {
        // The first two tokens are "use" and the option name; a line without a third token throws
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        interfaceSetCollection = st.nextToken();
        configure += USE_GIVEN_COLLECTION_FOR_INTERFACESET;
      }
      else if(line.startsWith("use given_collection_for_fieldset")) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        fieldSetCollection = st.nextToken();
        configure += USE_GIVEN_COLLECTION_FOR_FIELDSET;
      }
      else if(line.startsWith("use given_collection_for_methodset")) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        methodSetCollection = st.nextToken();
        configure += USE_GIVEN_COLLECTION_FOR_METHODSET;
      }
      else if(line.startsWith("use given_collection_for_attributeset")) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        attributeSetCollection = st.nextToken();
        configure += USE_GIVEN_COLLECTION_FOR_ATTRIBUTESET;
      }
      else if(line.startsWith("use given_collection_for_constantpool")) {
        StringTokenizer st = new StringTokenizer(line);
        st.nextToken();
        st.nextToken();
        constantPoolCollection = st.nextToken();
        configure += USE_GIVEN_COLLECTION_FOR_CONSTANTPOOL;
      }
      else{
        // An unrecognised line only prints a warning and leaves configure unchanged.
        System.out.println("WARNING: no configuration exists for:\n\t" + line);
        continue;
      }
    }
    dis.close();
    fis.close();
  }
  /**
   * Reads from a stream that is already open, with configure left at zero, so the default
   * collections are used; the stream is not closed here.
   */
  public ClassFile(ClassFileInputStream in) throws IOException,VerificationException{
    filename = "unknown";
    read(in);
  }
  /**
   * The line-number table option is always turned on for construction from a file name. The guard
   * adds the bit only when it is absent, because adding 2 to a value that already holds 2 would
   * carry into the next bit and give 4, a different option.
   */
  public ClassFile(String filename) throws IOException,VerificationException{
    System.out.println("filename:"+filename);
    this.filename = filename;
    if((configure & REMOVE_LINENUMBERTABLE_ATTRIBUTE) != REMOVE_LINENUMBERTABLE_ATTRIBUTE){
      configure += REMOVE_LINENUMBERTABLE_ATTRIBUTE;
    }
    ClassFileInputStream cfis = new ClassFileInputStream(new FileInputStream(filename), this);
    read(cfis);
    cfis.close();
  }
  /**
   * The configuration is read before the class so that read sees the USE_GIVEN_COLLECTION bits;
   * the line-number table bit is then forced on as in the single-argument constructor.
   */
  public ClassFile(String filename, String confFile) throws IOException,VerificationException{
    System.out.println("filename:"+filename);
    this.filename = filename;
    readConfFile(confFile);
    if((configure & REMOVE_LINENUMBERTABLE_ATTRIBUTE) != REMOVE_LINENUMBERTABLE_ATTRIBUTE){
      configure += REMOVE_LINENUMBERTABLE_ATTRIBUTE;
    }
    ClassFileInputStream cfis = new ClassFileInputStream(new FileInputStream(filename), this);
    read(cfis);
    cfis.close();
    // Inlining needs the methods, so it runs once the class is read.
    if((configure & INLINE_PRIVATE_METHODS) == INLINE_PRIVATE_METHODS){
      inlinePrivateMethods(methods);
    }
  }
  public ClassFile(File file)
    throws
      IOException,
      VerificationException{
    // Records the absolute path as filename; configure stays zero, so no option is forced on.
    filename = file.getAbsolutePath();
    ClassFileInputStream cfis = new ClassFileInputStream(new FileInputStream(file), this);
    read(cfis);
    cfis.close();
  }
  public ClassFile(InputStream in)
    throws
      IOException,
      VerificationException{
    // The caller's stream is wrapped in a buffer and is not closed here.
    read(new ClassFileInputStream(new BufferedInputStream(in), this));
  }
  public ClassFile(byte[] bytes)
    throws
      IOException,
      VerificationException{
    ClassFileInputStream cfis = new ClassFileInputStream(new ByteArrayInputStream(bytes), this); 
    read(cfis);
    cfis.close();
  }
  /**
   * Leaves every member null or zero; write dereferences accessFlags and all four sets, so a
   * caller must fill them through the setters first.
   */
  public ClassFile(){}
  /**
   * Returns a new empty instance; none of this object's state is carried over.
   */
  public Object clone(){
    return new ClassFile();
  }
  public void setMajorVersion(int majorVersion){
    this.majorVersion = majorVersion;
  }
  public void setMinorVersion(int minorVersion){
    this.minorVersion = minorVersion;
  }
  public void setThisClass(String thisClass){
    this.thisClass = thisClass;
  }
  public void setSuperClass(String superClass){
    this.superClass = superClass;
  }
  public void setAccessFlags(ClassAccessFlags accessFlags){
    this.accessFlags = accessFlags;
  }
  public void setInterfaceSet(InterfaceSet interfaces){
    this.interfaces = interfaces;
  }
  public void setFieldSet(FieldSet fields){
    this.fields = fields;
  }
  public void setMethodSet(MethodSet methods){
    this.methods = methods;
  }
  public void setAttributeSet(AttributeSet attributes){
    this.attributes = attributes;
  }
  public void write(File file) throws IOException{
    write(new ClassFileOutputStream(new BufferedOutputStream(new FileOutputStream(file))));
  }
  /**
   * Picks the constant pool for the output. With USE_GIVEN_COLLECTION_FOR_CONSTANTPOOL it is a
   * pool of the configured class made by reflection; otherwise, with RETAIN_CONSTANTPOOL, it is
   * the pool kept from reading; otherwise it is whatever pool the stream creates.
   */
  public void write(String filename) throws IOException{
    if((configure & USE_GIVEN_COLLECTION_FOR_CONSTANTPOOL) == USE_GIVEN_COLLECTION_FOR_CONSTANTPOOL){
      try{
        Constructor constructor = Class.forName(constantPoolCollection).getDeclaredConstructor((Class[])null);
        write(new ClassFileOutputStream(new BufferedOutputStream(new FileOutputStream(filename)), (ConstantPool)constructor.newInstance((Object[])null)));
      }catch(ClassNotFoundException cnfe){
        cnfe.printStackTrace();
        throw new RuntimeException("cnfe");
      }catch(NoSuchMethodException nsme){
        nsme.printStackTrace();
        throw new RuntimeException("nsme");
      }catch(InstantiationException ie){
        ie.printStackTrace();
        throw new RuntimeException("ie");
      }catch(IllegalAccessException iae){
        iae.printStackTrace();
        throw new RuntimeException("iae");
      }catch(InvocationTargetException ite){
        ite.printStackTrace();
        throw new RuntimeException("ite");
      }
    }
    else if((configure & RETAIN_CONSTANTPOOL) == RETAIN_CONSTANTPOOL){
      write(new ClassFileOutputStream(new BufferedOutputStream(new FileOutputStream(filename)), cpool));
    }
    else{
      write(new ClassFileOutputStream(new BufferedOutputStream(new FileOutputStream(filename))));
    }
  }
  /**
   * The inner write closes the ClassFileOutputStream when it finishes.
   */
  public void write(OutputStream out) throws IOException{
    write(new ClassFileOutputStream(out));
  }
  /**
   * Serialises under the current configure bits, so any configured transformations run and alter
   * this model before the bytes are produced.
   */
  public byte[] toByteArray() throws IOException{
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    write(baos);
    return baos.toByteArray();
  }
  /**
   * Parses in class file order: magic, minor then major version, constant pool, access flags, this
   * and super class indices, then the interface, field, method and attribute sets. The pool must
   * come first, because every later index is resolved through the stream's pool.
   */
  void read(ClassFileInputStream in)
    throws
      IOException,
      VerificationException{
    int magic = in.readInt();
    if(magic != javaMagic){
      throw new VerificationException(
        "Not a Java ClassFile - got magic number 0x" +
        Integer.toHexString(magic));
    }
    
    // The format stores the minor version before the major one, which fixes the order of these two
    // reads.
    minorVersion = in.readShort();
    majorVersion = in.readShort();
    
    in.readConstantPool();
    cpool = in.getConstantPool();
    accessFlags = new ClassAccessFlags(in);

    // The resolved entry is cast to ConstantClass and only its name is kept, so later code works
    // with names rather than pool indices.
    thisClass = ((ConstantClass)in.readIndex(ConstantUtf8.class)).getName();
    try{
      // An index that does not resolve, as for a class with no superclass, surfaces as
      // IndexOutOfBoundsException and leaves superClass null.
      superClass = ((ConstantClass)in.readIndex(ConstantUtf8.class)).getName();
    }catch(IndexOutOfBoundsException e){
      superClass = null;
    }
    
    try{
      // With the option set, the configured collection class is built through its no-argument
      // constructor and handed to the set, which fills it from the stream; otherwise the set uses
      // its default collection. The four sets must be read in this order, since they follow one
      // another in the file.
      if((configure & USE_GIVEN_COLLECTION_FOR_INTERFACESET) == USE_GIVEN_COLLECTION_FOR_INTERFACESET){
        Constructor constructor = Class.forName(interfaceSetCollection).getDeclaredConstructor();
        interfaces = new InterfaceSet((Collection)constructor.newInstance((Object[])null), in);
      }
      else{
        interfaces = new InterfaceSet(in);
      }
      
      if((configure & USE_GIVEN_COLLECTION_FOR_FIELDSET) == USE_GIVEN_COLLECTION_FOR_FIELDSET){
        Constructor constructor = Class.forName(fieldSetCollection).getDeclaredConstructor();
        fields = new FieldSet((Collection)constructor.newInstance((Object[])null), in);
      }
      else{
        fields = new FieldSet(in);
      }
       
      if((configure & USE_GIVEN_COLLECTION_FOR_METHODSET) == USE_GIVEN_COLLECTION_FOR_METHODSET){
        Constructor constructor = Class.forName(methodSetCollection).getDeclaredConstructor();
        methods = new MethodSet((Collection)constructor.newInstance((Object[])null), in);
      }
      else{
        methods = new MethodSet(in);
      }
      
      if((configure & USE_GIVEN_COLLECTION_FOR_ATTRIBUTESET) == USE_GIVEN_COLLECTION_FOR_ATTRIBUTESET){
        Constructor constructor = Class.forName(attributeSetCollection).getDeclaredConstructor();
        attributes = new AttributeSet((Collection)constructor.newInstance((Object[])null), in);
      }
      else{
        attributes = new AttributeSet(in);
      }
    }catch(ClassNotFoundException cnfe){
      cnfe.printStackTrace();
      throw new RuntimeException("cnfe");
    }catch(NoSuchMethodException nsme){
      nsme.printStackTrace();
      throw new RuntimeException("nsme");
    }catch(InstantiationException ie){
      ie.printStackTrace();
      throw new RuntimeException("ie");
    }catch(IllegalAccessException iae){
      iae.printStackTrace();
      throw new RuntimeException("iae");
    }catch(InvocationTargetException ite){
      ite.printStackTrace();
      throw new RuntimeException("ite");
    }
    
    // After the attributes the stream must be exhausted. If one more byte can be read, the input
    // has trailing data and is rejected; EOFException is the normal outcome.
    try{
      in.readByte();
      throw new VerificationException("Junk at end of classfile");
    }catch(EOFException e){
      //Ignore!
    }
  }

  public void declareConstants(){
    declareConstants(0);
  }
  /**
   * Replaces cpool with a new pool built from the current model. This class and its superclass are
   * added first, then each set adds the entries it needs under the given option bits; the
   * no-argument form passes zero.
   */
  public void declareConstants(int configure){
    cpool = new ConstantPool();
    cpool.addClass(thisClass);
    // The superclass entry is added only when one exists, which matches how write handles a class
    // without a superclass.
    if(superClass != null){
      cpool.addClass(superClass);
    }
    interfaces.declareConstants(configure, cpool);
    fields.declareConstants(configure, cpool);
    methods.declareConstants(configure, cpool);
    attributes.declareConstants(configure, cpool);
  }
  /**
   * Runs in three steps whose order matters. First the configured transformations edit the model,
   * then every name and constant is declared into the output stream's pool, and only then are
   * bytes emitted. The pool is written before the class body that indexes into it, so it must be
   * complete first.
   */
  void write(ClassFileOutputStream out)
    throws
      IOException{
    //CONFIGURE PHASE
    if((configure & SHORTEN_FIELD_NAMES) == SHORTEN_FIELD_NAMES){
      shortenFieldNames(fields);
    }
    if((configure & SHORTEN_METHOD_NAMES) == SHORTEN_METHOD_NAMES){
      shortenMethodNames(methods);
    }
    if((configure & INLINE_CONSTANT_VALUES) == INLINE_CONSTANT_VALUES){
      inlineConstantValues(fields, methods);
    }
    if((configure & REMOVE_UNUSED_FIELDS) == REMOVE_UNUSED_FIELDS){
      removeUnusedFields(fields, methods);
    }
    if((configure & REMOVE_UNUSED_METHODS) == REMOVE_UNUSED_METHODS){
      removeUnusedMethods(methods);
    }

    if(Util.isDebug())System.out.println("1) Declare phase");
    // This local pool belongs to the output stream; declarations made here never touch the cpool
    // field.
    ConstantPool cpool = out.getConstantPool();
    cpool.addClass(thisClass);
    if(superClass != null){
      cpool.addClass(superClass);
    }

    interfaces.declareConstants(configure, cpool);
    fields.declareConstants(configure, cpool);
    methods.declareConstants(configure, cpool);
    // Attributes are removed before the attribute set declares its constants, so a removed
    // attribute adds no pool entries.
    if((configure & REMOVE_SOURCE_FILE_ATTRIBUTE) == REMOVE_SOURCE_FILE_ATTRIBUTE){
      attributes.removeAttribute("SourceFile");
    }
    if((configure & REMOVE_INNER_CLASSES_ATTRIBUTE) == REMOVE_INNER_CLASSES_ATTRIBUTE){
      attributes.removeAttribute("InnerClasses");
    }
    attributes.declareConstants(configure, cpool);
    if(Util.isDebug())System.out.println(cpool);

    if(Util.isDebug())System.out.println("2) Output phase");
    // Output follows the same order that read expects.
    out.writeInt(javaMagic);
    out.writeShort(minorVersion);
    out.writeShort(majorVersion);

    out.writeConstantPool();

    accessFlags.write(out);

    out.writeClass(thisClass);

    //El sigh- hack for java/lang/Object, which should have
    //superclass 0.
    if(superClass != null){
      out.writeClass(superClass);
    }
    else{
      out.writeInvalidCPoolEntry();
    }
    
    interfaces.write(out);
    fields.write(out);
    methods.write(out);
    attributes.write(out);
    out.close();
  }
  /**
   * For each method whose instruction graph exists and whose exit has at least one predecessor,
   * attaches an OptimizationSuite role, configures it from the named file and runs it. Methods
   * without code, or whose exit has no incoming edge, are skipped.
   */
  public void optimize(String fileName)
    throws
      IOException{
    Iterator iter = methods.iterator();
    while(iter.hasNext()){
      Method method = (Method)iter.next();
      InstructionGraph instGraph = method.getInstructionGraph();
      if(instGraph == null || instGraph.getExit().numAdjacentVertices() == 0) continue;
      OptimizationSuite os = (OptimizationSuite)instGraph.addRole(OptimizationSuite.graphProperties.graphType); 
      if(instGraph.getExit().numAdjacentVertices() != 0){
        os.applyRoles(fileName);
        os.optimize(instGraph);
      }
    }
  }
  /**
   * Same as the file-based variant, except that the suite applies its default roles.
   */
  public void optimize(){
    Iterator iter = methods.iterator();
    while(iter.hasNext()){
      Method method = (Method)iter.next();
      InstructionGraph instGraph = method.getInstructionGraph();
      if(instGraph == null || instGraph.getExit().numAdjacentVertices() == 0) continue;
      OptimizationSuite os = (OptimizationSuite)instGraph.addRole(OptimizationSuite.graphProperties.graphType); 
      if(instGraph.getExit().numAdjacentVertices() != 0){
        os.applyRoles();
        os.optimize(instGraph);
      }
    }
  }
  /**
   * Optimizes one method under the same skip rule, returning early when there is nothing to
   * optimize.
   */
  public void optimize(Method method){
      InstructionGraph instGraph = method.getInstructionGraph();
      if(instGraph == null || instGraph.getExit().numAdjacentVertices() == 0) return;
      OptimizationSuite os = (OptimizationSuite)instGraph.addRole(OptimizationSuite.graphProperties.graphType); 
      if(instGraph.getExit().numAdjacentVertices() != 0){
        os.applyRoles();
        os.optimize(instGraph);
      }
  }
  /**
   * The access queries delegate to the flags read from the file; on an instance from the
   * no-argument constructor they throw NullPointerException until setAccessFlags is called.
   */
  public boolean isPublic(){
    return accessFlags.isPublic();
  }
  public boolean isPrivate(){
    return accessFlags.isPrivate();
  }
  public boolean isProtected(){
    return accessFlags.isProtected();
  }
  public boolean isStatic(){
    return accessFlags.isStatic();
  }
  public boolean isFinal(){
    return accessFlags.isFinal();
  }
  public boolean isSuper(){
    return accessFlags.isSuper();
  }
  public boolean isSynchronized(){
    return accessFlags.isSynchronized();
  }
  public boolean isVolatile(){
    return accessFlags.isVolatile();
  }
  public boolean isTransient(){
    return accessFlags.isTransient();
  }
  public boolean isNative(){
    return accessFlags.isNative();
  }
  public boolean isInterface(){
    return accessFlags.isInterface();
  }
  public boolean isAbstract(){
    return accessFlags.isAbstract();
  }
  public boolean isStrict(){
    return accessFlags.isStrict();
  }
  public int getMinorVersion(){
    return minorVersion;
  }
  public int getMajorVersion(){
    return majorVersion;
  }
  public String getThisClass(){
    return thisClass;
  }
  public String getSuperClass(){
    return superClass;
  }
  public ClassAccessFlags getAccessFlags(){
    return accessFlags;
  }
  public Iterator getInterfaces(){
    return interfaces.iterator();
  }
  public InterfaceSet getInterfaceSet(){
    return interfaces;
  }
  public FieldSet getFieldSet(){
    return fields;
  }
  public Iterator getFields(){
    return fields.iterator();
  }
  public MethodSet getMethodSet(){
    return methods;
  }
  public Iterator getMethods(){
    return methods.iterator();
  }
  public AttributeSet getAttributeSet(){
    return attributes;
  }
  public Iterator getAttributes(){
    return attributes.iterator();
  }
  /**
   * These mutators change the sets directly; constants for added members are declared only when
   * write or declareConstants runs.
   */
  public void addField(Field field){
    fields.add(field);
  }
  public void addMethod(Method method){
    methods.add(method);
  }
  public boolean removeMethod(Method method){
    return methods.remove(method);
  }


  /**
   * Returns the first method with the given name, whatever its signature, and prints every name it
   * passes on the way; returns null when none matches.
   */
  public Method getMethod(String name){
    Iterator iter = getMethods();
    while(iter.hasNext()){
      Method method = (Method)iter.next();
      System.out.println("method.getName():"+method.getName());
      if(method.getName().equals(name)) return method;
    }
    return null;
  }
  /**
   * Overloads are told apart by comparing signature strings, so two signature objects match
   * whenever their text is equal.
   */
  public Method getMethod(String name, MethodSignature methodSignature){
    Iterator iter = getMethods();
    while(iter.hasNext()){
      Method method = (Method)iter.next();
      if(method.getName().equals(name) && method.getMethodSignature().toString().equals(methodSignature.toString())) return method;
    }
    return null;
  }
  public Field getField(String name) {
    Iterator iter = getFields();
    while(iter.hasNext()){
      Field field = (Field)iter.next();
      if(field.getName().equals(name)) return field;
    }
    return null;
  }
  public Attribute getAttribute(String name){
    Iterator iter = getAttributes();
    while(iter.hasNext()){
      Attribute attribute = (Attribute)iter.next();
      if(attribute.getName().equals(name)) return attribute;
    }
    return null;
  }
  /**
   * Collects every method with the name into a new list, so removing through the returned iterator
   * leaves the method set untouched.
   */
  public Iterator getMethods(String name){
    List list = new ArrayList();
    Iterator iter = getMethods();
    while(iter.hasNext()){
      Method method = (Method)iter.next();
      if(method.getName().equals(name)) list.add(method);
    }
    return list.iterator();
  }
  
  public String getFilename(){
    return filename;
  }
  public ConstantPool getConstantPool(){
    return cpool;
  }
  
  /*********************************HELPER METHODS***********************************/

  protected void shortenFieldNames(FieldSet fields){
    // Renames each private field to a single character, counting character codes up from 97 ('a')
    // and skipping any name a field already has. All matching references in this class's method
    // graphs are rewritten before the field itself is renamed, because replaceFieldName matches
    // references by the field's current name.
    int count = 97;
    Iterator iter = fields.iterator();
    while(iter.hasNext()){
      Field field = (Field)iter.next();
      if(field.isPrivate()){
        String newName = new Character((char)count++).toString();
        while(containsFieldName(newName, fields)){
          newName = new Character((char)count++).toString();
        }
        Iterator iter2 = methods.iterator();
        while(iter2.hasNext()){
          replaceFieldName((Method)iter2.next(), field, newName);
        }
        field.setName(newName); 
      }
    }
  }

  /**
   * Reports whether any field in the class's own field set already has the name.
   */
  private boolean containsFieldName(String name, FieldSet fieldset){
    Iterator iter = fields.iterator();
    while(iter.hasNext()){
      Field field = (Field)iter.next();
      if(field.getName().equals(name)) return true;
    }
    return false;
  }

  private boolean containsMethodName(String name, MethodSet methodset){
    Iterator iter = methodset.iterator();
    while(iter.hasNext()){
      if(((Method)iter.next()).getName().equals(name)) return true;
    }
    return false;
  }

  /**
   * Renames private methods in the same way, using a counter of its own that also starts at 'a'.
   * Every call site in the class's methods is rewritten before the method is renamed, since
   * matching uses the old name, the owner class and the signature text.
   */
  protected void shortenMethodNames(MethodSet methods){
    int count =97;
    Iterator iter = methods.iterator();
    while(iter.hasNext()){
      Method method = (Method)iter.next();
      // Moves on past methods that are not private and past those named <init>: the negated term
      // is true only for the name <init>.
      if(!method.isPrivate() || !( !method.getName().equals("<init>") || method.getName().equals("<clinit>"))) continue;
      String newName = new Character((char)count++).toString();
      while(containsMethodName(newName, methods)){
        newName = new Character((char)count++).toString();
      }
      Iterator iter2 = methods.iterator();
      System.out.println("REPLACING METHOD NAME " + method.getName() + method.getSignature() + " with " + newName);
      while(iter2.hasNext()){
        replaceMethodName((Method)iter2.next(), method, newName);
      }
      method.setName(newName); 
    }
  }
  /**
   * Renames only field references whose owner is this class and whose name and signature text
   * match the field. A method without an instruction graph is left as it is.
   */
  protected void replaceFieldName(Method method, Field field, String newName){
    InstructionGraph instGraph = method.getInstructionGraph();
    if(instGraph == null) return;
    VertexIterator vIter = instGraph.getVertices();
    while(vIter.hasNext()){
      Instruction inst = (Instruction)vIter.nextVertex().getContents();
      if(inst instanceof FieldrefInstruction 
         && ((FieldrefInstruction)inst).getClassName().equals(thisClass) //should ONLY modify fields in this class
         && ((FieldrefInstruction)inst).getName().equals(field.getName())
         && ((FieldrefInstruction)inst).getFieldSignature().toString().equals(field.getSignature().toString())){
        System.out.println("REPLACE FIELD " + inst + " with " + newName);
        ((FieldrefInstruction)inst).setName(newName);
      }
    }
  }
  /**
   * Same matching for call sites: name, owner class and signature text must all agree with the
   * method being renamed.
   */
  protected void replaceMethodName(Method method, Method oldMethod, String newName){
    InstructionGraph instGraph = method.getInstructionGraph();
    if(instGraph == null) return;
    VertexIterator vIter = instGraph.getVertices();
    while(vIter.hasNext()){
      Instruction inst = (Instruction)vIter.nextVertex().getContents();
      if(inst instanceof MethodrefInstruction 
         && ((MethodrefInstruction)inst).getName().equals(oldMethod.getName())
         && ((MethodrefInstruction)inst).getClassName().equals(thisClass) //should ONLY modify methods in this class
         && ((MethodrefInstruction)inst).getMethodSignature().toString().equals(oldMethod.getSignature().toString())){
        System.out.println("REPLACING " + inst +" with " + newName);
        ((MethodrefInstruction)inst).setName(newName);
      }
    }
  }
  /**
   * For each private field that carries a ConstantValue attribute, replaces the field's reads in
   * every method with a load of that constant's pool entry.
   */
  protected void inlineConstantValues(FieldSet fields, MethodSet methods){
    Iterator iter = fields.iterator();
    while(iter.hasNext()){
      Field field = (Field)iter.next();
      if(field.isPrivate()){
        AttributeSet attributeSet = field.getAttributeSet();
        // getAttribute yields null when the field has no ConstantValue attribute, and such fields
        // are skipped.
        ConstantValueAttribute cva = (ConstantValueAttribute)attributeSet.getAttribute("ConstantValue");
        if(cva != null){
          Iterator iter2 = methods.iterator();
          while(iter2.hasNext()){
            inlineConstantValue((Method)iter2.next(), field, cva.getConstant());
          }
        }
      }
    }
  }
  
  /**
   * Scans the method's graph repeatedly. At the first GETFIELD of the field in this class, matched
   * by name and owner only, an LDC of the entry is added through appendInstruction and the
   * expression of the GETFIELD is removed. Analyses are switched off while editing and back on
   * before update, and each new pass uses a fresh vertex iterator. The loop ends after a pass that
   * finds no match.
   */
  protected void inlineConstantValue(Method method, Field field, ConstantPool.Entry entry){
    boolean changed = false;
    do{
      changed = false;
      String fieldName = field.getName();
      InstructionGraph instGraph = method.getInstructionGraph();
      if(instGraph == null) break;
      CoreImpl coreImpl = (CoreImpl)instGraph.getCore();
      coreImpl.turnAllOff();
      VertexIterator vIter = instGraph.getVertices();
      while(vIter.hasNext()){
        Vertex v = vIter.nextVertex();
        Instruction inst = (Instruction)v.getContents();
        if(inst instanceof GETFIELD
           && ((FieldrefInstruction)inst).getName().equals(fieldName)
           && ((FieldrefInstruction)inst).getClassName().equals(thisClass)){//should ONLY modify fields in this class
          Instruction newInst = new ClazLDC(entry);
          System.out.println("\tcf-APPENDING " + inst + " with " + newInst);
          instGraph.appendInstruction(inst, newInst);
          //eliminate expression represented by inst so ldc appears properly
          ExpressionVertex exprV = ExpressionGraph.getExpressionVertex(v);
          exprV.removeExpression(instGraph);
          changed = true;
          break;
        }
      }
      if(changed){
        coreImpl = (CoreImpl)instGraph.getCore();
        coreImpl.turnAllOn();
        instGraph.update();
      }
    }while(changed);
  }

  /**
   * Removes private fields that no method graph references. Any FieldrefInstruction with the same
   * name counts as a use, whatever its owner or signature. Removal goes through the field
   * iterator, so the set is never changed behind it.
   */
  protected void removeUnusedFields(FieldSet fields, MethodSet methods){
    Iterator iter = fields.iterator();
    while(iter.hasNext()){
      boolean used = false;
      Field field = (Field)iter.next();
      if(field.isPrivate()){
        String fieldName = field.getName();
        Iterator iter2 = methods.iterator();
        while(iter2.hasNext()){
          Method method2 = (Method)iter2.next();
          InstructionGraph instGraph = method2.getInstructionGraph();
          // A method without an instruction graph cannot read the field and is skipped.
          if(instGraph == null) continue;
          VertexIterator vIter = instGraph.getVertices();
          while(vIter.hasNext()){
            Instruction inst = (Instruction)vIter.nextVertex().getContents();
            if(inst instanceof FieldrefInstruction){
              if(((FieldrefInstruction)inst).getName().equals(fieldName)){
                used = true;
                break;
              }
            
            }
          }
          // One reference anywhere is enough to keep the field, so the search stops at the first
          // one.
          if(used) break;
        
        }
        if(!used){
          System.out.println("REMOVING FIELD:"+fieldName);
          iter.remove();
        }
      }
    }
  }

  /**
   * Removes private methods other than <clinit> that no other method calls; any
   * MethodrefInstruction with the same name counts as a call. After each removal the scan starts
   * over, because the removed method may have held the only call to another private one. For
   * example, if private a is unused and only a calls private b, one pass removes a and the next
   * removes b.
   */
  protected void removeUnusedMethods(MethodSet methods){
    boolean rum_changed = false;
    do{
      rum_changed = false;
      Iterator iter = methods.iterator();
      while(iter.hasNext()){
        boolean used = false;
        Method method1 = (Method)iter.next();
        if(method1.isPrivate() && !method1.getName().equals("<clinit>")){
          String methodName = method1.getName();
          Iterator iter2 = methods.iterator();
          while(iter2.hasNext()){
            Method method2 = (Method)iter2.next();
            if(method1==method2)continue;
            InstructionGraph instGraph = method2.getInstructionGraph();
            if(instGraph == null) continue;
            VertexIterator vIter = instGraph.getVertices();
            while(vIter.hasNext()){
              Instruction inst = (Instruction)vIter.nextVertex().getContents();
              if(inst instanceof MethodrefInstruction){
                if(((MethodrefInstruction)inst).getName().equals(methodName)){
                  used = true;
                  break;
                }
              
              }
            }
            if(used) break;
          
          }
          if(!used){
            System.out.println("REMOVING METHOD:"+methodName);
            iter.remove();
            rum_changed = true;
            break;
          }
        }
      }
    }while(rum_changed);
  }
  /**
   * Numbers the graph dumps written while inline debugging is on; it is static, so the count is
   * shared by all instances.
   */
  private static int count = 0;

  /**
   * Inlines private methods that have code, do not call themselves and are not initializers into
   * their callers, one call site at a time. For each call it clones the callee graph and shifts
   * its registers past the caller's locals. It then puts stores for the receiver, the arguments
   * and the spilled stack values in front of the body, and replaces each callee return with loads
   * that rebuild the stack. Callee throws are routed to the caller's exit, and throwing
   * instructions are linked to the call's handlers before the call is supplanted.
   */
  protected void inlinePrivateMethods(MethodSet methods){
    boolean ipm_changed = false;
    boolean debug = false;
    do{
      ipm_changed = false;
      Iterator iter = methods.iterator();
      while(iter.hasNext()){
        Method method1 = (Method)iter.next();
        if(!method1.isPrivate() 
            || method1.getInstructionGraph() == null 
            || isRecursive(method1) 
            || method1.getName().equals("<clinit>")
            || method1.getName().equals("<init>"))continue; 
        String methodName = method1.getName();
        if(debug) System.out.println("method1:"+methodName + " " + method1.getInstructionGraph().getCodeSize());
        Iterator iter2 = methods.iterator();
        while(iter2.hasNext()){
          Method method2 = (Method)iter2.next();
          if(method1==method2)continue;
          InstructionGraph instGraph2 = method2.getInstructionGraph();
          if(instGraph2 == null) continue;
          if(debug) System.out.println("\tmethod2:"+method2.getName()+ " " + method2.getMethodSignature() + " "+instGraph2.getCodeSize());
          VertexIterator vIter = instGraph2.getVertices();
          while(vIter.hasNext()){
            Instruction inst = (Instruction)vIter.nextVertex().getContents();
            // A call site matches on the callee's name and signature text.
            if(inst instanceof MethodrefInstruction && ((MethodrefInstruction)inst).getName().equals(methodName) && ((MethodrefInstruction)inst).getMethodSignature().toString().equals(method1.getSignature().toString())){
              System.out.println("\n\nINLINING METHOD:"+methodName+" into "+method2.getName());
              if(debug) System.out.println("inst:"+inst);

              //SMF used to know how large the stack is at the MethodrefInst
              if(!instGraph2.hasRole(StackMonitorFramework.graphProperties.graphType)){
                instGraph2.addRole(StackMonitorFramework.graphProperties.graphType).turnOff();
              }
              else{
                CoreImpl coreImpl = (CoreImpl)instGraph2.getCore();
                coreImpl.turnAllOff();
              }
              // Other roles stay off while the call site is rewritten; they are switched back on
              // once splicing is finished.
              instGraph2.turnOn();
              StackMonitorVertex smv = StackMonitorFramework.getStackMonitorVertex(instGraph2.getVertex(inst));
              
              // Operand stack state recorded at the call; its elements are popped below to decide
              // which values must be saved in registers around the inlined body.
              Stack stack = smv.getStack();
              List exEdges = new ArrayList();
              // Exception edges leaving the call are saved now, because the call vertex disappears
              // when the clone is supplanted; they are rebuilt later from the inlined instructions
              // that can throw the caught type.
              EdgeIterator eIter = DirectedGraph.getDirectedVertex(instGraph2.getVertex(inst)).getOutgoingEdges();
              while(eIter.hasNext()){
                Edge e = eIter.nextEdge();
                if(InstructionGraph.isExceptionEdge(e)) exEdges.add(e);
              }
                

              Vertex q, s1, s2, firsts1;
              Edge e1, e2, e3, e4;
              Instruction firstInst, stackInst1, stackInst2;
              StackElement ele;
              Signature.Element ele1;
              DirectedGraph ig1 = DirectedGraph.getDirectedGraph(method1.getInstructionGraph());
              DirectedGraph ig2 = DirectedGraph.getDirectedGraph(method2.getInstructionGraph());
              if(debug) try { Util.toDot("IG1."+method1.getName()+"."+count++, ig1); } catch(IOException ioe){}
              if(debug) try { Util.toDot("IG2."+method2.getName()+"."+count++, ig2); } catch(IOException ioe){}
              // The callee graph is cloned so that method1 itself stays unchanged and can still be
              // inlined at other call sites.
              DirectedGraph clone = (DirectedGraph)((Graph)ig1.clone()).addRole(DirectedGraph.graphProperties.graphType);
              Vertex root = clone.getRoot();
              //in the case of non-static method, add a ASTORE_%i to receive the objectref on stack
              //similarly for all arguments.  NOTE: this will be after spilling the stack!
              int registerCounter = (short)(instGraph2.getAccessFlags().isStatic() ? instGraph2.getMethodSignature().getArgumentSize() : instGraph2.getMethodSignature().getArgumentSize() + 1);
              // The first free local of the caller: its argument slots, plus one for a receiver,
              // but never less than maxLocal + 1. For a non-static caller with argument size 2 and
              // max local 4, this is max(3, 5) = 5, and callee register r becomes r + 5.
              registerCounter = Math.max(registerCounter, instGraph2.getMaxLocal()+1);
              if(debug)System.out.println("REGISTERCOUNTER:"+registerCounter);

              // q is the first instruction after the clone's root; the root and one leaf are
              // removed so that only the callee body remains to splice in.
              q = DirectedGraph.getDirectedVertex(clone.getRoot()).getSuccessor(0);
              clone.removeRoot(root);
              clone.removeVertex(root);
              VertexIterator l = clone.getLeaves();
              if (l.hasNext())clone.removeVertex(l.nextVertex());
              if(debug) try { Util.toDot("CLONE."+count++, clone); } catch(IOException ioe){}

              //used for later insertion of ROOT, this is ASTORE or FSTORE etc so STACK can be set up by client
              firstInst = null;
              int maxReg = 0;
              List returns = new ArrayList();
              List athrows = new ArrayList();
              VertexIterator vIter2 = clone.getVertices();
              while(vIter2.hasNext()){
                Instruction inst2 = (Instruction)vIter2.nextVertex().getContents();
                Instruction newInst2 = (Instruction)inst2.clone();
                //move the registers of the inlined code past those used by method2
                if(inst2 instanceof RegisterInstruction ){
                  ((RegisterInstruction)newInst2).setRegister(((RegisterInstruction)newInst2).getRegister() + registerCounter);
                  // maxReg lies past the highest shifted register, with room for a two-slot value;
                  // spill and return-value registers are taken from here upward.
                  if(((RegisterInstruction)newInst2).getRegister() + 2 > maxReg) maxReg = ((RegisterInstruction)newInst2).getRegister() + 2; 
                }
                else{
                  // The copies of ATHROW and return instructions are recorded so they can be
                  // rewritten once the clone sits inside the caller.
                  if(inst2 instanceof ATHROW){
                    athrows.add(newInst2);
                  }
                  if(inst2 instanceof ReturnInstruction){
                    returns.add(newInst2);
                  }
                }
                // Every vertex receives a fresh copy, so the clone shares no instruction objects
                // with method1's graph.
                clone.replace(inst2,newInst2);
              }
              // Even a callee with no register instructions keeps spill registers past the
              // caller's locals.
              maxReg = Math.max(maxReg, registerCounter);
              if(debug)System.out.println("MAXREG:"+maxReg);
              clone.update();

              firsts1 = null;
              s1 = null;
              s2 = null;
              // stackGraph collects the loads that rebuild the caller's stack where the inlined
              // body returns.
              DirectedGraph stackGraph = (DirectedGraph)GraphFactory.createGraph().addRole(DirectedGraph.graphProperties.graphType);
              if(debug) System.out.println("0-STACK:"+stack);
              //store return value into a register if it's not void
              if(!((MethodrefInstruction)inst).returnsVoid()){
                // The type of the top stack element selects the store and load pair; the two
                // two-slot cases advance maxReg twice. For example, with maxReg at 8, the LSTORE
                // case stores at 8, loads from 8 and leaves maxReg at 10.
                ele = (StackElement)stack.pop();
                switch (ele.getType()){
                  case 10: firstInst = new ClazISTORE(maxReg); s2 = stackGraph.addVertex(new ClazILOAD(maxReg++)); break;
                  case 7: 
                    firstInst = new ClazDSTORE(maxReg); s2 = stackGraph.addVertex(new ClazDLOAD(maxReg++)); 
                    maxReg++;
                    break;
                  case 6: firstInst = new ClazFSTORE(maxReg); s2 = stackGraph.addVertex(new ClazFLOAD(maxReg++)); break;
                  case 11:  
                    firstInst = new ClazLSTORE(maxReg); s2 = stackGraph.addVertex(new ClazLLOAD(maxReg++)); 
                    maxReg++;
                    break;
                  case 0: firstInst = new ClazASTORE(maxReg); s2 = stackGraph.addVertex(new ClazALOAD(maxReg++)); break;
                }
              }
              if(debug) System.out.println("1-STACK:"+stack);
              //prepare the STORE/FLOAD instructions for the STACKGRAPH and the ROOT instruction,
              //ie ASTORE/ALOAD, or FSTORE/FLOAD, etc
              while(!stack.isEmpty()){
                stackInst1 = null;
                stackInst2 = null;
                // Each remaining element gets a store in clone, chained after the previous store
                // beginning at firsts1, and a load placed in front of the previous load in
                // stackGraph. Because the top element is popped first, it is stored first and
                // reloaded last, so the loads rebuild the stack in its original order with any
                // return value on top.
                ele = (StackElement)stack.pop();
                if(debug) System.out.println("ele:"+ele+" "+ele.getType()+" "+Types.typeName[ele.getType()+3]);
                switch (ele.getType()){
                  case 10: stackInst1 = new ClazISTORE(maxReg); stackInst2 = new ClazILOAD(maxReg++); break;
                  case 7: 
                    stackInst1 = new ClazDSTORE(maxReg); stackInst2 = new ClazDLOAD(maxReg++); 
                    maxReg++;
                    break;
                  case 6: stackInst1 = new ClazFSTORE(maxReg); stackInst2 = new ClazFLOAD(maxReg++); break;
                  case 11:  
                    stackInst1 = new ClazLSTORE(maxReg); stackInst2 = new ClazLLOAD(maxReg++); 
                    maxReg++;
                    break;
                  case 0: stackInst1 = new ClazASTORE(maxReg); stackInst2 = new ClazALOAD(maxReg++); break;
                }
                if(s1 == null){
                  s1 = clone.addVertex(stackInst1);
                  firsts1 = s1;
                }
                else{
                  e1 = clone.addEdge(s1.getContents(), stackInst1);
                  s1 = e1.getY();
                }
                e2 = stackGraph.addEdge(stackInst2, s2.getContents());
                if(debug) System.out.println("\tsg e2:"+e2);
                s2 = e2.getX();
                if(debug) System.out.println("\ts2:"+s2);
              }
              //if all has gone well, the root of stackGraph will be a vertex of STORE/FLOAD_# with no predecessors,
              //while clone will have the root of its previous form having no predecessors AND the ROOT of the
              //STACKGRAPH appended onto ITS leaf AS THE NEW ROOT.  
              if(debug){
                System.out.println("firstInst:"+firstInst);
                System.out.println("s2:"+s2);
                System.out.println("stackGraph:"+stackGraph);
              }
              // The return-value store becomes stackGraph's root, ahead of the reloads; for a void
              // call the first reload is the root.
              if(firstInst != null){
                stackGraph.addEdge(firstInst, s2.getContents());
                stackGraph.setRoot(firstInst);
              }
              else{
                if(s2 != null) stackGraph.setRoot(s2.getContents());
              }
              if(debug){
                clone.update();
                try { Util.toDot("CLONE."+count++, clone); } catch(IOException ioe){}
                try { Util.toDot("STACKGRAPH."+count++, stackGraph); } catch(IOException ioe){}
              }
              // The spill stores are placed in front of the callee body, and q moves back to the
              // first of them.
              if(s1 != null){
                clone.addEdge(s1.getContents(), q.getContents());
                q = firsts1;
              }
              clone.update();
              if(debug){
                try { Util.toDot("CLONE."+count++, clone); } catch(IOException ioe){}
                try { Util.toDot("STACKGRAPH."+count++, stackGraph); } catch(IOException ioe){}
              }
              // For an instance callee, the receiver is stored into the first shifted register,
              // which corresponds to the callee's register 0.
              if(!method1.isStatic()){
                e3 = clone.addEdge(new ClazASTORE(registerCounter++), q.getContents());
                q = e3.getX();
              }
              MethodSignature methSig = method1.getMethodSignature();
              // Argument stores are prepended one at a time, so the last argument's store runs
              // first and pops the arguments in reverse push order. Example: an instance callee
              // taking (int, long) with registerCounter 5 gets ASTORE 5, ISTORE 6 and LSTORE 7
              // (which takes 7 and 8), and these run as LSTORE 7, ISTORE 6, ASTORE 5.
              Iterator args = methSig.getArgumentTypes().iterator();
              while(args.hasNext()){
                Instruction regInst = null;
                ele1 = (Signature.Element)args.next();
                switch(ele1.getType()){
                  case 10: regInst = new ClazISTORE(registerCounter++); break;
                  case 7: 
                    regInst = new ClazDSTORE(registerCounter++); 
                    registerCounter++;
                    break;
                  case 6: regInst = new ClazFSTORE(registerCounter++); break; 
                  case 11: 
                    regInst = new ClazLSTORE(registerCounter++); 
                    registerCounter++;
                    break;
                  case 0: regInst = new ClazASTORE(registerCounter++); break;
                  default: break;
                }
                e4 = clone.addEdge(regInst, q.getContents());
                q = e4.getX();
              }
              // The last store prepended, the first to execute, becomes the clone's entry.
              clone.setRoot(q.getContents());
              if(debug) try { Util.toDot("CLONE."+count++, clone); } catch(IOException ioe){}
              eIter = new EdgeIterator(exEdges);
              while(eIter.hasNext()){
                instGraph2.removeEdge(eIter.nextEdge());
              }
              ig2.update();
              if(debug) try { Util.toDot("IG2."+method2.getName()+"."+count++, ig2); } catch(IOException ioe){}
              clone.update();

              // The call instruction in the caller is replaced by the whole prepared clone.
              ig2.supplant(inst, clone);
              ig2.update();
              if(debug) try { Util.toDot("IG2."+method2.getName()+"."+count++, ig2); } catch(IOException ioe){}
              stackGraph.update();
              DirectedGraph dinstGraph2 = DirectedGraph.getDirectedGraph(instGraph2);

              //replace returns with a copy of stackGraph, or drop them if there is no stack to restore
              Iterator iter1 = returns.iterator();
              while(iter1.hasNext()){
                if(!stackGraph.isEmpty()){
                  VertexIterator stackVertices = stackGraph.getVertices();
                  while(stackVertices.hasNext()){
                    Instruction ins = (Instruction)stackVertices.nextVertex().getContents();
                    // Every instruction is swapped for a fresh clone before each supplant, so
                    // separate return sites never share instruction objects.
                    stackGraph.replace(ins, (Instruction)ins.clone()); 
                  }
                  if(debug) try { Util.toDot("STACKGRAPH."+count++, stackGraph); } catch(IOException ioe){}
                  dinstGraph2.supplant(iter1.next(), stackGraph);
                }
                else{
                  // With nothing to reload, the return is simply removed from the caller graph.
                  instGraph2.removeInstruction((Instruction)iter1.next());
                }
              }
              //replace athrows with innergraph.addEdge(athrow, exit)
              iter1 = athrows.iterator();
              while(iter1.hasNext()){
                Vertex a = instGraph2.getVertex(iter1.next());
                eIter = DirectedGraph.getDirectedVertex(a).getOutgoingEdges();
                while(eIter.hasNext()){
                  instGraph2.removeEdge(eIter.nextEdge());
                }
                instGraph2.addEdge(a.getContents(), instGraph2.getExit().getContents());
              }
              if(debug) System.out.println("EXEDGES:"+exEdges);
              if(debug) try { Util.toDot("CLONE."+count++, clone); } catch(IOException ioe){}
              eIter = new EdgeIterator(exEdges);
              while(eIter.hasNext()){
                Edge e = eIter.nextEdge();
                // Each saved edge carries its catch type as contents and points at the handler
                // instruction.
                String catchType = (String)e.getContents();
                Object target = e.getY().getContents();
                //connect the inlined instructions that can throw the caught type to the call site's handler
                vIter = clone.getVertices();
                while(vIter.hasNext()){
                  Instruction ins = (Instruction)vIter.nextVertex().getContents();
                  // Only inlined instructions that report they can throw the caught type receive
                  // an edge to the handler, labelled with that type.
                  if(ins instanceof ExceptionThrower){
                    if(((ExceptionThrower)ins).canThrowException(catchType)){
                      e = ig2.addEdge(ins, target);
                      e.setContents(catchType);
                    }
                  }
                }
              }
              // Roles are switched back on, and an attached DeluxeControlFlowGraph is rebuilt so
              // that later passes see the spliced code.
              CoreImpl coreImpl = (CoreImpl)(instGraph2.getCore());
              coreImpl.turnAllOn();
              if(instGraph2.hasRole(DeluxeControlFlowGraph.graphProperties.graphType)){
                ((DeluxeControlFlowGraph)ig2.getRole(DeluxeControlFlowGraph.graphProperties.graphType)).makeDCFG(instGraph2); 
              }
              ig2.update();
              if(debug) try { Util.toDot("IG2."+method2.getName()+"."+count++, ig2); } catch(IOException ioe){}

              // After one splice every iterator is stale, so all loops exit and the do loop starts
              // again; it stops after a full pass that inlines nothing.
              ipm_changed = true;
              break;
            }
          }
          if(ipm_changed) break;
        }
        if(ipm_changed) break;
      }
    }while(ipm_changed);
  }
  /**
   * Reports whether the method's own graph calls a method with the same name and signature text;
   * the owner class is not compared. It needs a non-null instruction graph, which
   * inlinePrivateMethods checks before calling it.
   */
  private boolean isRecursive(Method method){
    String methodName = method.getName();
    InstructionGraph instGraph = method.getInstructionGraph();
    VertexIterator vIter = instGraph.getVertices();
    while(vIter.hasNext()){
      Instruction inst = (Instruction)vIter.nextVertex().getContents();
      if(inst instanceof MethodrefInstruction){
        if(((MethodrefInstruction)inst).getName().equals(methodName) && ((MethodrefInstruction)inst).getMethodSignature().toString().equals(method.getSignature().toString())){
          return true;
        }
      
      }
    }
    return false;
  }
  /**
   * Attaches a StackMonitorFramework when none is present, prints each vertex adjacent to the exit
   * and returns true whatever it finds.
   */
  private boolean equalStackSizeAtExit(InstructionGraph ig){
    StackMonitorFramework smf = null;
    if(ig.hasRole(StackMonitorFramework.graphProperties.graphType)){
      smf = (StackMonitorFramework)ig.getRole(StackMonitorFramework.graphProperties.graphType); 
    }
    else{
      smf = (StackMonitorFramework)ig.addRole(StackMonitorFramework.graphProperties.graphType); 
    }
    Vertex exit = ig.getExit();
    VertexIterator vIter = exit.getAdjacentVertices();
    while(vIter.hasNext()){
      System.out.println("vIter.next():"+vIter.next());
    }
    //the stack size of all need to be equivalent in order
    //to have a single STORERET/LOADRET to deal with
    return true;
  
  
  }

  /**
   * Returns the file name, so an instance built from a stream prints as "unknown" or null.
   */
  public String toString(){
    return getFilename();
  }

}
