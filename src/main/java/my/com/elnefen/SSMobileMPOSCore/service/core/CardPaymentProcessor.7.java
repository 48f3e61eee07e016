package my.com.elnefen.SSMobileMPOSCore.service.core;

import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentMethodType.PaymentMethodTypeQRPayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentMethodType.fromPaymentModeId;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardCashOut;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardOneTimePayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRefundPayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardVoidPayment;
import static my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeQROneTimePayment;
import static my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType.ReaderHandlerTypeBluepad;
import static my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType.ReaderHandlerTypeNFCReader;
import static my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType.ConfigurationTaiwanK;

import com.google.gson.Gson;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.NotificationType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentMethodType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.QRMode;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.QRType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileMPOSCore.common.constants.MposEnumTypes.MposIdentifier;
import my.com.elnefen.SSMobileMPOSCore.service.dao.ContactlessCVMLimitDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.NotificationDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentMethodDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentModeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.PaymentSettingsDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRModeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QRTypeDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.GetSSOTokenModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.NotificationModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileUtilEngine.parser.GsonExtensionUtil;

/**
 * Builds sample responses for notifications, payment methods, payment settings and SSO tokens, and
 * splits stored transactions by payment method.
 */
public final class CardPaymentProcessor {

    private final Gson gson = GsonExtensionUtil.createExtendedGsonBuilderInverseExclusionStrategy();

    /**
     * This map is the source for groupTransactionsByMethod; pendingTransactions receives the QR
     * entries and cardTransactions the rest. The HashMaps are unsynchronized, so access must stay
     * on one thread or be guarded by the caller.
     */
    private HashMap<String, TransactionDetailDAO> transactionDetailMap       = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> pendingTransactions        = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> cardTransactions           = new HashMap<>();
    private HashMap<String, TransactionDetailDAO> completedTransactions      = new HashMap<>();

    /**
     * @apiNote Builds a sample notification list; the QR samples use Transaction ID "0000000000001561961184786"
     * @return Object
     */
    private Object withSampleNotifications( Object notificationListRequestDAO ){
        // The argument must be a NotificationModelDAO, or a ClassCastException is thrown. A null
        // argument fails with a NullPointerException at the first getter.
        NotificationModelDAO notificationListRequest    = (NotificationModelDAO)notificationListRequestDAO;
        NotificationModelDAO notificationListResponse   = new NotificationModelDAO();

        try {
            notificationListResponse.setItemsPerPage(notificationListRequest.getItemsPerPage());
            notificationListResponse.setPagingNo(notificationListRequest.getPagingNo());
            // The response echoes the request's page size and number and always reports a single
            // page with no more items.
            notificationListResponse.setHasMore(false);
            notificationListResponse.setNotificationList(new ArrayList<NotificationDAO>());

            // Notification Item 1
            NotificationDAO notificationItem1   = new NotificationDAO();
            notificationItem1.setNotificationTypeId(NotificationType.NotificationTypeUpdates.getId());
            notificationItem1.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            notificationItem1.setNotificationTitle("Tillbridge MPOS App is updated!");
            notificationItem1.setNotificationMessage("Lorem ipsum dolor sit amet, nisl duis adipisci eum ea, sonet iracundia sea ea. Ne vim urbanitas accommodare. Pro tempor persius discere at. ");

            Map<String, String> map1 = new HashMap<>();
            map1.put("MSG_TYPE", "Push_Notification");
            notificationItem1.setData(map1);

            // The 500 ms pauses make each currentTimeMillis() stamp at least half a second later
            // than the one before. This keeps items 1 and 2 distinct and in order.
            Thread.sleep(500);

            // Notification Item 2
            NotificationDAO notificationItem2 = new NotificationDAO();
            notificationItem2.setNotificationTypeId(NotificationType.NotificationTypeAccountActions.getId());
            notificationItem2.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));
            notificationItem2.setNotificationTitle("Welcome to Tillbridge MPOS App!");
            notificationItem2.setNotificationMessage("To help us explain how lifecycles work, we’ve defined a series of scenarios according to the components that…  If you’re an Android developer you probably remember, with no small amount of nostalgia, the first time you…");

