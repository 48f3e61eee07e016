/*
 * Holds the fixed values that identify MPOS variants and describe each core service request.
 * MposIdentifier pairs each constant with a stored integer code, and fromCode turns a code back
 * into its constant. CoreServiceType gives each request kind a URL path, an operation string, a
 * core ServiceType, a target ServerType and an optional alternate path. fromServiceType turns a
 * core ServiceType into one of these entries by scanning in declaration order. ServerType,
 * ActionRequiredType and ImageType are plain value sets, and ImageType also carries a code string
 * for each image kind.
 */
package my.com.elnefen.SSMobileMPOSCore.common.constants;

import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;

/**
 * This class specifies enum types for SSMobileMPOS internal use
 */
public class MposEnumTypes extends SSMobileCoreEnumType
{
    /**
     * Each constant stores an explicit integer, not its ordinal, so reordering constants does not
     * change the codes. Editing a number changes which code fromCode accepts. The numbers are not
     * contiguous: 11 and 31 to 33 belong to no constant.
     */
    public enum MposIdentifier
    {
        /** This enum type specifies the default identifier */
        MPOSIdentifierDefault(0),

        MPOSIdentifierCIMB(1),

        MPOSIdentifierCIMBNiaga(2),

        MPOSIdentifierHLB(3),

        MPOSIdentifierMBB(4),

        MPOSIdentifierKGI(5),

        MPOSIdentifierFasspay(6),

        MPOSIdentifierFasstap(7),

        MPOSIdentifierMaxis(8),

        MPOSIdentifierDigio(9),

        MPOSIdentifierAmbank(10),

        MPOSIdentifierGMO(12),

        MPOSIdentifierAeonDigio(13),

        MPOSIdentifierAeonMY(14),

        MPOSIdentifierZebra(15),

        MPOSIdentifierTyro(16),

        MPOSIdentifierAlliance(17),

        MPOSIdentifierRazer(18),

        MPOSIdentifierCBA(19),

        MPOSIdentifierGPTW(20),

        MPOSIdentifierRHB(21),

        MPOSIdentifierCUBC(22),

        MPOSIdentifierOCBC(23),

        MPOSIdentifierARB(24),

        MPOSIdentifierTPB(25),

        MPOSIdentifierPayMaya(26),

        MPOSIdentifierNTTD(27),

        MPOSIdentifierBankIslam(28),

        MPOSIdentifierLiveGroup(29),

        MPOSIdentifierAeonBayar(30),

        MPOSIdentifierFassBayar(34);

        /**
         * Set once from the declaration and only read after that, through getCode and the
         * comparison in fromCode.
         */
        private int code;

        MposIdentifier(int code)
        {
            this.code = code;
        }

        /**
         * Walks values() in declaration order and returns the first constant whose stored code
         * equals the argument. The declared codes are all distinct, so at most one constant can
         * match. values() returns a fresh array on each call, so this is a linear scan every time.
         */
        public static MposIdentifier fromCode (int code)
        {
            for(MposIdentifier identifier : MposIdentifier.values()) {
                // Matches on the stored code and never on ordinal(). For example,
                // MPOSIdentifierGMO is declared twelfth after the default, so its ordinal is 11,
                // but it matches only code 12.
                if (identifier.code == code)
                    return identifier;
            }

            // Unmatched input, such as 11, 31 or any negative number, falls back to the default
            // constant instead of null. Callers therefore cannot tell an unknown code from an
            // explicit 0.
            return MPOSIdentifierDefault;
        }

        /**
         * Returns the declared number, which is what fromCode compares against. It is not the
         * ordinal.
         */
        public int getCode()
        {
            return code;
        }
    };

    /** Enum for all core service types */
    public enum CoreServiceType
    {
        /** This enum type specifies unknown type */
        CoreServiceTypeUnknown(),

