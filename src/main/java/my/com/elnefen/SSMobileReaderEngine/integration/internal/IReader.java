/*
 * Base class for card-reader handlers. It holds per-reader state (connection, tamper, card-present
 * and card-ready flags, and identity strings) and gives default answers for every reader interface
 * it implements: false, null, zero, -1, an empty array or no action. Subclasses override these for
 * real hardware. The raise* and promptUser* methods first adjust the state flags and then forward
 * the event to a ReaderDelegate or KernelDelegate set from outside. The APDU path builds command
 * bytes from numeric fields, sends them through the byte[] executeAPDU overload, and splits the
 * reply into body and status words.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.APDUResponseVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.Kernel.KernelAppIDVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ReaderTransactionParamVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothBLEFields;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BufferParser;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.ByteProcessUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.UsbHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IAudioJackMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IBluetoothMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IOnBoardKernelMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IPINPadMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IReaderMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IRemoteFileMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IUSBMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.OthersCardMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderIOType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOthersCardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderPaymentType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderWorkFlowState;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

/**
 * Root of the reader hierarchy. It is concrete, so it can be created as a reader that supports
 * nothing. Subclasses override only the calls their hardware handles.
 */
public class IReader implements IReaderMethod, IAudioJackMethod, IBluetoothMethod, IUSBMethod, IPINPadMethod, IOnBoardKernelMethod, IRemoteFileMethod, OthersCardMethod {
    /**
     * Must be set through setReaderType before notsupportedFeature is called, because that method
     * reads its type name to build the exception message.
     */
    private ReaderHandlerType readerType;
    /**
     * Created on demand by getCreditCardInfoVO, so it stays null until something asks for it.
     */
    private CreditCardInfoVO creditCardInfo;
    /**
     * Most raise* methods call this without a null check, so setDelegate must be called before any
     * of those events fire; otherwise they throw NullPointerException.
     */
    private ReaderDelegate delegate = null;
    /**
     * Each use of this field is null-checked, so a reader with no kernel delegate silently drops
     * kernel events.
     */
    protected KernelDelegate kernelDelegate = null;
    /**
     * Filled in by subclasses and read by getSerialNumber. raiseReaderDisconnected clears it
     * through resetSerialNumber.
     */
    protected String readerSerialNumber = null;
    /**
     * Cleared on disconnect through resetDeviceModel, the same as the serial number.
     */
    protected String readerDeviceModel = null;
    /**
     * raiseReaderDisconnected does not reset this field; only resetReaderVersion clears it.
     */
    protected String readerVersion = null;
    /**
     * Kept as a String. Like the version, it survives a disconnect until resetReaderBatteryLevel
     * is called.
     */
    protected String readerBatteryLevel = null;
    /**
     * Set true only by raiseReaderTampered here. raiseReaderConnected clears it.
     */
    private boolean readerTampered = false;
    /**
     * raiseCardReady sets it true. Card removal, disconnect, connection failure and
     * raiseCardReadyFailed clear it.
     */
    private boolean cardReady = false;
    /**
     * raiseReaderConnected sets it. Disconnect and connection failure clear it.
     */
    private boolean readerConnected = false;
    /**
     * Nothing in this class sets it true, because raiseCardInserted is empty. Removal, disconnect
     * and connection failure set it false.
     */
    private boolean cardInserted = false;
    private boolean encryptionError = false;
    /**
     * Plain flag with a getter and setter; no method here reads it to decide anything.
     */
    private boolean waitForCard = false;

    public void setCardInserted(boolean cardInserted, IReader reader) {
        this.cardInserted = cardInserted;
    }

    public boolean isCardInserted() {
        return cardInserted;
    }

    /**
     * Default answer is false and does not consult the cardInserted flag; isCardInserted is the
     * call that reads the flag.
     */
    @Override
    public boolean checkCardInserted() {
        return false;
    }

    public void setCardReady(boolean cardReady, IReader reader) {
        this.cardReady = cardReady;
    }

    public boolean isCardReady() {
        return cardReady;
    }

    @Override
    public void setReaderConnected(boolean readerConnected, IReader reader) {
        this.readerConnected = readerConnected;
    }

    public boolean isReaderConnected() {
        return readerConnected;
    }

    public void setReaderTampered(boolean readerTampered, IReader reader) {
        this.readerTampered = readerTampered;
    }

    public boolean isReaderTampered() {
        return readerTampered;
    }

    public final ReaderHandlerType getReaderType() {
        return readerType;
    }

