/*
 * Lists seven reader features as plain constants with no values, so each constant's identity or
 * name stands for the feature.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Features a reader may have. */
public enum ReaderSupportFeatureType {
    ReaderSupportFeatureTypeAudioJack,
    ReaderSupportFeatureTypeBluetooth,
    ReaderSupportFeatureTypeICC,
    ReaderSupportFeatureTypeMagstripe,
    ReaderSupportFeatureTypeContactless,
    ReaderSupportFeatureTypePIN,
    ReaderSupportFeatureTypeOnBoardKernel
}
