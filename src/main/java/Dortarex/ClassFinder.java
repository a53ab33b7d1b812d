package Dortarex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Static methods in this class assist Dortarex class loaders in providing 
 * input streams for class files, including those that reside in jar files.
 */

public class ClassFinder {

	/** 
	 * Name of the system property holding the class path
	 */
	protected static final String CLASSPATH = "java.class.path";

	/**
	 * Attempts to return a InputStream of a supplied class name within the classpath
	 * @param fullClassName The class name to find the class file stream for
	 * @return if the full class name is a file then return an input stream
	 * else if the full name is found within a jar file return the input stream 
	 * of that file entry
	 * else if the full class name is within a subdirectory of one of the entries in the
	 * classpath return an input stream of that file
	 * else throw a <code>FileNotFoundException</code>
	 */
	public static InputStream getInputStream (String fullClassName)
	throws FileNotFoundException,
	IOException {

		// if the full class name supplied is a file, open an input stream and return.
		if (new File(fullClassName).exists())
			return new FileInputStream(fullClassName);

		// search through the entries in the classpath if it is not a file.
		StringTokenizer token = new StringTokenizer(
				System.getProperty(CLASSPATH), File.pathSeparator);

		// while there are more tokens in the classpath, extract strings, if the
		// path is a jar
		// file, then iterate through the entries in the jar file and return an
		// inputstream of the
		// file name equal to the one supplied, else construct the path to that
		// file name and attempt 
		// to open an InputStream of it.
		while (token.hasMoreTokens()) {

			// Class path entries are tried in order and the first match wins, so earlier entries
			// shadow later ones.
			String path = token.nextToken();

			// if it is a jar file then iterate through the entries.
			if (path.endsWith(".jar")) {

				// The JarFile has to stay open while the returned entry stream is in use.
				JarFile jar = new JarFile(path);

				Enumeration e = jar.entries();

				while (e.hasMoreElements()) {

					JarEntry jEntry = (JarEntry) e.nextElement();

					// Case is ignored. fullClassName must be an entry path such as
					// "pkg/Name.class", not a dotted class name.
					if (jEntry.getName().equalsIgnoreCase(fullClassName))
						return jar.getInputStream(jEntry);

				}

				jar.close();

			} else {

				// if the path does not end with slash, add it to the 
				// string so the file name can be constructed correctly.
				if (!path.endsWith("/")) path += "/";

				// test if the file exists.
				if (new File(path + fullClassName).exists())
					return new FileInputStream(path + fullClassName);
			}

		}

		// Then the running JDK's own class files, which are not files on the class path.
		InputStream jdk = ClassLoader.getSystemResourceAsStream(fullClassName);
		if (jdk != null) return jdk;

		// Reached when no direct file, jar entry, directory file or JDK class matched.
		throw new FileNotFoundException(
				"The File " + fullClassName +" Could Not Be Found."
				+ " Check Classpath Variable");
	}

}
