/*
 * Sends text printed through this PrintStream to the gdb log at GDB_MAJ_INT level. The wrapped
 * EchoOutputStream discards its bytes, so output comes only from the overridden
 * write(byte[],int,int); single-byte writes are dropped and close only logs an error.
 */
package common.util.inspect.gdbUtil;

import common.util.inspect.gdb;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class GDBEchoStream extends PrintStream {
   protected final String lineSep = System.getProperty("line.separator");

   public GDBEchoStream() {
      super(new EchoOutputStream());
   }

   public void write(int b) {
   }

   public void write(byte[] b, int off, int len) {
      String inStr = new String(b, off, len, Charset.defaultCharset());

      // A chunk holding only the line separator is skipped, so a separator written by itself does
      // not become an empty gdb entry.
      if (!inStr.equals(lineSep)) {
         gdb.println(gdb.GDB_MAJ_INT, inStr);
      }

   }

   public void close() {
      gdb.printex("Error - A thread is trying to close the gdb internal stream.");
   }

   // Discards everything; all output is routed to gdb by the overrides above.
   private static class EchoOutputStream extends OutputStream {
      private EchoOutputStream() {
      }

      public void write(int b) throws IOException {
      }
   }
}
