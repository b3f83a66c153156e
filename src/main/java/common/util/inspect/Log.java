package common.util.inspect;

/**
 * Logging API where single variable 'current' can be set by property
 * common.util.inspect.Log.  Setting the property to 'ALL' will ensure
 * that all levels that are fairly safe to use are enabled.
 *
 * Each error and exception should be reported using
 * {@link #exception(Exception)}, {@link #error(Object... arg)},
 * {@link #errorf(String, Object...)}.  Note, errors and exceptions are logged
 * only if level ERR or EXC are enabled respectively.
 *
 * Levels are hierarchical, i.e.  levels enable the levels above and inclusive
 * of them. See the Level bit masks for relative ordering.
 */
public class Log
{
    private static LogImpl logImpl;

    /**
     * Level - Logging level to determine what to log
     */
    public enum Level
    {
        /** Configuration */
        CFG(0x3f),
        /** Trace */
        TRC(0x1f),
        /** Debug */
        DBG(0xf),
        /** Information */
        INF(0x7),
        /** Error */
        ERR(0x3),
        /** Exception */
        EXC(0x1),
        /** None means no logging, only fatal errors can be reported */
        NONE(0x0),
        /** ALL means logging everything */
        ALL(0xff);

        private final int level;
        Level(int level)
        {
            this.level = level;
        }

        public boolean isEnabled(Level current)
        {
            return (level ^ current.level) <= current.level;
        }
    }

    private static Level current = Level.NONE;

    static
    {
        if (useGdb())
        {
            logImpl = new GdbLogImpl();
        }
        else
        {
            setCurrentLevel(Level.valueOf(System.getProperty(Log.class.getName(), Log.Level.EXC.toString())));

            logImpl = new LogImpl()
            {
                @Override
                protected void printFormatedDebug(Level level, String format, Object... args)
                {
                    String thread = Thread.currentThread().getName();
                    long time = System.currentTimeMillis();

                    System.err.println(String.format("%d-%s(%s)->%s", time, thread, level, String.format(format, args)));
                }

                @Override
                protected void printException(Exception e)
                {
                    e.printStackTrace(System.err);
                }
            };
        }
    }

    public static void setCurrentLevel(Level level)
    {
        Log.current = level;
    }

    public static boolean isEnabled(Level level)
    {
        return level.isEnabled(current);
    }

    private static boolean useGdb()
    {
        return Boolean.parseBoolean(System.getProperty("common.util.inspect.log.useGdb",
                                                       Boolean.toString(false)));
    }

    /**
     * printFormatedDebug - prints format via the current log implementation
     *
     * @param level level of the logging
     * @param format format string
     * @param args arguments passed to the format
     */
    private static void printFormatedDebug(Level level, String format, Object... args)
    {
        logImpl.printFormatedDebug(level, format, args);
    }

    /**
     * String arguments to be concatenated to be log ed
     *
     * @param level The level at which to log the object
     * @param arg Object to be logged
     */
    private static void log(Level level, Object... arg)
    {
        StringBuffer buf = new StringBuffer();
        for (Object o : arg)
        {
            buf.append(o);
        }
        printFormatedDebug(level, "%s", buf);
    }

    /**
     * exception is logged if level EXC is enabled, the exception
     * printing will be done via the log implementation
     *
     * @param e exception to be logged
     */
    public static void exception(final Exception e)
    {
        if (isEnabled(Level.EXC))
        {
            logImpl.printException(e);
        }
    }

    /**
     * errorf must be called in error conditions only, which
     * may occur in released product.
     *
     * @param format
     * @param args
     */
    public static void errorf(String format, Object... args)
    {
        if (isEnabled(Level.ERR))
        {
            printFormatedDebug(Level.ERR, format, args);
        }
    }

    /**
     * String arguments to be concatenated and logged as error, to be used only
     * in error circumstances.  Errors will be reported if level ERR is enabled.
     *
     * @param arg Object to be logged
     */
    public static void error(Object... arg)
    {
        if (isEnabled(Level.ERR))
        {
            log(Level.ERR, arg);
        }
    }

    /**
     * String arguments to be concatenated to be logged as debug
     *
     * @param args to be logged
     */
    public static void debug(Object... args)
    {
        if (isEnabled(Level.DBG))
        {
            log(Level.DBG, args);
        }
    }

    /**
     * format should contain place holders, argument types should match the
     * formatter, Never use blind formatter as argument {@link Object} without
     * knowing the runtime implementation, for debugging assume the implementor
     * and use the formatters.
     *
     * @param format message to be formatted
     * @param args arguments to be printed
     */
    public static void debugf(String format, Object... args)
    {
        if (Level.DBG.isEnabled(current))
        {
            printFormatedDebug(Level.DBG, format, args);
        }
    }

    public static void info(Object... args)
    {
        if (isEnabled(Level.INF))
        {
            log(Level.INF, args);
        }
    }

    public static void infof(String format, Object... args)
    {
        if (isEnabled(Level.INF))
        {
            printFormatedDebug(Level.INF, format, args);
        }
    }

    public static void trace(Object... args)
    {
        if (isEnabled(Level.TRC))
        {
            log(Level.TRC, args);
        }
    }

    public static void config(Object... args)
    {
        if (isEnabled(Level.CFG))
        {
            log(Level.CFG, args);
        }
    }

    public static void configf(String format, Object... args)
    {
        if (isEnabled(Level.CFG))
        {
            printFormatedDebug(Level.CFG, format, args);
        }
    }
}
