/*
 * Drives a contactless card payment through an SDK transaction on the phone, in the shape of the
 * IReader contract. waitForCard caches the transaction parameters, and waitForContactlessCard
 * builds the kernel configuration (CVM limits, country, currency, type) and starts the SDK
 * transaction. The SDK's TransactionEvents callbacks are turned into IReader raise* events. For
 * online authorisation the SDK callback thread blocks on a CompletableFuture in onlineAuthFuture.
 * It waits until the application answers through one of the send*OnlineHostAuthentication* methods
 * or the payment timeout passes. Transaction parameters, pan token and last KSN are static and
 * shared by all instances, and many hardware methods return fixed values or throw
 * UnsupportedOperationException.
 */
package my.com.elnefen.ssfasstapwrapper.attestation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ContactlessCVMLimitVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentSettingsVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ReaderTransactionParamVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.IReader;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.ByteProcessUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.onBoardKernel.EMVProcessor;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardNetwork;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderIOType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderPaymentType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderWorkFlowState;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.ssfasstapsdk.SSFasstapSDK;
import my.com.elnefen.ssfasstapsdk.common.Utils;
import my.com.elnefen.ssfasstapsdk.transaction.KernelConfigurationParams;
import my.com.elnefen.ssfasstapsdk.transaction.Transaction;
import my.com.elnefen.ssfasstapsdk.transaction.TransactionType;
import my.com.elnefen.ssfasstapsdk.transaction.TransactionalParams;
import my.com.elnefen.ssfasstapsdk.transaction.TransactionalPinpadParams;
import my.com.elnefen.ssfasstapwrapper.FasstapSdkWrapper;

/**
 * Reader with no physical device; every card interaction goes through the SDK transaction started
 * in waitForContactlessCard.
 */
public class ProfileEntry extends IReader {

  // ===== Internal state =====
  private WeakReference<Context> contextRef = null;
  /**
   * Static, so parameters cached by one waitForCard are seen by every instance and reused by later
   * transactions until replaced; formatAmount and currency() dereference it, so they need it set
   * first.
   */
  private static ReaderTransactionParamVO transactionParams;

  /**
   * Holds the single pending online-authentication future; the SDK callback waits on it and the
   * send* methods take it out with getAndSet(null), so each future is completed at most once.
   */
  private final AtomicReference<CompletableFuture<Pair<Integer, byte[]>>> onlineAuthFuture = new AtomicReference<>(null);

  /**
   * Set to 7020 only by sendFailedOnlineHostAuthentication and cleared at the start of each
   * waitForContactlessCard; while set it replaces whatever result code the SDK reports.
   */
  private Integer errorCodeOverride = null;
  /**
   * Raw amount string of the current transaction, written by waitForContactlessCard and read later
   * by sendOnlineHostAuthenticationCVMRequired to format the PIN pad amount.
   */
  private volatile String amount;
  /**
   * Hex of the tag D023 value from the latest online-auth request; decoded back to bytes for the
   * PIN pad.
   */
  private static String panToken;
  /**
   * Hex of the KSN from the latest online-auth request; stays null until the first such request
   * and is returned by getLastUpdatedKsn.
   */
  private static String lastKsn;
  // ----------------------
  // Helpers
  // ----------------------

  private int mapErrorCode(int code) {
    // Remaps a few SDK codes, e.g. 7053, 7055 or 7057 become 7004 and 7020 becomes 7024; any other
    // code passes through. A set override then wins regardless, so 7053 with override 7020 returns
    // 7020.
    switch (code) {
      case 7020: code = 7024; break;
      case 7053:
      case 7055:
      case 7057: code = 7004; break;
    }
    if (errorCodeOverride != null) {
      code = errorCodeOverride; // override set by a failed online host authentication
    }
    return code;
  }

  /**
   * One bit per card type, used as the keys of the terminal CVM limit map; types not listed here
   * (such as CardTypeEftpos) give 0, the same key as the default entry in buildCvmLimits, so they
   * replace that default's value.
   */
  private int cardTypeMask(CardType t) {
    switch (t) {
      case CardTypeMccs:
        return 0x00000001;
      case CardTypeVisa:
        return 0x00000002;
      case CardTypeMaster:
        return 0x00000004;
      case CardTypeJcb:
        return 0x00000008;
      case CardTypeAmex:
        return 0x00000010;
      case CardTypeUnionPay:
        return 0x00000020;
      case CardTypeVccs:
        return 0x00000040;
      case CardTypeDiscover:
        return 0x00000080;
      case CardTypeMada:
        return 0x00000100;
      default:
        return 0;
    }
  }

