/*
 * Each wait for a card has a matching cancel that takes the same Context: waitForCard,
 * waitForContactlessCard and waitForContactAndContactlessCard. No signature here declares a
 * checked exception, so each call reports its outcome through its return value or through later
 * calls.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

import android.content.Context;

import java.util.EnumSet;
import java.util.List;

import my.com.elnefen.SSMobileReaderEngine.integration.VO.APDUResponseVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ReaderTransactionParamVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.IReader;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderIOType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderPaymentType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderWorkFlowState;

/**
 * What every reader offers: connection, card detection, APDU exchange, the on-board kernel's
 * outcome and the reader's identity, versions, battery and key serial numbers.
 */
public interface IReaderMethod {
    boolean checkCardInserted();

    void setReaderConnected(boolean readerConnected, IReader reader);

    boolean getIsEncryptionError();

    ReaderIOType getReaderIOType();

    EnumSet<ReaderSupportFeatureType> getReaderSupportFeatureType();

    boolean setReaderIOType(ReaderIOType readerIOType);

    boolean initReader(Context context);

    void setReaderWorkFlowState(ReaderWorkFlowState readerWorkFlowState);

    /**
     * There are three APDU paths: raw command bytes in and out, a command string for
     * executeAPDUCrypto, and the overload below, which takes each header field as a Number and
     * returns an APDUResponseVO.
     */
    byte[] executeAPDU(byte[] command);

    byte[] executeAPDUCrypto(String command);

    APDUResponseVO executeAPDU(Number cla, Number ins, Number p1, Number p2, Number lc, Number le, byte[] data, Number apduCase);

    void closeReader(IReader reader);

    boolean powerOn();

    void powerOff();

    void powerOffAndCloseReader();

    void prepareReadCard();

    void resetInitReaderRetryCounter();

    void resetDevice();

    void handleReaderEnterBackground(Context context);

    /**
     * Two overloads: this one takes a whole ReaderTransactionParamVO, with the amount, currency
     * and country, and the next takes only a transaction type string.
     */
    boolean waitForCard(Context context, ReaderTransactionParamVO txnParam);

    boolean waitForCard(Context context, String txnType);

    boolean isReaderTriggerCardEvent();

    boolean cancelWaitForCard(Context context);

    boolean waitForContactlessCard(Context context, String txnType);

    boolean cancelWaitForContactlessCard(Context context);

    boolean waitForContactAndContactlessCard(Context context, String txnType);

    boolean cancelWaitForContactAndContactlessCard(Context context);

    void emvReaderKernelProcessApproved();

    void emvReaderKernelProcessDeclined();

    void emvReaderKernelPerformCardAuthentication(ReaderPaymentType paymentType);

    void sendCmd(byte[] asciiCode);

    int transmit(int slot, byte[] command, byte[] response);

    String cpuID();

    String getSerialNumber();

    String getDeviceModel();

    List<ReaderIOType> getSupportedReaderIOType();

    String getFirmwareVersion();

    String getHardwareVersion();

    String getLoaderVersion();

    int getLatestBatteryLevel();

    int getLastUpdatedBatteryLevel();

    /**
     * Three separate key serial numbers are kept, a general one, one for magstripe and one for
     * PIN, each returned as a string.
     */
    String getLastUpdatedKsn();

    String getLastUpdatedMagstripeKsn();

    String getLastUpdatedPINKsn();

    String getPayInterface();

    String getDeviceManufacturer();

    boolean getPerformanceEnhancementSupported();

    /**
     * Returns a Boolean wrapper, so the type allows null; check the result before unboxing it to
     * avoid a NullPointerException.
     */
    Boolean productionReader();
}
