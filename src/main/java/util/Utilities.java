/*
 * Keeps process-wide settings (verbosity and a sanity-check flag) in one shared instance from
 * get(), loads and caches parsed class files, and prints nested progress messages with timings
 * through the inner StatusHandler. loadClassFile checks a soft-reference cache first, then reads
 * the class from a given search path or through ClassFinder, compares the name recorded in the
 * file, and caches the result. StatusHandler keeps a stack of subtask start times and a depth
 * counter: start opens a task, each subtask nests one level deeper, and done or alldone close
 * levels and print elapsed times.
 */
package util;

import Dortarex.ClassFile;
import Dortarex.ClassFinder;
import Dortarex.VerificationException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

/**
 * Class containing utilities we'd like to have globally.
 **/

public class Utilities {
	public final StatusHandler status = new StatusHandler();
	private boolean sanityChecks = true; // false if insane
	private int verbosity = 0;

	private static final ClassLoader loader =
		Utilities.class.getClassLoader();
	/**
	 * Created once when the class loads, so every caller of get() shares its verbosity, sanity
	 * flag and status handler.
	 */
	private static final Utilities instance = new Utilities();
	/**
	 * Values are SoftReferences, so the collector may drop parsed files under memory pressure, and
	 * those classes are then read again.
	 */
	private static final HashMap classFileCache = new HashMap();

	public static Utilities get() {
		return instance;
	}

	public ClassFile loadClassFile (String type) throws IOException, VerificationException {
		return loadClassFile(type, null);
	}

	public synchronized ClassFile loadClassFile (String type, String[] searchPath)
		throws IOException, VerificationException
	{
		// Slashes become dots so that both name forms hit the same cache key.
		type = type.replace('/','.');
		Object reference;
		synchronized(classFileCache) {
			reference = classFileCache.get(type);
		}
		SoftReference softRef  = (SoftReference)reference;
		ClassFile ret = (softRef == null ? null : (ClassFile) softRef.get());
		if (ret != null) {
			if (verbosity > 1) {
				status.subtaskVerbatim (" [[ LOADING " + type + "...(cached) ]] ");
				status.done();
			}
			return ret;
		} else {
			if (verbosity > 0) 
				status.subtask(" [[ LOADING " + type);
		}

		// The dotted name becomes a resource name, e.g. a.b.C gives a/b/C.class, which also
		// serves as a relative file path.
		String resName = type.replace('.', '/') + ".class";
		InputStream is;
		if (searchPath != null)
			// we were handed a searchPath!
			for (int i=0, l=searchPath.length; ; i++) {
				if (i >= l)
					throw new FileNotFoundException ("Couldn't find " + resName +
							" on the search path");
				File f = new File(searchPath[i]+File.separatorChar+resName);
				if (f.exists()) {
					is = new BufferedInputStream (new FileInputStream(f));
					break;
				}
			}
		else
			is = ClassFinder.getInputStream (resName);

		if (is == null)
			throw new IOException ("Cannot locate class '"+type+"' (resource '"+resName+"')");
		try {
			ClassFile cf = new ClassFile (is);
			String thisClass = cf.getThisClass();
			// The file records its name in slash form. A mismatch throws when sanity checks are
			// on; when they are off it only warns, and only if verbosity is not negative.
			if (!type.replace('.', '/').equals(thisClass)) {
				if (sanityChecks)
					throw new VerificationException ("Class name mismatch: expected '" +
							type + "' but got '" +
							thisClass + "'.  Re-run with -i " +
							"command line option to run anyway");
				else if (verbosity>=0)
					System.err.println ("WARNING: class name mismatch -- expected '" +
							type + "' but got '" +
							thisClass + "'; expect " +
							"general naming weirdness in output");
			}
			String cname = thisClass.replace('/', '.');
			softRef = new SoftReference(cf);
			synchronized(classFileCache) {
				// Keyed by the name the file declares, so with sanity checks off a mismatched file
				// is cached under that name, not the requested one.
				classFileCache.put (cname, softRef);
			}
			if (verbosity > 0) status.done("success ]] ");
			return cf;
		} catch (VerificationException e) {
			System.err.println ("Verification problem with interface " + type +
					" loaded from resource " + resName);
			throw e;
		} catch (IOException e) {
			System.err.println ("I/O problem while reading interface " + type +
					" loaded from resource " + resName);
			throw e;
		} finally {
			// Runs on success and on both failures; is cannot be null here because that case threw
			// before the try.
			is.close();
		}
	}

	public boolean isSane() {
		return sanityChecks;
	}

	public boolean isInsane() {
		return !sanityChecks;
	}

	public void setSanity(boolean sane) {
		sanityChecks = sane;
	}

	public int increaseVerbosity() {
		return ++verbosity;
	}

	public int decreaseVerbosity() {
		return --verbosity;
	}

	public void setVerbosity(int verbosity) {
		this.verbosity = verbosity;
	}

	public int getVerbosity() {
		return verbosity;
	}
	/** Prints output regarding what we're doing currently **/

	public class StatusHandler {
		/**
		 * Output is suppressed whenever the owning Utilities' verbosity is below this threshold,
		 * and each printing method checks that first.
		 */
		public int verbosity_threshold = 0;
		private PrintStream out = new PrintStream(new BufferedOutputStream (System.out));
		private boolean timing = true; // for testing, turn timing off
		/**
		 * Start time of the main task; 0 means no task is open, which makes done and alldone do
		 * nothing and makes subtask act as start.
		 */
		private long start = 0;
		private Stack subTaskTimes = new Stack(); // subtask launch times
		/**
		 * Kept in step with subTaskTimes: each subtask pushes a time and increments, and each done
		 * pops one and decrements.
		 */
		private int currentTask = -1; // level of current "subtask"