  /**
   * The SDK's startTransaction and enterPin take an Activity, so any other Context, or null, fails
   * here with IllegalArgumentException.
   */
  private Activity toActivity(Context ctx) {
    if (ctx instanceof Activity) {
      return (Activity) ctx;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Treats the amount as minor units and scales it by the currency exponent from
   * transactionParams, e.g. "1,250" with exponent 2 becomes 1250 / 10^2 = 12.50 and is shown with
   * two decimals, while exponent 0 shows 1250 with none. With isSymbolDefined the currency from
   * currency() is applied; otherwise the symbol is blanked.
   */
  private String formatAmount(String amount, boolean isSymbolDefined) {
    if (amount == null || amount.length() <= 0 ) {
      amount = "0";
    }
    // remove commas
    if (amount.contains(",")) {
      // Commas are grouping separators in the input and Double.parseDouble rejects them, so they
      // are stripped first.
      amount = amount.replace(",", "");
    }
    NumberFormat format = NumberFormat.getCurrencyInstance(currencyLocale());
    if (isSymbolDefined) {
      format.setCurrency(currency());

      if (Integer.parseInt(transactionParams.getCurrencyExponent()) == 0) {
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);

        return format.format(Double.parseDouble(amount));
      } else {
        int currencyExponent = Integer.parseInt(transactionParams.getCurrencyExponent());
        format.setMinimumFractionDigits(currencyExponent);
        format.setMaximumFractionDigits(currencyExponent);

        return format.format(Double.parseDouble(amount) / Math.pow(10, currencyExponent));
      }
    }
    // NOT SYMBOL DEFINED
    // Replace the currency symbol with empty string
    DecimalFormat decimalFormat = (DecimalFormat) format;
    // DecimalFormat.getDecimalFormatSymbols returns a copy, so the blanked symbol only takes
    // effect once the copy is set back; the result keeps the locale's grouping and decimals
    // without a currency sign.
    DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
    decimalFormatSymbols.setCurrencySymbol("");
    decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
    if (Integer.parseInt(transactionParams.getCurrencyExponent()) == 0) {
      format.setMinimumFractionDigits(0);
      format.setMaximumFractionDigits(0);

      return format.format(Double.parseDouble(amount));
    } else {
      int currencyExponent = Integer.parseInt(transactionParams.getCurrencyExponent());
      format.setMinimumFractionDigits(currencyExponent);
      format.setMaximumFractionDigits(currencyExponent);

      return format.format(Double.parseDouble(amount) / Math.pow(10, currencyExponent));
    }

  }

  /**
   * Marks the result approved and copies the CVM type (tag D01E) and TSI (tag 009B) from the final
   * data; missing data or tags leave those fields unset.
   */
  private PaymentReaderKernelVO approvedKernelVO(byte[] finalData) {
    PaymentReaderKernelVO vo = new PaymentReaderKernelVO();
    vo.setTrxOnlineApproved(true);
    if (finalData != null) {
      String contactlessCvmType = ByteProcessUtil.parseTLVStringValue(finalData, "D01E");
      if (contactlessCvmType != null) {
        vo.setContactlessCVMType(contactlessCvmType);
      }
      String tsi = ByteProcessUtil.parseTLVStringValue(finalData, "009B");
      if (tsi != null) {
        vo.setTsi(tsi);
      }
    }
    return vo;
  }

  /**
   * Networks not listed return null, and that null is passed straight to setCardType by the
   * online-auth callback.
   */
  private CardType toCardType(CardNetwork network) {
    switch (network) {
      case VISA_INT_1:
        return CardType.CardTypeVisa;
      case MASTERCARD:
        return CardType.CardTypeMaster;
      case JCB:
        return CardType.CardTypeJcb;
      case MCCS:
        return CardType.CardTypeMccs;
      case CUP:
        return CardType.CardTypeUnionPay;
      case AMEX:
        return CardType.CardTypeAmex;
      case DISCOVER:
        return CardType.CardTypeDiscover;
      case MADA:
        return CardType.CardTypeMada;
      case EFTPOS:
        return CardType.CardTypeEftpos;
    }
    return null;
  }

  /**
   * Same tag handling as approvedKernelVO, but marks the result not approved; used for results
   * mapped to 7004.
   */
  private PaymentReaderKernelVO declinedKernelVO(byte[] finalData) {
    PaymentReaderKernelVO vo = new PaymentReaderKernelVO();
    vo.setTrxOnlineApproved(false);
    if (finalData != null) {
      String contactlessCvmType = ByteProcessUtil.parseTLVStringValue(finalData, "D01E");
      if (contactlessCvmType != null) {
        vo.setContactlessCVMType(contactlessCvmType);
      }
      String tsi = ByteProcessUtil.parseTLVStringValue(finalData, "009B");
      if (tsi != null) {
        vo.setTsi(tsi);
      }
    }
    return vo;
  }

  /**
   * The skip flag comes from the UI event: 0x43 and 0x45 skip, 0x42 and 0x44 do not.
   */
  private void performPinVerification(boolean skipPINVerification) {
    this.raisePerformPINVerification(skipPINVerification,this);
  }

  // ===== Payment parameter builders =====
  private LinkedHashMap<Integer, Long> buildCvmLimits() {
    // Key 0 always holds the default limit and is inserted first; per-card entries come only from
    // the first settings entry whose reader type matches this reader.
    LinkedHashMap<Integer, Long> limitMap = new LinkedHashMap<>();

    limitMap.put(0, (long) EMVProcessor.visaCVMRequiredLimitValueDefault);

    List<PaymentSettingsVO> paymentSettingsVO = ReaderHandler.getLocalReaderApi().getPaymentSettingsVO();
    // With no payment settings at all, only the default entry is returned.
    if (paymentSettingsVO == null || paymentSettingsVO.size() <= 0) {
      return limitMap;
    }

    // only the first settings entry for this reader type is used
    for (PaymentSettingsVO vo: paymentSettingsVO) {
      // Both the empty-list break and the break after the inner loop stop at the first matching
      // reader type, so later matching entries are ignored.
      if (vo.getReaderType() == this.getReaderType().getReaderTypeValue()) {
        List<ContactlessCVMLimitVO> contactlessCVMLimitList = vo.getContactlessCVMLimitList();

        if (contactlessCVMLimitList == null || contactlessCVMLimitList.size() <= 0) {
          break;
        }
        for (ContactlessCVMLimitVO contactlessCVMLimitVO : contactlessCVMLimitList) {
          long contactlessCvmRequiredLimit = EMVProcessor.visaCVMRequiredLimitValueDefault;

          // For these card types a non-negative configured limit is stored plus one, e.g. 25000
          // becomes 25001, while a negative one keeps the default; any other type (Mastercard is
          // not in this list) stores its configured value unchanged, negatives included.
          if (contactlessCVMLimitVO.getCardType() == CardType.CardTypeMccs.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeVisa.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeAmex.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeJcb.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeUnionPay.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeVccs.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeDiscover.getId() ||
                  contactlessCVMLimitVO.getCardType() == CardType.CardTypeMada.getId() ) {


            if (contactlessCVMLimitVO.getContactlessCvmRequiredLimit() >= 0) {
              contactlessCvmRequiredLimit = contactlessCVMLimitVO.getContactlessCvmRequiredLimit() + 1;
            }
          } else {
            contactlessCvmRequiredLimit = contactlessCVMLimitVO.getContactlessCvmRequiredLimit();
          }



          // A card type that appears twice overwrites its earlier limit, and the key keeps its
          // first insertion position in the LinkedHashMap.
          limitMap.put(cardTypeMask(CardType.fromId(contactlessCVMLimitVO.getCardType())),
                  contactlessCvmRequiredLimit
          );
        }
        break;
      }
    }
    return limitMap;
  }

  /**
   * Configured user-input timeout, with zero or negative falling back to 30; the same value bounds
   * the card wait and the PIN pad.
   */
  private int pinTimeout() {
    int paymentUserInputTimeout = ReaderHandler.getLocalReaderApi().getPaymentUserInputTimeout();

    if (paymentUserInputTimeout <= 0) {
      paymentUserInputTimeout = 30;
    }
    return paymentUserInputTimeout;
  }

  /**
   * Picks the first available locale whose currency instance uses the same ISO code, so when
   * several locales share a currency the platform's locale order decides the grouping and decimal
   * style; no match falls back to Locale.ENGLISH.
   */
  private Locale currencyLocale() {
    // Get the correct locale of the input currency
    Locale currentLocale = null;
    String currencyCode = currencyCodeOrSymbol(true);
    for (Locale locale : NumberFormat.getAvailableLocales()) {
      if (Objects.equals(currencyCode, Objects.requireNonNull(NumberFormat.getCurrencyInstance(locale).getCurrency()).getCurrencyCode())) {
        currentLocale = locale;
        break;
      }
    }

    if (currentLocale == null) {
      return Locale.ENGLISH;
    }
    return currentLocale;
  }

  /**
   * Matches the numeric ISO 4217 code, e.g. "0458" parses to 458 and is compared with
   * Currency.getNumericCode, so leading zeros do no harm. The loop does not break, so the last
   * match wins, and no match returns null. A non-numeric code throws NumberFormatException.
   */
  private Currency currency() {
    String currencyCode = "";
    Set<Currency> availableCurrencies = Currency.getAvailableCurrencies();
    for (Currency c: availableCurrencies) {
      if (c.getNumericCode() == Integer.parseInt(transactionParams.getCurrencyCode()) ) {
        currencyCode = c.getCurrencyCode();
      }
    }
    return currencyCode.isEmpty() ? null : Currency.getInstance(currencyCode);
  }

  /**
   * Always throws, so the return statements after its calls are never reached.
   */
  private static void unsupported() {
    throw new UnsupportedOperationException();
  }

  // ----------------------
  // IReader overrides - mapped to SDK usage
  // ----------------------

  @Override
  public String getDeviceModel() {
    // Device identity, interface and serial are fixed values; no hardware is queried.
    return "kob";
  }

  @Override
  public String getPayInterface() {
    return "01";
  }

  @Override
  public String getSerialNumber() {
    return "0000000000";
  }

  @Override
  public ReaderIOType getReaderIOType() {
    return ReaderIOType.ReaderIOTypeNFC;
  }

  @Override
  public EnumSet<ReaderSupportFeatureType> getReaderSupportFeatureType() {
    // Only the on-board kernel and contactless are advertised; the contact-card entry points below
    // are routed to the contactless flow.
    return EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeOnBoardKernel,
                    ReaderSupportFeatureType.ReaderSupportFeatureTypeContactless);
  }

