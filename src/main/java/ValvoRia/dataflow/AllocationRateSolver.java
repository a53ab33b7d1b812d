package ValvoRia.dataflow;

import Dortarex.ClassFile;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.MethodrefInstruction;
import Dortarex.Method;
import Dortarex.VerificationException;

import ValvoRia.AllocationRateUtil;
import ValvoRia.Graph;
import ValvoRia.Util;
import ValvoRia.Vertex;
import ValvoRia.VertexIterator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import util.Utilities;

public class AllocationRateSolver
{
  /**
   * Indexes into the flags array passed to the constructor; each option is on when its slot is
   * true.
   */
  public static final int VERBOSE			= 0;
  public static final int FORWARD         = 1;
  public static final int BACKWARD        = 2;
  public static final int INTER			  = 3;
  public static final int RECURSIVE       = 4;
  public static final int DOT			  = 5;
  public static final int NO_BOUNDS_ANALYSIS = 6;
  public static final int CONST_PROP_ONLY = 7;
  public static final int ULTRA_VERBOSE   = 8;
  public static final int MEMORY_STATS    = 9;
  public static final int DEFAULT_WINDOW_SIZE = 16;

  /**
   * Total number of intraprocedural workers, counting the thread that calls solve; it must be at
   * least 1, or the worker array size goes negative.
   */
  public static int nJobs = 1;

  private String outputDir;
  private String errorLog;
  private String mainClass;
  /**
   * Static so worker threads and the dataflow classes read the same options; the last constructed
   * solver's array wins; until then every option is off.
   */
  public  static boolean[] flags = new boolean[10];
  private TreeSet calledMethods;
  private TreeMap processedMethods;
  private TreeMap calledBy;
  public static boolean debug = false;
  private int idleWorkers;
  private int crashedWorkers;
  private String maxAllocator;
  private int maxAllocRate;

  /**
   * Constructs the solver.
   * @param outputDir	the location to store the vertex values.
   * @param errorLog	the error log filename.
   * @param flags		options.
   */
  public AllocationRateSolver(String outputDir, String errorLog, String mainClass, boolean[] flags)
  {
    this.outputDir = outputDir;
    this.errorLog = errorLog;
    this.mainClass = mainClass;
    AllocationRateSolver.flags = flags;

    calledMethods = new TreeSet();
    processedMethods = new TreeMap();
    // calledBy exists only for interprocedural runs, so every use of it is guarded by
    // flags[INTER].
    if (flags[INTER])
      calledBy = new TreeMap();
  }


  private Object maxAllocLock = new Object();
  private int complexity;


