package common.util.inspect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Tracer
{
    private static final String TRACER_DATA = "tracerSetup.txt";
    private static final Set<String> tracePackages = new HashSet<String>();
    private static boolean enabled = false;

    private Tracer() { }

    //======================================================================
    /**
     * isEnabled - indicates whether or tracing is enabled or not.
    */
    //======================================================================
    public static boolean isEnabled()
    {
        return enabled;
    }
    
    //======================================================================
    /**
     * isClassToBeTraced - determines if the methods in this class should have
     * their debug printed.  Classes to be traced are obtained from the tracerSetup.txt
     * file of which classes you want traced according to the following format:
     * 1 class per line like:     common.util.EmployeeID
     * @param packageName the name of the class to be traced.
     * @return true == yes, false == no.
    */
    //======================================================================
    public static boolean isClassToBeTraced(String packageName)
    {
        return tracePackages.contains(packageName);
    }

    public static void initTracer()
    {
        String rootDir = System.getProperty("user.home") + File.separator;

        File setupFile = new File(rootDir + TRACER_DATA);
        enabled = false;

        if (setupFile.exists())
        {
            gdb.println(gdb.GDB_MAJ_INT, "Tracer.initTracer:  setupFile = " +
                    rootDir + TRACER_DATA);

            BufferedReader reader = null;

            tracePackages.clear();
            try
            {
                reader = new BufferedReader(new FileReader(setupFile));

                String nextPackage;

                while ((nextPackage = reader.readLine()) != null)
                {
                    nextPackage = nextPackage.trim();
                    if (nextPackage.length() > 0 && !nextPackage.startsWith("//"))
                    {
                        tracePackages.add(nextPackage);
                        gdb.println(gdb.GDB_MAJ_INT, "Tracer name :" + nextPackage);
                    }
                } // while
            }
            catch (IOException ioe)
            {
                enabled = false;
                gdb.printex("Tracer IO error: ", ioe);
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        gdb.printex("can't close reader", e);
                    }
                }
            }
        } // if

        enabled = (tracePackages.size() > 0);
    }
}
