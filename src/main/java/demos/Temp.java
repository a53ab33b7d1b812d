package demos;

import Dortarex.ClassFile;
import Dortarex.Instructions.InstructionGraph;
import Dortarex.Method;
import Dortarex.MethodSignature;
import Dortarex.VerificationException;
import Dortarex.expr.ExpressionGraph;

import ValvoRia.Util;
import ValvoRia.optimization.OptimizationSuite;

import java.io.IOException;

public class Temp {

	public static void main(String[] argv) throws IOException, VerificationException {

			String optFile = null;
			String confFile = null;

		String signature = null;
		String className = null;
		String methodName = null;
		ClassFile classFile = null;

		for (int i = 0; i < argv.length; ++i){
			// Each flag takes the next argument as its value. The ClassFile is built as soon as
			// the method argument is read, so -conf only takes effect when it comes before that
			// argument.
			if (argv[i].equals("-conf")) {
				++i;
				confFile = argv[i];
			}
			else if (argv[i].equals("-opt")){
				++i;
				optFile = argv[i];
			}
			else{
				// For example, "Foo.bar(I)V" gives signature "(I)V", className "Foo" and
				// methodName "bar". Without a parenthesis, no signature is set and lookup is by
				// name alone.
				if (argv[i].indexOf("(") != -1){
					signature = argv[i].substring(argv[i].lastIndexOf( (int) '('), argv[i].length());
					argv[i] = argv[i].substring(0, argv[i].lastIndexOf("("));
				}
				className = argv[i].substring(0, argv[i].lastIndexOf("."));
				methodName = argv[i].substring(argv[i].lastIndexOf((int) '.') + 1, argv[i].length());
				System.out.println("className:" + className);
				if (confFile != null){
					System.out.println("confFile:" + confFile);
			
					classFile = new ClassFile(className + ".class", confFile);
				}
				else{
					classFile = new ClassFile(className + ".class");
				}
			
			}
		}
		Method method;
		if (signature != null) 
			method = classFile.getMethod(methodName, new MethodSignature(signature));
		else
			method = classFile.getMethod(methodName);

	InstructionGraph instGraph = method.getInstructionGraph();
	if (instGraph != null)
		Util.toDot("BEFORE.instGraph", instGraph);

	if (instGraph != null) {
		ExpressionGraph exprGraph = (ExpressionGraph) instGraph.addRole(ExpressionGraph.graphProperties.graphType);
		Util.toDot("EG", (exprGraph.inner));
	}
	if (instGraph != null) {
		OptimizationSuite os = (OptimizationSuite) instGraph.addRole(OptimizationSuite.graphProperties.graphType);
			// Without -opt, applyRoles is called with no argument; otherwise it is called with the
			// given file name.
			if (optFile == null)
				os.applyRoles();
			else{
				System.out.println("optFile:" + optFile);
				os.applyRoles(optFile);
			}
		os.optimize(instGraph);
	}
	classFile.write(className + ".class.out");

	if (instGraph != null)
		Util.toDot("AFTER.instGraph", instGraph);

}

}
