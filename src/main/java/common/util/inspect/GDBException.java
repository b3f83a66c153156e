package common.util.inspect;

/**
 * This exception will be used to define XSB status codes in both a java
 * Exception context and in a debug context.
 */
public class GDBException extends Exception 
{

    protected int status = 0;
    protected String displayString;

    /**
     * Constructs an exception with the specified aStatus code and message.
     * @param aStatus - Status code value describing the exception.
     * @param aDebugLevel - GDB debug level to print to.
     * @param aMsg - a String describing the exception.
     */
    public GDBException(int aStatus, int aDebugLevel, String aMsg)
    {
        this( aStatus, aDebugLevel, aMsg, null );
    }

    public GDBException(int aStatus, int aDebugLevel, String aMsg, String aDisplayString)
    {
        super( aMsg );
        displayString = aDisplayString;
        gdb.println(aDebugLevel, aMsg);
        status = aStatus;
    }
    
    /**
     * Returns the status code associated with this Throwable.
     * @return the status code as an int.
     */
    public int getStatus()
    {
        return status;
    }
    
    /**
     * Returns the string to display.
     * @return the display string to use in the UI.
     */
    public String getDisplayString()
    {
        return displayString;
    }
}
