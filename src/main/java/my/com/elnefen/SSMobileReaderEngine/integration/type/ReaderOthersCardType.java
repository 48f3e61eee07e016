package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Cards other than payment cards that a reader can read. */
public enum ReaderOthersCardType {
    ReaderOthersCardTypeJapanDrivingLicense,
    ReaderOthersCardTypeKuronekoMemberCard
}