        /**
         * Init entries carry only a path, so their serviceType is ServiceTypeUnknown and
         * fromServiceType never returns them. Callers must name the constant directly.
         */
        CoreServiceTypeInit("/s/init"),
        CoreServiceTypeStatelessInit("/stl/init"),
        /**
         * Has the same "/stl/init" path as the entry above, just as the refresh entry below has
         * the same "/s/init" path as CoreServiceTypeInit. The constant, not the path, tells these
         * apart.
         */
        CoreServiceTypeStatelessRefreshInit("/stl/init"),
        CoreServiceTypeRefreshInit("/s/init"),
        /**
         * Many entries share the "/s" path and differ in their operation string and core
         * ServiceType. Only the ServiceType can be used to look an entry up.
         */
        CoreServiceTypeLogin("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLogin, "LOGIN_LEVEL_1"),
        CoreServiceTypeLoginLevel2("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginLevel2, "LOGIN_LEVEL_2"),
        CoreServiceTypeLoginAdmin("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginAdmin, "LOGIN_ADMIN"),
        CoreServiceTypeLoginConfirmActivation("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginConfirmActivation, "CONFIRM_ACTIVATION"),
        CoreServiceTypeLoginChangePin("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginChangePin, "CHANGE_PIN"),
        CoreServiceTypeLoginSwitchPhoneConfirmActivation("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginSwitchPhoneConfirmActivation, "SWITCH_PHONE_CONFIRM_ACTIVATION"),
        CoreServiceTypeLoginConfirmTnC("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginConfirmTnC, "CONFIRM_TNC"),
        CoreServiceTypeLoginConfirmSwitchPhone("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginConfirmSwitchPhone, "CONFIRM_SWITCH_PHONE"),
        CoreServiceTypeLoginVerifyActivation("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginVerifyActivation, "VERIFY_ACTIVATION"),
        CoreServiceTypeRequestActivationCode("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeRequestActivationCode, "REQUEST_ACTIVATION_CODE"),
        CoreServiceTypeVerifyActivationV2("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeVerifyActivationV2, "VERIFY_ACTIVATION_V2"),
        CoreServiceTypeGetSSOToken("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeGetSSOToken, "GET_SSO_TOKEN"),
        CoreServiceTypeGetPinlessSSOToken("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeGetPinlessSSOToken, "GET_PINLESS_SSO_TOKEN"),
        CoreServiceTypeResetPIN("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeResetPIN, "RESET_PIN"),
        CoreServiceTypeRegistration("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeRegistration, "TOUCHLESS_REGISTRATION"),
        CoreServiceTypeLogout("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLogout, "LOGOUT"),
        CoreServiceTypeSSOTokenLogin("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeSSOTokenLogin, "LOGIN_LEVEL_1_SSO"),
        CoreServiceTypeLoginToken("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeLoginToken, "LOGIN_WITH_TOKEN"),
        CoreServiceTypeOrpaTokenValidate("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeOrpaTokenValidate, "ORPA_CARDDATA_VALIDATOR"),

        /**
         * Built from a ServiceType alone, so path and operation are empty strings. fromServiceType
         * can still resolve it because its serviceType is not Unknown.
         */
        CoreServiceTypePayment(SSMobileCoreEnumType.ServiceType.ServiceTypePayment),
        CoreServiceTypePaymentReaderKernel(SSMobileCoreEnumType.ServiceType.ServiceTypePaymentReaderKernel),
        /**
         * Has a path and an operation but no core ServiceType. fromServiceType never returns this
         * entry or the reader-kernel steps after it, so they are reached only by naming the
         * constant.
         */
        CoreServiceTypePaymentReaderKernelPre("/s", "NON_EMV_ONLINE_TRX_START"),
        CoreServiceTypePaymentReaderKernelHostCall("/s", "NON_EMV_ONLINE_TRX"),
        CoreServiceTypePaymentReaderKernelHostCallV2("/s", "NON_EMV_ONLINE_TRX_V2"),
        CoreServiceTypePaymentReaderKernelHostCallPINEntered("/s", "NON_EMV_ONLINE_PIN_ENTERED"),
        CoreServiceTypePaymentReaderKernelHostCallContinue("/s", "NON_EMV_ONLINE_TRX_CONTINUE"),
        CoreServiceTypePaymentReaderKernelHostCallMidSelected("/s", "NON_EMV_ONLINE_MID_SELECTED"),
        CoreServiceTypePaymentReaderKernelResult("/s", "NON_EMV_ONLINE_TRX_RESULT"),

        CoreServiceTypeContactlessPaymentTriggeredOnBoard(SSMobileCoreEnumType.ServiceType.ServiceTypeContactlessPaymentTriggeredOnBoard),
        CoreServiceTypeContactlessPaymentTriggeredOnBoardV2(SSMobileCoreEnumType.ServiceType.ServiceTypeContactlessPaymentTriggeredOnBoardV2),

        CoreServiceTypePrepareEMVKernel(SSMobileCoreEnumType.ServiceType.ServiceTypePrepareEMVKernel),

        /**
         * The three EMV steps differ by path and carry an empty operation and ServiceTypeUnknown.
         */
        CoreServiceTypeEMVStartPayment("/p/startPayment"),
        CoreServiceTypeEMVContinuePayment("/p/continuePayment"),
        CoreServiceTypeEMVEndPayment("/p/endPayment"),

        CoreServiceTypePaymentMagStripe("/s", SSMobileCoreEnumType.ServiceType.ServiceTypePaymentMagStripe,"PAYMENT_MAGSTRIPE"),
        CoreServiceTypePaymentMagStripeContinue("/s","PAYMENT_MAGSTRIPE_CONTINUE"),
        /**
         * The operation is an empty string, unlike the other "/s" entries that carry a
         * ServiceType.
         */
        CoreServiceTypeRefund("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeRefund,""),
        /**
         * Has the same "PAYMENT_MAGSTRIPE" operation as CoreServiceTypePaymentMagStripe. The
         * operation alone therefore does not identify an entry, and only the ServiceType differs.
         */
        CoreServiceTypeRefundMagStripe("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeRefundMagStripe,"PAYMENT_MAGSTRIPE"),
        CoreServiceTypeQuickChipCompletion("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeQuickChipCompletion, "QUICK_CHIP_COMPLETION"),
        CoreServiceTypeConfirmPayment("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeConfirmPayment, "CONFIRM_PAYMENT"),
        CoreServiceTypeFinalisePayment(SSMobileCoreEnumType.ServiceType.ServiceTypeFinalisePayment),
        CoreServiceTypeCancelPayment(SSMobileCoreEnumType.ServiceType.ServiceTypeCancelPayment),
        CoreServiceTypeFailPaymentCheckInBackground(SSMobileCoreEnumType.ServiceType.ServiceTypeFailPaymentCheckInBackground),
        CoreServiceTypeUploadSignature("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeUploadSignature, "UPLOAD_SIGNATURE"),
        CoreServiceTypeSalesHistory("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeSalesHistory, "SALES_HISTORY"),
        CoreServiceTypeSalesHistoryDetail("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeSalesHistoryDetail, "SALES_HISTORY_DETAIL"),
        CoreServiceTypeCreditSettlement("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeCreditSettlement, "CREDIT_SETTLEMENT"),
        CoreServiceTypeGetCreditSettlementInfo("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeGetCreditSettlementInfo, "SETTLEMENT_INFO"),
        /**
         * Its core ServiceType is ServiceTypeVoidPayment, so
         * fromServiceType(ServiceTypeVoidPayment) returns this entry even though the constant name
         * differs.
         */
        CoreServiceTypeConfirmVoidPayment("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeVoidPayment, "CONFIRM_VOID"),
        CoreServiceTypePaymentSalesCompletion("/s", SSMobileCoreEnumType.ServiceType.ServiceTypePaymentSalesCompletion, "PRE_AUTH_SALES_COMPLETION"),
        /**
         * Constants without arguments use the no-argument constructor: empty path and operation,
         * ServiceTypeUnknown and the default server. fromServiceType never returns them.
         */
        CoreServiceTypePreAuthSalesCompletion,
        CoreServiceTypeConfirmPreAuthSalesCompletion,
        CoreServiceTypeCheckReceiptInfo,
        CoreServiceTypeSendReceipt("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeSendReceipt, "SEND_RECEIPT"),
        /**
         * The path is an empty string and the ServiceType is Unknown, so this entry holds the same
         * field values as a constant without arguments.
         */
        CoreServiceTypeSendReceiptCheckBalance(""),

        CoreServiceTypeCheckBalance,

        CoreServiceTypeKeyInjectionLogin,
        CoreServiceTypeKeyInjectionLoginChangePin,
        CoreServiceTypeKeyInjectionInjectKey,
        CoreServiceTypeKeyInjectionReaderDetail,
        CoreServiceTypeKeyInjectionVerifyReader,
        CoreServiceTypeKeyInjectionLogout,
        /**
         * Has its own path and an empty operation. The two-argument (path, ServiceType)
         * constructor sets only these two fields plus the default server.
         */
        CoreServiceTypeGetImage("/s/getImage", SSMobileCoreEnumType.ServiceType.ServiceTypeGetImage),
        CoreServiceTypeGetResource("/s/getScript", SSMobileCoreEnumType.ServiceType.ServiceTypeGetResource),
        CoreServiceTypePullCustomerReceiptQR,
        CoreServiceTypeGetTransactionStatus("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeGetTransactionStatus, "GET_TRANSACTION_STATUS"),
        CoreServiceTypeGetTransactionStatusByID("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeGetTransactionStatusByID, "GET_TRANSACTION_STATUS_BY_ID"),
        CoreServiceTypeUnifiedService,

        CoreServiceTypeCheckBalanceContinue,

        CoreServiceTypeTCUpload("/s", "TC_ADVICE"),
        CoreServiceTypeUploadFailedTransaction("/s", "UPLOAD_FAILED_TRANSACTION"),
        CoreServiceTypeGetNotificationList("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeGetNotificationList,"NOTIFICATION_LIST"),
        CoreServiceTypeFullSettlementInfo("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeFullSettlementInfo,"FULL_SETTLEMENT_INFO"),
        CoreServiceTypeSettlementHistory("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeSettlementHistory,"SETTLEMENT_HISTORY"),
        CoreServiceTypeSettlementHistoryDetail("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeSettlementHistoryDetail,"SETTLEMENT_HISTORY_DETAILS"),
        CoreServiceTypeTodaySale("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeTodaySales, "TODAY_TOTAL_SALES"),

        CoreServiceTypePaymentQRStart("/s", SSMobileCoreEnumType.ServiceType.ServiceTypePaymentQRStart, "PAYMENT_QR_START"),
        CoreServiceTypePaymentQRPreInquiry("/s", SSMobileCoreEnumType.ServiceType.ServiceTypePaymentQRPreInquiry, "PAYMENT_QR_PRE_INQUIRY"),
        CoreServiceTypePaymentQRInquiry("/s", SSMobileCoreEnumType.ServiceType.ServiceTypePaymentQRInquiry, "PAYMENT_QR_INQUIRY"),
        CoreServiceTypePaymentQRRefund("/s",SSMobileCoreEnumType.ServiceType.ServiceTypePaymentQRRefund, "PAYMENT_QR_REFUND"),
        CoreServiceTypePaymentQRScan("/s", SSMobileCoreEnumType.ServiceType.ServiceTypePaymentQRScan, "PAYMENT_QR_SCAN"),

        /**
         * Reuses the "SALES_HISTORY" operation of CoreServiceTypeSalesHistory under a different
         * ServiceType.
         */
        CoreServiceTypeOtherQRSalesHistory("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeOtherQRSalesHistory, "SALES_HISTORY"),

        /**
         * Has a "/c" path, but its server type is still the default. Only constructors that take a
         * ServerType set anything else.
         */
        CoreServiceTypeCouponInit("/c/init"),

        CoreServiceTypeReprintSettlementReceipt("/s",
                SSMobileCoreEnumType.ServiceType.ServiceTypeReprintSettlementReceipt, "REPRINT_SETTLEMENT_RECEIPT"),

        CoreServiceTypePrintQRSettlementInfoReceipt("/s",
                SSMobileCoreEnumType.ServiceType.ServiceTypePrintQRSettlementInfoReceipt, "QR_SETTLEMENT_INFO"),

        // Coupon
        CoreServiceTypeCouponLogon("/c", SSMobileCoreEnumType.ServiceType.ServiceTypeCouponLogon, "LOGON", ServerType.SSServerTypeCoupon),
        /**
         * The coupon entries pass SSServerTypeCoupon explicitly, and getServerType returns that
         * value for them.
         */
        CoreServiceTypeCouponValidate("/c", SSMobileCoreEnumType.ServiceType.ServiceTypeCouponValidate, "COUPON_VALIDATE", ServerType.SSServerTypeCoupon),
        CoreServiceTypeCouponUpdate("/c", SSMobileCoreEnumType.ServiceType.ServiceTypeCouponUpdate, "COUPON_UPDATE", ServerType.SSServerTypeCoupon),
        CoreServiceTypeCouponRelease("/c", SSMobileCoreEnumType.ServiceType.ServiceTypeCouponRelease, "COUPON_RELEASE", ServerType.SSServerTypeCoupon),
        CoreServiceTypeCashCoupon("/c", SSMobileCoreEnumType.ServiceType.ServiceTypeCashCoupon, "CASH_COUPON", ServerType.SSServerTypeCoupon),
        CoreServiceTypeSendForm("/c", SSMobileCoreEnumType.ServiceType.ServiceTypeSendForm, "SEND_FORM", ServerType.SSServerTypeCoupon),

        // Keep Alive
        CoreServiceTypeKeepAlive("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeKeepAlive, "KEEP_ALIVE"),

        /**
         * Uses the three-argument constructor, so altPath stays null and hasAltPath stays false.
         */
        CoreServiceTypeDiagnostic("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeDiagnostic, "DIAGNOSTIC_RESULT"),
        /**
         * One of only two entries with an alternate path. A non-empty string makes hasAltPath true
         * while the server stays default.
         */
        CoreServiceTypeErrorLog("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeErrorLog, "ERROR_LOG", "/errorLog"),
        /**
         * The only entry targeting SSServerTypeMME. It also has a path of its own and an alternate
         * path, through the five-argument constructor.
         */
        CoreServiceTypeEventLog("/s/e", SSMobileCoreEnumType.ServiceType.ServiceTypeEventLog, "REPORT_EVENT", ServerType.SSServerTypeMME, "/eventLog"),

        CoreServiceTypeRequestOTP("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeRequestOTP,"REQUEST_OTP"),
        CoreServiceTypeValidateOTP("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeValidateOTP, "VALIDATE_OTP"),

        /**
         * Operation without a ServiceType, so fromServiceType cannot reach it. Its two neighbours
         * carry ServiceTypes and can be looked up.
         */
        CoreServiceTypeCardInstantRebate("/s", "ONLINE_TRX_INSTANT_REBATE_CONTINUE"),
        CoreServiceTypeMerchantScanInstantRebate("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeMerchantScanInstantRebate, "MERCHANT_SCAN_INSTANT_REBATE_CONTINUE"),
        CoreServiceTypeCustomerScanInstantRebate("/s", SSMobileCoreEnumType.ServiceType.ServiceTypeCustomerScanInstantRebate, "CUSTOMER_SCAN_INSTANT_REBATE_CONTINUE");

        /**
         * The request path, which is an empty string for entries that did not pass one. It is
         * never null for the declared constants.
         */
        private String path;
        /**
         * The lookup key for fromServiceType. It is ServiceTypeUnknown whenever a constructor was
         * not given one.
         */
        private SSMobileCoreEnumType.ServiceType serviceType;
        /**
         * The operation name used by "/s" and "/c" requests. It is an empty string when none was
         * given.
         */
        private String operation;
        /**
         * The server that should receive the request. Only the constructors with a ServerType
         * parameter set anything other than SSServerTypeDefault.
         */
        private ServerType serverType;
        /**
         * Assigned only by the two constructors that take an altPath argument. Every other entry
         * keeps null here.
         */
        private String altPath;
        /**
         * Derived from altPath in those two constructors and left at the default false elsewhere.
         * Callers should test it before using getAltPath.
         */
        private boolean hasAltPath;

        /**
         * Backs every constant declared without arguments, including CoreServiceTypeUnknown.
         */
        CoreServiceType()
        {
            this.path = "";
            this.serviceType = SSMobileCoreEnumType.ServiceType.ServiceTypeUnknown;
            this.operation = "";
            this.serverType = ServerType.SSServerTypeDefault;
        }

        CoreServiceType(String path)
        {
            this.path = path;
            this.serviceType = SSMobileCoreEnumType.ServiceType.ServiceTypeUnknown;
            this.operation = "";
            this.serverType = ServerType.SSServerTypeDefault;
        }

        CoreServiceType(String path, String operation)
        {
            this.path = path;
            this.serviceType = SSMobileCoreEnumType.ServiceType.ServiceTypeUnknown;
            this.operation = operation;
            this.serverType = ServerType.SSServerTypeDefault;
        }

        CoreServiceType(String path, SSMobileCoreEnumType.ServiceType serviceType)
        {
            this.path = path;
            this.serviceType = serviceType;
            this.operation = "";
            this.serverType = ServerType.SSServerTypeDefault;
        }

        CoreServiceType(String path, SSMobileCoreEnumType.ServiceType serviceType, String operation)
        {
            this.path = path;
            this.serviceType = serviceType;
            this.operation = operation;
            this.serverType = ServerType.SSServerTypeDefault;
        }

        CoreServiceType(String path, SSMobileCoreEnumType.ServiceType serviceType, String operation, String altPath)
        {
            this.path = path;
            this.serviceType = serviceType;
            this.operation = operation;
            this.serverType = ServerType.SSServerTypeDefault;
            this.altPath = altPath;
            // An empty string counts as no alternate path, so passing "" gives hasAltPath false
            // while altPath holds "". A null argument also gives false.
            this.hasAltPath = (altPath != null && !altPath.isEmpty());
        }

        CoreServiceType(String path, SSMobileCoreEnumType.ServiceType serviceType, String operation, ServerType serverType)
        {
            this.path = path;
            this.serviceType = serviceType;
            this.operation = operation;
            this.serverType = serverType;
        }

        CoreServiceType(String path, SSMobileCoreEnumType.ServiceType serviceType, String operation, ServerType serverType, String altPath)
        {
            this.path = path;
            this.serviceType = serviceType;
            this.operation = operation;
            this.serverType = serverType;
            this.altPath = altPath;
            // Same rule as the four-argument form: only a non-empty string sets the flag.
            this.hasAltPath = (altPath != null && !altPath.isEmpty());
        }

        CoreServiceType(SSMobileCoreEnumType.ServiceType serviceType)
        {
            this.path = "";
            this.serviceType = serviceType;
            this.operation = "";
            this.serverType = ServerType.SSServerTypeDefault;
        }

        /**
         * Returns the first entry in declaration order whose serviceType equals the argument.
         * Reordering constants could change the result if two entries ever share a ServiceType.
         */
        public static CoreServiceType fromServiceType(SSMobileCoreEnumType.ServiceType type)
        {
            // Many entries carry ServiceTypeUnknown. The loop would reach CoreServiceTypeUnknown
            // first only because it is declared first, so this check keeps the answer fixed
            // regardless of order.
            if(type == SSMobileCoreEnumType.ServiceType.ServiceTypeUnknown) {
                return CoreServiceTypeUnknown;
            }

            for(CoreServiceType item : values()) {
                if(item.serviceType == type) {
                    return item;
                }
            }

            // Reached for any ServiceType that no entry carries, and also for null, since no entry
            // stores null. The result is CoreServiceTypeUnknown rather than an exception.
            return CoreServiceTypeUnknown;
        }

        /**
         * SSServerTypeDefault unless the entry was built with an explicit ServerType, which only
         * the coupon entries and the event log entry were.
         */
        public ServerType getServerType()
        {
            return serverType;
        }

        public String getOperation()
        {
            // Returns an empty string for entries built without an operation.
            return operation;
        }

        public SSMobileCoreEnumType.ServiceType getServiceType()
        {
            return serviceType;
        }

        /**
         * Null for every entry except the error log and event log entries.
         */
        public String getAltPath()
        {
            return altPath;
        }

        /**
         * May be an empty string, for example for bare constants or entries built from a
         * ServiceType only.
         */
        public String getPath()
        {
            return path;
        }

        /**
         * Boxes the primitive flag into a Boolean, so the result is never null and is false for
         * entries without an alternate path.
         */
        public Boolean getHasAltPath()
        {
            return hasAltPath;
        }
    }

    /** Enum for all server types */
    public enum ServerType
    {
        /** This enum type specifies the default server */
        SSServerTypeDefault,

        /** This enum type specifies the coupon server */
        SSServerTypeCoupon,

        /** This enum type specifies the MME server */
        SSServerTypeMME
    }

    /** Enum for action needed after transaction process. eg: MID selection, CVM verification etx */
    public enum ActionRequiredType {
        /** This enum type specifies nothing action required */
        ActionRequiredTypeNone,

        /** This enum type specifies MID selection action required */
        ActionRequiredTypeMIDSelection,

        /** This enum type specifies  CVM Pin vefication action required */
        ActionRequiredTypeCVMPinVerification,

        /** This enum type specifies reward point selection action required */
        ActionRequiredTypeRewardPointSelection,

        /** This enum type specifies MID selection and CVM Pin verification action required */
        ActionRequiredTypeMIDSelectionAndCVMPinVerification,

        /** This enum type specifies onboard processing action required */
        ActionRequiredTypeGoOnboardProcessing ,

        /** This enum type specifies CVM type selection action required */
        ActionRequiredTypeCVMTypeSelection,

        /** This enum type specifies MCCS account selection action required */
        ActionRequiredTypeMCCSAccountSelection,

        /** This enum type specifies quick chip action required */
        ActionRequiredTypeQuickChip
    }

    /** Enum for image types */
    public enum ImageType
    {
        /** This enum type specifies the shop logo */
        CoreImageTypeShopLogo("SHOP_LOGO"),

        /** This enum type specifies the shop image */
        CoreImageTypeShopImage("SHOP_IMAGE");

        /**
         * The string passed in the declaration, for example "SHOP_LOGO" for CoreImageTypeShopLogo.
         */
        private String code;

        ImageType(String code)
        {
            this.code = code;
        }

        /**
         * Returns the declared code string, not name().
         */
        public String getCode()
        {
            return this.code;
        }
    }
}
