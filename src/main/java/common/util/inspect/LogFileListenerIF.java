package common.util.inspect;

public interface LogFileListenerIF
{
    
    /**
    * This method will be called when the file available from the Printer Controlled
    * is new, and will, therefore, be registered prior to the UH level
    * @param gdbFileName - name of the controlled/discovery logfile
    */
    void gdbFileAvailable(String gdbFileName);
    /**
     * This method will be called every time there is a UI Entry button click event
     */
     void logUserClickEvent(Class className, Comparable guiid, String displayString, String navProperty);
}
