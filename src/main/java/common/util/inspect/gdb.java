/*
 * Provides a process-wide static debug log whose output is filtered by a bitmask of levels.
 * Level-tagged prints check the mask held by DebugLevelHandler, and a set of temporary per-client
 * overrides can replace that mask. Each line starts with a millisecond timestamp and thread name
 * and goes to one shared BackgroundLogger, which either writes it at once or queues it on a
 * ThrottledLinkedList drained by a daemon thread. Until setLogToFile runs (directly or through
 * initialize or initGDB), output goes to standard error and logDir is null. After that, records go
 * to numbered files that roll over after a record count, and older matching files are purged.
 * Exception prints also reach registered listeners, which follow whichever cycle informer is
 * registered.
 */
package common.util.inspect;

import common.util.inspect.gdbUtil.GDBEchoStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Set;

/**
 * Primary "Global" Debug or Diagnostic Mechanism used inside of PSIP.
 */
public final class gdb {

    private static final boolean sessionDebugEnabled = true;

    /**
     * Command lines for Runtime.exec: either the thread dump script alone or the script with one
     * extra argument, chosen by DumpType in the thread dump method below.
     */
    private static final String THREAD_DUMP_SCRIPT = "./psip/common/scripts/psip_thread_dump.sh";
    private static final String[] THREAD_DUMP_PSIP_AND_CFA =
            new String[]{THREAD_DUMP_SCRIPT, "SCS"};
    private static final String[] THREAD_DUMP_ONLY_PSIP =
            new String[]{THREAD_DUMP_SCRIPT};

    /**
     * Debug Level to turn off.
     */
    public static final int GDB_NONE = 0;
    /**
     * Debug level to log major interactions.
     */
    public static final int GDB_MAJ_INT = 1 << 0;
    /**
     * Debug level for printing minor interactions.  Internal operations or unusual conditions.
     */
    public static final int GDB_MIN_INT = 1 << 1;
    /**
     * Debug level for printing small pieces of data.
     */
    public static final int GDB_SMALL_DATA = 1 << 2;
    /**
     * Debug level for printing LARGE pieces of data; large chunks of debug/log info is OK.
     */
    public static final int GDB_LARGE_DATA = 1 << 3;
    /**
     * Debug level for interior part of big loops and loop trackers.
     */
    public static final int GDB_INTERIOR_LOOP = 1 << 4;
    /**
     * Debug level for very fine-grained specific debugging.
     */
    public static final int GDB_DETAIL_DEBUG = 1 << 5;
    /**
     * Debug level for exceptions.
     */
    public static final int GDB_EXCEPTION = 1 << 6;

    /**
     * Debug level for informing about Exceptions.
     */
    public static final int GDB_EXCEPTION_INFORM = 1 << 7;
    /**
     * Debug level for timers.
     */
    public static final int GDB_TIMER = 1 << 8;

    /**
     * Debug level to identify Performance tests - where certain items are timed.
     */
    public static final int GDB_PERF = 1 << 9;

    /**
     * Debug level to identify specific JRPC Channel Maps or JRPC Tracking.
     */
    public static final int GDB_JRPC = 1 << 10;
    /**
     * Internal Debug Level For Exception Popup.
     */
    public static final int GDB_EXCEPTION_POPUP = 1 << 29;
    /**
     * Used for internal gdb Print Statements that are explicitly requested (and should only occur when explicitly requested.)
     */
    public static final int GDB_EXPLICIT = 1 << 30;

    /** All debug levels except GDB_JRPC, GDB_EXCEPTION_POPUP and GDB_EXPLICIT. */
    public static final int GDB_ALL = 0xFFFFFFFF & ~(GDB_EXPLICIT | GDB_EXCEPTION_POPUP | GDB_JRPC);

    /**
     * Headroom for the timestamp and thread name, added to PRINT_STATEMENT_DEFAULT_SIZE when
     * getHeader sizes its StringBuilder.
     */
    private static final int MAX_GDB_HEADER = 32;
    public static final String GDB_LOGS_FOLDER = "gdb.logs.folder";
    /**
     * Read once when the class loads, so setting the gdb.logs.folder property later has no effect.
     * setLogToFile appends this folder to the base directory it is given.
     */
    private static final String LOG_DIRECTORY = System.getProperty(GDB_LOGS_FOLDER, "logfiles");
    /**
     * GDB_MAJ_INT | GDB_EXCEPTION, that is 1 | 64 = 65. At this level a plain println, which uses
     * GDB_DETAIL_DEBUG, prints nothing.
     */
    public static final int DEFAULT_LEVEL = GDB_MAJ_INT | GDB_EXCEPTION;
    /**
     * Holds the live mask; every level test in this class goes through it.
     */
    private static final DebugLevelHandler levelHandler = new DebugLevelHandler(DEFAULT_LEVEL);
    private static final int DEFAULT_NUM_FILES = 25;
    private static final long DEFAULT_NUM_RECORDS_PER_FILE = 100000;
    /**
     * Both values can change after load: initialize overrides them from arguments and
     * setNumFilesToKeep sets the first. The record count is handed to the logger each time
     * setLogToFile runs.
     */
    private static int numFilesToKeep = DEFAULT_NUM_FILES;
    private static long numRecordsPerFile = DEFAULT_NUM_RECORDS_PER_FILE;
    private static final int PRINT_STATEMENT_DEFAULT_SIZE = 110;

    /**
     * Estimated characters per element in arrayToString; it is used only to size that buffer.
     */
    private static final int ARRAY_FORMAT_LENGTH = 6;
    /**
     * Insertion order here fixes the order in which names appear in level2String output.
     */
    private static final Map<Integer, String> level2Map = new LinkedHashMap<Integer, String>();

    /**
     * Guarded by its own monitor in every method that reads or changes it. cycleInformer is
     * swapped under the same lock.
     */
    private static final List<GdbExceptionListenerIF> gdbExceptionListenerTable
            = new LinkedList<GdbExceptionListenerIF>();

    /**
     * Null until setLogToFile runs. getDateSortedLogFiles and listDebugFiles dereference it, and
     * breakLog checks it first.
     */
    private static File logDir = null;
    /**
     * Prefix of every log file name, and of the filter that selects files to list and purge.
     */
    private static String baseName = "logfile";

    private static final int defaultBufferedOutputStreamSize = 8192;
    /**
     * Read each time a DebugLogStream opens a file, so a new size applies from the next file
     * opened.
     */
    private static int updatedBufferedOutputStreamSize = defaultBufferedOutputStreamSize;

    /**
     * Returned by getLogStream for callers that want a PrintStream view of the log.
     */
    private static final GDBEchoStream echoStream = new GDBEchoStream();

    /**
     * Builds the suffix appended to baseName: the start year, month, day, hour, minute and second,
     * zero-padded, then a three-digit sequence number and .txt. For example, baseName followed by
     * .YYYY_MM_DD.hh_mm_ss.001.txt.
     */
    private static final MessageFormat dateMessageFormat = new MessageFormat(".{0,number,0000}_{1,number,00}_" +
            "{2,number,00}.{3,number,00}_{4,number,00}_{5,number,00}.{6,number,000}.txt");

    /**
     * Sequence number of the last file name issued. It is incremented before use, so the first
     * file gets 1.
     */
    private static int logNumber = 0;
    /**
     * Read only to fill dateParams at class load. Every file name in one run therefore carries the
     * same timestamp, and only the sequence number differs.
     */
    private static final GregorianCalendar cal = new GregorianCalendar();
    /**
     * Created during class initialization. startLogger assigns this field itself and also returns
     * the new logger. The logger starts out writing to standard error, and internalPrintln
     * replaces it if its thread ever dies.
     */
    private static BackgroundLogger logger = startLogger();

    ////////////////////
    //  LOG FILE
    //////////////////////

