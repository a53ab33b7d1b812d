/*
 * Holds a named stack transformation: three integer counts plus the instructions to prepend as
 * stores, one load to append, and loads to replace; the constructor stores each argument,
 * including the array references, as given.
 */
package ValvoRia.optimization;

import Dortarex.Instructions.Instruction;

public class StackTransformation{
	
	public String name;
	
	public int change;
	
	public int needs;
	
	public int value;

	public Instruction[] prependStore;
							
	public Instruction appendLoad;
		
	public Instruction[] replaceLoad;

	StackTransformation(String name, int change, int needs, int value, Instruction[] prependStore, Instruction appendLoad, Instruction[] replaceLoad){
		this.name = name;
		this.change = change;
		this.needs = needs;
		this.value = value;
		this.prependStore = prependStore;
		this.appendLoad = appendLoad;
		this.replaceLoad = replaceLoad;
	}
}
