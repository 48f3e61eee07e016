/*
 * Keeps one reader as shared state and routes traffic both ways. Calls go down to the current
 * IReader. Kernel events come back up through this class to kernelDelegate. Bluetooth link events
 * from BluetoothHandlerManager also arrive here. setReader and setReaderDelegate can run in either
 * order, because each one pushes the reader delegate onto whatever reader is present. The PIN pad
 * path runs connectBlueToothDevice, then bluetoothConnectionEstablished (handshake, then
 * setReader), then bluetoothConnectionDidReceiveData for each chunk of bytes.
 */
package my.com.elnefen.SSMobileReaderEngine.integration;

import android.bluetooth.BluetoothDevice;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import my.com.elnefen.SSMobileReaderEngine.integration.VO.APDUResponseVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.Kernel.KernelAppIDVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileMPOSCoreUserDataHandler;
import my.com.elnefen.SSMobileMPOSCore.common.constants.AppEnvironment;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentSettingsVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.BluePadReader2;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.IReader;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.PINEncryptMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.type.PINISOFormat;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileUtilEngine.logging.Logger;

/**
 * The reader facade of the core. It holds the reader in use, which the local reader API's init
 * gives it or which {@link #connectBlueToothDevice} picks (the Bluetooth PIN pad), and forwards
 * every call to it. The reader's kernel events reach the
 * {@link ReaderHandlerKernelDelegate} (the payment kernel handler); its other events reach the
 * reader delegate set here. With no reader set, calls do nothing and getters give null, false or 0.
 */
public final class ReaderHandler implements IReader.KernelDelegate, BluetoothHandlerManager.BluetoothHandlerManagerDelegate {

    /**
     * Created on first use by getInstance, which is synchronized so that two threads cannot each
     * build one.
     */
    private static ReaderHandler instance;
    /**
     * Built with the class, so getLocalReaderApi never returns null and the values stored in it
     * last as long as the class is loaded.
     */
    private static final LocalReaderApi localReaderApi = new LocalReaderApi();

    /**
     * The reader in use. It stays null until LocalReaderApi.init or a passed PIN pad handshake
     * sets it, and every forwarding method below checks it for null.
     */
    private IReader reader;
    /**
     * Receives the kernel events that the IReader.KernelDelegate methods below relay. While it is
     * null those events are dropped.
     */
    private ReaderHandlerKernelDelegate kernelDelegate;
    /**
     * Kept here as well as on the reader so that a reader set later by setReader still gets it,
     * and so that the connection events this class raises itself can reach it.
     */
    private IReader.ReaderDelegate readerDelegate;

    private ReaderHandler() {
    }

    public static synchronized ReaderHandler getInstance() {
        if (instance == null) {
            instance = new ReaderHandler();
        }
        return instance;
    }

    public static LocalReaderApi getLocalReaderApi() {
        return localReaderApi;
    }

    /**
     * Makes the given reader the one in use: its kernel events come here and its other events go
     * to the reader delegate.
     */
    public void setReader(IReader reader) {
        this.reader = reader;
        // A null reader clears the current one without touching any delegate, and after that every
        // forwarding call does nothing.
        if (reader != null) {
            // The kernel delegate is always this handler, so kernel events pass through here to
            // kernelDelegate. readerDelegate may still be null at this point, and the reader then
            // gets null until setReaderDelegate runs.
            reader.setKernelDelegate(this);
            reader.setDelegate(readerDelegate);
        }
    }

    /**
     * The callbacks read this field on each event, so a change applies from the next event on.
     */
    public void setKernelDelegate(ReaderHandlerKernelDelegate kernelDelegate) {
        this.kernelDelegate = kernelDelegate;
    }

    public void setReaderDelegate(IReader.ReaderDelegate readerDelegate) {
        this.readerDelegate = readerDelegate;
        // Updates a reader that is already set; for a reader set later, setReader does the same.
        if (reader != null) {
            reader.setDelegate(readerDelegate);
        }
    }

    // ===== Reader and card data =====

    public CreditCardInfoVO getCreditCardInfoVO() {
        // CreditCardHandler.readCard returns this value as it is.
        return reader != null ? reader.getCreditCardInfoVO() : null;
    }