  @Override
  public void resetInitReaderRetryCounter() {

  }

  @Override
  public boolean initReader(Context context) {
    return super.initReader(context);
  }

  /**
   * The SDK transaction runs the kernel itself and reports through TransactionEvents, so these
   * kernel-driving entry points do nothing here.
   */
  @Override
  public void btStartReaderKernelEMVProcess(PaymentReaderKernelVO paymentReaderKernel) {
  }

  @Override
  public void emvReaderKernelProcessApproved() {

  }

  @Override
  public void emvReaderKernelProcessDeclined() {

  }

  @Override
  public void emvReaderKernelPerformCardAuthentication(ReaderPaymentType readerPayType) {

  }

  @Override
  public Boolean productionReader() {
    // Production mode, card event triggering and the connected state are fixed to true because
    // there is no separate reader to check.
    return true;
  }

  @Override
  public boolean isReaderTriggerCardEvent() {
    return true;
  }

  @Override
  public boolean isReaderConnected() {
    return true;
  }

  @Override
  public void setReaderConnected(boolean readerConnected, IReader currentReader) {

  }

  @Override
  public String cpuID() {
    // APDU, key-loading, CPU ID and magstripe KSN operations all throw
    // UnsupportedOperationException here.
    unsupported();
    return null;
  }

