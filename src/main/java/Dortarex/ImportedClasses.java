/*
 * Collects the names of classes a constant pool refers to, taken from class constants and from the
 * owning class of member references. Names equal to the given class name, ignoring case, are
 * skipped. The set is filled once in the constructor and handed out directly by
 * getImportedClasses.
 */
package Dortarex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImportedClasses {
    protected Set classes;

    public ImportedClasses(ConstantPool cpool, String thisClass) {
    	this.classes = new HashSet();
    	this.populateSet(cpool, thisClass);
    }
    
    private void populateSet(ConstantPool cpool, String thisClass) {
        Iterator itr = cpool.iterator();
        
        while (itr.hasNext()) {
            Object o = itr.next();
            
            if (o instanceof ConstantClass) {
                ConstantClass cc = (ConstantClass)o;
                
                // Comparison ignores case, so a name differing from thisClass only in case is also
                // left out; repeats collapse in the HashSet.
                if (!cc.getName().equalsIgnoreCase(thisClass)) {
                    classes.add(cc.getName());
                }
            } else {
                if (o instanceof ConstantRef) {
                    ConstantRef cr = (ConstantRef)o;
                    
                    if (!cr.getClassName().equalsIgnoreCase(thisClass)) {
                        classes.add(cr.getClassName());
                    }
                }
            }
        }
    }
    
    public Set getImportedClasses() {
    	return this.classes;
    	
    }
}
