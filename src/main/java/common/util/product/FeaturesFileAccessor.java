/*
 * Keeps the feature labels loaded from the feature file resource and the product id taken from its
 * ProdID_ entry, and builds product-specific resource URLs and path strings from that id.
 * getInstance creates one shared instance under the class lock, and the constructor loads the file
 * through FeatureAccessorUtil unless test mode is on. Tests call getInstanceForUnitTestSetup, then
 * setFeaturesForUnitTest, then unitTestTearDown to drop the instance and leave test mode. Override
 * strings add or remove labels after loading without changing the product id.
 */
package common.util.product;

import common.util.inspect.gdb;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FeaturesFileAccessor implements FeaturesFileAccessorIF {
   private static final boolean PRODUCT = false;
   private static FeaturesFileAccessor instance = null;
   /**
    * While true, the constructor skips the feature file and determineProduct does not report a
    * missing product id as an error.
    */
   private static boolean forUnitTest = false;
   /**
    * Group 1 captures everything after ProdID_, so "ProdID_IM" gives product id "IM".
    */
   private static final String PATTERN = "^ProdID_(.*)$";


   public static FeaturesFileAccessorIF getInstance() {
      synchronized(FeaturesFileAccessor.class) {
         if(instance == null) {
            instance = new FeaturesFileAccessor(FEATURE_FILE_NAME);
         }

         return instance;
      }
   }

   public static FeaturesFileAccessor getInstanceForUnitTestSetup() {
      synchronized(FeaturesFileAccessor.class) {
         // The flag is set before getInstance so a new instance skips the file; an instance
         // created earlier is reused and its features cleared, though its product id is kept.
         forUnitTest = true;
         FeaturesFileAccessor instance = (FeaturesFileAccessor)getInstance();
         instance.featureSet.clear();
         return instance;
      }
   }

   /**
    * productID stays empty, as for features without a product, until setFeatureSet runs, which
    * happens only when the file resource is found or a test supplies features.
    */
   private final Set<String> featureSet = new HashSet<>();
   private String productID = "";

   protected FeaturesFileAccessor(String featureFileName) {
      if(!isForUnitTest()) {
         // FEATURE_FILE_NAME starts with "/", so Class.getResource resolves it from the classpath
         // root.
         URL pathURL = this.getClass().getResource(featureFileName);
         this.initializeFeatureSet(pathURL, featureFileName);
      }

   }

   private static boolean isForUnitTest() {
      synchronized(FeaturesFileAccessor.class) {
         return forUnitTest;
      }
   }

   public void setFeaturesForUnitTest(Set<String> features) {
      // Clearing first makes the given set replace the loaded features, and the product id is
      // recomputed from it.
      this.featureSet.clear();
      this.setFeatureSet(features);
   }

   public static void unitTestTearDown() {
      synchronized(FeaturesFileAccessor.class) {
         forUnitTest = false;
         instance = null;
      }
   }

   private void initializeFeatureSet(URL featuresFile, String featureFileName) {
      if(featuresFile != null) {
         gdb.println(gdb.GDB_MAJ_INT, "FeaturesFileAccessor.initializeFeatureSet: feature file url. LabelsEnum : ", featuresFile);
         Set<String> features = FeatureAccessorUtil.getFeatureStringSet(featuresFile);
         this.setFeatureSet(features);
      } else {
         gdb.println(gdb.GDB_MAJ_INT, "FeaturesFileAccessor.initializeFeatureSet: feature file Resource: ", featureFileName, " NOT FOUND!");
      }

   }

   public void addFeatureSetFromOverrides(String labels) {
      // For example " A, ,B" adds "A" and "B"; fragments that are empty after trimming are
      // ignored, and labels must not be null.
      for(String fragment : labels.split(",")) {
         fragment = fragment.trim();
         if(fragment.length() > 0) {
            this.featureSet.add(fragment);
         }
      }

   }

   private void setFeatureSet(Set<String> features) {
      // The labels are merged into the existing set, but the product id comes only from the given
      // set.
      this.featureSet.addAll(features);
      this.productID = determineProduct(features);
   }

   // The product id is taken from the last "ProdID_<prod>" entry found.
   private static String determineProduct(Set<String> features) {
      String id = "";
      for(String feature : features) {
         if(feature.matches(PATTERN)) {
            id = feature.replaceFirst(PATTERN, "$1");
         }
      }

      // In test mode an empty id is not an error and is logged like any other product id.
      if(id.length() == 0 && !isForUnitTest()) {
          gdb.printex("Found no ProdID_<prod> in Features file. Product not filled out");
      } else {
         gdb.println(gdb.GDB_MAJ_INT, "FeaturesFileAccessor ProductID = \"", id, "\"");
      }

      return id;
   }

   public boolean isFeatureSupported(String feature) {
      boolean found = this.featureSet.contains(feature);
      // Lookups of StallBoardReg are not logged.
      if(!feature.equals(STALL_BOARD_REG)) {
         gdb.println(gdb.GDB_DETAIL_DEBUG, "FeaturesFileAccessor.isFeatureSupported: feature", found?" is":" is NOT", " supported: " + feature);
      }

      return found;
   }

   protected int getSetSize() {
      return this.featureSet.size();
   }

   public Iterator<String> getFeatures() {
      return this.featureSet.iterator();
   }

   public String getProductID() {
      return this.productID;
   }

   public URL getProductSpecificResource(String resourceWithPath) {
      // With product "IM", "cfg/x" tries "cfg/x.IM" first and falls back to "cfg/x".
      String productSpecificResource = String.format("%s.%s", resourceWithPath, this.productID);
      return this.getProductSpecificResourceURL(resourceWithPath, productSpecificResource);
   }

   public URL getProductSpecificResourceURL(String resourceWithPath, String productSpecificResource) {
      Class<? extends FeaturesFileAccessor> myClass = this.getClass();
      ClassLoader loader = myClass.getClassLoader();
      // Null is returned only when neither the product-specific nor the plain name is found.
      URL resourceURL = getResource(productSpecificResource, loader, myClass);
      if(resourceURL == null) {
         resourceURL = getResource(resourceWithPath, loader, myClass);
         if(resourceURL == null) {
             gdb.printex(String.format("Cannot load \"%s\" for product %s nor a fallback. Returning null URL.", resourceWithPath, this.productID));
         } else {
            gdb.println(gdb.GDB_MAJ_INT, "FeaturesFileAccessor.getProductSpecificResource: Cannot find \"", productSpecificResource, "\" using fallback. \"", resourceWithPath, "\" instead.");
         }
      } else {
         gdb.println(gdb.GDB_MAJ_INT, "FeaturesFileAccessor.getProductSpecificResource: found  \"", productSpecificResource, "\" returning URL.");
      }

      return resourceURL;
   }

   private static URL getResource(String resource, ClassLoader loader, Class<? extends FeaturesFileAccessor> myClass) {
      // The class loader is tried first; Class.getResource comes next and resolves names without a
      // leading "/" against this class's package.
      URL resourceURL = loader.getResource(resource);
      String message = null;
      if(resourceURL == null) {
         resourceURL = myClass.getResource(resource);
         if(resourceURL != null) {
            message = "From Class Instance";
         }
      } else {
         message = "From Class loader";
      }

      if(message != null) {
         gdb.println("FeaturesFileAccessor.getResource got \"", resourceURL, "\" ", message);
      }

      return resourceURL;
   }

   public URL getProductSpecificResource(String resourceWithPath, boolean additionalSeparator, String extension) {
      // With product "IM" and extension "xml", "cfg/x" becomes "cfg/x.IM.xml" when
      // additionalSeparator is true or "cfg/xIM.xml" when false; the fallback is "cfg/x.xml"
      // either way.
      String format = additionalSeparator?"%s.%s.%s":"%s%s.%s";
      String productSpecificResource = String.format(format, resourceWithPath, this.productID, extension);
      return this.getProductSpecificResourceURL(String.format("%s.%s", resourceWithPath, extension), productSpecificResource);
   }

   public URL getProductSpecificResource(String resourceWithPath, String extension) {
      return this.getProductSpecificResource(resourceWithPath, true, extension);
   }

   public String getPathStringWithProductExtension(String path) {
      return this.appendProduct(path, ".", false);
   }

   private String appendProduct(String path, String separator, boolean lowerCaseProduct) {
      String adjustedProduct = lowerCaseProduct?this.productID.toLowerCase():this.productID;
      return String.format("%s%s%s", path, separator, adjustedProduct);
   }

   public String getPathStringWithProductExtension(String pathStart, String pathEnd) {
      // With product "IM", ("cfg/x", ".xml") gives "cfg/x.IM.xml".
      return String.format("%s%s", this.appendProduct(pathStart, ".", false), pathEnd);
   }

   public String getPathStringWithProductDirectory(String pathStart, String pathEnd, boolean lowerCaseProduct) {
      // With product "IM" and lowerCaseProduct true, ("cfg", "a.xml") gives "cfg/im/a.xml".
      return String.format("%s/%s", this.appendProduct(pathStart, "/", lowerCaseProduct), pathEnd);
   }

   public String getPathStringWithProduct(String pathStart) {
      return this.appendProduct(pathStart, "_", false);
   }

   public void removeFeatureSetUsingOverrides(String labels) {
      // Trimmed, non-empty fragments are removed, and labels not in the set are ignored.
      for(String fragment : labels.split(",")) {
         fragment = fragment.trim();
         if(fragment.length() > 0) {
            this.featureSet.remove(fragment);
         }
      }

   }
}
