/*
 * Prints an estimated instance size in bytes for each class name given on the command line. main
 * reads leading options, which change the shared Utilities verbosity or set the search path, and
 * takes every remaining argument as a class name. get loads each class and its superclass chain
 * through Utilities.loadClassFile, using the search path that main stored, and adds up a size for
 * each field.
 */
package util;

import Dortarex.ClassFile;
import Dortarex.Field;
import Dortarex.FieldSignature;
import Dortarex.VerificationException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Returns the sizes of the specified classes
 * (the number of bytes they will use if instantiated).
 **/

public class GetSize {
	private static final ClassLoader loader =
	    Utilities.class.getClassLoader();
	/**
	 * Stays null unless -s is given, and a null path makes Utilities look classes up through
	 * ClassFinder.
	 */
	private static String[] searchPath = null;

	private static Utilities utilities = Utilities.get();

	public static void main (String[] args) throws IOException, VerificationException {
		if (args.length < 1)
			usage();

		int i=0;
		utilities.status.setTimestamping(false);

		for ( ; ; ) {
			if      ("-q".equals(args[i])) { 
				if( args.length <= i+1 ) usage(); 
				utilities.decreaseVerbosity(); 
				i++;
			}
			else if ("-v".equals(args[i])) { 
				if( args.length <= i+1 ) usage(); 
				utilities.increaseVerbosity(); 
				i++;
			}
			else if ("-h".equals(args[i])) { usage(); }
			else if ("-s".equals(args[i])) { 
				// -s needs both the path and at least one class name after it, hence the i+2
				// check.
				if (args.length <= i+2) usage();
				i++;
				searchPath = args[i].split(File.pathSeparator);
				i++;
			}
			else if ("--".equals(args[i])) { 
				if( args.length <= i+1 ) usage(); 
				i++;
				break; 
			}
			else if (args[i].charAt(0) == '-') {
				System.err.println("unknown option: " + args[i]);
				usage();
			} else
				break;  // not an option, so break out of loop
		}

		// Every argument from the first non-option on is a class name, printed as name, a space,
		// then its size.
		for (int numArgs = args.length; i < numArgs; i++) {
			System.out.println (args[i] + ' ' + get(args[i]));
		}
	}

	public static int get(String classname) throws IOException, VerificationException {
		if (File.separatorChar != '/')
			classname = classname.replace(File.separatorChar, '.');

		boolean superClass=false;
		int size=0;
		ClassFile cf;

		// Walks from the named class up its superclasses until getSuperClass returns null, adding
		// 8 or 4 bytes per field at each level; two 4-byte fields plus one 8-byte field in the
		// superclass give 16.
		do {
			classname = classname.replace('/', '.');
			cf=utilities.loadClassFile(classname, searchPath);
			if (cf.isInterface()) throw
				new IllegalArgumentException(classname+" is an interface!");
			for (Iterator fields=cf.getFields(); fields.hasNext(); ) {
				int type=((FieldSignature)
						((Field)fields.next()).getSignature())
					.getType().getType();
				// field types 7 and 11 take 8 bytes, all others 4
				size+= (type==11 || type==7 ? 8:4);
			}
			superClass=true;
		} while ( (classname=cf.getSuperClass()) != null );

		return size;
	}

	public static void usage() {
		System.err.println ("usage: java GetSize [-q -v -t -h] [-s searchpath] [--] classes...");
		System.err.println ("       -q   decrease verbosity");
		System.err.println ("       -v   increase verbosity");
		System.err.println ("       -h   usage help (this screen)");
		System.err.println ("       -s   set searchpath");
		System.err.println ("       --   stop option processing");
		// Every call ends the JVM with status 1, so callers never resume after it.
		System.exit(1);
	}

}
