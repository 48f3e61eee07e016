/*
 * Holds the public enums of the core. Three of them carry the ids that the host uses: payment
 * modes "1" to "7", QR modes "1" and "2", and notification kinds 1 to 3. PaymentMethodType is not
 * stored anywhere and is derived from a payment mode id. Each QRType reports the QR payment mode's
 * id.
 */
package my.com.elnefen.SSMobileMPOSCore.common;

/**
 * Public enum types of the core: the services it offers, payment modes and methods, QR types and
 * notification kinds. MposEnumTypes adds the internal ones.
 */
public class SSMobileCoreEnumType {

    /** The services an app can ask the core for (MposEnumTypes.CoreServiceType maps each one). */
    public enum ServiceType {
        /**
         * Constants are declared in this order, so ordinal() and values() follow it: this one is
         * ordinal 0, and inserting or reordering constants shifts every later ordinal.
         */
        ServiceTypeUnknown,
        ServiceTypeCancelPayment,
        ServiceTypeCashCoupon,
        ServiceTypeConfirmPayment,
        ServiceTypeContactlessPaymentTriggeredOnBoard,
        ServiceTypeContactlessPaymentTriggeredOnBoardV2,
        ServiceTypeCouponLogon,
        ServiceTypeCouponRelease,
        ServiceTypeCouponUpdate,
        ServiceTypeCouponValidate,
        ServiceTypeCreditSettlement,
        ServiceTypeCustomerScanInstantRebate,
        ServiceTypeDiagnostic,
        ServiceTypeErrorLog,
        ServiceTypeEventLog,
        ServiceTypeFailPaymentCheckInBackground,
        ServiceTypeFinalisePayment,
        ServiceTypeFullSettlementInfo,
        ServiceTypeGetCreditSettlementInfo,
        ServiceTypeGetImage,
        ServiceTypeGetNotificationList,
        ServiceTypeGetPinlessSSOToken,
        ServiceTypeGetResource,
        ServiceTypeGetSSOToken,
        ServiceTypeGetTransactionStatus,
        ServiceTypeGetTransactionStatusByID,
        ServiceTypeKeepAlive,
        ServiceTypeLogin,
        ServiceTypeLoginAdmin,
        ServiceTypeLoginChangePin,
        ServiceTypeLoginConfirmActivation,
        ServiceTypeLoginConfirmSwitchPhone,
        ServiceTypeLoginConfirmTnC,
        ServiceTypeLoginLevel2,
        ServiceTypeLoginSwitchPhoneConfirmActivation,
        ServiceTypeLoginToken,
        ServiceTypeLoginVerifyActivation,
        ServiceTypeLogout,
        ServiceTypeMerchantScanInstantRebate,
        ServiceTypeOrpaTokenValidate,
        ServiceTypeOtherQRSalesHistory,
        ServiceTypePayment,
        ServiceTypePaymentMagStripe,
        ServiceTypePaymentQRInquiry,
        ServiceTypePaymentQRPreInquiry,
        ServiceTypePaymentQRRefund,
        ServiceTypePaymentQRScan,
        ServiceTypePaymentQRStart,
        ServiceTypePaymentReaderKernel,
        ServiceTypePaymentSalesCompletion,
        ServiceTypePrepareEMVKernel,
        ServiceTypePrintQRSettlementInfoReceipt,
        ServiceTypeQuickChipCompletion,
        ServiceTypeRefund,
        ServiceTypeRefundMagStripe,
        ServiceTypeRegistration,
        ServiceTypeReprintSettlementReceipt,
        ServiceTypeRequestActivationCode,
        ServiceTypeRequestOTP,
        ServiceTypeResetPIN,
        ServiceTypeSSOTokenLogin,
        ServiceTypeSalesHistory,
        ServiceTypeSalesHistoryDetail,
        ServiceTypeSendForm,
        ServiceTypeSendReceipt,
        ServiceTypeSettlementHistory,
        ServiceTypeSettlementHistoryDetail,
        ServiceTypeTodaySales,
        ServiceTypeUploadSignature,
        ServiceTypeValidateOTP,
        ServiceTypeVerifyActivationV2,
        ServiceTypeVoidPayment
    }