    /**
     * True when the reader supports every feature in the set.
     */
    public boolean isReaderSupportFeature(EnumSet<ReaderSupportFeatureType> features) {
        // An empty set gives true whenever the reader reports a non-null feature set, since
        // containsAll of an empty collection is true. A reader that reports null features gives
        // false.
        return reader != null && reader.getReaderSupportFeatureType() != null
                && reader.getReaderSupportFeatureType().containsAll(features);
    }

    public boolean isReaderConnected() {
        // False with no reader, so callers need no null check of their own.
        return reader != null && reader.isReaderConnected();
    }

    public ReaderHandlerType getReaderType() {
        return reader != null ? reader.getReaderType() : null;
    }

    /**
     * With no reader, these getters give null and the boolean ones give false, so a caller cannot
     * tell "no reader" apart from a reader that returned null.
     */
    public String getSerialNumber() {
        return reader != null ? reader.getSerialNumber() : null;
    }

    public String getLastUpdatedKsn() {
        return reader != null ? reader.getLastUpdatedKsn() : null;
    }

    public String getLastUpdatedPINKsn() {
        return reader != null ? reader.getLastUpdatedPINKsn() : null;
    }

    public String getLastUpdatedMagstripeKsn() {
        return reader != null ? reader.getLastUpdatedMagstripeKsn() : null;
    }

    public String getPayInterface() {
        return reader != null ? reader.getPayInterface() : null;
    }

    public boolean getPerformanceEnhancementSupported() {
        return reader != null && reader.getPerformanceEnhancementSupported();
    }

    public boolean getIsEncryptionError() {
        return reader != null && reader.getIsEncryptionError();
    }

    public void setIsEncryptionError(boolean encryptionError) {
        // Dropped with no reader. The flag lives on the reader, so a newly set reader keeps
        // whatever value it already holds.
        if (reader != null) reader.setIsEncryptionError(encryptionError);
    }

    // ===== APDU =====

    public APDUResponseVO executeAPDU(Number cla, Number ins, Number p1, Number p2, Number lc, Number le, byte[] data, Number apduCase) {
        // With no reader this returns an empty APDUResponseVO, not null: sw1 and sw2 are 0 and
        // bytes is null, so callers must check the status words before reading the data.
        return reader != null ? reader.executeAPDU(cla, ins, p1, p2, lc, le, data, apduCase) : new APDUResponseVO();
    }

    public byte[] executeAPDUCrypto(String command) {
        // Unlike executeAPDU, this gives null with no reader.
        return reader != null ? reader.executeAPDUCrypto(command) : null;
    }

    // ===== PIN =====

    public void processDoPinVerification(PinVerificationVO pinVerificationVO, boolean plaintext, ReaderHandlerPinVerificationEvent event) {
        // With no reader the event is never called, so a caller that waits on it gets no answer.
        // The same holds for sendOnlineHostAuthenticationCVMRequired.
        if (reader != null) reader.processDoPinVerification(pinVerificationVO, plaintext, event);
    }

    public void processCancelPIN() {
        if (reader != null) reader.processCancelPIN();
    }

    public void sendOnlineHostAuthenticationCVMRequired(ReaderHandlerPinVerificationEvent event) {
        if (reader != null) reader.sendOnlineHostAuthenticationCVMRequired(event);
    }

    // ===== On-board kernel =====

    public void btStartReaderKernelEMVProcess(PaymentReaderKernelVO paymentReaderKernelVO) {
        // Returns nothing, so whatever the kernel produces has to arrive through the kernel
        // callbacks below, which this handler passes on to kernelDelegate.
        if (reader != null) reader.btStartReaderKernelEMVProcess(paymentReaderKernelVO);
    }

    public void emvReaderKernelProcessApproved() {
        if (reader != null) reader.emvReaderKernelProcessApproved();
    }

    public void sendEncryptedOnlineHostAuthenticationResponse(byte[] encryptedResponse) {
        if (reader != null) reader.sendEncryptedOnlineHostAuthenticationResponse(encryptedResponse);
    }

    public void sendFailedOnlineHostAuthentication() {
        if (reader != null) reader.sendFailedOnlineHostAuthentication();
    }

    public void performReaderKernelLoadConfiguration(ReaderOnBoardKernelType kernelType) {
        if (reader != null) reader.performReaderKernelLoadConfiguration(kernelType);
    }

    public void processRespondCvmTypeSelection(String cvmType) {
        if (reader != null) reader.processRespondCvmTypeSelection(cvmType);
    }