  @Override
  public byte[] executeAPDUCrypto(String command) {
    unsupported();
    return new byte[0];
  }

  @Override
  public byte[] executeAPDU(byte[] apdu) {
    unsupported();
    return new byte[0];
  }

  @Override
  public int getLastUpdatedBatteryLevel() {
    // Battery levels are fixed at 100 because the phone itself is the reader.
    return 100;
  }

  @Override
  public int getLatestBatteryLevel() {
    return 100;
  }

  @Override
  public String getLastUpdatedKsn() {
    return lastKsn;
  }

  @Override
  public boolean loadKey(String selectedKeySet, String key1, String key2) {
    unsupported();
    return false;
  }

  @Override
  public String getLastUpdatedMagstripeKsn() {
    unsupported();
    return null;
  }

  @Override
  public void prepareReadCard() {
    // Nothing
  }

  /**
   * The parameters are cached in the static field before starting, so formatAmount and currency()
   * can read the currency code and exponent during this transaction.
   */
  @Override
  public boolean waitForCard(Context ctx, ReaderTransactionParamVO params) {
    // Cache params, then delegate
    transactionParams = params;
    return waitForContactlessCard(ctx, params.getAmount());
  }

  /**
   * Builds the kernel configuration and transactional params, then returns the result of the SDK's
   * startTransaction; all later progress arrives through the anonymous TransactionEvents.
   */
  @Override
  public boolean waitForContactlessCard(Context ctx, String amount) {

    final Activity activity = toActivity(ctx);
    // Kept weakly for powerOff and for PIN entry in sendOnlineHostAuthenticationCVMRequired; once
    // the Activity is collected, those calls see a null context.
    this.contextRef = new WeakReference<>(ctx);

    final int timeout = pinTimeout();

    // Build TerminalCVMLimit from payment settings
    LinkedHashMap<Integer, Long> cvmLimit = buildCvmLimits();
    // clear any error override from a previous transaction
    errorCodeOverride = null;

    KernelConfigurationParams kernelConfig = new KernelConfigurationParams();
    if (cvmLimit != null) {
      kernelConfig.setTerminalCVMLimit(cvmLimit);
    }

    // Only when nothing was cached is a minimal params object made with just the amount; otherwise
    // parameters from an earlier waitForCard, possibly an earlier transaction, are reused here.
    if (transactionParams == null) {
      transactionParams = new ReaderTransactionParamVO();
      transactionParams.setAmount(amount);
    }

    // Only non-null fields override the kernel configuration's own defaults.
    if (transactionParams.getCountryCode() != null) {
      kernelConfig.setTerminalCountryCode(transactionParams.getCountryCode());
    }
    if (transactionParams.getCurrencyCode() != null) {
      kernelConfig.setTransactionCurrencyCode(transactionParams.getCurrencyCode());
    }
    if (transactionParams.getCurrencyExponent() != null) {
      kernelConfig.setTransactionCurrencyExponent(transactionParams.getCurrencyExponent());
    }
    if (transactionParams.getTransactionType() != null) {
      kernelConfig.setTransactionType(TransactionType.fromValue(transactionParams.getTransactionType()));
    }

    TransactionalParams txn = TransactionalParams.Builder
            .create()
            .setAmount(amount)
            .setAmountOther(transactionParams.getAmountOther())
            .setWaitForUserInputTimeout(timeout)
            .setKernelConfig(kernelConfig)
            .setDebitOptIn(ReaderHandler.getLocalReaderApi().getIsDebitOptIn())
            .build();

    // The field copy serves sendOnlineHostAuthenticationCVMRequired; the callbacks below use the
    // captured amount parameter instead.
    this.amount = amount;
    return SSFasstapSDK.getInstance().getTransaction().startTransaction(activity, txn, new Transaction.TransactionEvents() {
      @Override
      public void onCardEvent(int cardResult) {
        // -1 and 3 report card-ready failure, 0 a tap, 1 and 4 kernel failures 7056 and 7060, and
        // 2 a card-wait timeout; any other value is ignored.
        switch (cardResult) {
          case -1:
          case 3:
            raiseCardReadyFailed();
            break;
          case 0:
            raiseReceiveTappedTriggeredOnBoard();
            break;
          case 1:
            raiseEMVReaderKernelDidFailedWithError(String.valueOf(7056), ReaderPaymentType.ReaderPaymentTypeContactless);
            break;
          case 4:
            raiseEMVReaderKernelDidFailedWithError(String.valueOf(7060), ReaderPaymentType.ReaderPaymentTypeContactless);
            break;
          case 2:
            raiseWaitForCardTimeOut();
            break;
        }
      }
      @Override
      public byte[] onTransactionRequestOnlineAuthentication(byte[] ksn, Map<String, byte[]> tlvMap) {
        // The TLV map is keyed by tag string: online host data from 00E0, PIN block from 0099,
        // on-board CVM type from D01A, CVM type from D01E and the pan token from D023.
        final String onlineHostData = HexUtil.encodeToString(tlvMap.get("00E0"), false);
        String encryptedPinBlock = HexUtil.encodeToString(tlvMap.get("0099"), false);
        String onBoardKernelCvmType = HexUtil.encodeToString(tlvMap.get("D01A"), false);
        lastKsn = HexUtil.encodeToString(ksn);
        String cvmType = HexUtil.encodeToString(tlvMap.get("D01E"), false);
        panToken = HexUtil.encodeToString(tlvMap.get("D023"), false);
        // The kernel id in tag DF25 selects the card network; a network toCardType does not know
        // sets the card type to null.
        if (tlvMap.get("DF25") != null) {
          String kernelId = HexUtil.encodeToString(tlvMap.get("DF25"), false);
          CardNetwork cardNetwork = CardNetwork.get(kernelId == null ? "" : kernelId);

          ReaderHandler.getLocalReaderApi().setCardType(toCardType(cardNetwork));

        }

        // With PIN payments disabled, only CVM types "00" and "04" may go online; for any other
        // type, error 7059 is raised on the executor and the callback aborts with
        // IllegalStateException.
        if (ReaderHandler.getLocalReaderApi().getIsPinPaymentDisabled()) {
          if (!cvmType.equals("00") && !cvmType.equals("04")) {
            ReaderHandler.getLocalReaderApi().executors().submit(() -> {
              raiseEMVReaderKernelDidFailedWithError(String.valueOf(7059), ReaderPaymentType.ReaderPaymentTypeContactless);
            });
            throw new IllegalStateException();
          }
        }

        // CVM type "02" means PIN entry, collected right here on the SDK PIN pad before going
        // online.
        if (cvmType.equals("02")) {
          // Ask Soft Card Emulation API to request PIN
          ReaderHandler.getLocalReaderApi().getLogger().info("[onTransactionRequestOnlineAuthentication] PIN CVM panToken : "+panToken);

          TransactionalPinpadParams txnPinPadParams = TransactionalPinpadParams.Builder
                  .create()
                  .setSpannableFormattedAmount(ReaderHandler.getLocalReaderApi().useISOCurrency() ? SpannableString.valueOf(formatAmount(amount, true)) : null)
                  .setFormattedAmount(formatAmount(amount, false))
                  .setCurrency(ReaderHandler.getLocalReaderApi().getCurrency())
                  .setCurrencyDisplayBack(ReaderHandler.getLocalReaderApi().isCurrencyDisplayBack())
                  .setPanToken(HexUtil.decode(panToken)) // Send it in binary
                  .setTimeout(pinTimeout())
                  .setFallbackMode(ReaderHandler.getLocalReaderApi().isFallbackMode())
                  .setDrawableBtnOKColor(Color.parseColor(ReaderHandler.getLocalReaderApi().getDrawableBtnOkColor()))
                  .setPlaceholderCount(ReaderHandler.getLocalReaderApi().getPlaceHolderCount())
                  .build();

          // A null or empty block returns null to the SDK without sending any online request.
          byte[] encPINBlock = SSFasstapSDK.getInstance().getTransaction().enterPin(activity, txnPinPadParams);

          if (encPINBlock != null && encPINBlock.length > 0) {
            encryptedPinBlock = HexUtil.encodeToString(encPINBlock);
            ReaderHandler.getLocalReaderApi().getLogger().info("[onTransactionRequestOnlineAuthentication] Encrypted PIN Block with KSN received");
            // Keeps only the last 32 hex characters (16 bytes), e.g. a 20-byte block gives 40
            // characters and the first 8 are dropped; sendOnlineHostAuthenticationCVMRequired
            // trims to the same 16-byte tail.
            if (encryptedPinBlock.length() > 32) {
              encryptedPinBlock = encryptedPinBlock.substring(encryptedPinBlock.length() - 32);
            }
          } else {
            return null;
          }
        }

        ReaderHandler.getLocalReaderApi().getLogger().info("[onTransactionRequestOnlineAuthentication] sendOnlineAuthentication: " + lastKsn);
        // In simulation the cardholder name, PAN hex and application label from the card are
        // copied into the card info; name and label bytes are decoded with the platform default
        // charset.
        if (ReaderHandler.getLocalReaderApi().getIsSimulate()) {
          byte[] cardHolderName = tlvMap.get("5F20");
          byte[] panByte = tlvMap.get("005A");
          byte[] appLabelByte  = tlvMap.get("0050");

          String cardHolderStr = "";
          String panStr = "";
          String appLabelStr = "";

          if (cardHolderName != null) {
            cardHolderStr = new String(cardHolderName);
          }

          if (panByte != null) {
            panStr = HexUtil.encodeToString(panByte);
          }

          if (appLabelByte != null) {
            appLabelStr = new String(appLabelByte);
          }

          // Simulation Status will set these parameters manually.
          // Real deployment cardHolderStr should come from the reader.
          CreditCardInfoVO cc = getCreditCardInfoVO();
          if (cc != null) {
            cc.setCardHolderName(cardHolderStr);
            if (panStr != null) {
              cc.setPrimaryAcctNo(panStr);
            }
            cc.setApplicationLabel(appLabelStr);
          }
        }

        PaymentReaderKernelVO onlineRequest = new PaymentReaderKernelVO();
        onlineRequest.setTrxOnlineHostData(onlineHostData);
        if (encryptedPinBlock != null && encryptedPinBlock.length() != 0) {
          onlineRequest.setEncryptedPinBlock(encryptedPinBlock);
        }
        // The D01A hex string is parsed as a decimal integer, e.g. "02" gives 2.
        onlineRequest.setOnBoardKernelCvmType(Integer.parseInt(onBoardKernelCvmType));
        onlineRequest.setContactlessCVMType(cvmType);
        /**
         * Publish this EMV full data to the application enable to send to server
         * Delegate processing to the IReader / application (async).
         */

        CompletableFuture<Pair<Integer, byte[]>> future = new CompletableFuture<>();
        // Any still-pending earlier future is cancelled, so its waiting get ends with
        // CancellationException rather than a response.
        CompletableFuture<Pair<Integer, byte[]>> prev = onlineAuthFuture.getAndSet(future);
        if (prev != null && !prev.isDone()) {
          prev.cancel(true);
        }

        // Raised on the executor while this thread blocks below; the application replies through
        // one of the send* methods, which complete the future just stored.
        ReaderHandler.getLocalReaderApi().executors().submit(() -> {
          raiseEMVReaderKernelRequestOnlineHostAuthentication(onlineRequest, ReaderPaymentType.ReaderPaymentTypeContactless);
        });

        try {
          // Waits at most the payment timeout in seconds; outcome 0 returns the response bytes to
          // the SDK, and outcome 1 from sendFailedOnlineHostAuthentication throws
          // IllegalArgumentException. The slot is cleared on every exit so later send* calls find
          // nothing to complete.
          Pair<Integer, byte[]> outcome = future.get(ReaderHandler.getLocalReaderApi().getPaymentTimeout(), TimeUnit.SECONDS);
          onlineAuthFuture.set(null);
          if (outcome.first != 0) throw new IllegalArgumentException();
          return outcome.second;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
          onlineAuthFuture.set(null);
          throw new IllegalStateException(e);
        }
      }

      @Override
      public Map<String, byte[]> mapRawOnlineRequest(byte[] onlineHost) {
        Map<String, byte[]> tlvMap = new HashMap<>();
        // Parses the raw online-host bytes into a tag-to-value map for the SDK.
        Utils.parseTLVStringMap(onlineHost, tlvMap);

        return tlvMap;
      }

      @Override
      public void onTransactionResult(int resultCode, byte[] finalDE55) {
        // 0x00 is approval, but the result is raised only when the final DE55 is non-empty; 0x10
        // is offline approval. Any other code goes through mapErrorCode, e.g. 7053 with DE55
        // present becomes 7004 and is reported as a declined result rather than an error.
        if (resultCode == 0x00) {
          /** Return the Final result */
          if (finalDE55 != null && finalDE55.length > 0) {
            raiseEMVReaderKernelDidReceivedPaymentResult(approvedKernelVO(finalDE55));
          }
        } else if (resultCode == 0x10) {
          raiseEMVReaderKernelOfflineApproved();
        } else {
          int mappedErrCode = mapErrorCode(resultCode);
          if (errorCodeOverride != null) {
            mappedErrCode = errorCodeOverride;
          }
          // With the override 7020 set only by sendFailedOnlineHostAuthentication, the 7020 branch
          // raises nothing, since the application itself reported the host failure.
          if (finalDE55 != null && mappedErrCode == 7004) {
            PaymentReaderKernelVO declined = declinedKernelVO(finalDE55);
            raiseEMVReaderKernelDidReceivedPaymentResult(declined);
          } else if (errorCodeOverride != null && mappedErrCode == 7020) {
            // Do not raise error
          } else {
            raiseEMVReaderKernelDidFailedWithError(String.valueOf(mappedErrCode), ReaderPaymentType.ReaderPaymentTypeContactless);
          }
        }
      }
      @Override
      public void onTransactionUIEvent(int uiEvent) {

        // 0x41 requests CVM PIN verification with an empty PinVerificationVO, 0x42 to 0x45 perform
        // or skip PIN verification, and 0x17 reports host-processing progress; other UI events are
        // ignored.
        switch (uiEvent) {
          case 0x41:
            PinVerificationVO pinVerificationVO = new PinVerificationVO();
            raiseEMVReaderKernelRequireCvmPinVerification(pinVerificationVO, ReaderPaymentType.ReaderPaymentTypeContactless);
            break;
          case 0x42:
          case 0x44:
            performPinVerification(false);
            break;
          case 0x43:
          case 0x45:
            performPinVerification(true);
            break;
          case 0x17:
            //notify Host Processing on Updating Progress
            raiseHostAuthenticationUpdateProgress();
            break;
        }
      }
    });
  }

