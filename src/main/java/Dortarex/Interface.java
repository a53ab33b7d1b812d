package Dortarex;

import ValvoRia.Util;

import java.io.IOException;

/**
 * Interface elements for a class.
 */
public class Interface extends TypedSet.Item
{
    public Interface()
    {
    }

    /**
     * Creates a Interface with the given class.
     */
    public Interface(String cclass)
    {
	this.cclass = cclass;
    }

    /**
     * Reads a Interface from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     */
    Interface(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	read(in);
    }

    /**
     * Reads the Interface from a stream using the given ConstantPool.
     * Input format corresponds to the JVM class file format.
     *
     * @see #write
     */
    void read(ClassFileInputStream in)
        throws IOException, VerificationException
    {
	// The interface is stored by the name of its class constant, and the constant class type is
	// loaded once and cached.
	cclass = ((ConstantClass)in.readIndex(constantClassType == null
                                              ? (constantClassType = classForName("Dortarex.ConstantClass"))
                                              : constantClassType)).getName();
    }

    /**
     * Declare constants for later output.
     */
    void declareConstants(int configure, ConstantPool cpool)
    {
        // The name is declared here, before write emits it through writeClass.
        cpool.addClass(cclass);
    }

    /**
     * Writes the Interface to a stream using the given ConstantPool.
     * Output format corresponds to the JVM class file format.
     *
     * @see #read
     */
    void write(ClassFileOutputStream out)
        throws IOException
    {
	// The pool lookup runs only when debugging is on.
	if (Util.isDebug()) {
            System.out.println("Interface index == "
                               + Integer.toHexString(out.getConstantPool().getClass(cclass)));
        }

        out.writeClass(cclass);
    }

    public String getName()
    {
        return cclass;
    }
    
    public String toString()
    {
        return "interface<" + cclass + ">";
    }


    String cclass;
    static private Class constantClassType;

    /**
     * Loads the named class, turning a missing class into a
     * NoClassDefFoundError.
     */
    static private Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing ConstantClass becomes NoClassDefFoundError, with its cause kept.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
