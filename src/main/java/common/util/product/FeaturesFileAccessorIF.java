/*
 * Declares the feature-lookup and product-resource operations that FeaturesFileAccessor
 * implements. It also holds string constants used as feature labels, as the product-id prefix and
 * as the feature file's resource name.
 */
package common.util.product;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;

public interface FeaturesFileAccessorIF {
	
   /**
    * Entries starting with this prefix carry the product id, though FeaturesFileAccessor matches
    * them with its own regular expression instead of this constant.
    */
   public static final String PRODUCT_ID_PREFIX = "ProdID_";
   public static final String SHUTDOWN_CONTROL = "ShutdownControl";
   /**
    * Classpath resource read by the FeaturesFileAccessor constructor, one label per line; the
    * leading "/" makes it resolve from the classpath root.
    */
   public static final String FEATURE_FILE_NAME = "/app/config/ReleaseLabels.lst";
   /**
    * Each label is compared exactly and case-sensitively with the trimmed lines of the feature
    * file.
    */
   public static final String DYNAMIC_IP = "dynamicIP";
   /**
    * FeaturesFileAccessor.isFeatureSupported does not log lookups of this label.
    */
   public static final String STALL_BOARD_REG = "StallBoardReg";
   public static final String LEGACY_MODULE_CREATION = "LegacyModuleFromBoard";
   public static final String TANDEM_INSTALL = "TandemInstall";
   public static final String DIAG_NOT_RESTRICTED = "DiagNotRestricted";
   public static final String CONTINUOUS_FEED = "continuousFeed";
   public static final String PRINTER_CONFIGURATIONS = "PrintStationConfiguration";
   public static final String HIDE_SINGLE_HALFTONES = "HideSingleHalft";
   public static final String GEN8_LAF = "Gen8LAF";
   public static final String FILTERED_IMAGES = "FilteredImages";
   public static final String INK_USAGE_GROUPS = "InkUsageGroups";
   public static final String NOT_LOW_COST = "NotLowCost";
   public static final String NO_DFE = "NoDFE";
   /**
    * A whole product-id entry, so checking it as a feature tests whether "ProdID_IM" appears in
    * the loaded set.
    */
   public static final String PRODUCT_ID_IM = "ProdID_IM";
   public static final String AQUEOUS = "AQUEOUS";
   public static final String NOT_EDMONTON = "NotEDMONTON";
   public static final String SPLIT_PREVENTION = "splitPrevention";
   public static final String NOT_SF = "NotSF";
   public static final String THREE_D = "ThreeDPrint";
   public static final String FOR_SF = "ForSF";
   public static final String INKJET = "Inkjet";
   public static final String PLATEN_ENGINE = "PlatenEngine";
   public static final String URL_BASED_JOB_SUBMISSION = "URLBasedJobSubmission";
   public static final String DIGITAL_MFG = "DigitalMfg";
   public static final String DO_NOT_EINVERT_ROUTINES = "DoNotEInvertRoutines";
   public static final String URL_NOT_XML = "URLNotXML";
   public static final String NO_SPEED_LICENSE_REQUIRED = "NoPPMLicenseReq";
   public static final String NINTH_GEN_UI_CFG = "NinthGenUICfg";
   public static final String NINTH_GEN_LAF = "NinthGenLAF";
   public static final String UV_INK = "UVInk";
   public static final String SOLID_INK = "SolidInk";
   public static final String LEGACY_PERMISSIONS = "LegacyPermissions";
   public static final String IMPIKA_INK_JET = "ImpikaInkJet";
   public static final String BOARD_TYPE = "BoardType";
   public static final String CUT_SHEET_XERO = "CutSheetXero";
   public static final String CUT_SHEET_INK_JET = "CutSheetInkJet";
   public static final String STARTUP_FILE_PKG = "StartupFilePkg";
   public static final String KYROCERA_HEADS = "KyoceraHeads";
   public static final String INKJET_HEAD_PKG = "InkjetHeadPkg";
   public static final String STOCK_COATING_MODE = "StockCoatingMod";
   public static final String EXTENDED_FEEDER = "ExtendedFeeder";
   public static final String DFA_FEEDER = "ThirdPartyFeeder";
   public static final String INFORMATIONAL_STATUSES = "InformationalStatuses";
   public static final String WH_PHM = "WHPHM";
   public static final String WH_MEDIA_COATING = "MediaCoatingWH";
   public static final String MANITOBA = "Manitoba";
   public static final String NO_MFC = "NOMFC";
   public static final String UV_INK_BIDIRECTIONAL_PRINT = "UVInkBidirectionalPrint";
   public static final String NO_LICENSE_REQUIRED = "NoLicenseReq";
   public static final String LEGACY_DEVICE_STATE = "LegacyDeviceState";




   /**
    * Returns true only if the exact label is in the current set, including labels added through
    * overrides.
    */
   boolean isFeatureSupported(String feature);

   /**
    * Tries resourceWithPath followed by "." and the product id, then falls back to
    * resourceWithPath alone.
    */
   URL getProductSpecificResource(String resourceWithPath);

   URL getProductSpecificResourceURL(String resourceWithPath, String productSpecificResource);

   /**
    * The product-specific name includes the extension; the fallback is resourceWithPath followed
    * by "." and the extension.
    */
   URL getProductSpecificResource(String resourceWithPath, boolean additionalSeparator, String extension);

   /**
    * Replaces the current features with the given set and recomputes the product id.
    */
   void setFeaturesForUnitTest(Set<String> features);

   URL getProductSpecificResource(String resourceWithPath, String extension);

   String getProductID();

   Iterator<String> getFeatures();

   /**
    * Returns path followed by "." and the product id.
    */
   String getPathStringWithProductExtension(String path);

   /**
    * Takes comma-separated labels; adding them leaves the product id unchanged.
    */
   void addFeatureSetFromOverrides(String labels);

   void removeFeatureSetUsingOverrides(String labels);

   /**
    * Returns pathStart followed by "_" and the product id.
    */
   String getPathStringWithProduct(String pathStart);

   String getPathStringWithProductExtension(String pathStart, String pathEnd);

   /**
    * Puts the product id, lower-cased if requested, as a directory between pathStart and pathEnd.
    */
   String getPathStringWithProductDirectory(String pathStart, String pathEnd, boolean lowerCaseProduct);
}