    public void processRespondAppSelection(String aid) {
        if (reader != null) reader.processRespondAppSelection(aid);
    }

    public void powerOff() {
        if (reader != null) reader.powerOff();
    }

    // ===== Bluetooth reader: the PIN pad =====

    /**
     * Connects the Bluetooth reader. A PIN pad (name starting "PP1") that passes its handshake
     * becomes the reader in use; any other device is dropped.
     */
    public void connectBlueToothDevice(BluetoothDevice device) {
        BluetoothHandlerManager manager = BluetoothHandlerManager.getInstance();
        // Set on the shared manager before connecting, so the established, data, disconnecting and
        // failed callbacks come to this handler.
        manager.setDelegate(this);
        manager.setContext(AppEnvironment.getContext());
        // The BLE fields are always taken from the PIN pad singleton, whatever device is passed,
        // because the PIN pad is the only reader this path can adopt.
        manager.connectBlueToothDevice(device, BluePadReader2.getInstance().getBLEFields());
    }

    @Override
    public void bluetoothConnectionEstablished(BluetoothHandlerManager manager, BluetoothDevice device) {
        BluePadReader2 pinPad = BluePadReader2.getInstance();
        // -1 marks a device that is not the preferred reader, and its handshake is skipped.
        // Otherwise the handshake's own code is kept, and only 0 counts as success; for example, a
        // handshake returning 3 disconnects and reports the error "3".
        int result = pinPad.isPreferredReader(manager) ? pinPad.performHandshakeWithDevice(manager) : -1;
        if (result != 0) {
            // On failure the link is closed and the current reader is left as it was.
            manager.disconnectBlueToothDevice();
            if (readerDelegate != null)
                readerDelegate.baseReaderTypeHandlerDidConnectionFailedWithError(pinPad, String.valueOf(result));
            return;
        }
        // Marked connected, then adopted by setReader. setReader replaces any reader set before,
        // such as one given through LocalReaderApi.init.
        pinPad.setReaderConnected(true, pinPad);
        setReader(pinPad);
        if (readerDelegate != null)
            readerDelegate.baseReaderTypeHandlerDidConnected(pinPad);
    }

    /**
     * Hands each whole frame the reader sent to the reader in use.
     */
    @Override
    public boolean bluetoothConnectionDidReceiveData(BluetoothHandlerManager manager, byte[] rawData, boolean canSkipVerification) {
        // Read once into a local, so a concurrent setReader cannot swap the reader between the
        // null check and the calls.
        IReader current = reader;
        // False tells the manager the bytes were not handled, either because no reader is set or
        // because the reader has no buffer parser.
        if (current == null || current.getBufferParser() == null)
            return false;
        boolean handled = false;
        // The parser turns the raw bytes into whole frames. The result is true if any frame was
        // handled, and false when no frames come back. The non-short-circuit |= makes every frame
        // reach the reader even after one returns true.
        for (byte[] frame : current.getBufferParser().parse(rawData))
            handled |= current.didReceivedBTData(frame, canSkipVerification);
        return handled;
    }

    @Override
    public void bluetoothConnectionDisconnecting(BluetoothHandlerManager manager) {
        IReader current = reader;
        // Reported only while the reader says it is connected. The reader stays set as the one in
        // use, so the getters keep answering from it.
        if (current != null && current.isReaderConnected()) {
            current.setReaderConnected(false, current);
            if (readerDelegate != null)
                readerDelegate.baseReaderTypeHandlerDidDisconnected(current);
        }
    }

    @Override
    public void bluetoothConnectionFailed(BluetoothHandlerManager manager, String message) {
        // reader may be null here when no reader has been adopted yet, and the delegate then
        // receives null as the reader.
        if (readerDelegate != null)
            readerDelegate.baseReaderTypeHandlerDidConnectionFailedWithError(reader, message);
    }

    // ===== IReader.KernelDelegate: the reader's kernel events, handed to the kernel delegate =====

    @Override
    public void baseReaderTypeHandlerKernelDidReceivedPaymentResult(IReader reader, Object paymentResult) {
        // Each kernel callback drops its IReader argument, so kernelDelegate cannot tell which
        // reader raised the event. With no kernel delegate the event is lost.
        if (kernelDelegate != null) kernelDelegate.readerKernelDidReceivedPaymentResult(paymentResult);
    }