		// this is used to overwrite the action of having "done(msg)" by itself
		// with something like "subtask(msg2); done(msg);"
		private boolean onNewlineAfterSubTask = false;

		public void start (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			// Any open task and its subtasks are closed and timed before the new one begins.
			alldone();
			start = System.currentTimeMillis();
			out.print(o);
			out.print("...");
			out.flush();
			onNewlineAfterSubTask = false;
		}
		public void startVerbatim (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			alldone();
			start = System.currentTimeMillis();
			out.print(o);
			out.flush();
			onNewlineAfterSubTask = false;
		}

		public void subtask (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start == 0) {start(o); return;}
			currentTask++;
			// After a done the line already ends with an indent, so the next subtask continues it
			// with " > "; otherwise it starts on a new indented line.
			if(!onNewlineAfterSubTask) {
				out.println();
				indent();
			} else
				out.print(" > ");
			subTaskTimes.push(new Long(System.currentTimeMillis()));
			out.print(o);
			out.print("...");
			out.flush();
			onNewlineAfterSubTask = false;
		}

		public void subtaskVerbatim (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start == 0) {startVerbatim(o); return;}
			currentTask++;
			if(!onNewlineAfterSubTask) {
				out.println();
				indent();
			} else
				out.print(" > ");
			subTaskTimes.push(new Long(System.currentTimeMillis()));
			out.print(o);
			out.flush();
			onNewlineAfterSubTask = false;
		}

		public void cont (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start == 0) start = System.currentTimeMillis();
			out.print(o);
			out.print("...");
			out.flush();
			onNewlineAfterSubTask = false;
		}

		public void contVerbatim (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start == 0) start = System.currentTimeMillis();
			out.print(o);
			out.flush();
			onNewlineAfterSubTask = false;
		}

		public void done () {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start==0) return; // nothing to signify done's of
			// With no subtask open, done closes the main task instead.
			if (currentTask < 0) {
				alldone();
				return;
			}
			long subTaskStart = ((Long)subTaskTimes.pop()).longValue();
			if (timing) {
				printTiming (System.currentTimeMillis() - subTaskStart);
			} else
				out.println();
			currentTask--;
			indent();
			out.flush();
			onNewlineAfterSubTask = true;
		}

		public void done (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start==0) return; // nothing to signify done's of
			if (currentTask < 0) {
				alldone(o);
				return;
			}

			long subTaskStart = ((Long)subTaskTimes.pop()).longValue();
			if (timing) {
				out.print(o.toString() + ' ');
				printTiming (System.currentTimeMillis() - subTaskStart);
			} else
				out.println(o);
			currentTask--;
			indent();
			out.flush();
			onNewlineAfterSubTask = true;
		}

		public void alldone () {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start==0) return; // nothing to signify alldone's of
			if (!timing) {
				subTaskTimes.clear();
				currentTask = -1;
				out.println();
				out.flush();
				start=0;
				onNewlineAfterSubTask = false;
				return;
			}
			// handle subTask levels
			long now = System.currentTimeMillis();
			// Pops each open subtask, innermost first, and times all of them against the same now.
			while (currentTask >= 0) {
				printTiming (now - ((Long)subTaskTimes.pop()).longValue());
				currentTask--;
				indent();
			}
			// handle completion of main task
			printTiming (now - start);
			out.flush();
			start=0;
			onNewlineAfterSubTask = false;
		}

		public void alldone (Object o) {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			if (start==0) return; // nothing to signify done's of
			if (!timing) {
				subTaskTimes.clear();
				currentTask = -1;
				out.println();
				out.flush();
				start=0;
				onNewlineAfterSubTask = false;
				return;
			}
			// handle subTask levels
			long now = System.currentTimeMillis();
			while (currentTask >= 0) {
				printTiming (now - ((Long)subTaskTimes.pop()).longValue());
				currentTask--;
				indent();
			}
			// handle completion of main task
			out.print(o.toString() + ' ');
			printTiming (now - start);
			out.flush();
			start=0;
			onNewlineAfterSubTask = false;
		}

		public void blank() {
			if (Utilities.this.verbosity < verbosity_threshold) return;
			alldone();
			out.println();
			out.flush();
			onNewlineAfterSubTask = false;
		}

		/**
		 * Prints nothing at the top level; at depth 2 it prints " - - > ".
		 */
		private void indent() {
			if(currentTask == -1) return;
			out.print(' ');
			for (int i=0; i<currentTask; i++)
				out.print("- ");
			out.print("> ");
		}

		/**
		 * Prints milliseconds as seconds with three decimals and ends the line; 12345 gives
		 * [12.345s] and 7 gives [0.007s].
		 */
		private void printTiming (long longdiff) {
			int diff = (int) (longdiff);
			out.print('[');
			out.print(diff/1000);
			out.print('.');
			diff %= 1000;
			out.print(diff/100);
			diff %= 100;
			out.print(diff/10);
			diff %= 10;
			out.print(diff);
			out.println("s]");

		}

		public boolean getTimestamping() {
			return timing;
		}

		public void setTimestamping(boolean s) {
			timing = s;
		}

		public void setStream (PrintStream p) {
			if (p == null) throw new IllegalArgumentException ("null printstream not permitted");
			out = p;
		}

		public PrintStream getStream() {
			return out;
		}
	}
}
