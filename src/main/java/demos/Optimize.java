/*
 * Reads command-line targets, loads each named class, and runs the optimization suite on either
 * one method's instruction graph or the whole class. Each class is written back to its class path
 * with ".out" appended.
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Method;
import Dortarex.MethodSignature;
import Dortarex.VerificationException;

import ValvoRia.optimization.OptimizationSuite;

import java.io.IOException;

/**
 * This is a test driver that can be used for doing optimizations.
 */
public class Optimize {

    public static void main (String[] argv)
	throws IOException, VerificationException {

	String confFile = null;
	String optFile  = null;
	// A target is processed as soon as it is read, so "-conf" and "-opt" affect only targets
	// listed after them, and each option consumes the argument that follows it.
	for(int i = 0; i < argv.length; i++) {
	    if(argv[i].equals("-conf")) {
		i = i + 1;
		confFile = argv[i];
	    }
	    else if(argv[i].equals("-opt")) {
		i = i + 1;
		optFile  = argv[i];
	    }
	    else {
		String signature = null;
		// For "pkg.Cls.meth(I)V" the signature becomes "(I)V", the class file "pkg/Cls.class" and
		// the method "meth". For "pkg.Cls.class" no method is named, and the whole class is
		// optimized.
		if(argv[i].indexOf("(") != -1) {
		    signature 
			= argv[i].substring(argv[i].lastIndexOf('(') ,
					    argv[i].length());
		    argv[i] = argv[i].substring(0, argv[i].lastIndexOf("("));
		}
	  
		String methodName = null;
		String className
		    = argv[i].substring(0,
					argv[i].lastIndexOf("."));
		if(!argv[i].endsWith(".class")) {
		    methodName 
			= argv[i].substring(argv[i].lastIndexOf('.')+1,
					    argv[i].length());
		}

		className = className.replace('.', '/');
		className = className + ".class";

		System.out.println("confFile:" + confFile);
		ClassFile classFile;
		if(confFile != null)
		    classFile = new ClassFile(className, confFile);
		else
		    classFile = new ClassFile(className);
	  
		if(methodName != null) {
		    Method method;
		    if(signature != null) {
			method = classFile.getMethod(methodName, 
						     new MethodSignature(signature));
		    }
		    else {
			method = classFile.getMethod(methodName);
		    }
  
		    System.out.println("method:" + method);

		    InstructionGraph instGraph 
			= method.getInstructionGraph();

		    // Methods without an instruction graph are left unoptimized, but the class is still
		    // written below.
		    if(instGraph != null) {
			OptimizationSuite os
			    = (OptimizationSuite)instGraph.addRole
			    (OptimizationSuite.graphProperties.graphType);
			// Roles are applied before optimize runs, taken from optFile when one was given.
			if(optFile != null)
			    os.applyRoles(optFile);
			else
			    os.applyRoles();
			os.optimize(instGraph);
		    }
		}
		else {
		    if(optFile != null)
			classFile.optimize(optFile);
		    else
			classFile.optimize();
		}

		classFile.write(className + ".out");
	    }
	}
    }
}