    @Override
    public void baseReaderTypeHandlerKernelDidFailedWithError(IReader reader, String error) {
        if (kernelDelegate != null) kernelDelegate.readerKernelDidFailedWithError(error);
    }

    @Override
    public void baseReaderTypeHandlerKernelRequestOnlineHostAuthentication(IReader reader, Object authenticationData) {
        if (kernelDelegate != null) kernelDelegate.readerKernelRequestOnlineHostAuthentication(authenticationData);
    }

    @Override
    public void baseReaderTypeHandlerKernelOfflineApproved(IReader reader) {
        if (kernelDelegate != null) kernelDelegate.readerKernelOfflineApproved();
    }

    @Override
    public void baseReaderTypeHandlerKernelRequirePerformCustomerDeviceCVMAndRePresentCard(IReader reader) {
        if (kernelDelegate != null) kernelDelegate.readerKernelRequirePerformCustomerDeviceCVMAndRePresentCard();
    }

    @Override
    public void baseReaderTypeHandlerKernelRequireCvmPinVerification(IReader reader, Object cvmParam) {
        if (kernelDelegate != null) kernelDelegate.readerKernelRequireCvmPinVerification(cvmParam);
    }

    @Override
    public void baseReaderTypeHandlerKernelRequirePinFromCOTS(IReader reader, Object pinParam, byte[] encryptedPin) {
        // The reader's byte array goes on as the delegate's second argument, as the same array
        // reference.
        if (kernelDelegate != null) kernelDelegate.readerKernelRequirePINFromCOTS(pinParam, encryptedPin);
    }

    @Override
    public void baseReaderTypeHandlerKernelRequireAppSelection(IReader reader, List<KernelAppIDVO> appList) {
        if (kernelDelegate != null) kernelDelegate.readerKernelRequireAppSelection(appList);
    }

    @Override
    public void baseReaderTypeHandlerKernelRequireCvmSelection(IReader reader) {
        if (kernelDelegate != null) kernelDelegate.readerKernelRequireCvmSelection();
    }

    /**
     * The local reader API: the reader the app provides, and the data kept between reader steps.
     */
    public static final class LocalReaderApi {
        /**
         * Held as Object: whatever one payment step stored, for a later step to read back. Nothing
         * here checks its type.
         */
        private Object storedPaymentServiceDataVO;
        /**
         * Read by ReaderInfo.indexOfSelectedMID to find the reader's PIN key slot. While it is
         * null, that index is -1 unless the merchant ID list itself holds a null.
         */
        private String selectedMID;
        private List<PaymentSettingsVO> paymentSettingsVO;
        private boolean debitOptIn;
        private boolean onBoardKernelContactProcessingEnabled;
        private PINEncryptMethod pinEncryptMethod;
        /**
         * The only field with a start value other than the Java default: ISO0 until
         * setPINISOFormat changes it. pinEncryptMethod and cardType start as null.
         */
        private PINISOFormat pinISOFormat = PINISOFormat.ISO0;
        private CardType cardType;

        private LocalReaderApi() {
        }

        /**
         * Takes the reader in use, e.g. the tap-on-phone reader.
         */
        public void init(IReader reader) {
            // Goes through setReader, so the given reader is wired to this handler's kernel
            // callbacks and to the current reader delegate. Passing null clears the reader.
            ReaderHandler.getInstance().setReader(reader);
        }

        public Object getStoredPaymentServiceDataVO() {
            return storedPaymentServiceDataVO;
        }

        public void setStoredPaymentServiceDataVO(Object storedPaymentServiceDataVO) {
            this.storedPaymentServiceDataVO = storedPaymentServiceDataVO;
        }

        public void setSelectedMID(String selectedMID) {
            this.selectedMID = selectedMID;
        }

        public String getSelectedMID() {
            return selectedMID;
        }

        public Logger getLogger() {
            return AppEnvironment.getLogger();
        }

        // ===== The tap-on-phone reader's settings (ProfileEntry): the plainest ones, as no
        // setting of the app changes them =====

        /** The scheme of the card in hand, as the tap-on-phone reader found it. */
        public void setCardType(CardType cardType) {
            this.cardType = cardType;
        }

        public boolean getIsPinPaymentDisabled() {
            // Always false, so this API never disables PIN payment.
            return false;
        }

        /** Where the reader raises its events while it waits for the host. */
        public ExecutorService executors() {
            return SharedHandler.getExecutorService();
        }

