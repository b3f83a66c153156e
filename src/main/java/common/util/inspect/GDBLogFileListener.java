/*
 * Passes log-file and UI click events on to the RPC client log at level 1, always naming gdb.class
 * as the source, so gdb events appear in the RPC log.
 */
package common.util.inspect;

import util.JRPC.RPCLog;
import util.JRPC.RPCLogToFileWriter;

public class GDBLogFileListener implements LogFileListenerIF
{
    /* (non-Javadoc)
    * @see common.util.inspect.LogFileListenerIF#gdbFileAvailable(java.lang.String)
    */
    public void gdbFileAvailable(String gdbFileName)
    {
        // Logs the RPC log file name beside the new gdb file name, so the two logs can be matched.
        RPCLog.logClient(1, gdb.class, 1, "getNextLogFileName",
                new Object[] { RPCLogToFileWriter.getRPCLogFileName(), gdbFileName }); //shows the log file name
    }
    
    
    /* (non-Javadoc)
     * @see common.util.inspect.LogFileListenerIF#logUserClickEvent
     */
    public void logUserClickEvent(Class className, Comparable guiid, String displayString, String navProperty)
    {
        // The message holds the display string and nav property; the argument array also carries
        // the class name and GUI id.
        RPCLog.logClient(1, gdb.class, 1,"ButtonPressed: " + displayString +" :"+ navProperty,
                new Object[]{navProperty, className.getName(), guiid, displayString});
    }
}
