package common.util.inspect;

/**
 * This interface describes a set of methods that anyone looking to dump their
 * stack trace needs to know about.
 *
 */
public interface GDBThreadDumpExitStatusIF
{
    /**
     * This method will specify at what Inspect debug level to display the
     * GDB dump text.
     * @return the GDB level to write the thread dump info on.
     */
    public int getGDBLevel();

    /**
     * This method will specify what message to display for the respective
     * GDB debug dump.
     * @return the message to dump.
     */
    public String getMessage(gdb.DumpType dumpToPerform);
}