    public final void setReaderType(ReaderHandlerType readerType) {
        this.readerType = readerType;
    }

    @Override
    public final boolean getIsEncryptionError(){
        return encryptionError;
    }

    public final void setIsEncryptionError(boolean encryptionError){
        this.encryptionError = encryptionError;
    }

    public void setIsWaitForCard(boolean waitForCard){
        this.waitForCard = waitForCard;
    }

    public boolean isWaitForCard(){
        return this.waitForCard;
    }

    /**
     * Default reports no IO type until a subclass overrides it.
     */
    @Override
    public ReaderIOType getReaderIOType() {
        return ReaderIOType.ReaderIOTypeNone;
    }

    /**
     * Default feature set holds only the audio-jack feature.
     */
    @Override
    public EnumSet<ReaderSupportFeatureType> getReaderSupportFeatureType() {
        return EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeAudioJack);
    }

    /**
     * Default rejects any IO type change by returning false.
     */
    @Override
    public boolean setReaderIOType(ReaderIOType readerIOType) {
        return false;
    }

    /**
     * Default reports that initialisation failed.
     */
    @Override
    public boolean initReader(Context context) {
        return false;
    }

    @Override
    public void setReaderWorkFlowState(ReaderWorkFlowState readerWorkFlowState) {}

    /**
     * Default returns an empty array. Through the numeric executeAPDU overload,
     * parseAPDUResponseVO then yields a response object with no body or status words set.
     */
    @Override
    public byte[] executeAPDU(byte[] command) {
        return new byte[0];
    }

    @Override
    public byte[] executeAPDUCrypto(String command) {
        return new byte[0];
    }

    @Override
    public void closeReader(IReader reader) {

    }

    @Override
    public boolean powerOn() {
        return false;
    }

    @Override
    public void prepareReadCard() {

    }

    /**
     * Builds the command, sends it and parses the reply in one call. Example: cla 0x00, ins 0xA4,
     * p1 0x04, p2 0x00, lc 7, seven data bytes, le 0 and case 4 give a 13-byte command (4 header +
     * 1 Lc + 7 data + 1 Le). A reply ending in 0x90 0x00 yields sw1 0x90 and sw2 0x00.
     */
    @Override
    public final APDUResponseVO executeAPDU(Number cla, Number ins, Number p1, Number p2, Number lc, Number le, byte[] data, Number apduCase) {
        return this.parseAPDUResponseVO(this.executeAPDU(this.prepareAPDUCommandwithCLA(cla, ins, p1, p2, lc, le, data, apduCase)));
    }

    /**
     * Throws instead of returning, so callers stop at this point. A null readerType would raise
     * NullPointerException instead of the intended UnsupportedOperationException.
     */
    protected final void notsupportedFeature(String desc) {
        throw new UnsupportedOperationException(getReaderType().getReaderTypeName() + " does not support : " + desc);
    }

    protected final void notsupportedFeature() {
        throw new UnsupportedOperationException(getReaderType().getReaderTypeName() +" does not support selected feature");
    }

    /**
     * Treats the last two bytes as the status words SW1 and SW2 and everything before them as the
     * body. For a 5-byte reply, bytes 0 to 2 become the body, byte 3 becomes sw1 and byte 4
     * becomes sw2. A null or empty reply leaves every field of the returned object at its default.
     */
    protected final APDUResponseVO parseAPDUResponseVO(byte[] resp) {
        APDUResponseVO retVO = new APDUResponseVO();
        if (resp != null && resp.length != 0) {
            retVO.setBytes(ByteProcessUtil.subbytes(resp, 0, resp.length - 2));
            retVO.setSw1(resp[resp.length - 2]);
            retVO.setSw2(resp[resp.length - 1]);
        }

        return retVO;
    }

    /**
     * Assembles the command as CLA INS P1 P2, then optional Lc and data, then optional Le,
     * according to apduCase. Each Number is cut to its low 8 bits by byteValue, so an Le of 256 is
     * written as 0x00.
     */
    protected final byte[] prepareAPDUCommandwithCLA(Number cla, Number ins, Number p1, Number p2, Number lc, Number le, byte[] data, Number apduCase) {
        List<Byte> apduCmd = new ArrayList();
        apduCmd.add(cla.byteValue());
        apduCmd.add(ins.byteValue());
        apduCmd.add(p1.byteValue());
        apduCmd.add(p2.byteValue());
        // Cases 1 and 2 carry no command data. Case 3, case 4 and any other value append Lc and
        // data, so data must be non-null in those cases.
        if (apduCase.intValue() != 1 && apduCase.intValue() != 2) {
            // A zero Lc is left out entirely rather than written as a 0x00 byte.
            if (lc.byteValue() != 0) {
                apduCmd.add(lc.byteValue());
            }

            if (data.length != 0) {
                for(int i = 0; i < data.length; ++i) {
                    apduCmd.add(data[i]);
                }
            }
        }

        // Le is appended for every case except 1 and 3. Example: case 2 with le 0 gives the 5
        // bytes CLA INS P1 P2 0x00.
        if (apduCase.intValue() != 1 && apduCase.intValue() != 3) {
            apduCmd.add(le.byteValue());
        }

        byte[] apduCommand = new byte[apduCmd.size()];

        // Unboxes each list element into the array in order; the empty loop body is intended,
        // since the copy happens in the update clause.
        for(int i = 0; i < apduCmd.size(); apduCommand[i] = apduCmd.get(i++)) {
        }

        return apduCommand;
    }

    /**
     * Never returns null: if the field is empty, including after setCreditCardInfoVO(null), a new
     * empty object is created and kept.
     */
    public CreditCardInfoVO getCreditCardInfoVO() {
        if (this.creditCardInfo == null) {
            creditCardInfo = new CreditCardInfoVO();
        }

        return this.creditCardInfo;
    }

    public void setCreditCardInfoVO(CreditCardInfoVO creditCardInfo) {
        this.creditCardInfo = creditCardInfo;
    }

    public void resetSerialNumber() {
        readerSerialNumber = null;
    }

    public void resetDeviceModel() {
        readerDeviceModel = null;
    }

    /**
     * Requires a delegate; there is no null check.
     */
    protected void raiseUpdateProgress() {
        delegate.baseReaderTypeHandlerDidUpdateProgress(this);
    }

    /**
     * Does nothing here, so cardInserted stays unchanged unless a subclass overrides this or calls
     * setCardInserted.
     */
    public void raiseCardInserted() {}

    /**
     * The flag is set before the callback so the delegate already sees isCardReady() as true while
     * handling the event.
     */
    protected void raiseCardReady() {
        this.setCardReady(true, this);
        this.delegate.baseReaderTypeHandlerDidCardReady(this);
    }

    /**
     * Clears the ready flag before notifying, so the delegate sees the failure state during the
     * callback.
     */
    protected void raiseCardReadyFailed() {
        this.setCardReady(false, this);
        this.delegate.baseReaderTypeHandlerDidCardReadyFailed(this);
    }

    /**
     * Clears both card flags before the callback, so the delegate observes a reader with no card.
     */
    public void raiseCardRemoved() {
        this.setCardInserted(false, this);
        this.setCardReady(false, this);
        this.delegate.baseReaderTypeHandlerDidCardRemoved(this);
    }

    protected void raiseReceiveSwipe() {
        this.delegate.baseReaderTypeHandlerDidReceiveSwipe(this);
    }

    protected void raiseReceiveMagStripeData(byte[] decryptData) {
        this.delegate.baseReaderTypeHandlerDidReceiveMagStripeData(this, decryptData);
    }

    protected void raiseReadOthersCardFailedWithError(String errorMsg) {
        this.delegate.baseReaderTypeHandlerDidFailedWithError(this, errorMsg);
    }

    /**
     * Resets connection, card flags, serial number and model before telling the delegate. Version
     * and battery level are kept.
     */
    public void raiseReaderDisconnected() {
        this.setReaderConnected(false, this);
        this.setCardInserted(false, this);
        this.setCardReady(false, this);
        this.resetSerialNumber();
        this.resetDeviceModel();
        this.delegate.baseReaderTypeHandlerDidDisconnected(this);
    }

    /**
     * Only records the flag; no delegate callback is made for tampering.
     */
    public void raiseReaderTampered() {
        this.setReaderTampered(true, this);
    }

    /**
     * A successful connection clears any earlier tamper flag before marking the reader connected
     * and notifying the delegate.
     */
    public void raiseReaderConnected() {
        this.setReaderTampered(false, this);
        this.setReaderConnected(true, this);
        this.delegate.baseReaderTypeHandlerDidConnected(this);
    }

    public void raiseReaderConnectingInProgress() {
        delegate.baseReaderTypeHandlerDidReaderConnectingInProgress(this);
    }

    public void raiseReaderInsufficientVolume() {
        delegate.baseReaderTypeHandlerDidInsufficientVolume(this);
    }

    protected void raiseReaderPoweringUp() {
        delegate.baseReaderTypeHandlerDidPoweringUp(this);
    }

    /**
     * Delegates to the error variant with a null message, so the delegate must accept a null error
     * string.
     */
    protected void raiseReaderConnectionFailed() {
        this.raiseReaderConnectionFailedWithError((String)null);
    }

    /**
     * Clears connection and card flags like a disconnect but keeps the serial number and model,
     * then reports the error.
     */
    protected void raiseReaderConnectionFailedWithError(String errorMsg) {
        this.setReaderConnected(false, this);
        this.setCardInserted(false, this);
        this.setCardReady(false, this);
        this.delegate.baseReaderTypeHandlerDidConnectionFailedWithError(this, errorMsg);
    }

    /**
     * Must be called before any unguarded raise* method runs. Passing null makes those methods
     * throw NullPointerException.
     */
    public void setDelegate(ReaderDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void resetInitReaderRetryCounter() {}

    @Override
    public void resetDevice() {}

    @Override
    public void powerOffAndCloseReader() {

    }

    @Override
    public void handleReaderEnterBackground(Context context) {

    }

    /**
     * Default assumes the reader is reachable.
     */
    @Override
    public boolean checkReaderConnectivity() {
        return true;
    }

    @Override
    public boolean waitForCard(Context context, ReaderTransactionParamVO txnParam) {
        return false;
    }

    @Override
    public boolean isReaderTriggerCardEvent() {
        return false;
    }

    @Override
    public boolean cancelWaitForCard(Context context) {
        return false;
    }

    @Override
    public boolean waitForCard(Context context, String txnType) {
        return false;
    }

    @Override
    public boolean readJapanDrivingLicense(String pinies) {
        return false;
    }

    @Override
    public boolean waitForContactlessCard(Context context, String txnType) {
        return false;
    }

    @Override
    public boolean cancelWaitForContactlessCard(Context context) {
        return false;
    }

    @Override
    public boolean waitForContactAndContactlessCard(Context context, String txnType) {
        return false;
    }

    @Override
    public boolean cancelWaitForContactAndContactlessCard(Context context) {
        return false;
    }

    protected void raiseWaitForCardTimeOut() {
        delegate.baseReaderTypeHandlerWaitForCardTimeOut(this);
    }

    @Override
    public void emvReaderKernelProcessApproved() {

    }

    @Override
    public void emvReaderKernelProcessDeclined() {

    }

    @Override
    public void emvReaderKernelPerformCardAuthentication(ReaderPaymentType paymentType) {

    }

    @Override
    public void powerOff() {

    }

    @Override
    public void sendCmd(byte[] asciiCode) {

    }

    /**
     * Default reports 0 and leaves the response buffer untouched.
     */
    @Override
    public int transmit(int slot, byte[] command, byte[] response) {
        return 0;
    }

    /**
     * Forwards the reader argument as given rather than this, so a caller can report on behalf of
     * another reader.
     */
    protected void raisePerformPINVerification(boolean result, IReader reader) {
        delegate.baseReaderTypeHandlerDidPerformPINVerification(result, reader);
    }

    @Override
    public String cpuID() {
        return null;
    }

    @Override
    public void disconnectBlueToothDevice() {

    }

    @Override
    public String getSerialNumber() {
        return readerSerialNumber;
    }

    @Override
    public String getDeviceModel() {
        return readerDeviceModel;
    }

    /**
     * Default returns null, not an empty list, so callers must check for null.
     */
    @Override
    public List<ReaderIOType> getSupportedReaderIOType() {
        return null;
    }

    @Override
    public boolean isPreferredReader(BluetoothHandlerManager bluetoothHandlerManager) {
        return false;
    }

    /**
     * Default -1 reports that no handshake took place over Bluetooth.
     */
    @Override
    public int performHandshakeWithDevice(BluetoothHandlerManager bluetoothHandlerManager) {
        return -1;
    }

    /**
     * Same -1 default for USB.
     */
    @Override
    public int performHandshakeWithDevice(UsbHandlerManager usbHandlerManager) {
        return -1;
    }

    @Override
    public BufferParser getBufferParser() {
        return null;
    }

    /**
     * Default reports the data as handled.
     */
    @Override
    public boolean didReceivedBTData(byte[] decryptData, boolean pinConfirm) {
        return true;
    }

    @Override
    public BluetoothBLEFields getBLEFields() {
        return null;
    }

    @Override
    public int getVendorId() {
        return 0;
    }

    @Override
    public void stopAutoConfig() {

    }

    @Override
    public void performAutoConfig() {

    }

    /**
     * Returns the delegate's answer directly; requires a delegate to be set.
     */
    public boolean raiseGetReaderIsCheckConfigState() {
        return this.delegate.baseReaderTypeHandlerGetReaderIsCheckConfigState(this);
    }

    public void raiseReaderConfigVerifyCompleted() {
        this.delegate.baseReaderTypeHandlerDidReaderConfigVerifyCompleted(this);
    }

    public void raiseReaderConfigCompleted(){
        this.delegate.baseReaderTypeHandlerDidReaderConfigCompleted(this);
    }

    /**
     * The resource ID comes entirely from the delegate; there is no local fallback.
     */
    public int raiseGetReaderConfigFileResourceID() {
        return this.delegate.baseReaderTypeHandlerGetReaderConfigFileResourceID(this);
    }

    public void raiseReaderConfigUpdateProgress(int progress) {
        this.delegate.baseReaderTypeHandlerDidReaderConfigUpdateProgress(this, progress);
    }

    public void raiseReaderConfigErrorReceived(SSError error){
        this.delegate.baseReaderTypeHandlerDidReaderConfigErrorReceived(this, error);
    }

    @Override
    public String getFirmwareVersion() {
        return null;
    }

    @Override
    public String getHardwareVersion() {
        return null;
    }

    @Override
    public String getLoaderVersion() {
        return null;
    }

    /**
     * Default level is 0 until a subclass overrides it.
     */
    @Override
    public int getLatestBatteryLevel() {
        return 0;
    }

    @Override
    public int getLastUpdatedBatteryLevel() {
        return 0;
    }

    @Override
    public String getLastUpdatedKsn() {
        return null;
    }

    @Override
    public String getLastUpdatedMagstripeKsn() {
        return null;
    }

    @Override
    public String getLastUpdatedPINKsn() {
        return null;
    }

    @Override
    public String getPayInterface() {
        return null;
    }

    @Override
    public String getDeviceManufacturer() {
        return null;
    }

    @Override
    public boolean loadKey(String curKey, String curKeyIndex, String curKeyBlock) {
        return false;
    }

    @Override
    public void processRespondCvmTypeSelection(String cvmType) {

    }

    @Override
    public void processRespondPinFromCOTS(byte[] pinBlock) {

    }

    @Override
    public void processDoPinVerification(PinVerificationVO pinVerificationVO, boolean plaintext, ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationEvent) {

    }

    @Override
    public void processCancelPIN() {

    }

    @Override
    public void processRespondAppSelection(String aid) {

    }

    @Override
    public boolean loadCipheredPINKey(byte[] keyString, int keyIndex) {
        return false;
    }

    @Override
    public byte[] getPINKeyCheckValue(int iPinKeyIndex) {
        return null;
    }

    @Override
    public boolean commitPINKeyExchange() {
        return false;
    }

    @Override
    public boolean clearCipheredPINKey() {
        return false;
    }

    /**
     * Passes the raw APDU bytes without the reader reference; the delegate must be set.
     */
    protected void raiseRequestAPDULogging(byte[] apduLog) {
        this.delegate.baseReaderTypeRequestAPDULogging(apduLog);
    }

    /**
     * Counterpart to request logging, for response bytes.
     */
    protected void raiseResponseAPDULogging(byte[] apduLog) {
        this.delegate.baseReaderTypeResponseAPDULogging(apduLog);
    }

    @Override
    public boolean getPerformanceEnhancementSupported(){
        return false;
    }

    @Override
    public byte[] getBinaryFromFile(String file) {
        return null;
    }

    @Override
    public void saveBinaryToFile(String file, byte[] data) {}

    @Override
    public void performReaderKernelLoadConfiguration(ReaderOnBoardKernelType kernelType) {

    }

    protected void raisePerformPrintReceiptDone() {
        this.delegate.baseReaderTypeHandlerPerformPrintReceiptDone(this);
    }

    protected void raisePerformPrintReceiptFailed() {
        this.delegate.baseReaderTypeHandlerPerformPrintReceiptFailed(this);
    }

    @Override
    public void performReaderVersionUpdate() {

    }

    public void promptUserReaderNeedsToUpdate() {
        this.delegate.baseReaderTypeHandlerReaderNeedsUpdate(this);
    }

    public void promptUserReaderIsUpdatingFirmware() {
        this.delegate.baseReaderTypeHandlerReaderIsUpdatingFirmware(this);
    }

    public void promptUserUpdateReaderBinaryFinish(boolean success) {
        this.delegate.baseReaderTypeHandlerReaderFinishBinaryUpdate(this, success);
    }

    public void promptUserReaderUpdateFirmwareProgress(double progress) {
        this.delegate.baseReaderTypeHandlerReaderUpdateFirmwareProgress(this, progress);
    }

    public void promptUserReaderUpdateTimeout() {
        this.delegate.baseReaderTypeHandlerReaderUpdateTimeout(this);
    }

    @Override
    public boolean readKuronekoMemberCard() {
        return false;
    }

    /**
     * Returns a boxed Boolean, so callers comparing with == against Boolean.TRUE see the autoboxed
     * false value.
     */
    @Override
    public Boolean productionReader(){
        return false;
    }

    @Override
    public void setDevice(UsbDevice usbDevice) {

    }

    public void setKernelDelegate(KernelDelegate kernelDelegate) {
        this.kernelDelegate = kernelDelegate;
    }

    @Override
    public void btStartReaderKernelEMVProcess(PaymentReaderKernelVO kernelReaderVO) {

    }

    @Override
    public void sendEncryptedOnlineHostAuthenticationResponse(byte[] encryptedResponse) {

    }

    @Override
    public void sendFailedOnlineHostAuthentication() {

    }

    @Override
    public void sendOnlineHostAuthenticationCVMRequired(ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationEvent) {

    }

    @Override
    public void sendOnlineHostAuthenticationResponse(byte[] authorisationResponseCode, byte[] issuerAuthenticationData, byte[] issuerScriptTemplate1, byte[] issuerScriptTemplate2) {

    }

    /**
     * The payment result is dropped when no kernel delegate is set.
     */
    protected void raiseEMVReaderKernelDidReceivedPaymentResult(Object paymentKernelRecVO) {
        if (this.kernelDelegate != null) {
            this.kernelDelegate.baseReaderTypeHandlerKernelDidReceivedPaymentResult(this, paymentKernelRecVO);
        }

    }

    /**
     * Routing depends on payment type. Contact errors go to the kernel delegate, contactless
     * errors go to the reader delegate's generic failure callback, and any other type is ignored.
     * Both branches skip the call when their delegate is null.
     */
    protected void raiseEMVReaderKernelDidFailedWithError(String error, ReaderPaymentType readerPaymentType) {
        if (readerPaymentType == ReaderPaymentType.ReaderPaymentTypeContact) {
            if (this.kernelDelegate != null) {
                this.kernelDelegate.baseReaderTypeHandlerKernelDidFailedWithError(this, error);
            }
        } else if (readerPaymentType == ReaderPaymentType.ReaderPaymentTypeContactless && this.delegate != null) {
            this.delegate.baseReaderTypeHandlerDidFailedWithError(this, error);
        }

    }

    protected void raiseEMVReaderKernelOfflineApproved() {
        if (this.kernelDelegate != null) {
            this.kernelDelegate.baseReaderTypeHandlerKernelOfflineApproved(this);
        }
    }

    /**
     * Contact and contactless both go to the kernel delegate; other payment types are ignored.
     */
    protected void raiseEMVReaderKernelRequireCvmPinVerification(Object cvmParam, ReaderPaymentType readerPaymentType) {
        if (readerPaymentType == ReaderPaymentType.ReaderPaymentTypeContact || readerPaymentType == ReaderPaymentType.ReaderPaymentTypeContactless) {
            if (this.kernelDelegate != null) {
                this.kernelDelegate.baseReaderTypeHandlerKernelRequireCvmPinVerification(this, cvmParam);
            }
        }

    }

    /**
     * Contact payments need a kernel delegate. Without one, the method returns without notifying
     * the reader delegate either. With one, the reader delegate is also notified, without a null
     * check. Contactless data is stored in the local reader API before the reader delegate is
     * told, and the kernel delegate is not called. Other types do nothing.
     */
    protected void raiseEMVReaderKernelRequestOnlineHostAuthentication(Object secondGAC, ReaderPaymentType readerPaymentType) {
        if (readerPaymentType == ReaderPaymentType.ReaderPaymentTypeContact) {
            if (this.kernelDelegate != null) {
                this.kernelDelegate.baseReaderTypeHandlerKernelRequestOnlineHostAuthentication(this, secondGAC);
            } else {
                return;
            }

            this.delegate.baseReaderTypeHandlerDidReceiveOnBoardKernelAuthenticationData(this);
        } else {
            if (readerPaymentType != ReaderPaymentType.ReaderPaymentTypeContactless) {
                return;
            }

            ReaderHandler.getLocalReaderApi().setStoredPaymentServiceDataVO(secondGAC);

            if (this.delegate != null) {
                this.delegate.baseReaderTypeHandlerDidReceiveOnBoardKernelAuthenticationData(this);
            }
        }

    }

    /**
     * Application selection is forwarded for contact payments only, and only when a kernel
     * delegate exists.
     */
    protected void raiseEMVReaderKernelRequireAppSelection(List<KernelAppIDVO> pseAppList, ReaderPaymentType readerPaymentType) {
        if (readerPaymentType == ReaderPaymentType.ReaderPaymentTypeContact && this.kernelDelegate != null) {
            this.kernelDelegate.baseReaderTypeHandlerKernelRequireAppSelection(this, pseAppList);
        }

    }

    protected void raiseEMVReaderKernelRequireCvmSelection() {
        if (this.kernelDelegate != null) {
            this.kernelDelegate.baseReaderTypeHandlerKernelRequireCvmSelection(this);
        }

    }

    /**
     * Sends contactless results to the same kernel callback as the contact path. It does not check
     * the payment type and does not notify the reader delegate.
     */
    protected void raiseEMVReaderKernelRequestContactlessOnlineHostAuthentication(Object resultVO) {
        if (this.kernelDelegate != null) {
            this.kernelDelegate.baseReaderTypeHandlerKernelRequestOnlineHostAuthentication(this, resultVO);
        }

    }

    /**
     * Passes both the kernel's PIN request object and the encrypted PIN bytes to the kernel
     * delegate.
     */
    protected void raiseEMVReaderKernelRequirePINFromCOTS(Object emvReaderKernelPINVO, byte[] encryptedPIN) {
        if (this.kernelDelegate != null) {
            this.kernelDelegate.baseReaderTypeHandlerKernelRequirePinFromCOTS(this, emvReaderKernelPINVO, encryptedPIN);
        }

    }

    /**
     * Only contactless payments trigger this request; contact payments are ignored.
     */
    protected void raiseEMVReaderKernelRequirePerformCustomerDeviceCVMAndRePresentCard(ReaderPaymentType paymentType) {
        if (paymentType == ReaderPaymentType.ReaderPaymentTypeContactless) {
            if (this.kernelDelegate != null) {
                this.kernelDelegate.baseReaderTypeHandlerKernelRequirePerformCustomerDeviceCVMAndRePresentCard(this);
            }
        }

    }

    /**
     * This and the following three raise methods call the delegate without a null check.
     */
    protected void raiseHostAuthenticationUpdateProgress() {
        this.delegate.baseReaderTypeHandlerDidHostAuthenticationUpdateProgress(this);
    }

    protected void raiseReceiveTappedTriggeredOnBoard() {
        this.delegate.baseReaderTypeHandlerDidReceiveTappedTriggeredOnBoard(this);
    }

    protected void raiseReceiveTappedTriggeredOthers(ReaderOthersCardType othersCardType, byte[] guid) {
        this.delegate.baseReaderTypeHandlerDidReceiveTappedTriggeredOthers(this, othersCardType, guid);
    }

    protected void raiseReaderCriticalLowBattery() {
        this.delegate.baseReaderTypeHandlerCriticalLowBattery(this);
    }

    /**
     * Null-checked, unlike most reader-delegate events, so it is safe to call before setDelegate.
     */
    protected void raiseScrpProvisionFailed(String errorMessage) {
        if (this.delegate != null) {
            this.delegate.baseReaderTypeHandlerScrpProvisionFailed(this, errorMessage);
        }
    }

    public String getReaderVersion() {
        return this.readerVersion;
    }

    public String getReaderBatteryLevel() {
        return this.readerBatteryLevel;
    }

    public void resetReaderVersion() {
        this.readerVersion = null;
    }

    public void resetReaderBatteryLevel() {
        this.readerBatteryLevel = null;
    }

    public void setReaderVersion(String readerVersion) {
        this.readerVersion = readerVersion;
    }

    public void setReaderBatteryLevel(String readerBatteryLevel) {
        this.readerBatteryLevel = readerBatteryLevel;
    }

    /**
     * Receives the on-board EMV kernel events raised by the raiseEMVReaderKernel* methods. Every
     * call site checks for null first, so implementing it is optional.
     */
    public interface KernelDelegate {
        void baseReaderTypeHandlerKernelDidReceivedPaymentResult(IReader reader, Object paymentResult);

        void baseReaderTypeHandlerKernelDidFailedWithError(IReader reader, String error);

        void baseReaderTypeHandlerKernelRequestOnlineHostAuthentication(IReader reader, Object authenticationData);

        void baseReaderTypeHandlerKernelOfflineApproved(IReader reader);

        void baseReaderTypeHandlerKernelRequirePerformCustomerDeviceCVMAndRePresentCard(IReader reader);

        void baseReaderTypeHandlerKernelRequireCvmPinVerification(IReader reader, Object cvmParam);

        void baseReaderTypeHandlerKernelRequirePinFromCOTS(IReader reader, Object pinParam, byte[] encryptedPin);

        void baseReaderTypeHandlerKernelRequireAppSelection(IReader reader, List<KernelAppIDVO> appList);

        void baseReaderTypeHandlerKernelRequireCvmSelection(IReader reader);
    }

    /**
     * Receives connection, card, configuration, firmware-update, logging and receipt events from
     * the raise* and promptUser* methods. Most call sites assume it is present.
     */
    public interface ReaderDelegate {
        void baseReaderTypeHandlerDidCardReady(IReader reader);

        void baseReaderTypeHandlerDidCardReadyFailed(IReader reader);

        void baseReaderTypeHandlerDidReceiveRFIDData(IReader reader, byte[] data);

        void baseReaderTypeHandlerDidRFIDReady(IReader reader);

        void baseReaderTypeHandlerDidRFIDReadyFailed(IReader reader);

        void baseReaderTypeHandlerDidRFIDTimeout(IReader reader);

        void baseReaderTypeHandlerDidCardRemoved(IReader reader);

        void baseReaderTypeHandlerDidUpdateProgress(IReader reader);

        void baseReaderTypeHandlerDidReceiveSwipe(IReader reader);

        void baseReaderTypeHandlerDidDisconnected(IReader reader);

        void baseReaderTypeHandlerDidConnected(IReader reader);

        void baseReaderTypeHandlerDidReceiveMagStripeData(IReader reader, byte[] data);

        void baseReaderTypeHandlerDidReceiveOnBoardKernelAuthenticationData(IReader reader);

        void baseReaderTypeHandlerDidHostAuthenticationUpdateProgress(IReader reader);

        void baseReaderTypeHandlerDidFailedWithError(IReader reader, String error);

        void baseReaderTypeHandlerDidConnectionFailedWithError(IReader reader, String error);

        void baseReaderTypeHandlerCriticalLowBattery(IReader reader);

        void baseReaderTypeHandlerScrpProvisionFailed(IReader reader, String error);

        int baseReaderTypeHandlerGetReaderConfigFileResourceID(IReader reader);

        void baseReaderTypeHandlerDidReaderConfigUpdateProgress(IReader reader, int progress);

        void baseReaderTypeHandlerDidReaderConfigErrorReceived(IReader reader, SSError error);

        boolean baseReaderTypeHandlerGetReaderIsCheckConfigState(IReader reader);

        void baseReaderTypeHandlerDidReaderConfigVerifyCompleted(IReader reader);

        void baseReaderTypeHandlerDidReaderConfigCompleted(IReader reader);

        void baseReaderTypeRequestAPDULogging(byte[] apduLog);

        void baseReaderTypeResponseAPDULogging(byte[] apduLog);

        void baseReaderTypeHandlerPerformPrintReceiptFailed(IReader reader);

        void baseReaderTypeHandlerPerformPrintReceiptDone(IReader reader);

        void baseReaderTypeHandlerReaderNeedsUpdate(IReader reader);

        void baseReaderTypeHandlerReaderIsUpdatingFirmware(IReader reader);

        void baseReaderTypeHandlerReaderUpdateFirmwareProgress(IReader reader, double progress);

        void baseReaderTypeHandlerReaderUpdateTimeout(IReader reader);

        void baseReaderTypeHandlerReaderFinishBinaryUpdate(IReader reader, boolean success);

        void baseReaderTypeHandlerDidReceiveTappedTriggeredOnBoard(IReader reader);

        void baseReaderTypeHandlerDidReceiveTappedTriggeredOthers(IReader reader, ReaderOthersCardType othersCardType, byte[] data);

        void baseReaderTypeHandlerDidInsufficientVolume(IReader reader);

        void baseReaderTypeHandlerDidReaderConnectingInProgress(IReader reader);

        void baseReaderTypeHandlerDidPoweringUp(IReader reader);

        void baseReaderTypeHandlerWaitForCardTimeOut(IReader reader);

        void baseReaderTypeHandlerDidPerformPINVerification(boolean result, IReader reader);
    }

}