  /**
   * Solves the constraints on all the methods from the program.
   *
   * @return	true if solve was successful, false otherwise.
   */
  public boolean solve() throws VerificationException, IOException
  {
    // Stores remaining methods to be processed.
    Stack callStack = new Stack();

    // Jobs use "class:method_signature" and are split at the first ':' by intraWorker; the
    // calledMethods key uses '_' as the separator instead, and the class name without ".class",
    // as processedMethods does.
    callStack.push(mainClass + ":main_(java.lang.String[])void");
    calledMethods.add(mainClass.replaceFirst("\\.class$", "") + "_main_(java.lang.String[])void");

    // Print basic information to console:
    JobTimer timer = null;
    if (flags[VERBOSE])
    {
      timer = new JobTimer("-- Starting intraprocedural analysis",
                           "-- Intraprocedural complete");
    }

    // One error log is shared by all workers; each println is a single PrintWriter call, so lines
    // are not interleaved mid-line.
    PrintWriter err = new PrintWriter(new FileWriter(errorLog));
    try
    {
      err.println("-------- " + new Date() + " --------");
      idleWorkers = 0;
      // nJobs-1 extra threads are started; the current thread is the last worker.
      Thread[] workers = new Thread[nJobs-1];
      for (int i = 0; i < nJobs-1; i++)
      {
        final int n = i;
        workers[n] = new Thread()
        {
          public void run()
          {
            PrintWriter log = null;
            try
            {
              if (flags[AllocationRateSolver.ULTRA_VERBOSE])
              {
                log = new PrintWriter(new FileWriter(outputDir + "intraworker" + n + ".log"));
              }
              if (!intraWorker(callStack, n, err, log))
              {
                System.err.println("*** WORKER THREAD " + n + " BOMBED ***");

                synchronized(callStack)
                {
                  // Counted under the callStack lock because idle workers compare idleWorkers with
                  // nJobs-crashedWorkers to decide when all live workers are done.
                  ++crashedWorkers;
                  callStack.notifyAll();
                  // A null slot makes the join loop skip this thread.
                  workers[n] = null;
                }
              }
            }
            catch (Exception e)
            {
              System.err.println("*** EXCEPTION IN WORKER THREAD " + n + " ***");
              e.printStackTrace();
              synchronized(callStack)
              {
                ++crashedWorkers;
                callStack.notifyAll();
                workers[n] = null;
              }
            }
            finally
            {
              if (log != null)
                log.close();
            }
          }
        };
        workers[n].start();
      }
      // the current thread works as well; with a single job it is the only worker
      int n = (nJobs == 1) ? -1 : nJobs-1;
      PrintWriter log = null;
      try
      {
        if (flags[AllocationRateSolver.ULTRA_VERBOSE])
        {
          log = new PrintWriter(new FileWriter(outputDir + "intraworker" + n + ".log"));
        }
        if (!intraWorker(callStack, n, err, log))
        {
          System.err.println("*** WORKER THREAD " + n + " BOMBED ***");

          synchronized(callStack)
          {
            ++crashedWorkers;
            callStack.notifyAll();
          }
        }
      }
      catch (Exception e)
      {
        System.err.println("*** EXCEPTION IN WORKER THREAD " + n + " ***");
        e.printStackTrace();
        synchronized(callStack)
        {
          ++crashedWorkers;
          callStack.notifyAll();
        }
      }
      finally
      {
        if (log != null)
          log.close();
      }

      // All workers must finish before the interprocedural pass, which reads the shared maps
      // without locks.
      for (int i = 0; i < nJobs-1; i++)
      {
        try
        {
          if (workers[i] != null)
            workers[i].join();
        } catch (InterruptedException e) {e.printStackTrace();}
      }
      if (crashedWorkers > 0)
      {
        System.err.println("** " + crashedWorkers + " intraprocedural worker thread"
                           + (crashedWorkers>1?"s":"") + " crashed! **");
      }

      // timer is only created when VERBOSE is set.
      if (flags[VERBOSE]) timer.done();

      if (flags[MEMORY_STATS])
      {
        if (flags[VERBOSE]) System.out.println();
        timer = new JobTimer("Collecting post-intraprocedural stats");
        timer.done(printMemoryStats());
      }


      // Process all the methods interprocedurally
      if (flags[INTER])
      {
        // Print basic information to console:
        if (flags[VERBOSE])
        {
          System.out.println();
          timer = new JobTimer("-- Starting interprocedural analysis",
                               "-- Interprocedural complete");
        }

        interprocedural();

        if (flags[VERBOSE]) timer.done();

        if (flags[MEMORY_STATS])
        {
          System.out.println();
          timer = new JobTimer("Collecting post-interprocedural stats");
          timer.done(printMemoryStats());
        }
      }
      System.out.println();
      System.out.println("max alloc rate: " + maxAllocRate);
      System.out.println("method        : " + maxAllocator);
    }
    finally
    {
      err.flush();
      err.close();
    }
    // Worker failures are reported on the console and in the error log, not through the return
    // value.
    return true;
  }

