package my.com.elnefen.SSMobileReaderEngine.integration;

import java.util.HashMap;
import java.util.Map;

import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;

/**
 * Card data for the core: the card that the reader in use has read, and the fields of a
 * magnetic stripe's track 2.
 */
public final class CreditCardHandler {

    private static CreditCardHandler instance;

    private CreditCardHandler() {
    }

    public static synchronized CreditCardHandler getInstance() {
        if (instance == null) {
            instance = new CreditCardHandler();
        }
        return instance;
    }

    /**
     * The card the reader in use has read for a payment of the given amount, or null with no
     * reader.
     */
    public CreditCardInfoVO readCard(String amount) {
        return ReaderHandler.getInstance().getCreditCardInfoVO();
    }

    /**
     * Parses track 2 text such as ";4921590000006014=25122011234?" into the PAN and the track's
     * fields EXPIRY_DATE ("2512") and SERVICE_CODE ("201"). Returns null for data without a
     * separator.
     */
    public CreditCardInfoVO parseMagStripeData(String track2) {
        if (track2 == null) {
            return null;
        }
        String data = track2.replace(";", "").replace("?", "");
        int separator = data.indexOf('=') >= 0 ? data.indexOf('=') : data.indexOf('D');
        if (separator < 0) {
            return null;
        }
        String rest = data.substring(separator + 1);
        Map<String, String> fields = new HashMap<>();
        fields.put("EXPIRY_DATE", rest.length() >= 4 ? rest.substring(0, 4) : null);
        fields.put("SERVICE_CODE", rest.length() >= 7 ? rest.substring(4, 7) : null);

        CreditCardInfoVO cardInfo = new CreditCardInfoVO();
        cardInfo.setPrimaryAcctNo(data.substring(0, separator));
        cardInfo.setDictTrack2(fields);
        return cardInfo;
    }
}