  @Override
  public boolean waitForContactAndContactlessCard(Context ctx, String amount) {
    // only contactless is supported
    return waitForContactlessCard(ctx, amount);
  }

  @Override
  public boolean cancelWaitForContactlessCard(Context ctx) {
    return cancelWaitForCard(ctx);
  }

  @Override
  public boolean cancelWaitForContactAndContactlessCard(Context ctx) {
    // only contactless is supported
    return cancelWaitForCard(ctx);
  }

  /**
   * The context is not used; cancellation goes straight to the SDK's current transaction.
   */
  @Override
  public boolean cancelWaitForCard(Context ctx) {
    return SSFasstapSDK.getInstance().getTransaction().cancelTransaction();
  }

  @Override
  public void powerOff() {
    // Cancels only if a transaction was started, since contextRef is first set in
    // waitForContactlessCard.
    if (contextRef != null) {
      cancelWaitForCard(contextRef.get());
    }
  }

  @Override
  public void powerOffAndCloseReader() {
    powerOff();
  }

  @Override
  public boolean powerOn() {
    unsupported();
    return false;
  }

  @Override
  public boolean checkCardInserted() {
    unsupported();
    return false;
  }

  // Cancel PIN Function
  @Override
  public void processCancelPIN() {
    // PIN cancellation goes through the wrapper's provider rather than the SDK transaction.
    FasstapSdkWrapper.getInstance().pogProvider().cancelPin();
  }