    /** Payment modes with the id and name that the host uses. */
    public enum PaymentModeType {
        /**
         * The ids are distinct strings, which fromModeId relies on because it returns the first
         * match.
         */
        PaymentModeTypeCardOneTimePayment("1", "Card One Time Payment"),
        PaymentModeTypeCardRefundPayment("2", "Card Refund"),
        PaymentModeTypeCardVoidPayment("3", "Card Void"),
        PaymentModeTypeCardInstallmentPayment("4", "Card Installment Payment"),
        PaymentModeTypeCardRecurringPayment("5", "Card Recurring Payment"),
        PaymentModeTypeCardCashOut("6", "Card Cash Out"),
        PaymentModeTypeQROneTimePayment("7", "QR One Time Payment");

        /**
         * Final and set only by the constructor, so each constant's id and name never change.
         */
        private final String modeId;
        private final String modeValue;

        PaymentModeType(String modeId, String modeValue) {
            this.modeId = modeId;
            this.modeValue = modeValue;
        }

        public String getModeId() { return modeId; }
        public String getModeValue() { return modeValue; }

        /** The mode with this id, or null. */
        public static PaymentModeType fromModeId(String modeId) {
            // A linear search with equals on the stored id: "7" gives the QR one-time payment,
            // while "8" or null gives null, since equals(null) is false.
            for (PaymentModeType type : values()) {
                if (type.modeId.equals(modeId)) return type;
            }
            return null;
        }
    }

    /** Card or QR: the method a payment mode belongs to. */
    public enum PaymentMethodType {
        PaymentMethodTypeCardPayment("Card"),
        PaymentMethodTypeQRPayment("QR");

        private final String typeName;

        PaymentMethodType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() { return typeName; }

        /** QR for the QR payment mode, card for every other known mode, null for an unknown id. */
        public static PaymentMethodType fromPaymentModeId(String paymentModeId) {
            // Example: "7" gives QR, "3" (card void) gives card, "9" gives null. Any mode other
            // than the QR one counts as card.
            PaymentModeType mode = PaymentModeType.fromModeId(paymentModeId);
            if (mode == null) return null;
            return mode == PaymentModeType.PaymentModeTypeQROneTimePayment ? PaymentMethodTypeQRPayment : PaymentMethodTypeCardPayment;
        }
    }

    /** Who scans the QR code: the merchant or the customer. */
    public enum QRMode {
        /**
         * These ids are a separate set from payment mode ids, even though "1" and "2" appear in
         * both.
         */
        QRModeMerchantScan("1", "Merchant Scan"),
        QRModeCustomerScan("2", "Customer Scan");

        private final String qrModeId;
        private final String qrModeValue;

        QRMode(String qrModeId, String qrModeValue) {
            this.qrModeId = qrModeId;
            this.qrModeValue = qrModeValue;
        }

        public String getQRModeId() { return qrModeId; }
        public String getQRModeValue() { return qrModeValue; }
    }

    /** QR wallets, each under the QR payment mode. */
    public enum QRType {
        QRTypeDuitNow("DuitNow"),
        QRTypeOthers("Others");

        private final String qrType;

        QRType(String qrType) {
            this.qrType = qrType;
        }

        /**
         * Every QR type returns "7", read from the QR payment constant, so a change to that id is
         * followed here.
         */
        public String getPaymentModeId() { return PaymentModeType.PaymentModeTypeQROneTimePayment.getModeId(); }
        public String getQRType() { return qrType; }
    }

    /** Kinds of notification in the notification list. */
    public enum NotificationType {
        /**
         * getId returns these ids, 1 to 3, not the ordinals, which run from 0 to 2.
         */
        NotificationTypeUpdates(1),
        NotificationTypeAccountActions(2),
        NotificationTypeTransaction(3);

        private final int id;

        NotificationType(int id) {
            this.id = id;
        }

        public int getId() { return id; }
    }
}
