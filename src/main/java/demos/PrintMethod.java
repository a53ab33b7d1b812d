/*
 * Loads the class named by a "Class.method" or "Class.method(signature)" argument, looks up that
 * method and writes its instruction graph as a dot rendering named "instGraph".
 */
package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Method;
import Dortarex.MethodSignature;

import ValvoRia.Util;

public class PrintMethod {

    public static void main (String[] argv)
	throws Exception {

	String signature = null;
	String className = null;
	String methodName = null;
	ClassFile classFile = null;
	// Each argument overwrites className, methodName and classFile, so the lookup below uses the
	// last argument's class and method.
	for(int i = 0; i < argv.length; i++) {
	    if(argv[i].indexOf("(") != -1) {
		signature = argv[i].substring(argv[i].lastIndexOf('(') ,
					      argv[i].length());
		argv[i] = argv[i].substring(0, argv[i].lastIndexOf("("));
	    }
	  
	    className = argv[i].substring(0,
					  argv[i].lastIndexOf("."));
	    methodName = argv[i].substring(argv[i].lastIndexOf('.')+1,
					   argv[i].length());
	    
	    System.out.println("className:" + className);
	    System.out.println("methodName:" + methodName);
	    classFile = new ClassFile(className);
	}
	Method method;
	if(signature != null) {
	    method = classFile.getMethod(methodName, new MethodSignature(signature));
	}
	else
	    method = classFile.getMethod(methodName);

	System.out.println("method:" + method);
	InstructionGraph instGraph = method.getInstructionGraph();
	Util.toDot("instGraph", instGraph);
    }
}
