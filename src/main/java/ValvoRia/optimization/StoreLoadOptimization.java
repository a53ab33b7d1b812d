/*
 * Replaces register reloads in JVM bytecode with stack shuffling: a DUP variant is added before a
 * register store, or after a load, so a copy of the value stays on the operand stack, and a later
 * load of the same register is replaced by SWAP, DUP_X2/POP2 and similar sequences, or dropped.
 * optimize calls removeLoadStores until a call reports no change. removeLoadStores walks each
 * live-variable span, orders its instructions by depth-first number, and for each store–load or
 * load–load pair in one block computes a stack-depth change and a NeedsVisitor figure. These
 * figures pick the first matching entry in one of six static tables, whose instructions the
 * prepend, append and replace helpers clone into the graph. A counter that rises only on passes
 * with no change decides which entries are allowed.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.DupInstruction;
import Dortarex.Instructions.Instruction;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Instructions.IntInstruction;
import Dortarex.Instructions.Java.DUP;
import Dortarex.Instructions.Java.DUP2;
import Dortarex.Instructions.Java.DUP2_X1;
import Dortarex.Instructions.Java.DUP2_X2;
import Dortarex.Instructions.Java.DUP_X1;
import Dortarex.Instructions.Java.DUP_X2;
import Dortarex.Instructions.Java.POP;
import Dortarex.Instructions.Java.POP2;
import Dortarex.Instructions.Java.SWAP;
import Dortarex.Instructions.Java.clazcode.ClazIINC;
import Dortarex.Instructions.RegisterInstruction;
import Dortarex.Instructions.RegisterLoadInstruction;
import Dortarex.Instructions.RegisterStoreInstruction;
import Dortarex.expr.DoubleStackElement;
import Dortarex.expr.Expression;
import Dortarex.expr.ExpressionGraph;
import Dortarex.expr.StackElement;

import ValvoRia.BasicBlockGraph;
import ValvoRia.BasicBlockVertex;
import ValvoRia.DFST;
import ValvoRia.DFSTVertex;
import ValvoRia.DepthFirstTraversal;
import ValvoRia.DirectedGraph;
import ValvoRia.DirectedVertex;
import ValvoRia.Graph;
import ValvoRia.GraphFactory;
import ValvoRia.GraphImpl;
import ValvoRia.GraphProperties;
import ValvoRia.Vertex;
import ValvoRia.dataflow.LiveVariablesBitVector;
import ValvoRia.dataflow.LiveVariablesSpan;
import ValvoRia.dataflow.LiveVariablesSpanFramework;
import ValvoRia.dataflow.LiveVariablesSpanVertex;
import ValvoRia.dataflow.StackMonitorFramework;
import ValvoRia.dataflow.StackMonitorVertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import util.GrowingArray;

/**
 * Optimizes the loading and storing of registers.
 */

public class StoreLoadOptimization extends OptimizationFramework {

   /**
    * Graph-type key under which this optimization is registered with GraphFactory and found again
    * by getStoreLoadOptimization.
    */
   public static GraphProperties graphProperties;
   /**
    * Tables of StackTransformation entries, filled once in the static block and shared by every
    * instance. Table order matters, because the first entry that matches is the one applied.
    */
   static List sslTrans = new ArrayList ();
   static List dsslTrans = new ArrayList ();
   static List sllTrans = new ArrayList ();
   static List dslTrans = new ArrayList ();
   static List ddslTrans = new ArrayList ();
   static List dllTrans = new ArrayList ();
   /**
    * Set to zero in the static block; no method shown here reads it.
    */
   private static int count;
   /**
    * Caches the Class object looked up by name, so the static block calls classForName only when
    * this is still null.
    */
   static Class storeLoadOptimizationClass;

