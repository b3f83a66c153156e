/*
 * Connects the RPC debug interface to gdb: messages and errors print at GDB_MAJ_INT, exceptions go
 * to gdb.printex, and the current file name is read from gdb.
 */
package common.util.inspect;

import util.JRPC.RPCDebugIF;

public class gdbRPCDebug implements RPCDebugIF
{
    
    /**
    * Constructor
    */
    public gdbRPCDebug()
    {
    }

    @Override
    public void logMessage(Object... args)
    {
        StringBuffer buffer = new StringBuffer();
        for (Object o : args)
        {
            buffer.append(o);
        }
        gdb.println(gdb.GDB_MAJ_INT, args);
    }

    @Override
    public void logError(Object... args)
    {
        // Errors are printed just like messages, at the same gdb level.
        logMessage(args);
    }

    @Override
    public void logException(Throwable t, String msg)
    {
        gdb.printex(msg, t);
    }

    @Override
    public String getCurrentFileName()
    {
        return gdb.getCurrentFileName();
    }
}