            Map<String, String> map2 = new HashMap<>();
            map2.put("MSG_TYPE", "Push_Notification");
            notificationItem2.setData(map2);

            Thread.sleep(500);

            // Notification Item 3
            NotificationDAO notificationItem3 = new NotificationDAO();
            notificationItem3.setNotificationTypeId(NotificationType.NotificationTypeTransaction.getId());
            // This current-time stamp stays only if the parse below fails. On success the parsed
            // date replaces it.
            notificationItem3.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));

            String timeMillis3 = null;
            // Locale.ENGLISH lets "Mon" and "Apr" parse whatever the device locale is. The "z"
            // field accepts the "GMT+05:30" offset form.
            SimpleDateFormat sdf3 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                // Convert the string into the date.
                Date date3 = sdf3.parse("Mon Apr 22 16:08:28 GMT+05:30 2019");
                timeMillis3 = String.valueOf(date3.getTime());
                notificationItem3.setNotificationDateTimeMilis(timeMillis3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notificationItem3.setNotificationTitle("Your account is now activated!");
            notificationItem3.setNotificationMessage("Welcome to Tillbridge MPOS App! Now you’re all set to start receiving payment, and get updated with our latest offers. promotions and important notifications from Tillbridge.");

            Map<String, String> map3 = new HashMap<>();
            map3.put("MSG_TYPE", "Push_Notification");
            notificationItem3.setData(map3);

            Thread.sleep(500);

            // Notification Item 4
            NotificationDAO notificationItem4 = new NotificationDAO();
            notificationItem4.setNotificationTypeId(NotificationType.NotificationTypeTransaction.getId());
            notificationItem4.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));

            String timeMillis4 = null;
            SimpleDateFormat sdf4 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                Date date4 = sdf4.parse("Fri Apr 26 10:38:28 GMT+05:30 2019");
                timeMillis4 = String.valueOf(date4.getTime());
                notificationItem4.setNotificationDateTimeMilis(timeMillis4);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notificationItem4.setNotificationTitle("QR Payment");
            notificationItem4.setNotificationMessage("Transaction No: ****1234 \nFailed to receive RM 12.00.");

            Map<String, String> map4 = new HashMap<>();
            map4.put("status", "251");
            map4.put("MSG_TYPE", "QR_PAYMENT");
            // Items 4 and 5 carry the same qrId and the same parsed time, and differ only in
            // status and message.
            map4.put("qrId", "0000000000001561961184786");
            notificationItem4.setData(map4);

            Thread.sleep(500);

            // Notification Item 5
            NotificationDAO notificationItem5 = new NotificationDAO();
            notificationItem5.setNotificationTypeId(NotificationType.NotificationTypeTransaction.getId());
            notificationItem5.setNotificationDateTimeMilis(String.valueOf(System.currentTimeMillis()));

            String timeMillis5 = null;
            SimpleDateFormat sdf5 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                Date date5 = sdf5.parse("Fri Apr 26 10:38:28 GMT+05:30 2019");
                timeMillis5 = String.valueOf(date5.getTime());
                notificationItem5.setNotificationDateTimeMilis(timeMillis5);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notificationItem5.setNotificationTitle("QR Payment");
            notificationItem5.setNotificationMessage("Transaction No: ****1234 \nYou have received a payment of RM 12.00.");

            Map<String, String> map5 = new HashMap<>();
            map5.put("status", "100");
            map5.put("MSG_TYPE", "QR_PAYMENT");
            map5.put("qrId", "0000000000001561961184786");
            notificationItem5.setData(map5);

            // Items are added only here, after every sleep has finished. If any sleep is
            // interrupted, none are added and the response keeps its paging fields with an empty
            // list.
            notificationListResponse.getNotificationList().add(notificationItem1);
            notificationListResponse.getNotificationList().add(notificationItem2);
            notificationListResponse.getNotificationList().add(notificationItem3);
            notificationListResponse.getNotificationList().add(notificationItem4);
            notificationListResponse.getNotificationList().add(notificationItem5);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        return notificationListResponse;
    }


    /**
     * Builds a card method with its card modes and a QR method holding one QR mode with a QR type
     * list.
     */
    private List<PaymentMethodDAO> buildPaymentMethods(){

        // Card Mode Group
        PaymentModeDAO cardPaymentMode  = new PaymentModeDAO();
        PaymentModeDAO refundPaymentMode = new PaymentModeDAO();

        List<PaymentModeDAO> cardModeList = new ArrayList<>();
        cardPaymentMode.setPaymentModeId(PaymentModeTypeCardOneTimePayment.getModeId());
        cardPaymentMode.setPaymentModeValue(PaymentModeTypeCardOneTimePayment.getModeValue());

        cardModeList.add(cardPaymentMode);

        refundPaymentMode.setPaymentModeId(PaymentModeTypeCardRefundPayment.getModeId());
        refundPaymentMode.setPaymentModeValue(PaymentModeTypeCardRefundPayment.getModeValue());

        cardModeList.add(refundPaymentMode);

        //Add CashOut Payment
        PaymentModeDAO cashOutPaymentMode = new PaymentModeDAO();
        cashOutPaymentMode.setPaymentModeId(PaymentModeTypeCardCashOut.getModeId());
        cashOutPaymentMode.setPaymentModeValue(PaymentModeTypeCardCashOut.getModeValue());

        cardModeList.add(cashOutPaymentMode);

        // The void mode is added only when the application identifier matches this code. Otherwise
        // the card modes are one-time, refund and cash-out, in that order.
        if( MposIdentifier.MPOSIdentifierNTTD.getCode() == AppEnvironment.getInstance().APPLICATION_IDENTIFIER() ){
            //Add Card Void Payment
            PaymentModeDAO voidPaymentMode = new PaymentModeDAO();
            voidPaymentMode.setPaymentModeId(PaymentModeTypeCardVoidPayment.getModeId());
            voidPaymentMode.setPaymentModeValue(PaymentModeTypeCardVoidPayment.getModeValue());

            cardModeList.add(voidPaymentMode);
        }

        // QR Mode Group
        // Generate QR Mode List
        List<List<QRModeDAO>> qrModeLists = new ArrayList<>();
        // Each QR mode is wrapped in its own one-element list. The QR types below share these list
        // instances rather than copies of them.
        for (QRMode qrMode: QRMode.values()) {
            QRModeDAO qrModeDAO = new QRModeDAO();
            qrModeDAO.setQRModeId(qrMode.getQRModeId());
            qrModeDAO.setQRModeValue(qrMode.getQRModeValue());
            List<QRModeDAO> qrModeDAOList = new ArrayList<>();
            qrModeDAOList.add(qrModeDAO);
            qrModeLists.add(qrModeDAOList);
        }

        List<QRTypeDAO> qrTypeDAOList = new ArrayList<>();
        // The counter starts at 2 so the first QR type gets the second QR mode list, and later
        // types alternate. With three QR types the lists used are 1, 0, 1. QRMode must have at
        // least two values, or get(1) throws IndexOutOfBoundsException.
        float i = 2.0f;
        for (QRType qrType: QRType.values()) {
            QRTypeDAO qrTypeDAO = new QRTypeDAO();
            qrTypeDAO.setPaymentModeId(qrType.getPaymentModeId());
            qrTypeDAO.setQrType(qrType.getQRType());
            // Alternate QR types between the second and the first QR mode list
            qrTypeDAO.setQRModeList(qrModeLists.get(i%2 == 0 ? 1 : 0));
            i++;
            qrTypeDAOList.add(qrTypeDAO);
        }

        PaymentModeDAO qrPaymentMode = new PaymentModeDAO();
        qrPaymentMode.setQrTypeList(qrTypeDAOList);
        qrPaymentMode.setPaymentModeValue(PaymentModeTypeQROneTimePayment.getModeValue());

        List<PaymentModeDAO> qrModeList = new ArrayList<>();
        qrModeList.add(qrPaymentMode);

        PaymentMethodDAO cardPaymentMethod = new PaymentMethodDAO();
        cardPaymentMethod.setPaymentMethodValue(PaymentMethodType.PaymentMethodTypeCardPayment.getTypeName());
        cardPaymentMethod.setPaymentModeList(cardModeList);

        PaymentMethodDAO qrPaymentMethod = new PaymentMethodDAO();
        qrPaymentMethod.setPaymentMethodValue(PaymentMethodType.PaymentMethodTypeQRPayment.getTypeName());
        qrPaymentMethod.setPaymentModeList(qrModeList);

        List<PaymentMethodDAO> paymentMethodDAOList = new ArrayList<>();
        paymentMethodDAOList.add(cardPaymentMethod);
        // Card payment comes first and QR payment second in the returned list.
        paymentMethodDAOList.add(qrPaymentMethod);
        return paymentMethodDAOList;
    }

    /**
     * @param getSsoTokenModelDAO
     * @return GetSSOTokenModelDAO
     */
    private Object fillSsoToken( Object getSsoTokenModelDAO ){
        // The argument must be a GetSSOTokenModelDAO. Only the user ID is carried over into the
        // new response object.
        GetSSOTokenModelDAO requestSSOTokenModelDAO = (GetSSOTokenModelDAO)getSsoTokenModelDAO;

        GetSSOTokenModelDAO responseSSOTokenModelDAO = new GetSSOTokenModelDAO();
        responseSSOTokenModelDAO.setUserID(requestSSOTokenModelDAO.getUserID());
        responseSSOTokenModelDAO.setSsoToken("ABCDE12345");


        // The response is handed to storeSsoToken before it is returned, so the stored token and
        // the returned token are the same object.
        storeSsoToken(responseSSOTokenModelDAO); // Put SSOToken

        return responseSSOTokenModelDAO;

    }

    /**
     * @apiNote Build Payment Settings related Objects
     * @return List<PaymentSettingsDAO>
     */
    private List<PaymentSettingsDAO> buildPaymentSettings() {

        // Contactless CVM limit objects per card type
        ContactlessCVMLimitDAO mastercardCVMLmt = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO visaCVMLmt       = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO jcbCVMLmt        = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO mccsCVMLmt       = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO amexCVMLmt       = new ContactlessCVMLimitDAO();
        ContactlessCVMLimitDAO unionpayCVMLmt   = new ContactlessCVMLimitDAO();
        // This entry never gets a card type set; it only carries the limit.
        ContactlessCVMLimitDAO blankCVMLmt      = new ContactlessCVMLimitDAO();

        visaCVMLmt.setCardType(CardType.CardTypeVisa.getId());
        mastercardCVMLmt.setCardType(CardType.CardTypeMaster.getId());
        jcbCVMLmt.setCardType(CardType.CardTypeJcb.getId());
        mccsCVMLmt.setCardType(CardType.CardTypeMccs.getId());
        amexCVMLmt.setCardType(CardType.CardTypeAmex.getId());
        unionpayCVMLmt.setCardType(CardType.CardTypeUnionPay.getId());

        int cvmLimit = 0;
        // The configured kernel setting is compared against the enum ordinal, so it must hold the
        // ordinal value, not the enum name.
        boolean isTaiwanK = (AppEnvironment.getInstance().READER_ONBOARD_KERNEL_CONFIGURATION() == ConfigurationTaiwanK.ordinal());
        if (isTaiwanK) {
            // The same limit is applied to every card type. Only the kernel configuration chooses
            // between 300000 and 25000.
            cvmLimit = 300000;
        } else {
            cvmLimit = 25000;
        }

        visaCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        mastercardCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        jcbCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        mccsCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        amexCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        unionpayCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);
        blankCVMLmt.setContactlessCvmRequiredLimit(cvmLimit);

        // Create a Collection of ContactlessCVMLimitDAO
        List<ContactlessCVMLimitDAO> contactlessCVMLimitDAOList = new ArrayList<>();

        contactlessCVMLimitDAOList.add(visaCVMLmt);
        contactlessCVMLimitDAOList.add(mastercardCVMLmt);
        contactlessCVMLimitDAOList.add(jcbCVMLmt);
        contactlessCVMLimitDAOList.add(mccsCVMLmt);
        contactlessCVMLimitDAOList.add(amexCVMLmt);
        contactlessCVMLimitDAOList.add(unionpayCVMLmt);
        contactlessCVMLimitDAOList.add(blankCVMLmt);

        List<PaymentSettingsDAO> paymentSettingsDAOS = new ArrayList<>();

        PaymentSettingsDAO bluepadPaymentSettings = new PaymentSettingsDAO();
        bluepadPaymentSettings.setReaderType(ReaderHandlerTypeBluepad.getReaderTypeValue());
        // Each reader gets its own list, so adding or removing entries for one reader leaves the
        // other alone. The limit objects inside are shared, so changing one limit changes it for
        // both readers.
        bluepadPaymentSettings.setContactlessCVMLimitDAOList(new ArrayList<>(contactlessCVMLimitDAOList)); // Shallow copy

        PaymentSettingsDAO nfcPaymentSettings = new PaymentSettingsDAO();
        nfcPaymentSettings.setReaderType(ReaderHandlerTypeNFCReader.getReaderTypeValue());
        nfcPaymentSettings.setContactlessCVMLimitDAOList(new ArrayList<>(contactlessCVMLimitDAOList)); // Shallow copy

        paymentSettingsDAOS.add(bluepadPaymentSettings);
        paymentSettingsDAOS.add(nfcPaymentSettings);

        return paymentSettingsDAOS;
    }

    /**
     * @apiNote Setup for SsoToken With Pin
     * @return GetSSOTokenModelDAO
     */
    private Object fillSsoTokenWithPin( Object getSsoTokenModelDAO ){
        GetSSOTokenModelDAO requestSSOTokenModelDAO     = (GetSSOTokenModelDAO)getSsoTokenModelDAO;
        GetSSOTokenModelDAO responseSSOTokenModelDAO    = new GetSSOTokenModelDAO();

        responseSSOTokenModelDAO.setUserID(requestSSOTokenModelDAO.getUserID());
        // Unlike fillSsoToken, this also copies the PIN from the request into the response.
        responseSSOTokenModelDAO.setUserPIN(requestSSOTokenModelDAO.getUserPIN());

        responseSSOTokenModelDAO.setSsoToken("ABCDE12345");

        storeSsoToken(responseSSOTokenModelDAO); // Put SSOToken

        return responseSSOTokenModelDAO;
    }

    /**
     * @apiNote Splits the transactions into QR and card transactions by their payment mode
     */
    private void groupTransactionsByMethod() {
        // Transactions are keyed by transaction ID, so a second transaction with the same ID
        // replaces the first. The target maps are not cleared here, so entries from earlier calls
        // remain.
        for (TransactionDetailDAO t: transactionDetailMap.values()) {
            if (fromPaymentModeId(t.getPaymentModeId()) == PaymentMethodTypeQRPayment) {
                // this is qr
                pendingTransactions.put(t.getTransactionID(), t);
            } else {
                // Every payment mode that does not map to QR payment lands here, whatever its
                // method.
                cardTransactions.put(t.getTransactionID(), t);
            }
        }
    }

}