  // ===== Online host authentication flow =====

  @Override
  public void sendOnlineHostAuthenticationCVMRequired(final ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationEvent) {

    // Relies on state from the current transaction: amount and contextRef from
    // waitForContactlessCard and panToken from the latest online-auth request.
    ReaderHandler.getLocalReaderApi().getLogger().info("[onTransactionRequestOnlineAuthentication] PIN CVM panToken : " + panToken);

    TransactionalPinpadParams txnPinPadParams = TransactionalPinpadParams.Builder
            .create()
            .setSpannableFormattedAmount(ReaderHandler.getLocalReaderApi().useISOCurrency() ? SpannableString.valueOf(formatAmount(amount, true)) : null)
            .setFormattedAmount(formatAmount(amount, false))
            .setCurrency(ReaderHandler.getLocalReaderApi().getCurrency())
            .setCurrencyDisplayBack(ReaderHandler.getLocalReaderApi().isCurrencyDisplayBack())
            .setPanToken(HexUtil.decode(panToken)) // Send it in binary
            .setTimeout(pinTimeout())
            .setFallbackMode(ReaderHandler.getLocalReaderApi().isFallbackMode())
            .setDrawableBtnOKColor(Color.parseColor(ReaderHandler.getLocalReaderApi().getDrawableBtnOkColor()))
            .setPlaceholderCount(ReaderHandler.getLocalReaderApi().getPlaceHolderCount())
            .build();

    Activity activity = toActivity(contextRef.get());
    byte[] encPINBlock = SSFasstapSDK.getInstance().getTransaction().enterPin(activity, txnPinPadParams);

    if (encPINBlock != null && encPINBlock.length > 0) {
      // Only the last 16 bytes are passed on; a non-empty block shorter than 16 bytes produces no
      // callback at all.
      if (encPINBlock.length >= 16) {
        byte[] finalPinBlock = Arrays.copyOfRange(encPINBlock, encPINBlock.length - 16, encPINBlock.length);
        pinVerificationEvent.pinVerificationDidReceivedResponse(finalPinBlock, false);
      }
    } else {
      // No PIN reports error 0 and also fails the pending online authentication, which sets the
      // override to 7020.
      pinVerificationEvent.pinVerificationDidFailedWithError(0);
      sendFailedOnlineHostAuthentication();
    }
  }