  private String printMemoryStats()
  {
    Runtime rt = Runtime.getRuntime();
    // Repeated finalization and collection make the free-memory reading steadier.
    for (int i = 0; i < 5; i++)
    {
      rt.runFinalization();
      rt.gc();
    }
    rt.gc();
    long total = rt.totalMemory();
    long used = (total - rt.freeMemory()) / 1024l;
    total = total / 1024l;
    String usedString;
    String totalString;
    // Switches to MB at 1048576 kB; for example 2097152 kB used prints "2048mB".
    if (used >= 1048576l)
    {
      usedString = String.valueOf(used/1024l) + "mB";
      totalString = String.valueOf(total/1024l) + "mB";
    }
    else
    {
      usedString = String.valueOf(used) + "kB";
      totalString = String.valueOf(total) + "kB";
    }
    return "Memory in use " + usedString + " / " + totalString;
  }

  private boolean processIntraMethod(String theClass, String className,
                                     String methodName,
                                     Stack callStack, int n,
                                     PrintWriter err)
          throws VerificationException
  {
    try
    {
      DataFlowFramework dataflowframework = null;

      // load entire class for method lookups
      ClassFile classFile = getClassCache(className, n, flags[VERBOSE]);

      // Make sure the output directory exists:
      createOutputDir(theClass, outputDir);

      Iterator itr = classFile.getMethods();
      while (itr.hasNext())
      {
        Method method = (Method)itr.next();

        // method *implementation* check
        if (!checkMethodImplementation(method, className, err))
          continue;

        String fullMethodName = className + "_" + method.getName() + "_" +
                method.getMethodSignature().toString();

        // only process necessary method
        if (fullMethodName.equals(className+'_'+methodName))
        {
          synchronized (processedMethods)
          {
            // The check and put happen under one lock, so each method is analysed by exactly one
            // worker. With INTER the placeholder is null until the framework is stored below.
            if (!processedMethods.containsKey(fullMethodName))
              processedMethods.put(fullMethodName, (flags[INTER] ? (Object)dataflowframework : fullMethodName));
            else
              continue;
          }

          // Find all the methods called by this one
          if (findCalledMethods(className, method, callStack,
                                flags[RECURSIVE]))
            itr = classFile.getMethods();

          // builds appropriate instruction graph, sets up dataflow analysis
          InstructionGraph instructionGraph = method.getInstructionGraph();

          // sanity check
          if (instructionGraph == null)
          {
            err.println("*** ERROR No instr graph for "
                        + className + "." + method.getName().toString()
                        + " ***");
            continue;
          }

          // find the control flow graph and create abstract dataflow mapping
          ControlFlowGraph ctrlFlowGraph = (ControlFlowGraph)instructionGraph.addRole(ControlFlowGraph.graphProperties.graphType);
          ctrlFlowGraph.makeCFG(instructionGraph);
          // Static and shared by all workers; set before the framework role is added for this
          // method.
          AllocationRateFramework.reverse = flags[BACKWARD];

          dataflowframework = (DataFlowFramework)instructionGraph.addRole(AllocationRateFramework.graphProperties.graphType);

          // keep the framework for the interprocedural pass
          if (flags[INTER])
          {
            synchronized (processedMethods)
            {
              processedMethods.put(fullMethodName, dataflowframework);
            }
          }

          if (flags[DOT])
          {
            Util.toDot(outputDir + className + "_" + method.getName()
                       + "_" + method.getMethodSignature().toString(),
                       (Graph)instructionGraph.getRole(AllocationRateFramework.graphProperties.graphType));
          }

          // If not performing interprocedural analysis, we can print out all the
          // intra method results now:
          if (!flags[INTER])
          {
            PrintWriter out = null;
            try
            {
              out = new PrintWriter(new FileWriter(outputDir + fullMethodName + "_.dat"));
            }
            catch (Exception e)
            {
              System.err.println("\nGOT ERROR opening PrintWriter for file " + outputDir + fullMethodName + "_.dat");
              e.printStackTrace();
              // Fallback file name drops the signature.
              out = new PrintWriter(new FileWriter(outputDir + className + "_" + method.getName() + "_.dat"));
            }
            // PRINT -- results are printed now if not interprocedural
            int max = AllocationRateUtil.printIntraProcedural(dataflowframework, out);
            out.flush();
            out.close();
            // The unlocked read may be stale; the re-check under the lock keeps maxAllocRate and
            // maxAllocator updated together.
            if (max > maxAllocRate)
            {
              // double-checked locking
              synchronized (maxAllocLock)
              {
                if (max > maxAllocRate)
                {
                  maxAllocRate = max;
                  maxAllocator = fullMethodName;
                }
              }
            }
          }
        }
      }
      return true;
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      err.println(ioe.getMessage());
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }


  private boolean intraWorker(Stack callStack, int n, PrintWriter err,
                              PrintWriter log)
          throws VerificationException, IOException, InterruptedException
  {
    while (true)
    {
      String job = null;
      String theClass = null;

      // thread safe method stack access...check on statics
      synchronized (callStack)
      {
        // An empty stack marks this worker idle; it waits until another worker pushes a job or
        // every live worker is idle.
        if (callStack.empty())
        {
          ++idleWorkers;
          while(true)
          {
            // last one done, wakes the other workers so they can finish up
            if (idleWorkers == (nJobs-crashedWorkers))
            {
              if (flags[VERBOSE] && n>=0)
                System.out.println("[" + n + "] all workers idle...cleaning up");
              callStack.notifyAll();
              return true;
            }
            if (flags[VERBOSE] && n>=0) System.out.println("[" + n + "] idle");
            // The loop re-checks after every wake-up, so spurious or stale notifies are harmless.
            callStack.wait();
            if (idleWorkers == nJobs-crashedWorkers)
              return true;
            if (!callStack.empty())
            {
              // This worker takes the job and is no longer idle.
              --idleWorkers;
              break;
            }
          }
        }
        // Popped under the same lock as the empty check, so no other worker can take it in
        // between.
        job = (String)callStack.pop();
      }
      if (log != null)
        log.println(job);

      if (flags[VERBOSE])
        System.out.println((n>=0 ? "["+n+"] " : "") + "Processing " + job + "....");

      // For example "pkg/Foo:main_(java.lang.String[])void" gives theClass "pkg/Foo.class",
      // className "pkg/Foo" and the method part after the ':'.
      int separator = job.indexOf(':');
      theClass = job.substring(0, separator);
      String methodName = job.substring(separator+1);

      if (!theClass.endsWith(".class"))
        theClass += ".class";

      String className = theClass.substring(0, theClass.length() - 6);

      // All methods should be run on each method to
      // compute the control flow graph and the intramethod dataflow
      if (!processIntraMethod(theClass, className, methodName, callStack, n, err))
        return false;
    }
  }


  private boolean findCalledMethods(String className, Method method,
                                    Stack callStack, boolean recursive)
  {
    boolean ret = false;

    // make sure instruction graph has been generated
    InstructionGraph iGraph = method.getInstructionGraph();
    if (iGraph == null) return ret;

    // walks through the instructions, catching anything that might
    // be calling a method
    Iterator instrs = method.getInstructions().iterator();
    Instruction instr;
    MethodrefInstruction mRef;
    while (instrs.hasNext())
    {
      instr = (Instruction)instrs.next();

      if (instr instanceof MethodrefInstruction)
      {
        mRef = (MethodrefInstruction)instr;
        String cname = mRef.getClassName();

        // Methods called on array types are looked up on java.lang.Object.
        if (cname.startsWith("["))
          cname = "java.lang.Object";
        String fullMethodName = cname + "_" + mRef.getName()
                                + "_" + mRef.getMethodSignature();

        // The vertex of the call instruction; callers are updated through it in the
        // interprocedural pass.
        Vertex v = iGraph.getVertex(instr);

        // add to the calling list
        if (flags[INTER])
        {
          // calledBy maps each callee to the call-site vertices that invoke it, one entry per call
          // site.
          synchronized (calledBy)
          {
            Vector nodes = (Vector)calledBy.get(fullMethodName);
            if (nodes == null)
              nodes = new Vector();
            nodes.add(v);
            calledBy.put(fullMethodName, nodes);
          }
        }

        // any read of the processedMethod needs to be protected
        synchronized (processedMethods)
        {
          if (!(calledMethods.contains(fullMethodName)) &&
              !(processedMethods.containsKey(fullMethodName)))
          {
            calledMethods.add(fullMethodName);

            // a newly found method of the current class means
            // the class's methods have to be scanned again
            if (className.equals(cname))
              ret = true;

            // Without RECURSIVE, callees are only recorded, never queued, so only main is analysed
            // intraprocedurally.
            if (recursive)
            {
              synchronized (callStack)
              {
                callStack.push(cname + ':' + mRef.getName() +
                               '_' + mRef.getMethodSignature());
                // wake a single idle worker for the new job
                callStack.notify();
              }
            }
          }
        }
      }
    }
    return ret;
  }


  /**
   * Computes the methods by traversing the method call graph.
   */
  private void interprocedural() throws VerificationException, IOException
  {
    // Repeats passes over all called methods until no method reports a change (a fixed point).
    boolean flag = true;
    while(flag)
    {
      Iterator methods = calledMethods.iterator();
      complexity = 0;

      if (flags[VERBOSE])
        System.out.println("Interprocedurally processing "
                           + calledMethods.size() + " methods...");

      flag = false;
      while (methods.hasNext())
      {
        String method = (String)methods.next();

        flag = processInterMethod(method) || flag;
      }
      if (flags[VERBOSE])
        System.out.println("  edges in call graph = " + complexity);
    }

    // perform I/O on resulting dataflow analyzers
    Iterator methods = calledMethods.iterator();
    while (methods.hasNext())
    {
      String theMethod = methods.next().toString();
      DataFlowFramework df =
              (DataFlowFramework)processedMethods.get(theMethod);

      // No framework exists for methods that were recorded but never analysed.
      if (df == null) continue;  // if no df exists, then the method was never processed

      // Print out all the intra method results when it is done:
      PrintWriter out = null;
      // fall back to a shortened file name if the file can't be opened
      try
      {
        out = new PrintWriter(new FileWriter(outputDir + theMethod + "_.dat"));
      }
      catch (Exception e)
      {
        System.err.println("\nGOT ERROR opening PrintWriter for file " + outputDir + theMethod + "_.dat");
        e.printStackTrace();
        // Fallback name keeps the first 250 characters of the method name.
        out = new PrintWriter(new FileWriter(outputDir + theMethod.substring(0,250) + "_.dat"));
      }
      //PRINT -- interprocedural results
      int max = AllocationRateUtil.printIntraProcedural(df, out);
      out.flush();
      out.close();
      // No lock is needed here: all workers have been joined before this pass.
      if (max > maxAllocRate)
      {
        maxAllocRate = max;
        maxAllocator = theMethod;
      }
    }
  }


  /**
   * Processes a given method interprocedurally.
   *
   * @param theMethod	method to be processed.
   * @return a boolean indicating whether any dataflow values changed.
   */
  private boolean processInterMethod(String theMethod)
          throws VerificationException, IOException
  {
    Vector callerNodes = (Vector)calledBy.get(theMethod);
    // Methods with no recorded call sites, such as main, keep their entry value.
    if (callerNodes == null) return false;
    // complexity counts call edges seen in this pass.
    complexity += callerNodes.size();

    boolean change = false;
    HashSet modified = new HashSet();


    try
    {
      DataFlowFramework df =
              (DataFlowFramework)processedMethods.get(theMethod);
      if (df == null) return change;  // not parsed, so we have nothing to do

      // pull the framework from the dataflow framework holder
      AllocationRateFramework af =
              (AllocationRateFramework)df.getRole(AllocationRateFramework.graphProperties.graphType);

      VertexIterator vItr = af.getVertices();

      if (debug)
      {
        // Print out info for debugging:
        System.out.println(theMethod);
        while (vItr.hasNext())
          System.out.println(AllocationRateFramework.getAllocationRateVertex(
                  (Vertex)vItr.next()).getTrailer());
        System.out.println("------------------------------------------");
      }

      Enumeration en = callerNodes.elements();

      // the following is a meet over all paths
      AllocationVector constVec = (AllocationVector)
              (new AllocationVectorSemiLattice(AllocationRateFramework.bitvectorSize)).top();

      while (en.hasMoreElements())
      {
        Vertex v = (Vertex)en.nextElement();
        AllocationRateVertex av = AllocationRateFramework.getAllocationRateVertex(v);

        if (av == null)
        {
          System.err.println(theMethod + " " + v.getGraph().getName() + " " +
                             v.getTrailer());
          continue;
        }
        constVec.meet(av.getVertexInput());
      }
      AllocationVector old = af.getEntryValue();
      // The method is re-solved only when its entry value changed.
      if (!constVec.sameAs(old))
      {
        // record that some change has been made at this point
        change = true;

        // pull result from meet over all paths
        af.setEntryValue(constVec);

        // on entry change, propagate results through the entire method
        new AllocationRateIterative(af).solve(AllocationRateFramework.graphProperties.vertexType);
      }

      if (debug)
      {
        // Print out info for debugging:
        vItr = af.getVertices();
        while (vItr.hasNext())
          System.out.println(AllocationRateFramework.getAllocationRateVertex(
                  (Vertex)vItr.next()).getTrailer());
        System.out.println("");
      }

      // Update all callers
      en = callerNodes.elements();
      while (en.hasMoreElements())
      {
        AllocationRateVertex allocV =
                AllocationRateFramework.getAllocationRateVertex(
                        ((Vertex)en.nextElement()));
        if (allocV == null)
          continue;

        // pull return information from the lattice exit value
        // any difference in the constant vector should override
        // the previous value
        AllocationVector exit = af.getExitValue();
        // A call site whose stored return value already matches the exit value needs no update.
        if (allocV.methodReturn != null && allocV.methodReturn.sameAs(exit))
          continue;

        allocV.methodReturn = exit;

        Graph g = allocV.getGraph();

        // only look the role up; it is missing if the caller was never parsed
        AllocationRateFramework tmp =
                (AllocationRateFramework)g.getRole(AllocationRateFramework.graphProperties.graphType);


        if (tmp == null)
        {
          System.err.println(tmp);
          System.err.println("Instr: " + allocV.getTrailer());
        }

        // The set collects each caller framework once, so each one is re-solved once per call.
        if (!(modified.contains(tmp)))
          modified.add(tmp);
      }

      Iterator gItr = modified.iterator();
      while (gItr.hasNext())
      {
        AllocationRateFramework af1 = (AllocationRateFramework)gItr.next();

        if (debug)
        {
          // Print out info for debugging:
          System.out.println("UPDATE " + af1.getName());
        }
        new AllocationRateIterative(af1).solve(AllocationRateFramework.graphProperties.vertexType);
        // Any re-solved caller counts as a change and forces another outer pass.
        change = true;
      }
      if (debug)
        System.out.println("\n+++++++++++++++++++++++++++++++++++++++++++++++\n");
      return change;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return change;
  }

  /**
   * Checks that a method is a proper method for further processing.
   *
   * @return true if it is a method to be processed, false otherwise.
   */
  private static boolean checkMethodImplementation(Method method,
          String className, PrintWriter err) throws IOException
  {
    if (method.isAbstract())
    {
      err.println("Abstract method " + className + "." +
                         method.getName().toString());
      return false;
    }
    else if (method.isNative())
    {
      err.println("Native method " + className + "." +
                         method.getName().toString());
      return false;
    }
    else if (method.isInterface())
    {
      err.println("Interface method " + className + "." +
                  method.getName().toString());
      return false;
    }

    return true;
  }

  /**
   * Creates the output directory for the package of the given class.
   */
  public static void createOutputDir (String fullClassName, String outputDir)
          throws IOException
  {
    File file = null;

    // An empty class name means the output directory itself.
    if (fullClassName.equals(""))
    {
      file = new File(outputDir);
    }
    else
    {
      if (fullClassName.indexOf("/") == -1)
        return;
      else
        file = new File(
                outputDir + fullClassName.substring(
                        0, fullClassName.lastIndexOf("/")));
    }

    // Create the directories and subdirectories:
    if (!file.exists())
    {
      file.mkdirs();
    }
    else if (!file.isDirectory())
    {
      // An existing file with the directory's name blocks creation.
      throw new IOException("Directory " + file.getAbsolutePath() +
                            " could not be created due to a naming conflict");
    }
  }

  /**
   * Synchronized on the class, so workers load class files one at a time.
   */
  public static synchronized ClassFile getClassCache(String cname, int n, boolean verbose)
          throws IOException, VerificationException
  {
    return Utilities.get().loadClassFile(cname);
  }


  class JobTimer
  {
    private String completionString;
    private Date start;
    private PrintStream out;

    public JobTimer(String startString, String completionString, PrintStream out)
    {
      this.completionString = completionString;
      this.out = out;
      start = new Date();
      // A 79-character line: start text on the left, the start time in brackets ending at column
      // 78.
      StringBuffer line = new StringBuffer("                                                                               ");
      line.replace(0, Math.min(78, startString.length()-1), startString);
      String dateString = start.toString();
      int dateLength = dateString.length();
      // For a 28-character date: space at 48, '[' at 49, the date at 50 to 77 and ']' at 78.
      line.setCharAt(76-dateLength, ' ');
      line.setCharAt(77-dateLength, '[');
      line.replace(78-dateLength, 79, dateString);
      line.setCharAt(78, ']');
      out.println(line);
    }
    public JobTimer(String startString, String completionString)
    { this(startString, completionString, System.out); }
    public JobTimer(String startString, PrintStream out)
    { this(startString, new StringBuffer("Complete: ").append(startString).toString(), out); }
    public JobTimer(String startString)
    {  this(startString, System.out); }

    public void setCompletionString(String completionString)
    { this.completionString = completionString; }

    public void done(String completionString)
    {
      setCompletionString(completionString);
      done();
    }

    public void done()
    {
      // A timer reports once; done clears start, so a second call throws.
      if (start == null)
        throw new IllegalArgumentException("JobTimer already expired");

      Date end = new Date();
      // For 3725.4567 s: hours 1, minutes 2, delta cut to 3725.456, seconds 5.456, printed as
      // about "1h2m5.456s".
      double delta = (end.getTime() - start.getTime())/(1000.0);
      int hours = (int)delta/(3600);
      int minutes = (int)(delta)/(60)%60;
      delta = ((int)(delta*1000.0))/1000.0;
      StringBuffer deltaSB = new StringBuffer();
      if (hours > 0)
        deltaSB.append(hours).append('h');
      if (minutes > 0)
        deltaSB.append(minutes).append('m');
      String deltaString = deltaSB.append(delta%60.0).append('s').toString();

      StringBuffer line = new StringBuffer("                                                                               ");
      line.replace(0,Math.min(79,completionString.length()), completionString);
      String endString = end.toString();
      int endLength = endString.length();
      int elapsedLength = deltaString.length();
      // The elapsed time and the end time each go in brackets, right-aligned so the line ends at
      // column 78.
      line.setCharAt(75-endLength-elapsedLength, '[');
      line.replace(76-endLength-elapsedLength, 76-endLength, deltaString);
      line.setCharAt(76-endLength, ']');
      line.setCharAt(77-endLength, '[');
      line.replace(78-endLength, 78, endString);
      line.setCharAt(78, ']');
      out.println(line);
      completionString = null;
      start = null;
      out = null;
    }
  }
}