    /**
     * Listener that is called whenever log files are created.
     */
    private static LogFileListenerIF logFileListener = new LogFileListenerIF() {
        public void gdbFileAvailable(String name) {
           
        }

        public void logUserClickEvent(Class clazz, Comparable key, String text, String metric) {
        }
    };
    /**
     * Slot 6 starts at 0 and is overwritten with logNumber for each new file name. The other six
     * slots are fixed at class load.
     */
    private static final Integer[] dateParams = new Integer[]{
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1, // note: months in Calendar start @ 0
            cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND),
            0
    };

    /**
     * Advances the sequence, formats the name, and reports the bare name (not the full path) to
     * logFileListener before returning it. Example: with baseName run and logNumber going from 2
     * to 3, the result is run followed by the start stamp and .003.txt.
     */
    private static String getNextLogFileName() {
        logNumber++;
        dateParams[6] = logNumber;
        String logFileName = baseName + dateMessageFormat.format(dateParams);
        logFileListener.gdbFileAvailable(logFileName);
        return logFileName;
    }


    static {
        // Fills level2Map in the order level2String prints names. GDB_EXCEPTION_INFORM has no
        // entry, so it never appears by name. Tracer is initialized as part of class loading;
        // okToPrint consults it on every print.
        level2Map.put(GDB_MAJ_INT, "GDB_MAJ_INT | ");
        level2Map.put(GDB_MIN_INT, "GDB_MIN_INT | ");
        level2Map.put(GDB_SMALL_DATA, "GDB_SMALL_DATA | ");
        level2Map.put(GDB_LARGE_DATA, "GDB_LARGE_DATA | ");
        level2Map.put(GDB_INTERIOR_LOOP, "GDB_INTERIOR_LOOP | ");
        level2Map.put(GDB_DETAIL_DEBUG, "GDB_DETAIL_DEBUG | ");
        level2Map.put(GDB_EXCEPTION, "GDB_EXCEPTION | ");
        level2Map.put(GDB_EXCEPTION_POPUP, "GDB_EXCEPTION_POPUP | ");
        level2Map.put(GDB_TIMER, "GDB_TIMER | ");
        level2Map.put(GDB_PERF, "GDB_PERF | ");
        level2Map.put(GDB_JRPC, "GDB_JRPC | ");
        level2Map.put(GDB_EXPLICIT, "GDB_EXPLICIT | ");
        Tracer.initTracer();
    }

    /**
     * Installs a GdbDefaultUncaughtExceptionHandler as the JVM-wide default unless the
     * UNCAUGHT_EXCEPTION_NOT_SUPPORTED system property is set to any value. An existing default
     * handler is logged at GDB_MAJ_INT and then replaced. The new handler's description, which
     * names the current log file, is written to both standard streams. This runs on every
     * setLogToFile call, so each call installs a fresh handler.
     */
    private static void initExceptionHandler() {
        if (System.getProperty("UNCAUGHT_EXCEPTION_NOT_SUPPORTED") == null) {
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            if (h != null) {
                gdb.println(GDB_MAJ_INT, "gdb.static: UncaughtExceptionHandler "
                        + "already initialized. Overwriting handler:  " + h);
            }
            GdbDefaultUncaughtExceptionHandler eh = new GdbDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(eh);
            String logMessage = System.currentTimeMillis()
                    + "-" + Thread.currentThread() + " : gdb.initExceptionHandler: Uncaught Exceptions would be logged into: " + eh;
            System.out.println(logMessage);
            System.err.println(logMessage);
        }
    }

    /**
     * Takes effect at the next purge and is not checked. With zero, a purge deletes every matching
     * file, the current one included.
     */
    public static void setNumFilesToKeep(int num) {
        numFilesToKeep = num;
    }

    /**
     * Builds a logger on a new PrintStream over System.err, with the current numRecordsPerFile
     * limit, and starts its daemon thread. The new logger has no file and background queuing off,
     * so earlier setLogToFile or enableBackgroundThread settings do not carry over to it.
     */
    private static BackgroundLogger startLogger() {
        logger = new BackgroundLogger(new PrintStream(System.err), numRecordsPerFile);
        logger.startThread();
        return logger;
    }

    /**
     * Inits the debugging system based on the command line and some defaults.
     *
     * @param defaultDebugLevel what to use if the app doesn't specify
     * @param storeLocation     Location to put a storage/config directory
     * @param args              command line args
     * @return true if the initialization was successful.
     */
    public static boolean initialize(int defaultDebugLevel, String storeLocation, List<String> args) {
        // Delegates with the current listener, which is the no-op default unless an earlier call
        // installed another.
        return initialize(defaultDebugLevel, storeLocation, args, logFileListener);
    }

    /**
     * Inits the debugging system based on the command line and some defaults.
     *
     * @param defaultDebugLevel  what to use if app doesn't give a level.
     * @param storeLocation      Location to put a storage/config directory
     * @param args               command line args
     * @param logFileListnerIF   LogFileListener to attach for recv notices of log file activity.
     * @return true if the initialization was successful.
     */
    public static boolean initialize(int defaultDebugLevel, String storeLocation, List<String> args,
                                     LogFileListenerIF logFileListnerIF) {

        // Options are consumed from args as they are read, so the caller's list must support
        // Iterator.remove. Afterwards it holds only the arguments this method did not recognise.
        // The loop stops at the first error, which makes the method return false, but the debug
        // level gathered so far is still applied below.
        boolean success = true;
        int debugLevel = defaultDebugLevel;
        logFileListener = logFileListnerIF;
        String dbgf_filename = null;
        int nfValue = 0;
        long nrValue = 0;

        Iterator<String> argsIter = args.iterator();
        // Example: args [-dbg, 3, -dbgf, run, app] leaves [app]. It sets the level to 3
        // (GDB_MAJ_INT | GDB_MIN_INT) and requests file logging under the prefix run.
        while (success && argsIter.hasNext()) {
            String oneArg = argsIter.next();

            if ("-dbg".equals(oneArg)) {
                // a debug level was given.
                argsIter.remove();
                // by default, we'll assume someone expects to get everything when running
                // -dbg (with no level).
                debugLevel = GDB_ALL;

                // A bare trailing -dbg is an error, yet debugLevel is already GDB_ALL and is still
                // applied after the loop.
                if (!argsIter.hasNext()) {
                    System.err.println("Error: (-dbg) must specify a debug level or hostname" );
                    success = false;
                    continue;
                }

                oneArg = argsIter.next();
                // The following option token is not removed, and the level stays GDB_ALL.
                if (oneArg.startsWith("-")) {
                    System.err.println("Warning: session debug level omitted, using GDB_ALL." );
                    continue;
                } // if

                // Only a numeric token is removed from args. Any other token, such as a host name,
                // stays in the list while the level remains GDB_ALL.
                try {
                    debugLevel = Integer.parseInt(oneArg);
                    argsIter.remove();
                } catch (NumberFormatException nfe) {
                    System.err.println("Warning: session debug level omitted, using GDB_ALL.");
                } // try
            } else if ("-dbgf".equals(oneArg)) {
                // a debug file was given.
                argsIter.remove();

                // Short-circuit evaluation means the assignment inside the condition runs only
                // when another token exists. A file name beginning with '-' is refused.
                if (!argsIter.hasNext() ||
                        (oneArg = argsIter.next()).startsWith("-")) {
                    System.err.println("Error: (-dbgf) Can't specify dbgf without logfilename." );
                    success = false;
                    continue;
                }
                argsIter.remove();
                dbgf_filename = oneArg;
            } else if ("-dbgnr".equals(oneArg) || "-len".equals(oneArg)) {
                argsIter.remove();

                if (!argsIter.hasNext() ||
                        (oneArg = argsIter.next()).startsWith("-")) {
                    System.err.println("Error: (-dbgnr) log file length omitted ");
                    success = false;
                    continue;
                }

                try {
                    nrValue = Long.parseLong(oneArg);
                    argsIter.remove();
                } catch (NumberFormatException nfe) {
                    System.err.println("Error: (-dbgnr) log file length omitted or not a number ");
                    success = false;
                    continue;
                } // !try

            } else if ("-dbgnf".equals(oneArg) || "-num".equals(oneArg)) {
                argsIter.remove();

                if (!argsIter.hasNext() ||
                        (oneArg = argsIter.next()).startsWith("-")) {
                    System.err.println("Error: (-dbgnf) Max number of log files omitted." );
                    success = false;
                    continue;
                }

                try {
                    nfValue = Integer.parseInt(oneArg);
                    argsIter.remove();
                } catch (NumberFormatException nfe) {
                    System.err.println("Error: (-dbgnf) Max number of log files omitted or not a number.");
                    success = false;
                    continue;
                } // !try
            } else if ("-bgthread".equals(oneArg)) {
                argsIter.remove();

                enableBackgroundThread(true);
            }
        } // while


        //Set the debug level + figure out if a file was requested.
        setDebugLevel(debugLevel, true);

        // File options apply only when -dbgf was given. setLogToFile then reads numRecordsPerFile,
        // and the purge inside it uses numFilesToKeep.
        if (dbgf_filename != null) {
            if (nfValue > 0) {
                numFilesToKeep = nfValue;
            }
            if (nrValue > 0) {
                numRecordsPerFile = nrValue;
            }
            // A failure here is reported on standard error but does not change the return value.
            // Logging stays wherever it was.
            try {
                setLogToFile(dbgf_filename, storeLocation);
            } catch (Exception e) {
                System.err.println("Warning - Exception caught in processing -dbgf argument: " + e.getMessage());
                System.err.println("Setting debug to stdout/stderr." );

                //and leave the streams as they are.
            } // try
        } // !if

        return success;
    } // initialize()

    // non-constructor. never actually called.
    private gdb() {
        // The constructor is private, so only code inside this class could reach this message.
        System.err.println("ERROR: gdb private constructor called somehow." );
    }

    /**
     * Writes the enabled status messages, runs the thread dump script and logs its exit status at
     * GDB_DETAIL_DEBUG. When the status is non-zero, it also logs the script's captured standard
     * error and standard output at GDB_MAJ_INT. Any Throwable, including a failed exec or an
     * interrupt while waiting, is reported through printex instead of being thrown.
     */
    public static void dumpPsipThreads(DumpType dumpType) {
        try {
            String[] fullCommand;
            if (DumpType.CFA.equals(dumpType)) {
                fullCommand = THREAD_DUMP_PSIP_AND_CFA;
            } else {
                fullCommand = THREAD_DUMP_ONLY_PSIP;
            }

            flushStatusPrints(dumpType);

            final Process process = Runtime.getRuntime().exec(fullCommand);
            // Both outputs are read while the script runs, so a full pipe cannot stall it.
            final String[] err = new String[1];
            // The helper thread drains the error stream while this thread drains standard output.
            // The one-element array carries the helper's result back, and join makes it visible
            // before it is read below.
            Thread errReader = new Thread(() -> err[0] = getStringFromStream(process.getErrorStream()));
            errReader.start();
            final String out = getStringFromStream(process.getInputStream());
            process.waitFor();
            errReader.join();

            final int exitValue = process.exitValue();
            // The first argument is a String, so this call resolves to println(Object...) and is
            // logged only when GDB_DETAIL_DEBUG is set.
            gdb.println(
                    "GDB: dumpPsipThreads ... \"",
                    THREAD_DUMP_SCRIPT,
                    "\" for ",
                    dumpType,
                    " exited with ",
                    exitValue);

            if (0 != exitValue) {

                // Output is printed only for a non-zero status.
                gdb.println(gdb.GDB_MAJ_INT, "GDB: dumpPsipThreads ERR: ", err[0]);
                gdb.println(gdb.GDB_MAJ_INT, "GDB: dumpPsipThreads OUT: ", out);
            }
        }
        catch (Throwable e) {
            gdb.printex("Unable to capture thread dump.", e);
        }
    }

    /**
     * Converts the input stream given in argument to a string.
     *
     * @param processStream Stream to convert
     * @return Converted string
     */
    private static String getStringFromStream(InputStream processStream) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token and blocks until the stream ends.
        Scanner scanner = new Scanner(processStream);
        String retVal = "null";
        try {
            retVal = scanner.useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            // empty stream: retVal stays "null"
        }

        return retVal;
    }


    /**
     * Passing false waits until every queued record is written before switching to direct writes,
     * which keeps output in order.
     */
    public static void enableBackgroundThread(boolean enabled) {
        logger.setBackgroundThreadEnabled(enabled);
    }

    private static boolean getBackgroundThreadEnabledState() {
        return logger.getBackgroundThreadEnabled();
    }


    /**
     * Checks to see if this level is enabled based on the current debug level.
     *
     * @param level debug level to check
     * @return true if the level is present.
     */
    public static boolean levelEnabled(int level) {
        // Uses the effective level, so an active temporary override decides the answer. A level
        // with several bits counts as present only when all of them are set.
        return (levelHandler.levelIsPresent(level));
    }

    /**
     * Example: with the level enabled, [1, 2, 3] gives "1, 2, 3, " including the trailing
     * separator. Otherwise the fixed not-enabled text is returned and the array is never read.
     */
    public static String arrayToString(int level, int[] array) {
        String ret = DEBUG_NOT_ENABLED;
        if (shouldPrintDebugLevel(level)) {
            StringBuilder sb = new StringBuilder(array.length *
                    ARRAY_FORMAT_LENGTH);
            for (int anArray : array) {
                sb.append(anArray);
                sb.append(", ");
            }
            ret = sb.toString();
        }
        return ret;
    }

    public static void setDebugLevel(int level, boolean print) {
        // print matters only when the level is not switching to or from zero; those transitions
        // always emit the full debug header.
        levelHandler.setDebugLevel(level, print);
    }

    public static void setTemporaryLevel(int level, Object client) {
        // The client object is the key for a later clearTemporaryLevel. A null client is rejected
        // with a printex message.
        levelHandler.setTemporaryLevel(level, client);
    }

    public static void clearTemporaryLevel(Object client) {
        levelHandler.clearTemporaryLevel(client);
    }

    public static void setDebugLevel(int level) {
        setDebugLevel(level, true);
    }

    public static int getDebugLevel() {
        // Returns the effective mask: the latest temporary override while any client holds one,
        // otherwise the base level.
        return levelHandler.getDebugLevel();
    }

    /**
     * Return the Print Stream that is used by Internal Process Logging.
     * @return the print stream used by the Internal Process Log (or Event Log)
     */
    public static PrintStream getLogStream() {
        return echoStream;
    }


    /**
     * Moves every registered listener from the previous informer, if any, to info, holding the
     * listener table's lock so no add or remove interleaves. info is dereferenced once per
     * listener, so null may be passed only when the table is empty. Later adds and removes also go
     * to info.
     */
    public static void registerCycleInformer(
            GdbExceptionListenerIF.CycleInformerIF info) {
        synchronized (gdbExceptionListenerTable) {
            GdbExceptionListenerIF.CycleInformerIF previousCycleInformer;
            previousCycleInformer = cycleInformer;
            cycleInformer = info;
            for (GdbExceptionListenerIF listener : gdbExceptionListenerTable) {
                if (previousCycleInformer != null) {
                    previousCycleInformer.unregisterExceptionListener(listener);
                }
                info.registerExceptionListener(listener);
            }
        }
    }

    /**
     * Listeners added before any informer exists are moved onto it later by registerCycleInformer.
     */
    public static void addExceptionListener(GdbExceptionListenerIF subscriber) {
        synchronized (gdbExceptionListenerTable) {
            gdbExceptionListenerTable.add(subscriber);
            if (cycleInformer != null) {
                cycleInformer.registerExceptionListener(subscriber);
            }
        }
    }

    /**
     * Removal from the table uses equals. The current informer is asked to unregister the
     * subscriber either way.
     */
    public static void removeExceptionListener(
            GdbExceptionListenerIF subscriber) {
        synchronized (gdbExceptionListenerTable) {
            gdbExceptionListenerTable.remove(subscriber);
            if (cycleInformer != null) {
                cycleInformer.unregisterExceptionListener(subscriber);
            }
        }
    }

    /**
     * When Tracer is enabled, a line prints only if the first stack frame outside this class
     * belongs to a class Tracer selects; otherwise every line prints. Nested classes such as
     * gdb$DebugLevelHandler do not end in .gdb, so their frames count as the caller.
     */
    private static boolean okToPrint() {
    	boolean print = true;

    	if (Tracer.isEnabled()) {
           	StackTraceElement [] printStack = Thread.currentThread().getStackTrace();

           	print = false;
           	// skip the gdb frames to find the calling class
           	int i;
           	// Frame 0 is Thread.getStackTrace itself.
           	for (i = 1; printStack[i].getClassName().endsWith(".gdb"); i++) {
           	}

           	if ( Tracer.isClassToBeTraced(printStack[i].getClassName())) {
	    		print=true;
	    	}
    	}

    	return print;
    }

    /**
     * Every print path passes through here. If the logger thread has died, for instance after
     * stopLoggingThread, a fresh logger is started first, and it writes to standard error until a
     * file is set again. Each embedded newline gets a following tab so continuation lines are
     * indented: a, newline, b is written as a, newline, tab, b, newline.
     */
    private static void internalPrintln(StringBuilder buf) {
        if (logger != null && !logger.getLoggerThread().isAlive()) {
            logger = startLogger();
        }
        if (okToPrint()) {
            String bufferString = buf.toString();
            if (bufferString.contains("\n")) {
                bufferString = bufferString.replaceAll("\n", "\n\t");
            }
            logger.print(String.format("%s\n", bufferString));
        }
    }

    /**
     * Appends the header, then each value via StringBuilder.append(Object), so null values appear
     * as the text null.
     */
    private static void _println(Object... values) {
        StringBuilder builder = getHeader();
        for (Object value : values) {
            builder = builder.append(value);
        }
        internalPrintln(builder);
    }

    /**
     * Prints to the debug logs all values concatenated together as a string.
     *
     * @param values items to print
     */
    public static void println(Object... values) {
        // Overload resolution sends a call here only when the first argument is not an int or
        // Integer. An int or Integer first argument selects one of the level overloads below and
        // is treated as the level.
        println(GDB_DETAIL_DEBUG, values);
    }

    /**
     * Prints to the debug logs all values only when level is active for the current debug level.
     *
     * @param level  debug level that must be active
     * @param values items to print
     */
    public static void println(Integer level, Object... values) {
        // All bits of a multi-bit level must be enabled. println(GDB_MAJ_INT | GDB_MIN_INT, ...)
        // therefore stays silent at the default level 65, because 65 & 3 is 1, not 3. Level
        // GDB_NONE (0) always passes, since any mask & 0 equals 0.
        if (shouldPrintDebugLevel(level)) {
            _println(values);
        }
    }

    /**
     * @see #println(Integer, Object...) note: this method takes two params
     */
    public static void println(Integer level, Object part1, Object part2) {
        // The fixed-arity overloads test the level first, so the argument array for _println is
        // built only once the level passes.
        if (shouldPrintDebugLevel(level)) {
            _println(part1, part2);
        }
    }

    /**
     * @see #println(Integer, Object...) note: this method takes 3 params
     */
    public static void println(Integer level, Object part1, Object part2, Object part3) {
        if (shouldPrintDebugLevel(level)) {
            _println(part1, part2, part3);
        }
    }

    /**
     * @see #println(Integer, Object...) note: this method takes 4 params
     */
    public static void println(Integer level, Object part1, Object part2, Object part3, Object part4) {
        if (shouldPrintDebugLevel(level)) {
            _println(part1, part2, part3, part4);
        }
    }

    /**
     * @see #println(Integer, Object...) note: this method takes 5 params
     */
    public static void println(Integer level, Object part1, Object part2, Object part3, Object part4, Object part5) {
        if (shouldPrintDebugLevel(level)) {
            _println(part1, part2, part3, part4, part5);
        }
    }

    /**
     * @see #println(Integer, Object...) note: this method takes 6 params
     */
    public static void println(Integer level, Object part1, Object part2, Object part3, Object part4, Object part5,
                               Object part6) {
        if (shouldPrintDebugLevel(level)) {
            _println(part1, part2, part3, part4, part5, part6);
        }
    }

    /**
     * @see #println(Integer, Object...) note: this method takes 7 params
     */
    public static void println(Integer level, Object part1, Object part2, Object part3, Object part4, Object part5,
                               Object part6, Object part7) {
        if (shouldPrintDebugLevel(level)) {
            _println(part1, part2, part3, part4, part5, part6, part7);
        }
    }

    /**
     * Reads the effective level from the handler, so temporary overrides apply to every gated
     * print.
     */
    private static boolean shouldPrintDebugLevel(int level) {
        return (((levelHandler.getDebugLevel()) & level) == level);
    }

    public static void printf(String format, Object... args) {
        // Uses GDB_DETAIL_DEBUG by default, like the level-less println.
        printf(GDB_DETAIL_DEBUG, format, args);
    }

    public static void printf(int level, String format, Object... args) {
        if (shouldPrintDebugLevel(level)) {
            StringBuilder builder = getHeader();
            // String.format runs only after the level check. A format that does not match its
            // arguments throws from here back to the caller.
            builder.append(String.format(format, args));
            internalPrintln(builder);
        }
    }

    public static void printex(String s, Throwable e) {
        // Listeners are notified before the log is written and while the table lock is held, so a
        // slow listener delays this caller. The stack trace goes through the logger: it is queued
        // behind the message when background queuing is on, or printed straight to the current
        // stream otherwise.
        if (shouldPrintDebugLevel(GDB_EXCEPTION)) {
            postException(s, e);
            internalPrintln(getHeader().append(s));
            logger.printex(e);
        }
    }

    private static void postException(String s, Throwable e) {
        synchronized (gdbExceptionListenerTable) {
            for (GdbExceptionListenerIF aGdbExceptionListenerTable : gdbExceptionListenerTable) {
                aGdbExceptionListenerTable.update(s, e);
            }
        }
    }

    public static void printex(Object o1, Object o2, Throwable e) {
        if (shouldPrintDebugLevel(GDB_EXCEPTION)) {
            // Listeners receive ? as the description here, not the printed text.
            postException("?", e);
            internalPrintln(getHeader().append(o1).append(o2));
            logger.printex(e);
        }
    }

    public static void printex(String desc) {
        // The new Exception records the stack at this call, so the logged trace shows where
        // printex was called from.
        printex(desc, new Exception(desc));
    }

    public static StringBuilder getHeader() {
        // Example prefix for thread main at time t milliseconds: t-main->. Callers append the
        // message directly after the arrow.
        StringBuilder sb = new StringBuilder(PRINT_STATEMENT_DEFAULT_SIZE + MAX_GDB_HEADER);
        sb.append(System.currentTimeMillis());
        sb.append('-');
        sb.append(Thread.currentThread().getName());
        sb.append("->");
        return sb;
    }


    public static void emitDebugHeader() {
        levelHandler.emitDebugHeader();
    }

    /**
     * Forces the current Debug File to rollover.
     */
    private static synchronized void splitFile() {
        // Runs on the logger thread when a file passes its record limit, and does nothing while
        // output goes to standard error. Old files are purged before the new one starts. The file
        // being closed therefore counts among those kept, and numFilesToKeep + 1 matching files
        // can exist right after a rollover.
        if (logger.loggingToFile()) {
            purgeOldFiles();
            try {
                startNewStream();
            } catch (FileNotFoundException e) {
                System.out.println("gdb: checkFile: FileNotFoundException: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Deletes older files in the log rolling set.
     */
    public static void purgeOldFiles() {
        purgeOldFiles(numFilesToKeep);
    }

    /*
     * Purges older logfiles, leaving the specified number of latest files.
     * @param num_files_to_keep Number of files to keep from newest to oldest.
     */
    public static void purgeOldFiles(int num_files_to_keep) {
        // Files are sorted oldest first, so deleting from index files.length - 1 - keep down to 0
        // removes the oldest files.length - keep of them. Example: 30 files with keep 25 start at
        // index 4 and delete indices 4 to 0, five files. With 25 or fewer files the start index is
        // negative and nothing is deleted. Any exception, including a null logDir before
        // setLogToFile, is logged through printex.
        try {
            File[] files = getDateSortedLogFiles(baseName);
            if (files != null) {
                for (int i = files.length - 1 - num_files_to_keep; i >= 0; i--) {
                    File logFileToDelete = files[i];
                    // A failed delete is only reported in the log line that follows.
                    final boolean deleted = logFileToDelete.delete();
                    gdb.println(gdb.GDB_MAJ_INT, "purgeOldFiles deleting: ", logFileToDelete.getAbsolutePath(), " : deleted - ", deleted);
                }
            }
        } catch (Exception e) {
            gdb.printex("purgeOldFiles Unable to delete old logfiles", e);
        }
    }

    public static File[] getDateSortedLogFiles() {
        return getDateSortedLogFiles(baseName);
    }

    /**
     * Gets a list of available log files starting w/ the specified name, sorted by date.
     * @param name prefix of the files to return, may include directory structure.
     * @return array of logfiles that start w/ the specified name.
     */
    public static File[] getDateSortedLogFiles(String name) {
        // Throws NullPointerException if setLogToFile has not run, because logDir is then null.
        // listFiles returns null when the directory cannot be listed, and that null is passed
        // through to the caller.
        File[] logFiles = logDir.listFiles(new LogFilter(name));
        if (logFiles != null) {
            // Sorts by last-modified time, oldest first. Ties are broken by name so files written
            // in the same clock tick keep a fixed order.
            Arrays.sort(logFiles, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    long date1 = o1.lastModified();
                    long date2 = o2.lastModified();
                    int ret;
                    if (date1 < date2) {
                        ret = -1;
                    } else if (date1 > date2) {
                        ret = 1;
                    } else {
                        ret = o1.getName().compareTo(o2.getName());
                    }
                    return ret;
                }
            });
        }
        return logFiles;
    }

    /**
     * Sets the size the the DebugLogFileStream.  By default it is set to defaultBufferedOutputStreamSize.
     *
     * @param newBufferSize The new size in bytes of the BufferedOutputStream used to write to the debug log file. (normally 8kb)
     */
    public static void setBufferedOutputStreamSize(int newBufferSize) {
        // Only streams opened after this call use the new size; the file currently open keeps its
        // buffer.
        updatedBufferedOutputStreamSize = newBufferSize;
    }

    public static void setLogToFile(String newName, String basedir) throws IOException {
        // Changes the prefix used for new names, filtering and purging before the directory is set
        // up.
        baseName = newName;
        setLogToFile(basedir);
    }

    public static File getLogDir() {
        return logDir;
    }

    public static void setLogToFile(String basedir) throws IOException {
        // Order matters: set the limit, create the directory, start a new numbered file and write
        // its header, and only then purge. The new file is thus the newest and survives the purge.
        // Queuing is switched on and the uncaught exception handler installed last. With basedir
        // data and the folder property unset, files go to data/logfiles (using the platform
        // separator); a null basedir means the current directory.
        logger.setLimit(numRecordsPerFile);
        String path = basedir;
        if (path == null) {
            path = ".";
        }
        path = path + File.separator + LOG_DIRECTORY;
        logDir = new File(path);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        startNewStream();

        //Remove old files
        purgeOldFiles();
        logger.setBackgroundThreadEnabled(true);

        initExceptionHandler();
    }

    public static void closeLogStream() {
        // Does nothing when no file is set; otherwise later output goes to System.err.
        logger.closeLogStream();
    }

    private static void startNewStream() throws FileNotFoundException {
        // Closing first keeps at most one file stream open. The new file opens lazily on the first
        // print, which here is the header from emitDebugHeader, so the file exists on disk when
        // this returns unless opening failed.
        if (logger.loggingToFile()) {
            closeLogStream();
        }
        String fileName = getNextLogFileName();
        File logFile = new File(logDir, fileName);
        logger.setOutputStreamFile(logFile);
        //create debug header
        emitDebugHeader();
    }

    public static String getCurrentFileName() {
        // Throws NullPointerException while no file is set, because the logger's file is then
        // null.
        return logger.getLogName();
    }

    private static File[] listDebugFiles() {
        // Returns files unsorted, unlike getDateSortedLogFiles, and needs logDir to be set.
        LogFilter filter = new LogFilter(baseName);
        return logDir.listFiles(filter);
    }

    /**
     * Returns the matching files as they were before the break, so the list includes the file just
     * finished but not the one started here. Between the flush and startNewLog, queued prints go
     * to the backup list. stopBlocking in startNewLog moves them onto the queue, so they land in
     * the new file.
     */
    public static File[] breakLog() {
        File[] fileList = null;

        if (logDir == null || baseName == null) {
            println("gdb.breakLog: Attempting to print file " +
                    "when -dbgf is not turned on");
        } else {
            fileList = listDebugFiles();
            flushLogContents(false);
            startNewLog();
        } // !if
        return fileList;
    } // breakLog()

    /**
     * Record counting restarts at zero for the new file. stopBlocking releases anything diverted
     * to the backup list while a flush was in progress.
     */
    public static void startNewLog() {
        try {
            startNewStream();
            logger.resetRecords();
            logger.stopBlocking();
        } catch (FileNotFoundException ignored) {
            System.out.println("gdb: breakLog: FileNotFoundException: " + ignored);
        }
    }

    /**
     * Null until setSWVersion runs; headers include it only once it is set.
     */
    private static String swVersion = null;
    private static final String DEBUG_NOT_ENABLED = "Debug Level Not Enabled";
    private static final String PIPE = "|";

    /**
     * Sets the version label that will be printed in the debug file header.
     *
     * @param softwareVersionString string to print
     */
    public static void setSWVersion(String softwareVersionString) {
        // A newline is appended so the version sits on its own line in the header.
        swVersion = String.format("%s\n", softwareVersionString);
    }

    /**
     * Printed whatever the debug level, since it calls internalPrintln directly. When a file is in
     * use, the text is also echoed to standard output and passed to printex. printex adds a stack
     * trace and notifies listeners only if GDB_EXCEPTION is enabled.
     */
    public static void error(Class raisingClass, String errorString) {
        StringBuilder buff = getHeader().append("ERROR (").append(raisingClass.getName()).append(") ").append(errorString);
        internalPrintln(buff);
        if (logger.loggingToFile()) {
            //Print errorString to out as well.
            System.out.println("ERROR: " + errorString);
            printex(errorString);
        }
    }

    /**
     * Same as the version above, but without the class name and without the standard output echo.
     */
    public static void error(String error) {
        internalPrintln(getHeader().append("ERROR ").append(error));
        if (logger.loggingToFile()) {
            printex(error);
        }
    }

    /**
     * Warnings skip the level check and are always written, subject only to okToPrint.
     */
    public static void warning(Class raisingClass, String warningString) {
        internalPrintln(getHeader().append("WARNING (").append(raisingClass.getName()).append(") ").append(warningString));
    }

    public static void warning(String warningString) {
        internalPrintln(getHeader().append("WARNING ").append(warningString));
    }

    private static final boolean PRINT_LEVEL_CHANGE = true;

    /**
     * Status sources consulted by flushStatusPrints before each thread dump. As a HashSet, it
     * holds each source once and visits them in no fixed order.
     */
    private static final Set<GDBThreadDumpExitStatusIF> exitStatusSet = new HashSet<GDBThreadDumpExitStatusIF>();

    public static void addExitStatus(GDBThreadDumpExitStatusIF status) {
        exitStatusSet.add(status);
    }

    public static void removeExitStatus(GDBThreadDumpExitStatusIF status) {
        exitStatusSet.remove(status);
    }

    public static void flushStatusPrints(DumpType dumpType) {
        // Each source picks its own level; getMessage is called only for sources whose level is
        // currently enabled.
        for (GDBThreadDumpExitStatusIF exitStatus : exitStatusSet) {
            final int level = exitStatus.getGDBLevel();
            if (gdb.levelEnabled(level)) {
                final String message = exitStatus.getMessage(dumpType);
                gdb.println(level, //
                        message);
            } // !if
        } // !for
    } // flushStatusPrints()

    public static void finishBeforeExiting() {
        finishBeforeExiting(false);
    }

    /**
     * The logger thread is a daemon and does not keep the JVM alive, so queued records are written
     * only if something waits for them, as this method does. The caller's lowered priority is not
     * restored on return.
     */
    public static void finishBeforeExiting(boolean stopLoggingThread) {
        //lower the priority of the calling thread while flushing.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // flushLogContents(false) leaves blocking on, so prints queued after this point collect in
        // the backup list and are written only if stopBlocking runs later. Prints made while
        // queuing is off still go straight to the stream, which is standard error after the close
        // below.
        flushLogContents(false);
        logger.closeLogStream();

        if (stopLoggingThread) {
            // Stopping the thread is not final: once it has exited, the next print finds it dead
            // in internalPrintln and starts a new logger.
            logger.stopLoggingThread();
        }
    }

    /**
     * New queued prints are diverted to the backup list, and the call then waits until the queue
     * is empty. With endBlockingAfterFlush true, the stream is flushed and the diverted records
     * are queued again. With false, the caller must end the block, as startNewLog does. When
     * queuing is off the queue is empty and the wait returns at once.
     */
    public static void flushLogContents(boolean endBlockingAfterFlush) {
        //Start blocking the call, i.e. populate backup list.
        logger.startBlocking();

        //flush the remaining logs into the stream
        logger.waitUntilEmpty();

        if (endBlockingAfterFlush) {
            logger.getStream().flush();
            logger.stopBlocking();
        }

    }

    /**
     * These stay unset until the setters below run, and addMachinetimeStats prints only what has
     * been set.
     */
    private static Long machineClockDrift = null;
    private static String clockType = null;
    private static long machineClockTime = 0L;

    /**
     * Stored for addMachinetimeStats, so the drift appears in every header emitted afterwards.
     */
    public static void setMachineClockDrift(long clockDrift) {
        gdb.println(gdb.GDB_MAJ_INT, "RTClock reSync is done - clock drift (milliseconds) = ", clockDrift);
        machineClockDrift = clockDrift;
    }

    /**
     * The start time and clock id are kept for later headers; hashCode is only printed here.
     */
    public static void setMachineClockTime(long clockStartTime, String clockId, int hashCode) {
        gdb.println(gdb.GDB_MAJ_INT, clockId, ": id", hashCode, " starttime=", clockStartTime);
        machineClockTime = clockStartTime;
        clockType = clockId;
    }

    /**
     * Null until registerCycleInformer runs; it is read and written only under the listener
     * table's lock.
     */
    private static GdbExceptionListenerIF.CycleInformerIF cycleInformer;

    /**
     * Sets the default debug level and starts logging to file.
     * @param logFilePrefix prefix of the log file names
     * @param maxFileCount number of log files to keep
     * @param storeLocation base directory for the log folder
     */
    public static void initGDB(String logFilePrefix, int maxFileCount, String storeLocation) {
        // setLogToFile purges using the file count from before setNumFilesToKeep runs, so
        // maxFileCount first applies at the next rollover. Any failure, including file setup, is
        // printed to standard error, and the method returns normally.
        try {
            gdb.setDebugLevel(gdb.DEFAULT_LEVEL);
            gdb.setLogToFile(logFilePrefix, storeLocation);
            gdb.setNumFilesToKeep(maxFileCount);
            System.out.println("GDB Log file path: " + new File(gdb.getCurrentFileName()).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File filter for Log files
     */
    private static class LogFilter implements java.io.FileFilter {
        private final String fileName;

        LogFilter(String base) {
            fileName = base;
        }

        /**
         * Accepts any file whose name begins with the prefix, whatever follows it.
         */
        public boolean accept(File file) {
            return file.getName().startsWith(fileName);
        }
    }

    /**
     * For handling multi-threading with the GDB system.  This class logs the exceptions in a different thread.
     */
    private static class BackgroundLogger implements Runnable {

        /**
         * isBackgroundLoggerThread compares thread names against this value to exempt the logger
         * thread from throttling.
         */
        private static final String THREAD_NAME = "Background Logger Thread";
        /**
         * When false, print and printex write on the caller's thread; when true, they queue
         * records for run.
         */
        private boolean backgroundThreadEnabled = false;
        /**
         * While set, queued records go to backupList instead of list. startBlocking and
         * waitUntilEmpty set it, and only stopBlocking clears it.
         */
        private boolean blocking = false;
        private final static int THROTTLE_LIMIT = 20000;
        /**
         * Main queue drained by run. It is also the monitor for waitForflush and for throttled
         * producers.
         */
        private final ThrottledLinkedList<Serializable> list = new ThrottledLinkedList<Serializable>(THROTTLE_LIMIT);
        /**
         * Unbounded holding area used while blocking; stopBlocking empties it into list.
         */
        private final List<Serializable> backupList = new LinkedList<Serializable>();
        /**
         * Turned on by the constructor. While true, run rolls to a new file once numRecords
         * exceeds fileLength.
         */
        private boolean recordLimit = false;
        private long numRecords = 0;
        private long fileLength = 0;
        private final static long FLUSH_TIMEOUT = 5000; //milliseconds
        /**
         * Holds the recordLimit value saved by stopSplitting; null means splitting is not paused.
         */
        private Boolean pausedLimit = null;
        private final DebugLogStream logFile;
        private Thread loggerThread;

        /**
         * Once the queue drops below this size, producers blocked by the throttle are woken.
         * Producers block above 20000 records and are released below 10000.
         */
        private final static int MAX_LIST_SIZE = 10000;

        /**
         * Idle wait between queue checks, in milliseconds; stopLoggingThread cuts it short.
         */
        private final static long BACKGROUND_THREAD_RUNNER_LOOP_SLEEP_TIME = 500;
        /**
         * volatile so the logger thread sees a stop request made on another thread.
         */
        private volatile boolean threadRunning = true;
        private final Object threadStopLock = new Object();

        /**
         * Record limiting starts on, and output starts on the given PrintStream with no file.
         */
        BackgroundLogger(PrintStream myLogStream, long fileLen) {
            recordLimit = true;
            fileLength = fileLen;
            logFile = new DebugLogStream(myLogStream);
        }

        /**
         * Returns the path to the current Log File
         *
         * @return Path to Log file.
         */
        @SuppressWarnings({"UnusedDeclaration"})
        public String getLogName() {
            return logFile.getDebugLogFile();
        }

        /** returns whether output is queued for the background thread */
        boolean getBackgroundThreadEnabled() {
            return backgroundThreadEnabled;
        }

        /**
         * Sets a new log file length limit. Will not rotate the log file until size > this value.
         *
         * @param len new maximum length for log file (as number of records, i.e. calls to print)
         */
        void setLimit(long len) {
            fileLength = len;
        }

        /**
         * neurotically resets the number of records in the current file
         */
        void resetRecords() {
            numRecords = 0;
        }

        /**
         * Enables or disables queuing of output for the background thread.
         *
         * @param enabled -
         * @see gdb#enableBackgroundThread(boolean)
         */
        void setBackgroundThreadEnabled(boolean enabled) {
            // Enabling never waits. Disabling first waits for the queue to drain so direct writes
            // cannot overtake queued records. A call that does not change the state does nothing.
            if (enabled && !backgroundThreadEnabled) {
                backgroundThreadEnabled = true;
            } else if (!enabled && backgroundThreadEnabled) {
                waitForflush();
                backgroundThreadEnabled = false;
            }
        }

        /**
         * Rechecks the queue under its lock and waits up to FLUSH_TIMEOUT (5000 ms) per round;
         * run's notifyAll after each removal wakes it early. It returns only when the queue is
         * empty, however many rounds that takes.
         */
        private void waitForflush() {
            boolean waiting = true;
            while (waiting) {
                synchronized (list) {
                    waiting = list.size() > 0;
                    if (waiting) {
                        try {
                            list.wait(FLUSH_TIMEOUT);
                        } catch (InterruptedException e) {
                            //shouldn't happen
                        }
                    }
                }
            }
        }

        void startBlocking() {
            blocking = true;
        }

        /**
         * Diverted records are appended behind anything already queued, so they are written after
         * it. addAll does not go through the throttle, so the queue can exceed THROTTLE_LIMIT
         * here.
         */
        void stopBlocking() {
            blocking = false;
            synchronized (backupList) {
                synchronized (list) {
                    list.addAll(backupList);
                    backupList.clear();
                }
            }
        }

        void setOutputStreamFile(File debugFile) {
            logFile.setStream(debugFile);
        }

        void waitUntilEmpty() {
            // Setting blocking first stops new queued records from refilling the queue, so the
            // wait can end. Those records collect in backupList until stopBlocking.
            blocking = true;
            waitForflush();
        }

        public void print(String s) {
            if (backgroundThreadEnabled) {
                addToQueueList(s);
            } else {
                logFile.print(s, false);
            }
        }

        /**
         * Used for headers: the text is written and flushed at once, ahead of any records still in
         * the queue.
         */
        void priorityPrint(String s) {
            //bypasses the queue and writes immediately.
            logFile.print(s, true);
        }

        public void printex(Throwable e) {
            if (backgroundThreadEnabled) {
                addToQueueList(e);
            } else {
                // Without queuing, the trace goes straight to the current stream on the caller's
                // thread.
                e.printStackTrace(logFile.getGSout());
            }
        }

        /**
         * Runs under the list's monitor while throttledAdd may wait. wait releases that monitor,
         * so the logger thread can still lock list and drain it.
         */
        private void addToQueueList(Serializable gdbObject) {
            if (blocking) {
                synchronized (backupList) {
                    backupList.add(gdbObject);
                }
            } else {
                synchronized (list) {
                    list.throttledAdd(gdbObject);
                }
            }
        }

        /**
         * Drains the queue one record at a time: peek under the lock, write outside it, then
         * remove and notify under the lock. Throwables are written as stack traces and everything
         * else with print. threadRunning is re-read only after the queue is empty, so a stop
         * request still drains what is queued. Any Throwable ends the thread.
         */
        public void run() {
            try {

                while (threadRunning) {
                    while (list.size() > 0) {
                        Object logObject;
                        // The record leaves the list only once it is written, so a flush that
                        // sees the list empty finds every record written.
                        synchronized (list) {
                            logObject = list.getFirst();
                        }
                        if (logObject instanceof Throwable) {
                            Throwable psipT = (Throwable) logObject;
                            psipT.printStackTrace(logFile.getGSout());
                        } else {
                            logFile.print(logObject, false);
                        }
                        synchronized (list) {
                            list.removeFirst();
                            list.notifyAll();
                        }
                        if (recordLimit) {
                            numRecords++;
                            // Example: with fileLength 100000, the 100001st record written to a
                            // file triggers the split, and that record stays in the old file.
                            // openThrottle runs first so blocked producers are released before
                            // splitFile, which calls back into gdb and may print.
                            if (numRecords > fileLength) {
                                numRecords = 0;
                                list.openThrottle();
                                splitFile();
                            }
                        }
                        if (list.size() < MAX_LIST_SIZE) {
                            list.openThrottle();
                        }
                        Thread.yield();
                    }
                    sleepUntilInterrupted();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                System.err.println("GDB Background Thread Exiting!!");
            }
        }

        /**
         * Checks threadRunning under the same lock stopLoggingThread uses, so a stop requested
         * just before the check is not slept through.
         */
        private void sleepUntilInterrupted() {
            synchronized (threadStopLock) {
                try {
                    if (threadRunning) {
                        threadStopLock.wait(BACKGROUND_THREAD_RUNNER_LOOP_SLEEP_TIME);
                    }
                } catch (InterruptedException ignored) {
                } // try
            } // sync
        } // sleepUntilInterrupted()

        /**
         * Pauses rollover while GDB_DETAIL_DEBUG is set. A second call before resume leaves the
         * saved value untouched, because recordLimit is already false.
         */
        void stopSplitting() {
            if (recordLimit) {
                pausedLimit = recordLimit;
                recordLimit = false;
            }
        }

        /**
         * Restores only what stopSplitting saved, so it does nothing when splitting was never
         * paused.
         */
        void resumeSplitting() {
            if (pausedLimit != null) {
                recordLimit = pausedLimit;
                pausedLimit = null;
            }
        }

        PrintStream getStream() {
            return logFile.getGSout();
        }

        boolean loggingToFile() {
            return logFile.loggingToFile();
        }

        /**
         * After the file stream closes, output reverts to System.err itself, not to the wrapper
         * the constructor was given.
         */
        void closeLogStream() {
            if (loggingToFile()) {
                logFile.getGSout().close();
                logFile.resetStream();
            }
        }

        /**
         * Any thread carrying this name is treated as the logger thread and is exempt from
         * throttling.
         */
        static boolean isBackgroundLoggerThread(Thread thread) {
            return thread.getName().equals(THREAD_NAME);
        }

        /**
         * A daemon thread, so it does not keep the JVM alive, running at minimum priority.
         */
        public void startThread() {
            loggerThread = new Thread(this, THREAD_NAME);
            loggerThread.setPriority(Thread.MIN_PRIORITY);
            loggerThread.setDaemon(true);
            loggerThread.start();
        }

        Thread getLoggerThread() {
            return loggerThread;
        }

        /**
         * Sets the flag and wakes a sleeping thread under threadStopLock. The thread still
         * finishes draining the queue before it exits.
         */
        void stopLoggingThread() {
            synchronized (threadStopLock) {
                threadRunning = false;
                threadStopLock.notifyAll();
            } // sync
        } // stopLoggingThread()

        /**
         * inner class to help keep track of debug logs.
         */
        private static class DebugLogStream {
            /**
             * Null only between setStream and the first print, which opens the file. Otherwise it
             * holds the constructor's stream, the open file stream, or System.err after a reset.
             */
            private volatile PrintStream gsout;
            /**
             * Non-null exactly while logging to a file; loggingToFile and getDebugLogFile read it.
             */
            private volatile File debugLogFile = null;
            private volatile FileOutputStream fileOutputStream;

            private DebugLogStream(PrintStream ps) {
                gsout = ps;
            }

            /**
             * Only records the file. Opening is deferred to print, so a failure to open shows up
             * on the first write.
             */
            private void setStream(File file) {
                gsout = null;
                debugLogFile = file;
            }

            private void resetStream() {
                gsout = System.err;
                debugLogFile = null;
            }

            /**
             * prints to logfile (or System.err).
             *
             * @param logOject object to print
             */
            private void print(Object logOject, boolean flushImmediately) {

                // the file stream is opened lazily on the first print after setStream.
                if (null == gsout) {
                    // If the file cannot be opened, output falls back to System.err with an error
                    // message and stack trace, and the record that triggered the open is printed
                    // there.
                    try {
                        fileOutputStream = new FileOutputStream(debugLogFile);
                        gsout = new PrintStream(new BufferedOutputStream(fileOutputStream, updatedBufferedOutputStreamSize));
                    } catch (FileNotFoundException e) {
                        File failedFile = debugLogFile;
                        resetStream();
                        gsout.println("Error in BackgroudLogger thread! Exception making printStream for " + failedFile);
                        e.printStackTrace(gsout);
                    }
                }

                // print(Object) writes a String record as-is and any other object through its
                // string value.
                gsout.print(logOject);

                // Without a flush, the text may sit in the BufferedOutputStream until the buffer
                // fills or the stream is flushed or closed.
                if (flushImmediately) {
                    try {
                        gsout.flush();
                    } catch (Exception rrr) {
                        rrr.printStackTrace();
                    }
                }
            }

            PrintStream getGSout() {
                return gsout;
            }

            boolean loggingToFile() {
                return (debugLogFile != null);
            }

            String getDebugLogFile() {
                return debugLogFile.getPath();
            }
        }
    }

    /**
     * This is a linked list that blocks callers other than the background logger thread
     * when it gets past a certain size.
     *
     * @param <E> parameterized on the type of elements in the list.
     */
    private static class ThrottledLinkedList<E> extends LinkedList<E> {
        private static final long serialVersionUID = 538684803316733119L;
        private final int throttleLimit;
        /**
         * Set by a producer just before it waits; openThrottle notifies only when this is set.
         */
        private boolean throttled = false;

        ThrottledLinkedList(int tLim) {
            super();
            throttleLimit = tLim;
        }

        /**
         * Adds element onto the ENDs of the list.
         * This is a blocking call until the list shrinks to below the throttle limit.
         *
         * @param o element to add.
         */
        void throttledAdd(E o) {
            //Allow initial add, then wait.
            add(o);
            // The element is always added before any wait, so a producer blocks only after its own
            // record takes the list over the limit. The logger thread is exempt because it can
            // enqueue its own prints, for instance from purgeOldFiles during splitFile, and
            // blocking it would stop the drain that releases everyone else. Size is rechecked
            // after each wake, so a producer woken while the list is still over the limit waits
            // again.
            while (size() > throttleLimit && !BackgroundLogger.isBackgroundLoggerThread(Thread.currentThread())) {
                synchronized (this) {
                    try {
                        throttled = true;
                        wait();
                    } catch (InterruptedException e) {
                        //ignore
                    }
                }
            }
        }

        /**
         * Releases list if it is in a blocked state.
         */
        void openThrottle() {
            // notifyAll wakes every blocked producer, and each one rechecks the size for itself.
            synchronized (this) {
                if (throttled) {
                    notifyAll();
                    throttled = false;
                }
            }
        }

        @Override
        public Object clone() {
            // The copy has the same limit and elements, but its throttled flag starts false.
            Collection<E> superClone = (Collection<E>) super.clone();
            ThrottledLinkedList<E> clone = new ThrottledLinkedList<E>(throttleLimit);
            clone.addAll(superClone);
            return clone;
        }
    }

    /**
     * Class to keep track of the debug levels.  Here we set default debug levels and give the ability
     * for people to change those levels.
     */
    static class DebugLevelHandler {
        /**
         * Base mask set by setDebugLevel; it is the effective level only while no temporary client
         * is registered.
         */
        private int debugLevel;
        /**
         * Level of the most recent override; meaningful only while temporaryClients is non-empty.
         */
        private int currentOverrideLevel = 0;
        /**
         * Insertion-ordered, so clearing the client that set the current override falls back to
         * the level of the last remaining entry. Re-setting an existing client changes its level
         * but not its position.
         */
        private final Map<Object, Integer> temporaryClients = new LinkedHashMap<Object, Integer>();
        private static final String BANNER = "********************************************\n";
        /**
         * Last header or level-change banner written, kept for getLastEmittedHeader.
         */
        private StringBuffer lastEmittedHeader = new StringBuffer();

        DebugLevelHandler(int defaultLevel) {
            debugLevel = defaultLevel;
        }

        /**
         * The newest override replaces the whole effective mask rather than adding to the base.
         * Example: with base 65, setTemporaryLevel(32, a) makes the effective level 32, so
         * GDB_EXCEPTION prints stop until a clears.
         */
        public void setTemporaryLevel(int level, Object client) {
            if (client != null) {
                currentOverrideLevel = level;
                temporaryClients.put(client, level);
                emitTemporaryLevel(false, client);
            } else {
                printex("null clients are ignored.");
            }
        }

        /**
         * Example: a sets 3 and then b sets 65, so the override is 65. Clearing b, whose 65 equals
         * the override, makes the override 3, taken from a as the last remaining entry. Clearing a
         * instead leaves 65. Once no clients remain, getDebugLevel returns the base level and the
         * stale override is ignored.
         */
        public void clearTemporaryLevel(Object client) {
            if (client != null) {
                Integer level = temporaryClients.remove(client);
                // Clearing a client that never set a level, or clearing it twice, is reported
                // through printex and emits no banner.
                if (level == null) {
                    printex(String.format("Client %s \"%s\" tried to clear, but has not set any level.",
                            client.getClass().getName(), client));
                } else {
                    if (!temporaryClients.isEmpty() && level == currentOverrideLevel) {
                        Integer[] levels = new Integer[temporaryClients.size()];
                        levels = temporaryClients.values().toArray(levels);
                        currentOverrideLevel = levels[levels.length - 1];
                    }
                    emitTemporaryLevel(true, client);
                }
            } else {
                printex("null clients are ignored.");
            }
        }

        /**
         * Rollover is paused whenever the effective level, which may be an override, includes
         * GDB_DETAIL_DEBUG, and resumed otherwise. A change to or from zero writes the full
         * header. Any other change with print set writes a one-line notice whatever the level,
         * echoed to standard error when queuing is on.
         */
        public void setDebugLevel(int level, boolean print) {
            int prevLevel = debugLevel;
            debugLevel = level;
            if (levelIsPresent(GDB_DETAIL_DEBUG)) {
                logger.stopSplitting();
            } else {
                logger.resumeSplitting();
            }
            // Example: 65 to 0, or 0 to 65, emits the header. 65 to 1 prints Debug Level set to:
            // |GDB_MAJ_INT | .
            if ((prevLevel == 0 && debugLevel != 0) ||
                    (debugLevel == 0 && prevLevel != 0)) {
                emitDebugHeader();
            } else if (print) {
                StringBuilder levelString = new StringBuilder("Debug Level set to: " + level2String(level) + '\n');
                internalPrintln(levelString);
                if (getBackgroundThreadEnabledState()) {
                    System.err.println(levelString);
                }
            }
        }

        public int getDebugLevel() {
            return (temporaryClients.isEmpty() ? debugLevel : currentOverrideLevel);
        }

        /**
         * Written through priorityPrint, so it appears at once, ahead of queued records. The host
         * name falls back to UNKNOWN when the local host cannot be resolved.
         */
        void emitDebugHeader() {
            StringBuffer debugBuffer = new StringBuffer();
            debugBuffer.append(BANNER);
            if (swVersion != null) {
                debugBuffer.append(swVersion);
            }
            addDateAndTime(debugBuffer);
            String host;
            try {
                host = java.net.InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                host = "UNKNOWN";
            }
            debugBuffer.append("PSIP Hostname: ").append(host).append('\n');

            addDebugLevelLine(debugBuffer);
            debugBuffer.append(BANNER);
            emitBuffer(debugBuffer);
        }

        /**
         * Shows the effective level and, while overrides exist, the base level in parentheses.
         * Clients are listed only when the base level, not the override, includes
         * GDB_DETAIL_DEBUG.
         */
        private void addDebugLevelLine(StringBuffer debugBuffer) {
            debugBuffer.append("DEBUG LOG LEVEL: ");
            debugBuffer.append(level2String(getDebugLevel()));
            if (!temporaryClients.isEmpty()) {
                debugBuffer.append(" temporarily changed, the actual setting is (");
                debugBuffer.append(level2String(debugLevel));
                debugBuffer.append(')');
                if (levelIsPresent(debugLevel, GDB_DETAIL_DEBUG)) {
                    debugBuffer.append("\nOutstanding Client List:");
                    for (Object client : temporaryClients.keySet()) {
                        String message = String.format("\n      Client %s \"%s\"", client.getClass().getName(), client);
                        debugBuffer.append(message);
                    }
                }
            }
            debugBuffer.append('\n');
        }

        /**
         * If the effective level is zero after the change, the banner is a short Debug Turned off.
         * notice without the date lines.
         */
        void emitTemporaryLevel(boolean isAClear, Object client) {
            final String type = isAClear ? "Temporary level cleared for Client %s \"%s\".\n" : "Temporary level set by Client %s \"%s\".\n";
            StringBuffer debugBuffer = new StringBuffer();
            if (levelHandler.getDebugLevel() != 0) {
                debugBuffer.append(BANNER).append(String.format(type, client.getClass().getName(), client));
                addDateAndTime(debugBuffer);
                debugBuffer.append("NEW DEBUG LOG LEVEL: ").append(level2String(getDebugLevel())).append('\n');
                debugBuffer.append(BANNER);
            } else {
                debugBuffer.append(BANNER).append(String.format(type, client.getClass().getName(), client));
                debugBuffer.append("Debug Turned off.\n").append(BANNER);

            }
            emitBuffer(debugBuffer);
        }

        /**
         * The date comes from Date.toString in the default time zone. The start time line is
         * simply the current millisecond time when the header is built.
         */
        private static void addDateAndTime(StringBuffer debugBuffer) {
            debugBuffer.append("Date: ");
            debugBuffer.append(new Date());
            debugBuffer.append('\n');
            debugBuffer.append("PSIP Start Time (milliseconds): ");
            debugBuffer.append(System.currentTimeMillis());
            debugBuffer.append('\n');
            addMachinetimeStats(debugBuffer);
        }

        /**
         * Writes nothing until setMachineClockTime or setMachineClockDrift has run. Example: a
         * drift of 12 alone gives Clockdrift (milliseconds): 12. Clock id clk with start 500 and
         * no drift gives clk Start Time (milliseconds): 500 with a Clockdrift (milliseconds): 0.
         */
        private static void addMachinetimeStats(StringBuffer debugBuffer) {
            if (clockType != null || machineClockDrift != null) {
                if (clockType != null) {
                    debugBuffer.append(clockType).append(" Start Time (milliseconds): ");
                    debugBuffer.append(machineClockTime);
                }
                if (machineClockDrift != null || clockType != null) {
                    if (clockType != null) {
                        debugBuffer.append(" with a ");
                    }
                    debugBuffer.append("Clockdrift (milliseconds): ");
                    if (machineClockDrift != null) {
                        debugBuffer.append(machineClockDrift);
                    } else {
                        debugBuffer.append('0');
                    }
                }
                debugBuffer.append('\n');
            }
        }

        /**
         * Keeps this buffer object itself as the last header.
         */
        private void emitBuffer(StringBuffer debugBuffer) {
            lastEmittedHeader = debugBuffer;
            logger.priorityPrint(debugBuffer.toString());
        }

        StringBuffer getLastEmittedHeader() {
            return lastEmittedHeader;
        }

        /**
         * Example: 65 gives |GDB_MAJ_INT | GDB_EXCEPTION | . GDB_NONE gives the not-enabled text
         * alone. A level with no named bit, such as 128 (GDB_EXCEPTION_INFORM), gives |Level
         * 128Debug Level Not Enabled.
         */
        static String level2String(int level) {
            StringBuilder sb;
            if (level == GDB_NONE) {
                sb = new StringBuilder(DEBUG_NOT_ENABLED);
            } else {
                sb = new StringBuilder(PIPE);
                for (Integer keyvalue : level2Map.keySet()) {
                    if (levelIsPresent(level, keyvalue)) {
                        sb.append(level2Map.get(keyvalue));
                    }
                }
            }
            if (sb.toString().equals(PIPE)) {
                sb.append("Level ");
                sb.append(level);
                sb.append(DEBUG_NOT_ENABLED);
            }
            return sb.toString();
        }

        /**
         * A multi-bit keyValue is present only if every one of its bits is set in level.
         */
        static boolean levelIsPresent(int level, int keyValue) {
            return ((level & keyValue) == keyValue);
        }

        boolean levelIsPresent(int keyValue) {
            return ((getDebugLevel() & keyValue) == keyValue);
        }
    }

    /**
     * Installed by initExceptionHandler. ThreadDeath from Thread.stop is noted at GDB_MAJ_INT,
     * with its trace on standard error. Any other throwable goes through printex, so it is logged
     * only when GDB_EXCEPTION is enabled. A failure while logging is caught and reported at
     * GDB_MAJ_INT, with its trace on standard error.
     */
    static class GdbDefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public String toString() {
            // Calls getCurrentFileName, which needs a log file to be set.
            return super.toString() + ". UncaughtExceptions logged onto: " + gdb.getCurrentFileName();
        }

        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                if(throwable instanceof ThreadDeath) {
                    gdb.println(GDB_MAJ_INT, "SOMEONE CALLED Thread.stop() for Thread \"", thread, "\"... ThreadDeath. See ttylog if you need details.");
                    throwable.printStackTrace();
                }
                else {
                	gdb.printex("GdbDefaultUncaughtExceptionHandler.uncaughtException in Thread: " + thread, throwable);
                }
            } catch (Throwable e) {
            	gdb.println(GDB_MAJ_INT, "GdbDefaultUncaughtExceptionHandler.uncaughtException could not logged exception.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only CFA changes the command, by adding the extra script argument. Every constant is also
     * passed to each status source's getMessage.
     */
    public enum DumpType {
        CFA,
        RMI,
        SHUTDOWN,
    }

    public static String getBaseName() {
        return baseName;
    }

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }
}
