package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

/**
 * Cards other than payment cards.
 */
public interface OthersCardMethod {
    boolean readJapanDrivingLicense(String pinies);

    boolean readKuronekoMemberCard();
}