        /** Seconds the reader waits for the host's answer to an online authorisation. */
        public int getPaymentTimeout() {
            // Fixed at 60, unlike getPaymentUserInputTimeout, which comes from the user data.
            return 60;
        }

        // PIN pad look
        public boolean useISOCurrency() {
            return false;
        }

        public String getCurrency() {
            return null;
        }

        public boolean isCurrencyDisplayBack() {
            return false;
        }

        public boolean isFallbackMode() {
            return false;
        }

        public String getDrawableBtnOkColor() {
            // A #RRGGBB colour string for the OK button: black.
            return "#000000";
        }

        public int getPlaceHolderCount() {
            return 4;
        }

        /**
         * APDUs and card data go encrypted between reader and host (setting ENABLE_APDU_ENCRYPTION).
         */
        public boolean getIsAPDUCryptOn() {
            // Read from the config on each call, as getIsSimulate and getIsReaderAnalyst also are,
            // so a config change applies on the next read.
            return AppEnvironment.getConfig().ENABLE_APDU_ENCRYPTION();
        }

        public boolean getIsSimulate() {
            return AppEnvironment.getConfig().SIMULATE_MODE();
        }

        /**
         * Reader IO times are logged (setting ENABLE_PERFORMANCE_ANALYSIS).
         */
        public boolean getIsReaderAnalyst() {
            return AppEnvironment.getConfig().ENABLE_PERFORMANCE_ANALYSIS();
        }

        public List<PaymentSettingsVO> getPaymentSettingsVO() {
            // Returned as stored, not copied, so callers share the list. It is null until
            // setPaymentSettingsVO is called.
            return paymentSettingsVO;
        }

        public void setPaymentSettingsVO(List<PaymentSettingsVO> paymentSettingsVO) {
            this.paymentSettingsVO = paymentSettingsVO;
        }

        public boolean getIsDebitOptIn() {
            return debitOptIn;
        }

        public void setIsDebitOptIn(boolean debitOptIn) {
            this.debitOptIn = debitOptIn;
        }

        public boolean getOnBoardKernelContactProcessingEnabled() {
            return onBoardKernelContactProcessingEnabled;
        }

        public void setOnBoardKernelContactProcessingEnabled(boolean enabled) {
            this.onBoardKernelContactProcessingEnabled = enabled;
        }

        public PINEncryptMethod getPINEncryptMethod() {
            return pinEncryptMethod;
        }

        public void setPINEncryptMethod(PINEncryptMethod pinEncryptMethod) {
            this.pinEncryptMethod = pinEncryptMethod;
        }

        public PINISOFormat getPINISOFormat() {
            return pinISOFormat;
        }

        public void setPINISOFormat(PINISOFormat pinISOFormat) {
            this.pinISOFormat = pinISOFormat;
        }

        /**
         * How long the reader waits for the cardholder: the user's payment input timeout.
         */
        public int getPaymentUserInputTimeout() {
            // Asks the user data singleton on each call; nothing is cached here.
            return SSMobileMPOSCoreUserDataHandler.getInstance().getPaymentUserInputTimeout();
        }
    }

    /**
     * The outcome of a PIN entry on the reader.
     */
    public interface ReaderHandlerPinVerificationEvent {
        void pinVerificationDidReceivedResponse(byte[] pinBlock, boolean pinBypassed);

        void pinVerificationDidFailedWithError(int errorCode);
    }

    /**
     * The reader's on-board kernel events, as the payment kernel handler takes them.
     */
    public interface ReaderHandlerKernelDelegate {
        /**
         * Each method matches one baseReaderTypeHandlerKernel callback of this class, with the
         * IReader argument removed.
         */
        void readerKernelDidFailedWithError(String error);

        void readerKernelDidReceivedPaymentResult(Object paymentResult);

        void readerKernelOfflineApproved();

        void readerKernelRequestOnlineHostAuthentication(Object authenticationData);

        void readerKernelRequireAppSelection(List<KernelAppIDVO> appIDVOList);

        void readerKernelRequireCvmPinVerification(Object cvmParam);

        void readerKernelRequireCvmSelection();

        void readerKernelRequirePerformCustomerDeviceCVMAndRePresentCard();

        void readerKernelRequirePINFromCOTS(Object pinParam, byte[] pan);
    }
}