  @Override
  public void sendOnlineHostAuthenticationResponse(byte[] onlineResp, byte[] iad, byte[] issuerUpdate,  byte[] secondTapKernelType) {
    // The reply is byte 0x00, then TLV entries of a two-byte tag, a two-byte big-endian length and
    // the value, e.g. a 300-byte onlineResp gets length bytes 0x01 0x2C.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      // Error code: 00
      bos.write(0x00);

      if (onlineResp != null) {
        // Tag: FF 8A
        bos.write(0xFF);
        bos.write(0x8A);

        // Byte length
        bos.write((onlineResp.length >> 8) & 0xFF);
        bos.write((onlineResp.length) & 0xFF);

        // Value
        bos.write(onlineResp);
      }

      if (iad != null) {
        // Tag: FF 89
        bos.write(0xFF);
        bos.write(0x89);

        // Byte length
        bos.write((iad.length >> 8) & 0xFF);
        bos.write((iad.length) & 0xFF);

        // Value
        bos.write(iad);
      }

      if (issuerUpdate != null) {
        // Tag: FF 91
        bos.write(0xFF);
        bos.write(0x91);

        // Byte length
        bos.write(issuerUpdate.length >> 8 & 0xFF);
        bos.write((issuerUpdate.length) & 0xFF);

        // VALUE
        bos.write(issuerUpdate);
      }

      // Entries always appear in the order FF8A, FF89, FF91, 0071, and each null argument is left
      // out.
      if (secondTapKernelType != null) {
        // Tag: 00 71
        bos.write(0x00);
        bos.write(0x71);

        // Byte length
        bos.write((secondTapKernelType.length) >> 8 & 0xFF);
        bos.write((secondTapKernelType.length) & 0xFF);

        // VALUE
        bos.write(secondTapKernelType);
      }
    } catch (IOException e) {

    }

