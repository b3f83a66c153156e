package common.util.inspect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This OutputStream will attempt to print any text on the stream on lines with the text provided in
 * the streams c'tor.
 */
public class LoggingOutputStream extends ByteArrayOutputStream
{

    private static final String NEW_LINE = System.getProperty("line.separator");
    private final String prefix;

    public LoggingOutputStream(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public void flush() throws IOException
    {
        super.flush();
        final String record = this.toString();
        reset(); // clear the buffer

        if (record.length() == 0 || record.equals(NEW_LINE))
        {
            return;
        } // if
        gdb.println(gdb.GDB_MAJ_INT, prefix, ">", record);
    } // flush
} // LoggingOutputStream
