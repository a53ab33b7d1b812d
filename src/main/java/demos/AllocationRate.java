/*
 * Command-line driver for the allocation-rate dataflow analysis. It turns option letters into a
 * ten-slot flag array, reads an optional window size and a class file name, prepares an output
 * directory and passes everything to AllocationRateSolver. The window size is stored in the static
 * AllocationRateFramework.bitvectorSize before the output path is built, because that path embeds
 * it, e.g. ./output/16/. Bad options print the menu and exit, while failures during solving are
 * printed and swallowed.
 */
package demos;

import Dortarex.VerificationException;

import ValvoRia.dataflow.AllocationRateFramework;
import ValvoRia.dataflow.AllocationRateSolver;

import java.io.IOException;

public class AllocationRate {

    private static final String ERROR_LOG = "error.log";
    private static final String OUT_DIR = "./output/";
       
    private static final String usage = "\nUSAGE: java demos.AllocationRate [-options] [window size] <classfile>\n";
    private static final String help =
        "where options include:\n" +
        "\t -v \t verbose output\n" +
        "\t -f \t forward solution (Default)\n" +
        "\t -b \t backwards solution \n" +
        "\t -i \t run solution in preparation for interprocedural analysis\n" +
        "\t -r \t recursively find and analyse any classes referenced by the supplied class\n" +
        "\t -d \t makes a .dot file for each class. See readme for more info on .dot files\n" +
        "\t -n \t turn off bounds analysis\n" +
        "\t -c \t use bounds analysis but make it imitate constant prop\n" +
        "\t -j N\t spawn N concurrent jobs for intraprocedural analysis\n" +
        "\t -V \t ultra-verbose output (debugging); implies -v\n" +
        "\t -m \t output memory stats on completion of analyses\n" +
        "\t -h \t to display this menu\n";

    /**
     * Slots by option: 0 -v, 1 -f, 2 -b, 3 -i, 4 -r, 5 -d, 6 -n, 7 -c, 8 -V, 9 -m. The whole array
     * is passed to the solver.
     */
    private static boolean[] flags = new boolean [10];

    /**
     * Main driver
     */
    public static void main (String argv[]) throws VerificationException {        
        String theClass = "";
        char c = 0;
        int i = -1;
        // Counts the arguments not yet examined. When every argument starts with '-', the loop's
        // post-decrement leaves it at -1, which is how a missing class argument is detected below.
        int arglen=argv.length; /* The masked argv.length */
        int status = -1;        /* return code for printMenu/exit() */

        // process command line options
        for( ; arglen-- > 0 && argv[++i].charAt(0)=='-'; )
            for(int o=1; o < argv[i].length(); ++o)
                switch(c=argv[i].charAt(o)) {
                // Falls through, so -V also sets the verbose flag.
                case 'V': flags[8]=true;
                case 'v': flags[0]=true; break;
                case 'b': flags[2]=true; break;
                case 'c': flags[7]=true; break;
                case 'd': flags[5]=true; break;
                case 'f': flags[1]=true; break;
                // Zeroing arglen makes the outer loop stop with arglen at -1, so the menu prints
                // and the program exits with status 1.
                case 'h': arglen=0; status=1; break;
                case 'i': flags[3]=true; break;
                case 'j': {
                    String s;
                    // The count may be glued to the letter, as in -j4, or be the next argument, as
                    // in -j 4. In the glued case o jumps to the end of the string so the digits
                    // are not read as option letters.
                    if(argv[i].length() > o+1) {
                        s=argv[i].substring(o+1);
                        o=argv[i].length();
                    }
                    else { s=argv[++i];}
                    try{
                        int n=Integer.parseInt(s);
                        // Zero and negative counts take the same path as non-numeric text.
                        if(n < 1) throw new NumberFormatException();
                        AllocationRateSolver.nJobs=n;
                    }
                    catch(NumberFormatException e) {
                        System.err.println("Option -j requires a positive numeric argument, not \""+s+"\"");
                        // As with an invalid letter, a bad count ends parsing with arglen at -1,
                        // so the menu prints and the exit status is -1.
                        arglen=0;
                    }
                    break;
                }
                case 'm': flags[9]=true; break;
                case 'n': flags[6]=true; break;
                case 'r': flags[4]=true; break;
                default:
                    System.out.println("Invalid options string");
                    System.out.println("See help menu for more details");
                    arglen = 0;
                }

        // status stays -1 unless -h was seen.
        if(arglen<0) { // Did we get a class/method argument?
            printMenu();
            System.exit(status);
        }

        // -n and -c cannot be combined; this case throws an exception instead of printing the
        // menu.
        if(flags[6] && flags[7])
            throw new IllegalArgumentException("doesn't make sense to use both -c and -n options");

        // if direction isn't specified, go forwards
        if (flags[1] == false && flags[2] == false)
            flags[1] = true;

        // argv[i] is the first non-option argument. If it parses as an int, it is the window size
        // and the class name must follow: 32 Foo gives size 32 and class Foo. Otherwise argv[i] is
        // the class name and the size defaults to 16.
        try {
            AllocationRateFramework.bitvectorSize = Integer.parseInt(argv[i]);
            
            if ( (i+1) < argv.length )
                theClass = argv[++i];
            else {
                printMenu();
                System.exit(-1);
            }

        } catch (NumberFormatException nfe) {
            AllocationRateFramework.bitvectorSize = 16;
            theClass = argv[i];
        }

        // create output directory
        try {
            // A failure here is only printed, and the run continues.
            createOutputDir();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // add extension if necessary
        if ( !theClass.endsWith(".class") )
            theClass += ".class";


        // create a solver with all the setup information
        AllocationRateSolver allocRS = new AllocationRateSolver 
            ( OUT_DIR + AllocationRateFramework.bitvectorSize + "/", ERROR_LOG, theClass, flags);

        if(flags[0]) {
            System.out.println("Starting...");
            System.out.println("  The output will be place in " + OUT_DIR);
            System.out.println("  Errors will be logged in " + ERROR_LOG);
            System.out.println("----------------------------------------");
            System.out.println("");
        }

        // do the biz
        try {
            // Solver failures are printed but not rethrown, so main ends normally after them.
            allocRS.solve();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (VerificationException ve) {
            ve.printStackTrace();
        }
    }

    private static void printMenu() {
        System.out.println(usage);
        System.out.println(help);
    }

    /**
     * Builds the same directory path that the solver is given, so the two must be changed
     * together.
     */
    private static void createOutputDir() throws IOException {
        AllocationRateSolver.createOutputDir
            (OUT_DIR + AllocationRateFramework.bitvectorSize + "/", "");
    }
}