    // getAndSet(null) takes the future once, so a second reply, or one arriving after the timeout
    // cleared the slot, completes nothing; completing with (0, bytes) wakes the waiting callback.
    Optional.ofNullable(onlineAuthFuture.getAndSet(null))
            .map(it -> it.complete(Pair.create(0, bos.toByteArray())));
  }

  @Override
  public void sendEncryptedOnlineHostAuthenticationResponse(byte[] encryptedResponse) {
    // The encrypted reply is handed to the SDK unchanged, without the TLV framing.
    Optional.ofNullable(onlineAuthFuture.getAndSet(null))
            .map(it -> it.complete(Pair.create(0, encryptedResponse)));
  }

  @Override
  public void sendFailedOnlineHostAuthentication() {
    // The override is set before completing, so when the SDK then reports its result,
    // onTransactionResult maps it to 7020 and raises no error; outcome 1 makes the waiting
    // callback throw.
    errorCodeOverride = 7020;
    Optional.ofNullable(onlineAuthFuture.getAndSet(null))
            .map(it -> it.complete(Pair.create(1, null)));
  }

  @Override
  public void handleReaderEnterBackground(Context applicationContext) {

  }

  @Override
  public void setReaderWorkFlowState(ReaderWorkFlowState readerWorkFlowState) {
    // Workflow state changes are only logged, and only when debug logging is enabled.
    if (ReaderHandler.getLocalReaderApi().getLogger().isDebugEnabled()) {
      ReaderHandler.getLocalReaderApi().getLogger().debug("[setReaderWorkFlowState]: " + readerWorkFlowState.getValue());
    }
  }

  @Override
  public void closeReader(IReader currentReader) {

  }

  /**
   * Returns the ISO code or symbol of the currency matched from the numeric code in
   * transactionParams; with no match it falls back to the currency string configured in the reader
   * API, which currencyLocale then compares as if it were a code.
   */
  public String currencyCodeOrSymbol(boolean isCode) {
    Currency currency = currency();
    if (currency != null) {
      if (isCode) {
        return currency.getCurrencyCode();
      }
      return currency.getSymbol();
    }

    return ReaderHandler.getLocalReaderApi().getCurrency();
  }
}
