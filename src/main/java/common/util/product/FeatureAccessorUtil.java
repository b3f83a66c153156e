/*
 * Reads a feature list from a URL into a HashSet, one trimmed line per entry, logging each at
 * detail-debug level. A null URL returns null. A FileNotFoundException, IOException or
 * NumberFormatException is logged and also returns null. The reader is closed in the finally block
 * whenever it was opened.
 */
package common.util.product;

import common.util.inspect.gdb;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class FeatureAccessorUtil {
   public static Set<String> getFeatureStringSet(URL featuresFile) {
      Set<String> featureSet = null;
      if (featuresFile != null) {

         featureSet = new HashSet<>();
         BufferedReader inStream = null;

          String line;
         try {
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            inStream = new BufferedReader(new InputStreamReader(featuresFile.openStream()));

            while((line = inStream.readLine()) != null) {
               // Duplicate lines collapse into one entry, and a blank line adds the empty string.
               featureSet.add(line.trim());
               gdb.println(gdb.GDB_DETAIL_DEBUG, "FeaturesFileAccessor.getFilterLabels: supported feature: " + line.trim());
            }

            return featureSet;
         } catch (FileNotFoundException e) {
             gdb.printex("Labels file not found", e);
            return null;
         } catch (IOException e) {
            gdb.printex("Unable to read labels file", e);
            return null;
         } catch (NumberFormatException e) {
            gdb.printex("Bad Label", e);
            return null;
         } finally {
             if (inStream != null) {
               try {
                  inStream.close();
               } catch (IOException e) {
                   gdb.printex("FeaturesFileAccessor.getFilterLabels, Unable to close Labels Stream", e);
               }
            }

         }
      } else {
         return featureSet;
      }
   }
}