   static {
   //set graph properties    
      graphProperties = new GraphProperties ();
      // The fully qualified class name is used as the graph-type string, and the same string is
      // passed to classForName on the next line.
      graphProperties.graphType = "ValvoRia.optimization.StoreLoadOptimization";
      GraphFactory.addClass (graphProperties.graphType, storeLoadOptimizationClass == null? (storeLoadOptimizationClass = classForName ( "ValvoRia.optimization.StoreLoadOptimization")): storeLoadOptimizationClass);
      // Declares the analyses this role reads: the instruction graph, live-variable spans, the
      // stack monitor, basic blocks and expressions. removeLoadStores reads per-vertex data from
      // the live-variable, stack-monitor and basic-block frameworks.
      GraphFactory.addDependency (graphProperties.graphType, InstructionGraph.graphProperties.graphType);
      GraphFactory.addDependency (graphProperties.graphType, LiveVariablesSpanFramework.graphProperties.graphType);
      GraphFactory.addDependency (graphProperties.graphType, StackMonitorFramework.graphProperties.graphType);
      GraphFactory.addDependency (graphProperties.graphType, BasicBlockGraph.graphProperties.graphType);
      GraphFactory.addDependency (graphProperties.graphType, ExpressionGraph.graphProperties.graphType);
   
   //stackStore-stackLoad transformations
      StackTransformation slo1 = new StackTransformation ("slo 1", - 1, - 1, 2, new Instruction []{new DUP ()}, null, new Instruction []{new DUP_X2 (), new POP2 ()});
      // Single-slot store-then-load table, used when the span is single. Each entry puts DUP,
      // DUP_X1 or DUP_X2 before the store. The load is then replaced by DUP_X2 plus POP2, SWAP,
      // DUP2_X1 plus POP2, or removed when the replacement is null.
      sslTrans.add (slo1);
   
      StackTransformation slo2 = new StackTransformation ("slo 2", - 2, 0, 2, new Instruction []{new DUP ()}, null, new Instruction []{new DUP_X2 (), new POP2 ()});
      sslTrans.add (slo2);
   
      StackTransformation slo3 = new StackTransformation ("slo 3", - 3, 1, 2, new Instruction []{new DUP_X1 ()}, null, new Instruction []{new DUP_X2 (), new POP2 ()});
      sslTrans.add (slo3);
   
      StackTransformation slo4 = new StackTransformation ("slo 4", - 4, 2, 2, new Instruction []{new DUP_X2 ()}, null, new Instruction []{new DUP_X2 (), new POP2 ()});
      sslTrans.add (slo4);
   
      StackTransformation slo5 = new StackTransformation ("slo 5", 0, - 1, 1, new Instruction []{new DUP ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo5);
   
      StackTransformation slo6 = new StackTransformation ("slo 6", - 1, 0, 1, new Instruction []{new DUP ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo6);
   
      StackTransformation slo7 = new StackTransformation ("slo 7", - 2, 1, 1, new Instruction []{new DUP_X1 ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo7);
   
      StackTransformation slo8 = new StackTransformation ("slo 8", - 3, 2, 1, new Instruction []{new DUP_X2 ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo8);
   
      StackTransformation slo9 = new StackTransformation ("slo 9", 1, - 1, 0, new Instruction []{new DUP ()}, null, null);
      sslTrans.add (slo9);
   
      StackTransformation slo10 = new StackTransformation ("slo 10", 0, 0, 0, new Instruction []{new DUP ()}, null, null);
      sslTrans.add (slo10);
   
      StackTransformation slo11 = new StackTransformation ("slo 11", - 1, 1, 0, new Instruction []{new DUP_X1 ()}, null, null);
      sslTrans.add (slo11);
   
      StackTransformation slo12 = new StackTransformation ("slo 12", - 2, 2, 0, new Instruction []{new DUP_X2 ()}, null, null);
      sslTrans.add (slo12);
   
      StackTransformation slo13 = new StackTransformation ("slo 13", 2, - 1, 1, new Instruction []{new DUP ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo13);
   
      StackTransformation slo14 = new StackTransformation ("slo 14", 1, 0, 1, new Instruction []{new DUP ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo14);
   
      StackTransformation slo15 = new StackTransformation ("slo 15", 0, 1, 1, new Instruction []{new DUP_X1 ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo15);
   
      StackTransformation slo16 = new StackTransformation ("slo 16", - 1, 2, 1, new Instruction []{new DUP_X2 ()}, null, new Instruction []{new SWAP ()});
      sslTrans.add (slo16);
   
      StackTransformation slo17 = new StackTransformation ("slo 17", 3, - 1, 2, new Instruction []{new DUP ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      sslTrans.add (slo17);
   
      StackTransformation slo18 = new StackTransformation ("slo 18", 2, 0, 2, new Instruction []{new DUP ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      sslTrans.add (slo18);
   
      StackTransformation slo19 = new StackTransformation ("slo 19", 1, 1, 2, new Instruction []{new DUP_X1 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      sslTrans.add (slo19);
   
      StackTransformation slo20 = new StackTransformation ("slo 20", 0, 2, 2, new Instruction []{new DUP_X2 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      sslTrans.add (slo20);
   
   //stackStore-loadLoad transformations
      StackTransformation slo21 = new StackTransformation ("slo 21", - 2, 0, 2, null, new DUP (), new Instruction []{new DUP_X2 (), new POP2 ()});
      // Single-slot load-then-load table. Nothing is put before a store; instead the single
      // appendLoad instruction (DUP, DUP_X1 or DUP_X2) goes after the first load or its trailing
      // DUPs, and the second load is replaced or removed.
      sllTrans.add (slo21);
   
      StackTransformation slo22 = new StackTransformation ("slo 22", - 3, 1, 2, null, new DUP (), new Instruction []{new DUP_X2 (), new POP2 ()});
      sllTrans.add (slo22);
   
      StackTransformation slo23 = new StackTransformation ("slo 23", - 4, 2, 2, null, new DUP_X1 (), new Instruction []{new DUP_X2 (), new POP2 ()});
      sllTrans.add (slo23);
   
      StackTransformation slo24 = new StackTransformation ("slo 24", - 5, 3, 2, null, new DUP_X2 (), new Instruction []{new DUP_X2 (), new POP2 ()});
      sllTrans.add (slo24);
   
      StackTransformation slo25 = new StackTransformation ("slo 25", - 1, 0, 1, null, new DUP (), new Instruction []{new SWAP ()});
      sllTrans.add (slo25);
   
      StackTransformation slo26 = new StackTransformation ("slo 26", - 2, 1, 1, null, new DUP (), new Instruction []{new SWAP ()});
      sllTrans.add (slo26);
   
      StackTransformation slo27 = new StackTransformation ("slo 27", - 3, 2, 1, null, new DUP_X1 (), new Instruction []{new SWAP ()});
      sllTrans.add (slo27);
   
      StackTransformation slo28 = new StackTransformation ("slo 28", - 4, 3, 1, null, new DUP_X2 (), new Instruction []{new SWAP ()});
      sllTrans.add (slo28);
   
      StackTransformation slo29 = new StackTransformation ("slo 29", 0, 0, 0, null, new DUP (), null);
      sllTrans.add (slo29);
   
      StackTransformation slo33 = new StackTransformation ("slo 33", 1, 0, 1, null, new DUP (), new Instruction []{new SWAP ()});
      sllTrans.add (slo33);
   
      StackTransformation slo34 = new StackTransformation ("slo 34", 0, 1, 1, null, new DUP (), new Instruction []{new SWAP ()});
      sllTrans.add (slo34);
   
      StackTransformation slo35 = new StackTransformation ("slo 35", - 1, 2, 1, null, new DUP_X1 (), new Instruction []{new SWAP ()});
      sllTrans.add (slo35);
   
      StackTransformation slo36 = new StackTransformation ("slo 36", - 2, 3, 1, null, new DUP_X2 (), new Instruction []{new SWAP ()});
      sllTrans.add (slo36);
   
      StackTransformation slo37 = new StackTransformation ("slo 37", 2, 0, 2, null, new DUP (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      sllTrans.add (slo37);
   
      StackTransformation slo38 = new StackTransformation ("slo 38", 1, 1, 2, null, new DUP (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      sllTrans.add (slo38);
   
      StackTransformation slo39 = new StackTransformation ("slo 39", 0, 2, 2, null, new DUP_X1 (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      sllTrans.add (slo39);
   
      StackTransformation slo40 = new StackTransformation ("slo 40", - 1, 3, 2, null, new DUP_X2 (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      sllTrans.add (slo40);
   
   //doubleStackStore-loadStack Transformations
      StackTransformation slo41 = new StackTransformation ("slo 41", - 1, - 1, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      // Double-slot store-then-load table for two-word values. DUP2, DUP2_X1 or DUP2_X2 goes
      // before the store. The double-path loop casts prependStore[0] to DupInstruction, so every
      // entry here needs a non-null prepend array.
      dslTrans.add (slo41);
   
      StackTransformation slo42 = new StackTransformation ("slo 42", - 2, 0, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo42);
   
      StackTransformation slo43 = new StackTransformation ("slo 43", - 3, 1, 2, new Instruction []{new DUP2_X1 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo43);
   
      StackTransformation slo44 = new StackTransformation ("slo 44", - 4, 2, 2, new Instruction []{new DUP2_X2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo44);
   
      StackTransformation slo45 = new StackTransformation ("slo 45", 0, - 1, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      dslTrans.add (slo45);
   
      StackTransformation slo46 = new StackTransformation ("slo 46", - 1, 0, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      dslTrans.add (slo46);
   
      StackTransformation slo47 = new StackTransformation ("slo 47", - 2, 1, 2, new Instruction []{new DUP2_X1 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      dslTrans.add (slo47);
   
      StackTransformation slo48 = new StackTransformation ("slo 48", - 3, 2, 2, new Instruction []{new DUP2_X2 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      dslTrans.add (slo48);
   
      StackTransformation slo49 = new StackTransformation ("slo 49", 1, - 1, 0, new Instruction []{new DUP2 ()}, null, null);
      dslTrans.add (slo49);
   
      StackTransformation slo50 = new StackTransformation ("slo 50", 0, 0, 0, new Instruction []{new DUP2 ()}, null, null);
      dslTrans.add (slo50);
   
      StackTransformation slo51 = new StackTransformation ("slo 51", - 1, 1, 0, new Instruction []{new DUP2_X1 ()}, null, null);
      dslTrans.add (slo51);
   
      StackTransformation slo52 = new StackTransformation ("slo 52", - 2, 2, 0, new Instruction []{new DUP2_X2 ()}, null, null);
      dslTrans.add (slo52);
   
      StackTransformation slo53 = new StackTransformation ("slo 53", 2, - 1, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP_X2 (), new POP ()});
      dslTrans.add (slo53);
   
      StackTransformation slo54 = new StackTransformation ("slo 54", 1, 0, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP_X2 (), new POP ()});
      dslTrans.add (slo54);
   
      StackTransformation slo55 = new StackTransformation ("slo 55", 0, 1, 2, new Instruction []{new DUP2_X1 ()}, null, new Instruction []{new DUP_X2 (), new POP ()});
      dslTrans.add (slo55);
   
      StackTransformation slo56 = new StackTransformation ("slo 56", - 1, 2, 2, new Instruction []{new DUP2_X2 ()}, null, new Instruction []{new DUP_X2 (), new POP ()});
      dslTrans.add (slo56);
   
      StackTransformation slo57 = new StackTransformation ("slo 57", 3, - 1, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo57);
   
      StackTransformation slo58 = new StackTransformation ("slo 58", 2, 0, 2, new Instruction []{new DUP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo58);
   
      StackTransformation slo59 = new StackTransformation ("slo 59", 1, 1, 2, new Instruction []{new DUP2_X1 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo59);
   
      StackTransformation slo60 = new StackTransformation ("slo 60", 0, 2, 2, new Instruction []{new DUP2_X2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      dslTrans.add (slo60);
   
   //doubleStackStore-loadLoad Transformations
      StackTransformation slo61 = new StackTransformation ("slo 61", - 3, 1, 2, null, new DUP2 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      // Double-slot load-then-load table. The appendLoad must be a DupInstruction, because the
      // double load-load loop casts it to read its crossOver before using the entry.
      dllTrans.add (slo61);
   
      StackTransformation slo62 = new StackTransformation ("slo 62", - 4, 2, 2, null, new DUP2 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo62);
   
      StackTransformation slo63 = new StackTransformation ("slo 63", - 5, 3, 2, null, new DUP2_X1 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo63);
   
      StackTransformation slo64 = new StackTransformation ("slo 64", - 6, 4, 2, null, new DUP2_X2 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo64);
   
      StackTransformation slo65 = new StackTransformation ("slo 65", - 2, 1, 2, null, new DUP2 (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      dllTrans.add (slo65);
   
      StackTransformation slo66 = new StackTransformation ("slo 66", - 3, 2, 2, null, new DUP2 (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      dllTrans.add (slo66);
   
      StackTransformation slo67 = new StackTransformation ("slo 67", - 4, 3, 2, null, new DUP2_X1 (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      dllTrans.add (slo67);
   
      StackTransformation slo68 = new StackTransformation ("slo 68", - 5, 4, 2, null, new DUP2_X2 (), new Instruction []{new DUP2_X1 (), new POP2 ()});
      dllTrans.add (slo68);
   
      StackTransformation slo69 = new StackTransformation ("slo 69", - 1, 1, 0, null, new DUP2 (), null);
      dllTrans.add (slo69);
   
      StackTransformation slo70 = new StackTransformation ("slo 70", - 2, 2, 0, null, new DUP2 (), null);
      dllTrans.add (slo70);
   
      StackTransformation slo71 = new StackTransformation ("slo 71", - 3, 3, 0, null, new DUP2_X1 (), null);
      dllTrans.add (slo71);
   
      StackTransformation slo72 = new StackTransformation ("slo 72", - 4, 4, 0, null, new DUP2_X2 (), null);
      dllTrans.add (slo72);
   
      StackTransformation slo73 = new StackTransformation ("slo 73", 0, 1, 2, null, new DUP2 (), new Instruction []{new DUP_X2 (), new POP ()});
      dllTrans.add (slo73);
   
      StackTransformation slo74 = new StackTransformation ("slo 74", - 1, 2, 2, null, new DUP2 (), new Instruction []{new DUP_X2 (), new POP ()});
      dllTrans.add (slo74);
   
      StackTransformation slo75 = new StackTransformation ("slo 75", - 2, 3, 2, null, new DUP2_X1 (), new Instruction []{new DUP_X2 (), new POP ()});
      dllTrans.add (slo75);
   
      StackTransformation slo76 = new StackTransformation ("slo 76", - 3, 4, 2, null, new DUP2_X2 (), new Instruction []{new DUP_X2 (), new POP ()});
      dllTrans.add (slo76);
   
      StackTransformation slo77 = new StackTransformation ("slo 77", 1, 1, 2, null, new DUP2 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo77);
   
      StackTransformation slo78 = new StackTransformation ("slo 78", 0, 2, 2, null, new DUP2 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo78);
   
      StackTransformation slo79 = new StackTransformation ("slo 79", - 1, 3, 2, null, new DUP2_X1 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo79);
   
      StackTransformation slo80 = new StackTransformation ("slo 80", - 2, 4, 2, null, new DUP2_X2 (), new Instruction []{new DUP2_X2 (), new POP2 ()});
      dllTrans.add (slo80);
   
   //single store-load transformations where the register is dead after the load
      StackTransformation slo81 = new StackTransformation ("slo 81", - 1, - 1, 1, null, null, new Instruction []{new DUP2_X1 (), new POP ()});
      // Single-slot tables for a register that is dead after the load. Here the prepend may be
      // null, SWAP or DUP_X2 plus POP, and the replacement reorders or drops the stack top.
      dsslTrans.add (slo81);
   
      StackTransformation slo82 = new StackTransformation ("slo 82", - 2, 0, 1, null, null, new Instruction []{new DUP2_X1 (), new POP ()});
      dsslTrans.add (slo82);
   
      StackTransformation slo83 = new StackTransformation ("slo 83", - 3, 1, 2, new Instruction []{new SWAP ()}, null, new Instruction []{new DUP2_X1 (), new POP ()});
      dsslTrans.add (slo83);
   
      StackTransformation slo84 = new StackTransformation ("slo 84", - 4, 2, 3, new Instruction []{new DUP_X2 (), new POP ()}, null, new Instruction []{new DUP2_X1 (), new POP ()});
      dsslTrans.add (slo84);
   
      StackTransformation slo85 = new StackTransformation ("slo 85", 0, - 1, 0, null, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo85);
   
      StackTransformation slo86 = new StackTransformation ("slo 86", - 1, 0, 0, null, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo86);
   
      StackTransformation slo87 = new StackTransformation ("slo 87", - 2, 1, 1, new Instruction []{new SWAP ()}, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo87);
   
      StackTransformation slo88 = new StackTransformation ("slo 88", - 3, 2, 2, new Instruction []{new DUP_X2 (), new POP ()}, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo88);
   
      StackTransformation slo89 = new StackTransformation ("slo 89", 1, - 1, - 1, null, null, null);
      dsslTrans.add (slo89);
   
      StackTransformation slo90 = new StackTransformation ("slo 90", 0, 0, - 1, null, null, null);
      dsslTrans.add (slo90);
   
      StackTransformation slo91 = new StackTransformation ("slo 91", - 1, 1, 0, new Instruction []{new SWAP ()}, null, null);
      dsslTrans.add (slo91);
   
      StackTransformation slo92 = new StackTransformation ("slo 92", - 2, 2, 1, new Instruction []{new DUP_X2 (), new POP ()}, null, null);
      dsslTrans.add (slo92);
   
      StackTransformation slo93 = new StackTransformation ("slo 93", 2, - 1, 0, null, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo93);
   
      StackTransformation slo94 = new StackTransformation ("slo 94", 1, 0, 0, null, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo94);
   
      StackTransformation slo95 = new StackTransformation ("slo 95", 0, 1, 1, new Instruction []{new SWAP ()}, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo95);
   
      StackTransformation slo96 = new StackTransformation ("slo 96", - 1, 2, 2, new Instruction []{new DUP_X2 (), new POP ()}, null, new Instruction []{new SWAP ()});
      dsslTrans.add (slo96);
   
      StackTransformation slo97 = new StackTransformation ("slo 97", 3, - 1, 1, null, null, new Instruction []{new DUP_X2 (), new POP ()});
      dsslTrans.add (slo97);
   
      StackTransformation slo98 = new StackTransformation ("slo 98", 2, 0, 1, null, null, new Instruction []{new DUP_X2 (), new POP ()});
      dsslTrans.add (slo98);
   
      StackTransformation slo99 = new StackTransformation ("slo 99", 1, 1, 2, new Instruction []{new SWAP ()}, null, new Instruction []{new DUP_X2 (), new POP ()});
      dsslTrans.add (slo99);
   
      StackTransformation slo100 = new StackTransformation ("slo 100", 0, 2, 3, new Instruction []{new DUP_X2 (), new POP ()}, null, new Instruction []{new DUP_X2 (), new POP ()});
      dsslTrans.add (slo100);
   
   //double store-load transformations where the register is dead after the load
      StackTransformation slo101 = new StackTransformation ("slo 101", - 1, 0, 1, null, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      // Double-slot counterpart of the dead-after table. It moves two-word values with
      // DUP2_X1/DUP2_X2 and POP2, or with DUP_X2 plus POP or POP2, before the store and in place
      // of the load.
      ddslTrans.add (slo101);
   
      StackTransformation slo102 = new StackTransformation ("slo 102", - 2, 1, 1, null, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo102);
   
      StackTransformation slo103 = new StackTransformation ("slo 103", - 3, 2, 3, new Instruction []{new DUP2_X1 (), new POP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo103);
   
      StackTransformation slo104 = new StackTransformation ("slo 104", - 4, 3, 3, new Instruction []{new DUP2_X2 (), new POP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo104);
   
      StackTransformation slo105 = new StackTransformation ("slo 105", 0, 0, 1, null, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      ddslTrans.add (slo105);
   
      StackTransformation slo106 = new StackTransformation ("slo 106", - 1, 1, 1, null, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      ddslTrans.add (slo106);
   
      StackTransformation slo107 = new StackTransformation ("slo 107", - 2, 2, 3, new Instruction []{new DUP2_X1 (), new POP2 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      ddslTrans.add (slo107);
   
      StackTransformation slo108 = new StackTransformation ("slo 108", - 3, 3, 3, new Instruction []{new DUP2_X2 (), new POP2 ()}, null, new Instruction []{new DUP2_X1 (), new POP2 ()});
      ddslTrans.add (slo108);
   
      StackTransformation slo109 = new StackTransformation ("slo 109", 1, 0, - 1, null, null, null);
      ddslTrans.add (slo109);
   
      StackTransformation slo110 = new StackTransformation ("slo 110", 0, 1, - 1, null, null, null);
      ddslTrans.add (slo110);
   
      StackTransformation slo111 = new StackTransformation ("slo 111", - 1, 2, 1, new Instruction []{new DUP2_X1 (), new POP2 ()}, null, null);
      ddslTrans.add (slo111);
   
      StackTransformation slo112 = new StackTransformation ("slo 112", - 2, 3, 1, new Instruction []{new DUP_X2 (), new POP2 ()}, null, null);
      ddslTrans.add (slo112);
   
      StackTransformation slo113 = new StackTransformation ("slo 113", 2, 0, 1, null, null, new Instruction []{new DUP_X2 (), new POP ()});
      ddslTrans.add (slo113);
   
      StackTransformation slo114 = new StackTransformation ("slo 114", 1, 1, 1, null, null, new Instruction []{new DUP_X2 (), new POP ()});
      ddslTrans.add (slo114);
   
      StackTransformation slo115 = new StackTransformation ("slo 115", 0, 2, 3, new Instruction []{new DUP2_X1 (), new POP2 ()}, null, new Instruction []{new DUP_X2 (), new POP2 ()});
      ddslTrans.add (slo115);
   
      StackTransformation slo116 = new StackTransformation ("slo 116", - 1, 3, 3, new Instruction []{new DUP2_X1 (), new POP2 ()}, null, new Instruction []{new DUP_X2 (), new POP2 ()});
      ddslTrans.add (slo116);
   
      StackTransformation slo117 = new StackTransformation ("slo 117", 3, 0, 1, null, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo117);
   
      StackTransformation slo118 = new StackTransformation ("slo 118", 2, 1, 1, null, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo118);
   
      StackTransformation slo119 = new StackTransformation ("slo 119", 1, 2, 3, new Instruction []{new DUP2_X1 (), new POP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo119);
   
      StackTransformation slo120 = new StackTransformation ("slo 120", 0, 3, 3, new Instruction []{new DUP2_X2 (), new POP2 ()}, null, new Instruction []{new DUP2_X2 (), new POP2 ()});
      ddslTrans.add (slo120);
   
      // Runs after the table setup; the counter of removeLoadStores is a local, not this field.
      count = 0;
   
   }

   /**
    * Returns the role registered for this graph under graphProperties.graphType, cast to this
    * class. The cast throws ClassCastException if another kind of object holds that role.
    */
   public static StoreLoadOptimization getStoreLoadOptimization (Graph graph) {
   
      return (StoreLoadOptimization) graph.getRole (graphProperties.graphType);
      
   }

   /**
    * All graph wiring is done by the superclass; this class keeps no per-instance state of its
    * own.
    */
   public StoreLoadOptimization (Graph graph) {
   
      super (graph);
   
   }

   /**
    * Returns false at once when the exit vertex is not part of the instruction graph. Otherwise it
    * returns true if any call to removeLoadStores changed the code.
    */
   public boolean optimize (InstructionGraph instGraph) {
   
      if (!instGraph.inGraph (instGraph.getExit ()))
         return false;
      // ret records whether any round changed the code; slo_changed records only the latest round
      // and ends the loop when it is false.
      boolean ret = false;
      boolean slo_changed = false;
      do {
         slo_changed = false;
         // The call comes before the || so it runs every round; with the operands swapped,
         // short-circuiting would skip it.
         slo_changed = removeLoadStores (instGraph) || slo_changed;
         if (slo_changed)
            ret = true;
      } while (slo_changed);
      return ret;
   }

   private boolean removeLoadStores (InstructionGraph instGraph) {
   
      // The threshold an entry's value must not exceed. It starts at -2, and every table entry has
      // value -1 or higher, so the first full pass can never match and only raises the counter.
      int counter = - 2;
      // Upper bound checked by the span loop; the outer loop stops once the counter reaches 4, so
      // the span loop never sees a counter above this.
      int maxCounter = 3;
      boolean ret = false;
      boolean rls_changed = false;
      // The result is discarded; the per-vertex stack data used below is read through the static
      // getStackMonitorVertex.
      StackMonitorFramework.getStackMonitorFramework (this);
      LiveVariablesSpanFramework lvsf = LiveVariablesSpanFramework.getLiveVariablesSpanFramework (this);
      System.out.println ("SLO optimizing " + getName () + instGraph.getMethodSignature ());
      do {
         rls_changed = false;
         ((GraphImpl) this.getCore ()).turnAllOff (); //turn off graph
         instGraph.turnOn (); //turn on all instructions
         Iterator iter = lvsf.getAllSpans ().iterator ();
         // Iterate through all LiveVariablesSpans
         l1: while (iter.hasNext () && counter <= maxCounter) {
            LiveVariablesSpan span = (LiveVariablesSpan) iter.next ();
            // A span with fewer than two instructions has no pair to rewrite.
            if (span.getInstructionSet ().size () < 2) // Skip single instructions
               continue;
            // Sorting by depth-first number means index i comes before j in traversal order, so
            // the i vertex is treated as the earlier instruction of the pair.
            List list = orderVertices (lvsf, span.getInstructionSet ());
            for (int i = 0; i < list.size (); i++) {
               // Span vertices belong to the live-variable framework, so each instruction is
               // looked up again as a vertex of the instruction graph.
               Vertex vtemp1 = instGraph.getVertex (((Vertex) list.get (i)).getContents ());
               l2: for (int j = i + 1; j < list.size (); j++) {
               
                  StackMonitorVertex smv1 = StackMonitorFramework.getStackMonitorVertex (vtemp1);
                  Vertex vtemp2 = instGraph.getVertex (((Vertex) list.get (j)).getContents ());
                  StackMonitorVertex smv2 = StackMonitorFramework.getStackMonitorVertex (vtemp2);
                  //check to make sure there is no registerStore or IINCs between start and end
                  boolean nostore = true;
                  boolean noiinc = true;
                  for (int k = i + 1; k < j; k++) {
                     if (((Vertex) list.get (k)).getContents () instanceof RegisterStoreInstruction)
                        nostore = false;
                     if (((Vertex) list.get (k)).getContents () instanceof ClazIINC)
                        noiinc = false;
                  }
                  // An IINC between the pair only blocks the rewrite when the end instruction is
                  // an IntInstruction; for any other end instruction the IINC check is dropped.
                  if (!(smv2.getContents () instanceof IntInstruction))
                     noiinc = true;
               BasicBlockVertex bb1 = BasicBlockGraph.getBasicBlockVertex (smv1);
               BasicBlockVertex bb2 = BasicBlockGraph.getBasicBlockVertex (smv2);
               // Once the two ends fall in different basic-block graphs, the inner loop stops, so
               // no later j is tried for this i.
               if (bb1.getGraph () != bb2.getGraph ())
                  break l2;
               if (nostore && noiinc) {
                  //prepend stack stack store
                  if (smv1.getContents () instanceof RegisterStoreInstruction && smv2.getContents () instanceof RegisterLoadInstruction) { //start of real optimizing
                     // Net stack growth between the two ends, for example a depth of 3 before the
                     // load and 1 after the store gives change 2. Entries must match it exactly.
                     int change = smv2.stackSizeBefore () - smv1.stackSizeAfter ();
                     DepthFirstTraversal dft = new DepthFirstTraversal (instGraph);
                     NeedsVisitor needsVisitor = new NeedsVisitor (smv1, smv2);
                     // The depth-first traversal starts at the store, and NeedsVisitor is told
                     // both end vertices; the needs figure it returns is the second value an entry
                     // must match.
                     dft.traverse (smv1, needsVisitor);
                     int needs = needsVisitor.getNeeds ();
//OPTIMIZE SINGLE
                     if (span.isSingle ()) {
                     //check to see if SingledDeadAfterSLO transformations are possible
                        if (j == list.size () && i == j - 1 && isDeadAfter (smv2)) {
                        //check to see if any of the dsslTransformations can be used
                           Iterator dsslTransIter = dsslTrans.iterator ();
                           while (dsslTransIter.hasNext ()) {
                              StackTransformation st = (StackTransformation) dsslTransIter.next ();
                              // An entry is used when change and needs match exactly and the
                              // counter has reached its value. For example, an entry with value 1
                              // is only usable after three passes without change, when the counter
                              // has risen from -2 to 1.
                              if (change == st.change && needs == st.needs && counter >= st.value) { //then optimize
                                 System.out.println (st.name + " change:" + change + " needs:" + needs + " value:" + st.value);
                              //insert the prepend instruction to be placed before the store
                                 prepend (instGraph, smv1, st.prependStore);
                              //replace the load with the replace instruction
                                 replace (instGraph, smv2, st.replaceLoad);
                                 rls_changed = true;
                                 // Leaving the span scan after one rewrite sends control to the
                                 // rls_changed branch, which turns the graph on and updates it
                                 // before the next pass.
                                 break l1;
                              }
                           }
                        }
                     //check to see if SingleSLO transformations are possible
                        Iterator sslTransIter = sslTrans.iterator ();
                        while (sslTransIter.hasNext ()) {
                           StackTransformation st = (StackTransformation) sslTransIter.next ();
                           // The plain single-slot table is tried after the dead-after table, for
                           // the same change, needs and counter rule.
                           if (change == st.change && needs == st.needs && counter >= st.value) { //then optimize
                              System.out.println (st.name + " change:" + change + " needs:" + needs + " value:" + st.value);
                           //insert the prepend instruction to be placed before the store
                              prepend (instGraph, smv1, st.prependStore);
                           //replace the load with the replace instruction
                              replace (instGraph, smv2, st.replaceLoad);
                              rls_changed = true;
                              break l1;
                           }
                        }
//OPTIMIZE DOUBLE
                     }
                     else { /* is Double*/
                     
                     //check to see if DdslTransformations can be used
                        if (j == list.size () && i == j - 1 && isDeadAfter (smv2)) {
                        //check to see if any of the ddslTransformations can be used
                           Iterator ddslTransIter = ddslTrans.iterator ();
                           while (ddslTransIter.hasNext ()) {
                              StackTransformation st = (StackTransformation) ddslTransIter.next ();
                              if (change == st.change && needs == st.needs && counter >= st.value) { //then optimize
                                 System.out.println (st.name + " change:" + change + " needs:" + needs + " value:" + st.value);
                              //insert the prepend instruction to be placed before the store
                                 prepend (instGraph, smv1, st.prependStore);
                              //replace the load with the replace instruction
                                 replace (instGraph, smv2, st.replaceLoad);
                                 rls_changed = true;
                                 break l1;
                              }
                           }
                        }
                     //see if transformation is possible
                        Iterator dslTransIter = dslTrans.iterator ();
                        while (dslTransIter.hasNext ()) {
                           StackTransformation st = (StackTransformation) dslTransIter.next ();
                           // Besides the common rule, a double entry whose replacement is not null
                           // needs that replacement's crossOver to be no larger than the stack
                           // depth before the load.
                           if (change == st.change && needs == st.needs && counter >= st.value && (st.replaceLoad == null || ((DupInstruction) st.replaceLoad [0]).crossOver () <= smv2.stackSizeBefore ())) {
                              boolean go = true;
                              StackElement supplant = null;
                              // crossOver of the DUP2 variant to be put before the store; the
                              // stack walk below uses it to find the element that DUP would reach
                              // past.
                              int xo = ((DupInstruction) st.prependStore [0]).crossOver ();
                              // The walk only runs when the stack before the store holds more than
                              // 2 + xo slots; otherwise supplant stays null and the entry is
                              // accepted.
                              if (smv1.stackSizeBefore () > 2 + xo) {
                                 Stack stack = smv1.getStack ();
                                 int x = 0;
                                 int index = 0;
                                 int sizeBefore = smv1.stackSizeBefore () - 2;
                                 // find the stack element the prepended dup would cross over
                                 while (x < xo+1) {
                                    supplant = peek (smv1.getStack (), index + 1);
                                    if (supplant instanceof DoubleStackElement)
                                       x++;
                                    x++;
                                    index++;
                                 }
                              }
                              // The entry is refused if any expression in that element has
                              // affectors or cross-overs. In that case the loop moves on to the
                              // next table entry instead of leaving.
                              if (supplant != null) {
                                 Iterator exprs = supplant.getExpressions ();
                                 while (exprs.hasNext ()) {
                                    Expression expr = (Expression) exprs.next ();
                                    if (expr.numAffectors () > 0 || expr.numCrossOvers () > 0)
                                       go = false;
                                 }
                              }//supplant
                              if (go) {
                                 System.out.println (st.name + " change:" + change + " needs:" + needs + " value:" + st.value);
                              //insert the prepend instruction to be placed before the store
                                 prepend (instGraph, smv1, st.prependStore);
                              //replace the load with the replace instruction
                                 replace (instGraph, smv2, st.replaceLoad);
                                 rls_changed = true;
                                 break l1;
                              }
                           }
                        }//dslTrans iterator
                     }//else single/double
                  }//stackSTORE-stackLOAD
                  else {
                  //if starts with a registerLoad and ends with a registerLoad then...
                     if (smv1.getContents () instanceof RegisterLoadInstruction && smv2.getContents () instanceof RegisterLoadInstruction) {
                        // For a load–load pair the start point moves forward past any DUP2
                        // (double) or DUP (single) that directly follows the first load. The
                        // append then lands after those dups, and change is measured from there.
                        if (span.isDouble ())
                           smv1 = StackMonitorFramework.getStackMonitorVertex (lastConsecutiveDup2 (smv1));
                        else
                           smv1 = StackMonitorFramework.getStackMonitorVertex (lastConsecutiveDup (smv1));
                        // Same change rule as the store path, but measured from the stack depth
                        // after the last consecutive dup.
                        int change = smv2.stackSizeBefore () - smv1.stackSizeAfter ();
                        DepthFirstTraversal dft = new DepthFirstTraversal (instGraph);
                        NeedsVisitor needsVisitor = new NeedsVisitor (smv1, smv2);
                        dft.traverse (smv1, needsVisitor);
                        int needs = needsVisitor.getNeeds ();
                        if (span.isSingle ()) {
                        //check to see if SLO transformations are possible
                           Iterator sllTransIter = sllTrans.iterator ();
                           while (sllTransIter.hasNext ()) {
                              StackTransformation st = (StackTransformation) sllTransIter.next ();
                              if (change == st.change && needs == st.needs && counter >= st.value) { //then optimize
                                 System.out.println (st.name + " change:" + change + " needs:" + needs + " value:" + st.value);
                              //insert the append instruction to be placed after the last Dup
                                 append (instGraph, smv1, (Instruction) st.appendLoad.clone ());
                              //replace the load with the replace instruction
                                 replace (instGraph, smv2, st.replaceLoad);
                                 rls_changed = true;
                                 break l1;
                              }
                           }
                        }
                        else { /* is double */
                        //check to see if DSLO transformations are possible
                           Iterator dllTransIter = dllTrans.iterator ();
                           while (dllTransIter.hasNext ()) {
                              StackTransformation st = (StackTransformation) dllTransIter.next ();
                              // A double entry also needs its appended dup's crossOver to be no
                              // larger than the stack depth before the start vertex.
                              if (change == st.change && needs == st.needs && counter >= st.value && ((DupInstruction) st.appendLoad).crossOver () <= smv1.stackSizeBefore ()) { //then optimize
                                 System.out.println (st.name + " change:" + change + " needs:" + needs + " value:" + st.value);
                              //insert the append instruction to be placed after the last Dup2
                                 append (instGraph, smv1, (Instruction) st.appendLoad.clone ());
                              //replace the load2 with the replace instruction
                                 replace (instGraph, smv2, st.replaceLoad);
                                 rls_changed = true;
                                 break l1;
                              }
                           } /* while dStack load next */
                        }
                     }
                  }
               }
               }
            }
         }
         // A change keeps the counter where it is, so the same threshold is tried again on the
         // edited code. Only a pass with no change raises the counter, and the loop ends when the
         // counter reaches 4.
         if (rls_changed) {
            // optCount is increased once per applied table entry, not once per call.
            optCount++;
            ret = true;
            this.turnOn ();
            this.update ();
         }
         else {
            counter++;
         }
      } while (rls_changed || counter < 4);
      ((GraphImpl) this.getCore ()).turnAllOn ();
      // instGraph is updated once at the end, and only when at least one rewrite happened.
      if (ret)
         instGraph.update ();
      return ret;
   }

//returns the last vertex containing a DUP instruction if starting vertex
//is a dup...returns the vertex input if not.
   private Vertex lastConsecutiveDup (Vertex vertex) {
   
      // Follows only the first successor. While that successor holds a DUP, the method recurses,
      // and it returns the last vertex of the run. When the next vertex is not a DUP, the input
      // comes back unchanged.
      Iterator succs = DirectedGraph.getDirectedVertex (vertex).getSuccessors  ();
      Vertex v = (Vertex) succs.next ();
      if (v.getContents () instanceof DUP)
         return lastConsecutiveDup (v);
      return vertex;
   }

//returns the last vertex containing a DUP2 instruction if starting vertex
//is a dup2...returns the vertex input if not.
   private Vertex lastConsecutiveDup2 (Vertex vertex) {
   
      // Same walk as lastConsecutiveDup, but for DUP2. A load followed by DUP2, DUP2 returns the
      // second DUP2.
      Iterator succs = DirectedGraph.getDirectedVertex (vertex).getSuccessors  ();
      Vertex v = (Vertex) succs.next ();
      if (v.getContents () instanceof DUP2)
         return lastConsecutiveDup2 (v);
      return vertex;
   }

   /**
    * Adds the vertex to list when it holds a DUP, then keeps following while there is exactly one
    * successor that is also a DUP. The list passed in is filled and also returned.
    */
   private List getConsecutiveDups (Vertex vertex, List list) {
   
      if (vertex.getContents () instanceof DUP) {
         list.add (vertex);
      }
      DirectedVertex dirVertex = DirectedGraph.getDirectedVertex (vertex);
      if (dirVertex.numSuccessors     () == 1) {
         Vertex succ = dirVertex.getSuccessor (0);
         if (succ.getContents () instanceof DUP)
            return getConsecutiveDups (succ, list);
      }
      return list;
   }

   /**
    * Each span instruction is mapped to its original vertex and stored in a GrowingArray at its
    * depth-first number. The condensed list that comes back is therefore ordered by that number.
    */
   private List orderVertices (LiveVariablesSpanFramework lvsf, Collection insts) {
   
      GrowingArray ret = new GrowingArray ();
      for (Iterator iter = insts.iterator (); iter.hasNext (); ) {  
         Object o = iter.next ();
         Vertex v = lvsf.getOrigVertex (o);
         DFSTVertex vertex = DFST.getDFSTVertex (v);
         ret.set (vertex.getDFNumb     (), v);
      }
      return ret.asCondensedList ();
   }

//returns true if the register used by the vertex is dead after the vertex.
   private final boolean isDeadAfter (Vertex vertex) {
   
   //find the next vertex
      DirectedVertex dirVertex = DirectedGraph.getDirectedVertex (vertex);
      // Reads liveness at the first successor only, so a vertex with several successors is judged
      // by that one alone.
      Vertex succ = dirVertex.getSuccessor (0);
      LiveVariablesSpanVertex lvsv = LiveVariablesSpanFramework.getLiveVariablesSpanVertex (succ);
      // The vertex must hold a RegisterInstruction, or this cast fails. The result is true when
      // that register's bit is clear in the successor's live-variable vector.
      int reg = ((RegisterInstruction) vertex.getContents ()).getRegister ();
      return ! ((LiveVariablesBitVector) lvsv.getValue ()).get (reg);
   }

   private final void remove (InstructionGraph instGraph, Vertex v) {
   
      // The identity hash is printed next to the instruction so log lines can tell apart instances
      // that print alike.
      System.out.println ("\tREMOVING " + v.getContents () + " " + System.identityHashCode (v.getContents ()));
      instGraph.removeInstruction ((Instruction) v.getContents ());
   
   }

   /**
    * Does nothing for a null array. One or two instructions are cloned before insertion so the
    * shared table objects are never placed in a graph; other lengths insert nothing.
    */
   private final void prepend (InstructionGraph instGraph, Vertex v, Instruction[] inst) {
   
      if (inst == null)
         return;
      if (inst.length == 1)
         prepend (instGraph, v, (Instruction) inst [0].clone ());
      else if (inst.length == 2)
         prepend (instGraph, v, (Instruction) inst [0].clone (), (Instruction) inst [1].clone ());
   
   }

   private final void prepend (InstructionGraph instGraph, Vertex v, Instruction inst) {
   
      System.out.println ("\tPREPENDING " + v.getContents () + " " + System.identityHashCode (v.getContents ()) + " with " + inst);
      // Places inst ahead of the instruction held by v.
      instGraph.prependInstruction (v.getContents (), inst);
   
   }

   private final void prepend (InstructionGraph instGraph, Vertex v, Instruction inst1, Instruction inst2) {
   
      System.out.println ("\tPREPENDING " + v.getContents () + " " + System.identityHashCode (v.getContents ()) + " with " + inst1 + " " + inst2);
      // inst1 is prepended first and inst2 second, both ahead of v's instruction.
      instGraph.prependInstruction (v.getContents (), inst1);
      instGraph.prependInstruction (v.getContents (), inst2);
   
   }

   private final void append (InstructionGraph instGraph, Vertex v, Instruction inst) {
   
      System.out.println ("\tAPPENDING " + v.getContents () + " " + System.identityHashCode (v.getContents ()) + " with " + inst);
      instGraph.appendInstruction (v.getContents (), inst);
   
   }

   private final void append (InstructionGraph instGraph, Vertex v, Instruction inst1, Instruction inst2) {
   
      System.out.println ("\tAPPENDING " + v.getContents () + " " + System.identityHashCode (v.getContents ()) + " with " + inst1 + " " + inst2);
      // Appends inst2 before inst1, the reverse of the prepend helper's call order.
      instGraph.appendInstruction (v.getContents (), inst2);
      instGraph.appendInstruction (v.getContents (), inst1);
   }

   /**
    * A null or empty replacement deletes the instruction, which is how entries whose load is not
    * needed drop it. One or two instructions are cloned first; longer arrays change nothing.
    */
   private final void replace (InstructionGraph instGraph, Vertex v, Instruction[] inst) {
      if (inst == null || inst.length == 0)
         remove (instGraph, v);
      else if (inst.length == 1)
         replace (instGraph, v, (Instruction) inst [0].clone ());
      else if (inst.length == 2)
         replace (instGraph, v, (Instruction) inst [0].clone (), (Instruction) inst [1].clone ());
   
   }

   private final void replace (InstructionGraph instGraph, Vertex v, Instruction inst) {
   
      System.out.println ("\tREPLACING " + v.getContents () + " " + System.identityHashCode (v.getContents ()) + " with " + inst);
      // Puts inst in the place of the instruction held by v.
      instGraph.replace (v.getContents (), inst);
   
   }

   private final void replace (InstructionGraph instGraph, Vertex v, Instruction inst1, Instruction inst2) {
   
      System.out.println ("\tREPLACING " + v.getContents () + " " + System.identityHashCode (v.getContents ()) + " with " + inst1 + " " + System.identityHashCode (inst1) + " " + inst2 + " " + System.identityHashCode (inst2));
      // The append runs before the replace, while v still holds the original instruction that
      // getVertex looks up. inst1 then takes the original's place, with inst2 added after it.
      instGraph.appendInstruction (instGraph.getVertex (v.getContents ()), inst2);
      instGraph.replace (v.getContents (), inst1);
   
   }

   private static StackElement peek (Stack stack, int n) {
   
      // n counts from the top of the stack, so n = 1 is the top element. n = 0 or n above the
      // stack size gives an index outside the Vector, and elementAt then throws
      // ArrayIndexOutOfBoundsException.
      return (StackElement) stack.elementAt (stack.size () - n);
   }

   static Class classForName (String className) {
   
      try {
      
         // A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException
         // kept as its cause. Because it is an Error, it leaves the static initializer unchecked.
         return java.lang.Class.forName (className);
      }
      catch (java.lang.ClassNotFoundException e) {
      
         throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError ().initCause (e);
      }
   
   }

}
