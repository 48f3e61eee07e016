/*
 * Drives a card-reading PIN pad over Bluetooth or USB. Each operation builds a short byte payload
 * and wraps it in a BluePadCommand under a group byte (0x31 to 0x36). It then sends it through
 * dispatchCommand, which blocks for the reply and copies its status and data back into the same
 * command object. Replies and unsolicited events share one frame layout: 0x3E, an event byte that
 * is 0 for replies, a status byte, a big-endian two-byte data length, the data, and an XOR
 * checksum. didReceivedBTData and postReaderEvent turn event frames into callbacks on new threads.
 * Those callbacks share the wait flags, KSNs, EMV TLV data and PIN state with the caller-driven
 * methods. performHandshake must succeed first, because it records the reader type, serial number
 * and readerInfo that later calls read.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.SharedHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderInfo;
import my.com.elnefen.SSMobileReaderEngine.integration.ReaderInfoPool;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.ContactlessCVMLimitVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentSettingsVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluePadCommand;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothBLEFields;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BufferParser;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BufferParserBuilder;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.ByteProcessUtil;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.DeviceInfo;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.ReaderDataHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.UsbHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.onBoardKernel.EMVProcessor;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IBluetoothMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IPINPadMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IRFIDMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IReaderMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IRemoteFileMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.intf.IUSBMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.type.CardType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.PINEncryptMethod;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderIOType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderPaymentType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderWorkFlowState;
import my.com.elnefen.SSMobileUtilEngine.codec.Base64;
import my.com.elnefen.SSMobileUtilEngine.codec.HexUtil;
import my.com.elnefen.SSMobileUtilEngine.common.ByteUtil;
import my.com.elnefen.SSMobileUtilEngine.security.CryptoUtil;
import my.com.elnefen.SSMobileUtilEngine.security.HashUtil;

/**
 * A single shared instance created through getInstance. dispatchCommand and performHandshake are
 * synchronized on that instance, so reader commands issued from the event threads and from callers
 * run one at a time.
 */
public class BluePadReader2 extends IReader implements IReaderMethod, IBluetoothMethod, IPINPadMethod, IRFIDMethod,
		IRemoteFileMethod, IUSBMethod {
	/**
	 * Connection settings for the BLE transport, built by configureBleFields during initState;
	 * setBleFields can replace them.
	 */
	private BluetoothBLEFields bleFields;
	/**
	 * Frame parser returned to the transport layer; initBufferParser configures it for the 0x3E
	 * frame layout that dispatchCommand also decodes by hand.
	 */
	private BufferParser bufferParser;

	/**
	 * Copied into defaultTimeout by initState.
	 */
	private static int defaultTimeoutMs = 60000;

	/**
	 * Application name the reader must report for an exact version match in verifyReaderAppVersion
	 * and for the update prompt in performHandshake.
	 */
	private static final String SS_PINPAD_APP = "SS_PINPAD_APP";
	/**
	 * Firmware name that performHandshake requires; any other name, or no device info at all,
	 * makes the handshake return -1.
	 */
	private static final String FIRMWARE_BLUPAD = "FW BLUPAD55";
	/**
	 * isPreferredReader accepts a scanned Bluetooth device only when its name starts with this
	 * text.
	 */
	private static final String BLUETOOTH_PP1_PREFIX = "PP1";

	/**
	 * Base flash address for firmware writes; each chunk is written at this base plus its offset
	 * into the binary.
	 */
	private static final int BLE_FIRMWARE_ADDR = 0x08000000;
	/**
	 * Region length that eraseFirmwareRegions walks in 0x20000 steps: offsets 0, 0x20000 and so on
	 * up to 0xC0000, which is seven address commands.
	 */
	private static final int BLE_FIRMWARE_SIZE = 0xD0000;

	// reader event codes
	private static final int PP1_EVENT_MAGNETIC_CARD = 6;
	/**
	 * The codes from 65 upward are all at least 64, so didReceivedBTData posts them even when no
	 * card wait is pending; code 6 for a swipe is posted only while a wait is both active and
	 * pending.
	 */
	private static final int PP1_EVENT_ENTER_PIN = 65;
	private static final int PP1_EVENT_CANCELLED = 66;
	private static final int PP1_EVENT_BACK = 67;
	private static final int PP1_EVENT_TIMEOUT = 68;
	private static final int PP1_EVENT_CL_START = 69;
	private static final int PP1_EVENT_APPROVED = 70;
	private static final int PP1_EVENT_FAILED = 71;
	private static final int PP1_EVENT_ONLINE_HOST_AUTHENTICATION = 72;
	private static final int PP1_EVENT_WAIT_FOR_CARD_TIMEOUT = 73;
	private static final int PP1_EVENT_PERFORM_PIN_VERIFICATION = 74;
	private static final int PP1_EVENT_PIN_ENTERED = 75;

	/**
	 * Failure events carry a two-byte code built as data[0] * 256 + data[1]; 0x1B, 0x5C gives 6912
	 * + 92 = 7004, which takes the declined path instead of the generic failure path.
	 */
	private static final int PP1_ERROR_TRANSACTION_DECLINED = 7004;

	/**
	 * Service UUID set handed to the BLE fields builder in configureBleFields to identify the
	 * reader's GATT service.
	 */
	public final static Set<UUID> serviceUUIDs = new HashSet<>(
			Arrays.asList(UUID.fromString("d839fc3c-84dd-4c36-9126-187b07255111")));

	/**
	 * Characteristic UUIDs for reading, writing, connection and power, all registered on the BLE
	 * fields in configureBleFields.
	 */
	public final static UUID readCharUUID = UUID.fromString("1f6b14c9-97fa-4f1e-aaa6-7e152fdd04f4");
	public final static UUID writeCharUUID = UUID.fromString("b378db85-4ec3-4daa-828e-1b99607bd6a0");
	public final static UUID connCharUUID = UUID.fromString("f953144b-e33a-4079-b202-e3d7c1f3dbb0");
	public final static UUID powerCharUUID = UUID.fromString("22ffc547-1bef-48e2-aa87-b87e23ac0bbd");

	// set to the salt shared with the reader firmware
	private final static byte[] sha256Salt = new byte[32];
	private final static byte[] padBytes = { (byte) 0xED, (byte) 0xDB, (byte) 0x24 };

	/**
	 * Singleton instance.
	 */
	private static BluePadReader2 instance;

	/**
	 * Static and replaced on every performHandshake; verifyReaderAppVersion reads it without a
	 * null check, so it may only run after readDeviceInfo has returned a value.
	 */
	private static DeviceInfo deviceInfo;

	/**
	 * Set and cleared by stopWaitingForCard and cleared when a contactless tap starts; while it is
	 * true, powerOnCard returns false right after powering the card.
	 */
	private boolean waitingForCardFlag;
	/**
	 * Becomes true once a handshake completes; loadCipheredPINKey and loadKey then send keys with
	 * authority 1 and a zero length instead of authority 0 with an explicit length.
	 */
	private boolean productionMode;

	/**
	 * CPU serial copied from the device info during the handshake and returned by cpuID.
	 */
	private String cpuSerialNumber;

	/**
	 * Reader settings kept after a successful handshake; sendOnlinePinCommand uses its selected
	 * MID index to choose a key slot.
	 */
	private ReaderInfo readerInfo;

	/**
	 * Amount of the current transaction, stored by the EMV start commands and copied into the PIN
	 * verification request shown to the listener.
	 */
	private String transactionAmount;

	/**
	 * Last workflow state requested; handleReaderEnterBackground checks it to decide whether to
	 * report a cancellation.
	 */
	private ReaderWorkFlowState workFlowState;
	/**
	 * True while the reader runs an EMV flow; an online-host event is acted on only while it is
	 * set, and approve, decline and failure paths clear it.
	 */
	protected boolean emvInProgress;
	/**
	 * KSN of the most recent encrypted read, from track data, card power-on or the D021 tag; the
	 * getters return it as hex text or null.
	 */
	protected byte[] lastKsn;
	protected byte[] lastMagstripeKsn;
	protected byte[] lastPinKsn;
	/**
	 * Last battery percentage read, already clamped to 100.
	 */
	private int lastBatteryLevel;
	private int defaultTimeout;
	/**
	 * Command and reply size limits set by initState.
	 */
	private int maxCommandSize, maxReplySize;
	/**
	 * Set when a card wait is started; together with the wait flag it lets didReceivedBTData post
	 * swipe events, which use a code below 64. setWaitingState(false) clears it.
	 */
	private boolean pendingCardWait = false;

	/**
	 * Receives the encrypted PIN block, or null on bypass, once PIN entry finishes; set by
	 * processDoPinVerification.
	 */
	private ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationListener;

	/**
	 * Set by processCancelPIN so a running PinResponseWaiter stops polling and returns without
	 * raising a result.
	 */
	private boolean pinCancelled;

	/**
	 * Protected constructor; use {@link #getInstance()}.
	 */
	protected BluePadReader2() {
		// getInstance assigns instance only after this constructor returns, so the first
		// construction passes and any later one fails.
		if (instance != null) {
			throw new AssertionError("Duplication of singleton instance");
		}
	}

	protected void initBufferParser() {
		// Frames start with a five-byte header whose first byte is 0x3E, carry the data length at
		// offset 3, and end with one checksum byte, matching the layout dispatchCommand and
		// didReceivedBTData read.
		setBufferParser(BufferParserBuilder.newBuilder().withHeader(5, (byte) 0x3E).withSuffix(1)
				.withDataLengthOffset(3).build());
	}

	protected void setBufferParser(BufferParser parser) {
		this.bufferParser = parser;
	}

	/**
	 * Payment path of the current card; waits reset it to contact, and swipe or tap events switch
	 * it to magstripe or contactless.
	 */
	protected ReaderPaymentType paymentType = ReaderPaymentType.ReaderPaymentTypeContact;

	protected void setPaymentType(ReaderPaymentType type) {
		paymentType = type;
	}

	public BluetoothBLEFields getBleFieldsInternal() {
		return bleFields;
	}

	public void setBleFields(BluetoothBLEFields bleFields) {
		this.bleFields = bleFields;
	}

	/**
	 * Sends the teardown commands only on a change from waiting to not waiting: keyboard cancel,
	 * reader timeout 0, then stop. A repeated false, or any true, only stores the flag. Both
	 * operands of the & are evaluated, so isWaitForCard is always called.
	 */
	protected void setWaitingState(boolean waiting) {
		if (isWaitForCard() & !waiting) {
			setIsWaitForCard(waiting);
			pendingCardWait = false;
			sendCancelKeyboardCommand(true);
			sendTimeoutValueCommand(0);
			sendStopCommand();
		}
		setIsWaitForCard(waiting);
	}

	protected boolean isPendingCardWait() {
		return pendingCardWait;
	}

	protected void setPendingCardWait(boolean pendingCardWait) {
		this.pendingCardWait = pendingCardWait;
	}

	/**
	 * Encrypted track read, group 0x34 subcommand 0x10, with a 15-second reply timeout;
	 * readMagStripeData treats the final 10 reply bytes as the KSN.
	 */
	protected BluePadCommand sendReadTrackCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x10);
		baos.write(0x87);
		baos.write(0xFF);
		baos.write(0xAA);
		baos.write(0xBB);
		baos.write(0xCC);
		baos.write(0xDD);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x34).setData(baos.toByteArray())
				.setTimeout(15000L);

		dispatchCommand(command);
		return command;
	}

	/**
	 * Plain track read, group 0x34 subcommand 0x12; readMagStripeData drops the first reply byte
	 * and keeps the rest.
	 */
	protected BluePadCommand sendReadMagstripeCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x12);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x34).setData(baos.toByteArray())
				.setTimeout(15000L);

		dispatchCommand(command);
		return command;
	}

	protected BluePadCommand sendVersionCommand() {
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x34).setData((byte) 0x01);
		dispatchCommand(command);
		return command;
	}

	/**
	 * Stops an active card read; used when a wait is cancelled, when a swipe arrives after the
	 * wait ended, and after most EMV failures.
	 */
	protected BluePadCommand sendStopReadCommand() {
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x34).setData((byte) 0x04);
		dispatchCommand(command);
		return command;
	}

	/**
	 * This method and the similar ones below send one-byte screen or state commands in group 0x35
	 * as async. dispatchCommand then asks the Bluetooth manager with a zero timeout, and on USB it
	 * reads no reply at all, which leaves status -1.
	 */
	private BluePadCommand sendCancelledCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x29);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendFailedCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x2B);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendAuthorisingCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x28);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendSucceedCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x2A);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendEnableMagstripe() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x31);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendEnableContactless() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x27);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendEnableEmvKernel() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x26);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendDisableMagstripe() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x30);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendKeypadCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x32);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendReadyCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x23);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(true);

		dispatchCommand(command);
		return command;
	}

	/**
	 * Shows the same 0x23 screen as sendReadyCommand but waits for the reply and sets
	 * workFlowState directly without calling setReaderWorkFlowState. cancelPinAndWait therefore
	 * finishes it before cancelling the keyboard.
	 */
	private BluePadCommand sendIdleCommand() {
		this.workFlowState = ReaderWorkFlowState.ReaderWorkFlowStateReady;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x23);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		command.setAsync(false);

		dispatchCommand(command);
		return command;
	}

	/**
	 * Asks the reader for the PIN entry result with a 5-second timeout; PinResponseWaiter reads
	 * error code 8 as not finished yet and 41 as bypassed.
	 */
	private BluePadCommand sendPollPinResult() {
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData((byte) 0x21)
				.setTimeout(5000L);
		dispatchCommand(command);
		return command;
	}

	/**
	 * Sends three commands from one scratch array: a 2-byte group 0x36 command, then two 6-byte
	 * group 0x35 commands. Each send uses only the first 2 or 6 bytes, so bytes left from earlier
	 * writes are never sent. Only the last command is returned, so callers cannot see whether the
	 * first two failed.
	 */
	private BluePadCommand sendResetSequence() {
		byte[] bb = new byte[10];
		bb[0] = (byte) 0x05;
		bb[1] = (byte) 0x00;

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(bb, 0, 2);
		dispatchCommand(command);

		bb[0] = (byte) 0x10;
		bb[1] = (byte) 0x03;
		bb[2] = (byte) 0xFF;
		bb[3] = (byte) 0x00;
		bb[4] = (byte) 0x00;
		bb[5] = (byte) 0x00;
		command = BluePadCommand.newCommand((byte) 0x35).setData(bb, 0, 6);
		dispatchCommand(command);

		bb[0] = (byte) 0x0B;
		bb[1] = (byte) 0x00;
		bb[2] = (byte) 0x00;
		bb[3] = (byte) 0x80;
		bb[4] = (byte) 0x40;
		bb[5] = (byte) 0x00;
		command = BluePadCommand.newCommand((byte) 0x35).setData(bb, 0, 6);
		dispatchCommand(command);

		return command;

	}

	private BluePadCommand sendCancelPinCommand() {
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData((byte) 0x22);
		dispatchCommand(command);
		return command;
	}

	/**
	 * The flag is inverted on the wire: cancel true sends 0 and false sends 1. The wait methods
	 * call it with false right after starting a transaction.
	 */
	private BluePadCommand sendCancelKeyboardCommand(boolean cancel) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x06);
		baos.write(!cancel ? 1 : 0);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Group 0x33 card-slot command 3 for the given slot; powerOnCard and powerOff both use slot 0.
	 */
	private BluePadCommand sendResetCardCommand(int slot) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(3);
		baos.write(slot);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x33).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Group 0x33 card-slot command 2 for the given slot; powerOnCard sends it right after the
	 * reset.
	 */
	private BluePadCommand sendPowerOnCommand(int slot) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(2);
		baos.write(slot);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x33).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Group 0x32 subcommand 6; when APDU encryption is on, powerOnCard stores the reply data as
	 * the new KSN.
	 */
	protected BluePadCommand sendEnableCommand(int slot) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x06);
		baos.write(slot);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x32).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Firmware upload chunk size in bytes; performReaderVersionUpdate also uses it to count blocks
	 * for the progress display.
	 */
	protected int getBlockSize() {
		return 1024;
	}

	/**
	 * Sends the address as four little-endian bytes after 0x07, so 0x08020000 is sent as 00 00 02
	 * 08.
	 */
	private BluePadCommand sendFirmwareAddressCommand(int address) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x07);
		baos.write(0xFF & address);
		baos.write(0xFF & (address >> 8));
		baos.write(0xFF & (address >> 16));
		baos.write(0xFF & (address >> 24));
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Payload is 0x08, the little-endian address, one zero byte, then size bytes from the buffer;
	 * a full 1024-byte chunk gives a 1030-byte payload with a 6-second timeout.
	 */
	protected BluePadCommand sendWriteFirmwareChunk(int address, byte[] buffer, int offset, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x08);
		baos.write(0xFF & address);
		baos.write(0xFF & (address >> 8));
		baos.write(0xFF & (address >> 16));
		baos.write(0xFF & (address >> 24));
		baos.write(0xFF & 0);
		baos.write(buffer, offset, size);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setTimeout(6000L).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * The percentage is rounded to a whole number, so 66.67 is shown as "Downloading... 67 %".
	 */
	protected BluePadCommand showDownloadProgress(double percentage) {
		return sendDisplayMessage(String.format("Downloading... %.0f %%", percentage));
	}

	protected BluePadCommand showRestartMessage() {
		return sendDisplayMessage("Please restart device");
	}

	/**
	 * Runs the reset sequence before every message. ByteArrayOutputStream never throws the
	 * IOException that write(byte[]) declares, so command is built and sent on every call.
	 */
	private BluePadCommand sendDisplayMessage(byte[] message) {
		sendResetSequence();
		BluePadCommand command = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(1);
			baos.write(1);
			baos.write(message);
			command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
			dispatchCommand(command);
		} catch (IOException ignored) {
		}
		return command;
	}

	private BluePadCommand sendDisplayMessage(String message) {
		// String.getBytes uses the platform default charset for the message bytes.
		return sendDisplayMessage(message.getBytes());
	}

	/**
	 * Group 0x36 subcommand 0x0C, sent async with a 500 ms timeout after all firmware chunks were
	 * written.
	 */
	private BluePadCommand sendFinishCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x0C);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray()).setAsync(true)
				.setTimeout(500L);
		dispatchCommand(command);

		return command;
	}

	/**
	 * Zero seconds is replaced by 30 before the value is encoded with
	 * ByteProcessUtil.intToByteArray after the 0x13 byte.
	 */
	private BluePadCommand sendWaitTimeCommand(int seconds) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(0x13);
			baos.write(ByteProcessUtil.intToByteArray(seconds == 0 ? 30 : seconds));
		} catch (IOException ignored) {
		}
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Writes the timeout as four little-endian bytes after 0x10; setWaitingState sends 0 when a
	 * card wait ends.
	 */
	private BluePadCommand sendTimeoutValueCommand(int timeout) {
		byte[] bb = { 0x10, 0, 0, 0, 0 };
		bb[1] = (byte) (timeout & 0xFF);
		bb[2] = (byte) ((timeout >> 8) & 0xFF);
		bb[3] = (byte) ((timeout >> 16) & 0xFF);
		bb[4] = (byte) ((timeout >> 24) & 0xFF);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(bb);
		dispatchCommand(command);
		return command;
	}

	/**
	 * Sends year minus 2000, month plus one because Calendar months start at 0, then day, hour,
	 * minute and second, one byte each; write(int) keeps only the low eight bits of each.
	 */
	private BluePadCommand sendDateTimeCommand(Calendar calendar) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x02);
		baos.write(calendar.get(Calendar.YEAR) - 2000);
		baos.write(calendar.get(Calendar.MONTH) + 1);
		baos.write(calendar.get(Calendar.DAY_OF_MONTH));
		baos.write(calendar.get(Calendar.HOUR_OF_DAY));
		baos.write(calendar.get(Calendar.MINUTE));
		baos.write(calendar.get(Calendar.SECOND));
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Prefixes the data with 0x12 and a big-endian 16-bit length, so lengths above 65535 keep only
	 * their low 16 bits.
	 */
	private BluePadCommand sendDataBlockCommand(byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(0x12);
			baos.write((data.length >> 8) & 0xFF);
			baos.write(data.length & 0xFF);
			baos.write(data);
		} catch (IOException ignored) {
		}
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Clears the previous transaction first. The amount string is hex-decoded, so "000000001000"
	 * becomes 6 bytes sent as 00 06 followed by the bytes. The EMV configuration is appended with
	 * its own two-byte length only when it is non-empty.
	 */
	private BluePadCommand sendPerformEmvCommand(String amount, boolean isUnionPay, byte[] emvConfiguration) {
		clearTransactionData();
		transactionAmount = amount;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] amountBytes = HexUtil.decode(amount);
		try {
			baos.write(0x2D);
			baos.write((amountBytes.length >> 8) & 0xFF);
			baos.write(amountBytes.length & 0xFF);
			baos.write(amountBytes);
			if (emvConfiguration != null && emvConfiguration.length > 0) {
				baos.write((emvConfiguration.length >> 8) & 0xFF);
				baos.write(emvConfiguration.length & 0xFF);
				baos.write(emvConfiguration);
			}
		} catch (IOException ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());

		dispatchCommand(command);
		return command;
	}

	/**
	 * TLV data from the last PIN-verification or online-host event; raiseCvmPinVerification and
	 * emvReaderKernelPerformCardAuthentication read tags from it.
	 */
	protected byte[] emvTlvData;

	/**
	 * Sends 32 random bytes and the target version. On a good reply it hashes challenge plus salt
	 * with SHA-256, after inverting every eighth byte from index 3 (3, 11, ..., 59 of 64), and
	 * accepts only if the reply equals that hash. On a failed reply the reader status replaces the
	 * "-1" in errorCode, which performHandshake returns.
	 */
	private boolean verifyHandshake(StringBuilder errorCode) {
		byte[] msg = CryptoUtil.generateRandomBytes(32);
		ReaderInfo readerInfo = ReaderInfoPool.readerInfoForType(getReaderType());
		BluePadCommand command = sendOtaVersionCommand(msg, parseVersionCode(readerInfo.getBinaryVersion()),
				readerInfo.isAllowCrossBankOTAUpdate());
		if (command != null && command.getResponseError() == null) {
			byte[] buffer = new byte[msg.length + sha256Salt.length];
			System.arraycopy(msg, 0, buffer, 0, msg.length);
			System.arraycopy(sha256Salt, 0, buffer, msg.length, sha256Salt.length);
			for (int i = 3, l = buffer.length; i < l; i += 8)
				buffer[i] = (byte) (buffer[i] ^ 0xFF);
			byte[] sha = HashUtil.sha256(buffer);
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled()) {
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("mobile calculated : " + HexUtil.encodeToString(command.getResponseData()));
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("SHA256 calculated : " + HexUtil.encodeToString(sha));
			}
			return Arrays.equals(sha, command.getResponseData());
		}
		if (command != null)
			errorCode.replace(0, errorCode.length(), Integer.valueOf(command.getStatus()).toString());
		return false;
	}

	/**
	 * Resets the PIN request, EMV TLV data, approval data and amount so that nothing from an
	 * earlier transaction leaks into a new one.
	 */
	private void clearTransactionData() {
		pinVerification = null;
		emvTlvData = null;
		approvedData = null;
		transactionAmount = null;
	}

	/**
	 * Group 0x36 subcommand 10; getLatestBatteryLevel reads the first reply byte as the level.
	 */
	private BluePadCommand getBatteryCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(10);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendBatteryQuery() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x09);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Returns null when the reader reports an error; otherwise DeviceInfo.parse decodes the reply
	 * into name, version and serial fields.
	 */
	private DeviceInfo readDeviceInfo() {
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData((byte) 0x09);
		dispatchCommand(command);
		if (command.getResponseError() != null) {
			return null;
		}
		return DeviceInfo.parse(command.getResponseData());
	}

	private boolean verifyReaderAppVersion() {
		boolean ret = false;

		ReaderInfo readerInfo = ReaderInfoPool.readerInfoForType(getReaderType());
		if (readerInfo != null) {
			if (SS_PINPAD_APP.equals(deviceInfo.getApplicationName())
					&& readerInfo.getBinaryVersion().equals(deviceInfo.getApplicationVersion()))
				return true;
			if (readerInfo.isAllowCrossBankOTAUpdate()) {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger()
							.info("verifyReaderAppClientMatchWithOTAVersion :: ALLOW force update by configuration");
				ret = true;
			} else {
				int appVersionCode3X = parseVersionCode(deviceInfo.getApplicationVersion());
				int clientBinaryVersionCode3X = parseVersionCode(readerInfo.getBinaryVersion());

				if (appVersionCode3X > 3000000 && clientBinaryVersionCode3X > 3000000) {
					if (appVersionCode3X % 100 == clientBinaryVersionCode3X % 100) {
						if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
							ReaderHandler.getLocalReaderApi().getLogger().info(
									"verifyReaderAppClientMatchWithOTAVersion :: ALLOW OTA update between same BANK's binary");
						ret = true;
					} else {
						if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
							ReaderHandler.getLocalReaderApi().getLogger().info(
									"verifyReaderAppClientMatchWithOTAVersion :: FAILED due to Cross BANK's binary version");
					}
				}
			}
		}

		return ret;
	}

	private int parseVersionCode(String code) {
		int ret = 0;
		String[] vv = code.split("\\.");
		if (vv.length > 0 && vv.length == 4) {
			ret += Integer.valueOf(vv[0]) * 1000000;
			ret += Integer.valueOf(vv[1]) * 10000;
			ret += Integer.valueOf(vv[2]) * 100;
			ret += Integer.valueOf(vv[3]);
		}
		return ret;
	}

	/**
	 * Payload is 0x6C, the challenge, the version as four big-endian bytes, and a cross-update
	 * flag byte; 3010207 (0x002DEE9F) is sent as 00 2D EE 9F, and the reply is allowed 10 seconds.
	 */
	private BluePadCommand sendOtaVersionCommand(byte[] message, int targetOTAVersionPaddedInt,
			boolean isAllowCrossClientUpdate) {
		byte[] versionByte = new byte[4];
		versionByte[0] = (byte) ((targetOTAVersionPaddedInt >> 24) & 0xFF);
		versionByte[1] = (byte) ((targetOTAVersionPaddedInt >> 16) & 0xFF);
		versionByte[2] = (byte) ((targetOTAVersionPaddedInt >> 8) & 0xFF);
		versionByte[3] = (byte) (targetOTAVersionPaddedInt & 0xFF);

		if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("targetOTAVersionPaddedInt = ").append(targetOTAVersionPaddedInt);
			sb.append("  versionByte : ").append(HexUtil.encodeToString(versionByte));
			sb.append("\nisAllowCrossClientUpdate : ").append((isAllowCrossClientUpdate ? "YES" : "NO"));
			ReaderHandler.getLocalReaderApi().getLogger().info(sb.toString());
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x6C);
		try {
			baos.write(message);
			baos.write(versionByte);
			baos.write((byte) (isAllowCrossClientUpdate ? 0x01 : 0x00));
		} catch (IOException e) {
		}
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray())
				.setTimeout(10000L);

		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendOtaChallengeCommand(byte[] message) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x6C);
		try {
			baos.write(message);
		} catch (IOException ignored) {
		}
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray())
				.setTimeout(10000L);

		dispatchCommand(command);
		return command;
	}

	/**
	 * One-byte value after 0x11, sent async with a 500 ms timeout; resetDevice sends 1 and
	 * disconnectBlueToothDevice sends 0.
	 */
	private BluePadCommand sendTimeoutCommand(int timeout) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x11);
		baos.write(timeout);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x36).setData(baos.toByteArray()).setAsync(true)
				.setTimeout(500L);
		dispatchCommand(command);

		return command;
	}

	/**
	 * Returns 0 on success, -1 for unknown firmware or a missing serial, 8902 when versions are
	 * not compatible, or the reader status from a failed challenge. It shares the instance lock
	 * with dispatchCommand, which Java monitors allow to be re-entered.
	 */
	private synchronized int performHandshake() {
		deviceInfo = readDeviceInfo();

		boolean isFWBLUPAD = (deviceInfo != null && FIRMWARE_BLUPAD.equals(deviceInfo.getFirmwareName()));

		if (isFWBLUPAD) {
			super.setReaderType(ReaderHandlerType.ReaderHandlerTypeLighthouse);
			setReaderVersion(deviceInfo.getApplicationVersion());
			cpuSerialNumber = deviceInfo.getCPUSerialNumber();
			readerSerialNumber = deviceInfo.getDeviceSerialNumber();
			if (readerSerialNumber == null) {
				return -1;
			}

			boolean isPassVerifyReaderAppClientMatchWithOTAVersion = verifyReaderAppVersion();
			if (!isPassVerifyReaderAppClientMatchWithOTAVersion) {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger()
							.info("verifyReaderAppClientMatchWithOTAVersion :: FAILED. Drop connection.");
				return 8902;
			}

			StringBuilder errorCode = new StringBuilder(-1 + "");
			boolean isHandshakeAndVerifyReaderAppOk = verifyHandshake(errorCode);
			if (!isHandshakeAndVerifyReaderAppOk) {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger()
							.info("handshakeAndVerifyReaderApp :: FAILED. Drop connection.");
				return Integer.parseInt(errorCode.toString());
			}

			// Only after both checks pass are the reader clock set and production mode turned on.
			sendDateTimeCommand(Calendar.getInstance());
			productionMode = true;
			ReaderInfo readerInfo = ReaderInfoPool.readerInfoForType(getReaderType());
			readerInfo.setArmVersion(true);
			this.readerInfo = readerInfo;

			// Reached only when verifyReaderAppVersion already allowed the pair, so a differing
			// version here means an allowed update and the user is prompted.
			if (readerInfo != null && SS_PINPAD_APP.equals(deviceInfo.getApplicationName())
					&& !readerInfo.getBinaryVersion().equals(deviceInfo.getApplicationVersion())) {
				promptUserReaderNeedsToUpdate();
			}
			// Stores the ready state and sends the ready screen command to the reader.
			setReaderWorkFlowState(ReaderWorkFlowState.ReaderWorkFlowStateReady);
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * PIN request saved by processDoPinVerification and reused when the reader reports PIN entry;
	 * clearTransactionData resets it to null.
	 */
	PinVerificationVO pinVerification;

	/**
	 * Copy of the data from the approval event; emvReaderKernelProcessApproved reads the D01E and
	 * 009B tags from it.
	 */
	protected byte[] approvedData = null;

	/**
	 * Acts on a swipe only during a card wait. It switches to magstripe, ends the wait (which
	 * sends keyboard cancel, timeout 0 and stop), then reads the tracks on another thread. A swipe
	 * after the wait ended only stops the reader.
	 */
	protected void onCardEvent(int eventType, byte[] data) {
		if (isWaitForCard()) {
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger().info("EVENT_MAGNETIC_CARD triggered");
			paymentType = ReaderPaymentType.ReaderPaymentTypeMagstripe;
			setWaitingState(false);

			raiseReceiveSwipe();

			new Thread() {
				@Override
				public void run() {
					readMagStripeData();
				}
			}.start();
		} else {
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("EVENT_MAGNETIC_CARD triggered after waitForCard=NO. IGNORED and call msStop...");
			sendStopReadCommand();
		}
	}

	/**
	 * When APDU encryption is on, the reply is split so that a 58-byte reply gives 48 track bytes
	 * and a 10-byte KSN. Otherwise both KSNs are cleared and the first reply byte is dropped.
	 * Either failure raises a wait-for-card timeout rather than passing partial data on.
	 */
	private void readMagStripeData() {
		if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
			ReaderHandler.getLocalReaderApi().getLogger()
					.info("\n\n\n\n" + ">>>>> have to read MagSwipe Data here <<<<<" + "\n\n\n\n");
		BluePadCommand command;
		byte[] bytes;
		if (ReaderHandler.getLocalReaderApi().getIsAPDUCryptOn()) {
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= Get MagSwipe Card data =======================");
			command = sendReadTrackCommand();
			if (command.getResponseError() != null) {
				raiseWaitForCardTimeOut();
				return;
			}
			// the last 10 bytes of the track data are the KSN
			bytes = ByteProcessUtil.subbytes(command.getResponseData(), 0, command.getResponseData().length - 10);
			lastKsn = ByteProcessUtil.subbytes(command.getResponseData(), command.getResponseData().length - 10);
			lastMagstripeKsn = lastKsn;
		} else {
			lastKsn = null;
			lastMagstripeKsn = null;
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= Get MagSwipe Card data =======================");
			command = sendReadMagstripeCommand();
			if (command.getResponseError() != null) {
				raiseWaitForCardTimeOut();
				return;
			}
			bytes = Arrays.copyOfRange(command.getResponseData(), 1, command.getResponseData().length);
		}
		raiseReceiveMagStripeData(bytes);
	}

	/**
	 * Resets slot 0, then powers it on; a power-on error raises card-ready-failed. When encryption
	 * is on, an enable command supplies the KSN, and its failure is reported as an encryption
	 * error. Only after that does it end the wait, re-enable the keyboard, set contact payment and
	 * raise card ready.
	 */
	private boolean powerOnCard() {
		sendResetCardCommand(0);
		BluePadCommand command;

		if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
			ReaderHandler.getLocalReaderApi().getLogger()
					.info("======================= Power On Card =======================");
		command = sendPowerOnCommand(0);
		if (command.getResponseError() != null) {
			raiseCardReadyFailed();
			return false;
		}

		if (waitingForCardFlag)
			return false;

		if (ReaderHandler.getLocalReaderApi().getIsAPDUCryptOn()) {
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled()) {
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= Increase DUKPT =======================");
			}
			command = sendEnableCommand(0);
			if (command.getResponseError() != null) {
				setIsEncryptionError(true);
				raiseWaitForCardTimeOut();
				return false;
			}
			lastKsn = command.getResponseData();
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger().info("KSN : " + getLastUpdatedKsn());
		} else {
			lastKsn = null;
		}

		setWaitingState(false);
		if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
			ReaderHandler.getLocalReaderApi().getLogger()
					.info("======================= Cancel Keyboard =======================");
		sendCancelKeyboardCommand(false);
		paymentType = ReaderPaymentType.ReaderPaymentTypeContact;
		raiseCardReady();
		return true;
	}

	/**
	 * The tag values come back as hex text, so the name and label are converted from hex. In the
	 * PAN, each "2a" pair becomes "**", which keeps the string length.
	 */
	private void raiseCvmPinVerification() {
		PinVerificationVO pinVerificationVO = new PinVerificationVO();
		String holderName = ByteProcessUtil.parseTLVStringValue(emvTlvData, "5F20");
		// masked PAN digits arrive as hex "2a" ('*')
		String pan = ByteProcessUtil.parseTLVStringValue(emvTlvData, "005A").replace("2a", "**");
		String label = ByteProcessUtil.parseTLVStringValue(emvTlvData, "0050");
		pinVerificationVO.setPan(pan);
		pinVerificationVO.setCardHolderName(HexUtil.fromHexString(holderName));
		pinVerificationVO.setApplicationLabel(HexUtil.fromHexString(label));
		pinVerificationVO.setAmountAuthorized(transactionAmount);
		raiseEMVReaderKernelRequireCvmPinVerification(pinVerificationVO, paymentType);
	}

	/**
	 * Returns false when a card is already ready or no wait is active. The check and the cancel
	 * both sit under cancelLock, so two callers cannot both cancel the same wait.
	 */
	@Override
	public boolean cancelWaitForCard(Context context) {
		if (isCardReady())
			return false;
		synchronized (cancelLock) {
			if (!isWaitForCard())
				return false;
			setWaitingState(false);
			sendStopReadCommand();
			return true;
		}
	}

	@Override
	public BufferParser getBufferParser() {
		return bufferParser;
	}

	protected BufferParser getParserInternal() {
		return bufferParser;
	}

	/**
	 * Limits each characteristic write to 19 bytes and registers the read, write, connection and
	 * power characteristics under the service UUID.
	 */
	private void configureBleFields() {
		bleFields = new BluetoothBLEFields.BluetoothBLEFieldsBuilder(serviceUUIDs)
				.setConnCharUUID(connCharUUID)
				.setPowerCharUUID(powerCharUUID)
				.setReadCharUUID(readCharUUID)
				.setWriteCharUUID(writeCharUUID)
				.setMaxCharacteristicBuffer(19).build();
	}

	/**
	 * Creates the instance and runs initState on the first call; the check is not synchronized.
	 */
	public static BluePadReader2 getInstance() {
		if (instance == null) {
			instance = new BluePadReader2();
			instance.initState();
		}
		return instance;
	}

	/**
	 * Resets the KSNs, PIN cancel flag and production mode, and rebuilds the parser and BLE
	 * fields; getInstance calls it once after construction.
	 */
	protected void initState() {
		pendingCardWait = false;
		defaultTimeout = defaultTimeoutMs;
		lastKsn = null;
		lastMagstripeKsn = null;
		lastPinKsn = null;
		readerDeviceModel = null;
		maxCommandSize = 128;
		maxReplySize = 64;
		pinCancelled = false;
		productionMode = false;
		initBufferParser();
		configureBleFields();
	}

	private int getMaxCommandSize() {
		return maxCommandSize;
	}

	private int getMaxReplySize() {
		return maxReplySize;
	}

	@Override
	public BluetoothBLEFields getBLEFields() {
		return bleFields;
	}

	@Override
	public void setDevice(UsbDevice device) {
		UsbHandlerManager.getInstance().setDevice(device);
	}

	/**
	 * Ends any card wait before sending timeout 1 and asking the USB manager to reset, so the
	 * reader is not left waiting.
	 */
	@Override
	public void resetDevice() {
		setWaitingState(false);
		sendTimeoutCommand(1);
		UsbHandlerManager.getInstance().resetDevice();
	}

	/**
	 * Ends any card wait and sends timeout 0 before dropping the Bluetooth link.
	 */
	@Override
	public void disconnectBlueToothDevice() {
		setWaitingState(false);
		sendTimeoutCommand(0);
		BluetoothHandlerManager.getInstance().disconnectBlueToothDevice();
	}

	@Override
	public boolean didReceivedBTData(byte[] buffer, boolean isDone) {
		boolean result = false;
		if (buffer == null || buffer.length < 6 || buffer[0] != 0x3E)
			return result;

		int l = buffer.length;
		int fsize = (0xFF & buffer[3]) << 8 | (0xFF & buffer[4]);
		int frameLen = fsize + 5;
		result = l >= frameLen + 1;
		if (!result)
			return result;

		// checks XOR checksum over header and data
		int i, crc = 0;
		for (i = 0; i < frameLen; ++i) {
			crc ^= buffer[i] & 0xFF;
		}
		result = (buffer[i] & 0xFF) == (crc & 0xFF);

		if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
			ReaderHandler.getLocalReaderApi().getLogger()
					.info("app receive result = " + (result ? "YES" : "NO") + ", buffer[" + "offset + i" + "] = "
							+ (buffer[i] & 0xFF) + ", crc = " + crc);

		// A valid frame with a non-zero event byte is never reported as a reply, so the method
		// returns false for it. It is posted when its code is 64 or more, or when a card wait is
		// active and pending.
		if (result && (buffer[1] & 255) > 0) {
			if (isWaitForCard() && pendingCardWait || (buffer[1] & 255) >= 64) {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger().info("Raise event!!");
				byte eventType = buffer[1];
				byte[] data = null;
				if (fsize > 0) {
					data = new byte[fsize];
					System.arraycopy(buffer, 5, data, 0, fsize);
				}
				postReaderEvent(0xFF & eventType, data);
			}
			return false;
		}
		return result;
	}

	/**
	 * Each event runs on its own new thread, so two events close together may be handled in either
	 * order.
	 */
	protected void postReaderEvent(final int eventType, final byte[] data) {
		if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled()) {
			ReaderHandler.getLocalReaderApi().getLogger()
					.info("postEvent (" + eventType + ") :: " + HexUtil.encodeToString(data));
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (eventType) {
				case PP1_EVENT_MAGNETIC_CARD: {
					onCardEvent(eventType, data);
				}
					break;

				// Screen key events; handlePinAction runs on a background thread and cancels the
				// PIN screen before acting on the key.
				case PP1_EVENT_ENTER_PIN:
				case PP1_EVENT_CANCELLED:
				case PP1_EVENT_BACK:
				case PP1_EVENT_TIMEOUT:
					handlePinAction(eventType);
					break;

				// A tap is honoured only during a wait. The wait flags are cleared directly,
				// without setWaitingState, so no stop commands go to the reader, and emvInProgress
				// is set so a later online-host event is accepted.
				case PP1_EVENT_CL_START: {
					if (isWaitForCard()) {
						if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
							ReaderHandler.getLocalReaderApi().getLogger().info("EVENT_CL_START triggered");
						paymentType = ReaderPaymentType.ReaderPaymentTypeContactless;
						setIsWaitForCard(false);
						waitingForCardFlag = false;
						emvInProgress = true;
						raiseReceiveTappedTriggeredOnBoard();
					} else {
						if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
							ReaderHandler.getLocalReaderApi().getLogger()
									.info("EVENT_CL_START triggered after waitForCard=NO. IGNORED...");
					}
				}
					break;

				case PP1_EVENT_WAIT_FOR_CARD_TIMEOUT: {
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("CORE_EVENT_WAIT_FOR_CARD_TIMEOUT triggered");
					// Cancels the wait first, which sends the stop commands, and raises the
					// timeout even when no wait was active.
					cancelWaitForCard(null);
					raiseWaitForCardTimeOut();
				}
					break;

				case PP1_EVENT_APPROVED: {
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("CORE_EVENT_APPROVED triggered");
					if (data != null)
						approvedData = ByteProcessUtil.createByteBuffer(data, 0, data.length);
					emvReaderKernelProcessApproved();
				}
					break;

				case PP1_EVENT_PERFORM_PIN_VERIFICATION: {
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger()
								.info("CORE_EVENT_PERFORM_PIN_VERIFICATION triggered");
					// Ignored when the event carries no data, since the PIN request is built from
					// tags in that data.
					if (data != null) {
						emvTlvData = ByteProcessUtil.createByteBuffer(data, 0, data.length);
						new Thread() {
							@Override
							public void run() {
								raiseCvmPinVerification();
							}
						}.start();
					}
				}
					break;

				case PP1_EVENT_PIN_ENTERED: {
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("CORE_EVENT_PIN_ENTERED triggered");
					// Passes the static instance, which is the same object as this in the
					// singleton case.
					raisePerformPINVerification(true, instance);
				}
					break;

				case PP1_EVENT_FAILED: {
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("CORE_EVENT_FAILED triggered");
					// Builds the code from two unsigned bytes, since %02x formats a negative byte
					// as its unsigned value. Code 7040 (0x1B, 0x80) asks for customer-device CVM
					// and a re-presented card. Code 7029 is reported as 7004 through the generic
					// failure path, not as a decline.
					int errorVal = -1;
					if (data != null && data.length >= 2) {
						String errorCode = String.format("%02x00", data[0]);

						errorVal = Integer.parseInt(errorCode, 16)
								+ Integer.parseInt(String.format("%02x", data[1]), 16);
					}

					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("CORE_EVENT_FAILED errorCode >> " + errorVal);
					if (errorVal == PP1_ERROR_TRANSACTION_DECLINED) {
						emvReaderKernelProcessDeclined();
					}

					else if (errorVal == 7040) {
						emvInProgress = false;
						raiseEMVReaderKernelRequirePerformCustomerDeviceCVMAndRePresentCard(paymentType);
					} else {
						if (errorVal == 7029) {
							errorVal = 7004;
						}
						emvInProgress = false;

						// A swipe flow has no EMV read to stop, so the stop command is sent only
						// for contact and contactless flows.
						if (paymentType != ReaderPaymentType.ReaderPaymentTypeMagstripe) {
							sendStopReadCommand();
						}

						raiseEMVReaderKernelDidFailedWithError(String.valueOf(errorVal), paymentType);
					}
				}
					break;

				case PP1_EVENT_ONLINE_HOST_AUTHENTICATION: {

					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger()
								.info("CORE_EVENT_ONLINE_HOST triggered");
					// Acted on only while an EMV flow is running. The TLV data is stored before
					// the worker thread starts, so that emvReaderKernelPerformCardAuthentication
					// reads this event's tags.
					if (emvInProgress) {
						if (data != null) {
							emvTlvData = ByteProcessUtil.createByteBuffer(data, 0, data.length);
							new Thread() {
								@Override
								public void run() {
									emvReaderKernelPerformCardAuthentication(paymentType);
								}
							}.start();
						}
					} else {
						if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
							ReaderHandler.getLocalReaderApi().getLogger()
									.info("CORE_EVENT_ONLINE_HOST triggered unexpectedly. IGNOREEEEEEE ");
					}
				}
					break;

				default:
					break;
				}
			}
		}).start();
	}

	/**
	 * On cancel it reports failure. On back it reports a bypass with null data and then success.
	 * On enter it fetches the encrypted PIN and hands the reply to the listener; a failed fetch
	 * reports failure. A timeout key only cancels the PIN screen.
	 */
	private void handlePinAction(final int action) {
		SharedHandler.runBgThread(new Runnable() {
			@Override
			public void run() {
				cancelPinAndWait();
				switch (action) {
				case PP1_EVENT_CANCELLED:
					raisePinResult(false);
					break;

				case PP1_EVENT_BACK:
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("User By Pass PIN");
					if (pinVerificationListener != null) {
						pinVerificationListener.pinVerificationDidReceivedResponse(null, true);
					}
					raisePinResult(true);
					break;

				case PP1_EVENT_ENTER_PIN: {
					BluePadCommand command = sendOnlinePinCommand(pinVerification);
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
						ReaderHandler.getLocalReaderApi().getLogger().info("Online PIN : ****");
					if (command.getResponseError() != null) {
						raisePinResult(false);
						return;
					}
					if (pinVerificationListener != null) {
						pinVerificationListener.pinVerificationDidReceivedResponse(command.getResponseData(), false);
					}
					raisePinResult(true);
				}
					break;

				default:
					break;
				}
			}
		});
	}

	private void raisePinResult(boolean isSuccess) {
		raisePerformPINVerification(isSuccess, this);
	}

	protected ReaderPaymentType getPaymentType() {
		return paymentType;
	}

	/**
	 * Bluetooth waits up to the command timeout unless the command is async. USB async sends never
	 * read a reply, so their status becomes -1. Event frames (non-zero second byte) are skipped,
	 * and the first reply frame supplies the status byte. Data is copied only when the checksum
	 * matches and the length is non-zero. For 3E 41 00 00 00 7F then 3E 00 00 00 00 3E, the first
	 * frame is skipped and the second gives status 0 with no data.
	 */
	protected synchronized void dispatchCommand(BluePadCommand command) {
		byte[] buffer;
		if (getReaderIOType() == ReaderIOType.ReaderIOTypeBluetooth) {
			if (command.isAsync()) {
				buffer = BluetoothHandlerManager.getInstance().send(command.compile(), 0);
			} else {
				buffer = BluetoothHandlerManager.getInstance().send(command.compile(),
						Long.valueOf(command.getTimeout()).intValue());
			}
		} else if (getReaderIOType() == ReaderIOType.ReaderIOTypeUsb) {
			if (!command.isAsync()) {
				buffer = UsbHandlerManager.getInstance().send(command.compile(),
						Long.valueOf(command.getTimeout()).intValue());
			} else {
				UsbHandlerManager.getInstance().send(command.compile(), 0);
				buffer = null;
			}
		} else {
			buffer = null;
		}

		if (buffer == null) {
			command.setStatus((byte) -1);
			return;
		}

		boolean found = false;
		int foffset = 0, l = buffer.length;
		while (foffset < l && buffer[foffset] == (byte) 0x3E) {
			if (l < foffset + 6) {
				break;
			}
			int fsize = (0xFF & buffer[foffset + 3]) << 8 | (0xFF & buffer[foffset + 4]);
			int frameLen = fsize + 5;
			// skip event frames
			if (buffer[foffset + 1] != 0) {
				foffset += frameLen + 1;
				continue;
			}
			if (l >= foffset + frameLen + 1) {
				int i, crc = 0;
				for (i = 0; i < frameLen; ++i) {
					crc ^= buffer[foffset + i] & 0xFF;
				}
				boolean result = (buffer[foffset + i] & 0xFF) == (crc & 0xFF);

				command.setStatus(buffer[foffset + 2]);
				if (command.getResponseError() != null) {
					if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled()) {
						ReaderHandler.getLocalReaderApi().getLogger().info("Err",
								String.format("An error occured : %s [%d]", command.getResponseError().getMessage(),
										command.getResponseError().getErrorCode()));
					}
				}

				if (result && fsize > 0) {
					byte data[] = new byte[fsize];
					System.arraycopy(buffer, foffset + 5, data, 0, fsize);
					command.setResponseData(data);
				}
			}
			found = true;
			break;
		}
		if (!found) {
			command.setStatus((byte) -1);
		}
	}

	/**
	 * Sends one address command per 0x20000 step across the firmware region;
	 * performReaderVersionUpdate calls it before uploading and again after a failed upload.
	 */
	private void eraseFirmwareRegions() {
		final int offset = BLE_FIRMWARE_ADDR;
		for (int i = 0, l = BLE_FIRMWARE_SIZE; i < l; i += 0x20000) {
			sendFirmwareAddressCommand(offset + i);
		}
	}

	@Override
	public void cancelWaitForRFIDCard() {
	}

	@Override
	public void waitForRFIDCard() {
	}

	/**
	 * Unlike cancelWaitForCard, this ends the wait through stopWaitingForCard, which sends only
	 * the stop command and leaves pendingCardWait unchanged.
	 */
	@Override
	public boolean cancelWaitForContactlessCard(Context context) {
		synchronized (cancelLock) {
			if (!isWaitForCard())
				return false;
			stopWaitingForCard(false);
			sendStopReadCommand();
			return true;
		}
	}

	/**
	 * Sends the stop command only on a change from waiting to not waiting, then sets both the
	 * shared wait flag and waitingForCardFlag to the requested value.
	 */
	private void stopWaitingForCard(boolean waitForCard) {
		if (isWaitForCard() & !waitForCard) {
			sendStopCommand();
		}
		setIsWaitForCard(waitForCard);
		waitingForCardFlag = waitForCard;
	}

	/**
	 * waitLock serializes the wait methods and cancelLock serializes the cancel methods; the two
	 * are separate, so a cancel can run while a wait is still starting.
	 */
	private final Object waitLock = new Object(), cancelLock = new Object();

	/**
	 * Returns true without sending anything when a wait is already active. Otherwise it marks the
	 * wait pending so swipes are posted, then starts the EMV command 0x2D with the current
	 * configuration. On a reader error it ends the wait and raises a timeout; on success it
	 * enables the keyboard.
	 */
	@Override
	public boolean waitForCard(Context context, String transactionAmount) {

		if (isWaitForCard())
			return true;

		synchronized (waitLock) {
			setWaitingState(true);
			setCardReady(false, this);
			paymentType = ReaderPaymentType.ReaderPaymentTypeContact;
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= waitForCard =======================");

			pendingCardWait = true;
			setWaitingState(true);
			setCardReady(false, this);
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= Called Perform EMV =======================");

			this.transactionAmount = transactionAmount;
			BluePadCommand command = sendPerformEmvCommand(transactionAmount, false, buildEmvConfiguration());
			if (command.getResponseError() != null) {
				setWaitingState(false);
				raiseWaitForCardTimeOut();
				return false;
			}
			sendCancelKeyboardCommand(false);
			return true;
		}
	}

	/**
	 * Guards on card-ready rather than on an active wait, so a second call during a wait sends a
	 * new contactless start command 0x24.
	 */
	@Override
	public boolean waitForContactlessCard(Context context, String transactionAmount) {
		if (isCardReady())
			return false;
		synchronized (waitLock) {
			setWaitingState(true);
			setCardReady(false, this);
			paymentType = ReaderPaymentType.ReaderPaymentTypeContact;
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= waitForContactlessCard =======================");

			pendingCardWait = true;
			setWaitingState(true);
			setCardReady(false, this);
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= Called Perform EMV =======================");

			BluePadCommand command = sendEmvCommand(transactionAmount, buildEmvConfiguration());
			if (command.getResponseError() != null) {
				setWaitingState(false);
				raiseWaitForCardTimeOut();
				return false;
			}
			sendCancelKeyboardCommand(false);
			return true;
		}
	}

	/**
	 * Same steps as waitForCard, but it starts the flow with command 0x39 through
	 * sendDisplayWithData.
	 */
	@Override
	public boolean waitForContactAndContactlessCard(Context context, String transactionAmount) {
		if (isWaitForCard())
			return true;
		synchronized (waitLock) {
			setWaitingState(true);
			setCardReady(false, this);
			paymentType = ReaderPaymentType.ReaderPaymentTypeContact;
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= waitForCard =======================");

			pendingCardWait = true;
			setWaitingState(true);
			setCardReady(false, this);
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("======================= Called Perform EMV =======================");

			BluePadCommand command = sendDisplayWithData(transactionAmount, buildEmvConfiguration());
			if (command.getResponseError() != null) {
				setWaitingState(false);
				raiseWaitForCardTimeOut();
				return false;
			}
			sendCancelKeyboardCommand(false);

			return true;
		}
	}

	/**
	 * Sends the user input timeout first; a null amount sends nothing else. The keyboard is
	 * re-enabled even after a failed start, which has already ended the wait and raised a timeout.
	 */
	@Override
	public void btStartReaderKernelEMVProcess(PaymentReaderKernelVO paymentReaderKernel) {
		emvInProgress = true;
		if (!ReaderHandler.getLocalReaderApi().getOnBoardKernelContactProcessingEnabled()) {
			raiseUpdateProgress();
		}
		sendWaitTimeCommand(paymentReaderKernel.getPaymentUserInputTimeout());
		String amount = paymentReaderKernel.getAmount();
		if (amount != null) {
			BluePadCommand command = sendPerformEmvCommand(amount, paymentReaderKernel.getIsUnionPay().booleanValue(),
					null);
			if (command.getResponseError() != null) {
				setWaitingState(false);
				raiseWaitForCardTimeOut();
			}
			sendCancelKeyboardCommand(false);
		}
	}

	@Override
	public boolean isReaderTriggerCardEvent() {
		return true;
	}

	/**
	 * Index 65535 loads into slot 4. Any other index maps to slot index + 20, and values that
	 * would pass slot 49 are refused, so 29 loads into slot 49 and 30 returns false. Production
	 * readers send the key with authority 1 and a zero length.
	 */
	@Override
	public boolean loadCipheredPINKey(byte[] bArrPINKey, int keyIndex) {
		BluePadCommand command;
		if (keyIndex != 65535 && keyIndex + 20 > 49) {
			return false;
		}
		if (keyIndex == 65535) {
			if (productionReader()) {
				command = sendLoadKeyCommand(1, 4, 0, 0, bArrPINKey);
			} else {
				command = sendLoadKeyCommand(0, 4, 4, 0, bArrPINKey);
			}
		} else {
			command = sendLoadKeyCommand(4, keyIndex + 20, 20, 0, bArrPINKey);
		}

		if (command == null || command.getResponseError() != null) {
			return false;
		}

		return true;
	}

	@Override
	public boolean commitPINKeyExchange() {
		BluePadCommand command = sendPinKeyCommitCommand();
		return command != null && command.getResponseError() == null;
	}

	/**
	 * Clears slots 20 to 49, which is 30 commands, and returns true whatever the replies were.
	 */
	@Override
	public boolean clearCipheredPINKey() {
		for (int i = 20; i <= 49; ++i) {
			sendClearKeyCommand(i);
		}

		return true;
	}

	/**
	 * Uses the same +20 slot mapping as loadCipheredPINKey and returns the first three reply
	 * bytes, or null when the reply is shorter or failed.
	 */
	@Override
	public byte[] getPINKeyCheckValue(int keyIndex) {
		BluePadCommand command = sendGetPinKeyCheckCommand(keyIndex + 20);
		if (command != null && command.getResponseError() == null && command.getResponseData() != null
				&& command.getResponseData().length >= 3) {
			return Arrays.copyOf(command.getResponseData(), 3);
		}
		return null;
	}

	private BluePadCommand sendClearKeyCommand(int keyIndex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x09);
		baos.write(keyIndex);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x31).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	private BluePadCommand sendPinKeyCommitCommand() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x05);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x31).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	/**
	 * When length is 0 the origin byte is sent as 0 and a zero byte is appended after the key
	 * data.
	 */
	private BluePadCommand sendLoadKeyCommand(int authority, int keyIndex, int length, int origin, byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(13);
		baos.write(authority);
		baos.write(keyIndex);
		baos.write(length);
		baos.write(length == 0 ? (byte) 0 : origin);
		baos.write(0);

		try {
			baos.write(data);
			if (length == 0)
				baos.write(0); /* Term */
			baos.close();
		} catch (IOException e) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x31).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	private BluePadCommand sendGetPinKeyCheckCommand(int keyIndex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(2);
		baos.write(14);
		baos.write(keyIndex);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x31).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	private BluePadCommand sendDisplayTextCommand(String text) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		if (text == null || text.length() == 0)
			throw new IllegalArgumentException();
		try {
			baos.write((byte) 0x2f);
			baos.write((byte) text.length());
			baos.write(text.getBytes());
		} catch (Exception ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	private BluePadCommand sendDisplayTextWithData(String text, byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		if (text == null || text.length() == 0 || data == null || data.length == 0)
			throw new IllegalArgumentException();
		try {
			baos.write((byte) 0x2e);
			baos.write((byte) text.length());
			baos.write(text.getBytes());
			baos.write(data.length >> 8);
			baos.write(data.length);
			baos.write(data);
		} catch (Exception ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	/**
	 * Same layout as sendPerformEmvCommand but with command byte 0x39, and it clears the previous
	 * transaction data first.
	 */
	private BluePadCommand sendDisplayWithData(String amount, byte[] data) {
		clearTransactionData();

		transactionAmount = amount;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] amountBytes = HexUtil.decode(amount);
		try {
			baos.write(0x39);
			baos.write((amountBytes.length >> 8) & 0xFF);
			baos.write(amountBytes.length & 0xFF);
			baos.write(amountBytes);
			if (data != null && data.length > 0) {
				baos.write((data.length >> 8) & 0xFF);
				baos.write(data.length & 0xFF);
				baos.write(data);
			}
		} catch (IOException ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());

		dispatchCommand(command);
		return command;
	}

	/**
	 * Same layout as sendPerformEmvCommand with command byte 0x24, used for contactless-only
	 * waits.
	 */
	private BluePadCommand sendEmvCommand(String amount, byte[] emvConfiguration) {
		clearTransactionData();
		transactionAmount = amount;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] amountBytes = HexUtil.decode(amount);
		try {
			baos.write(0x24);
			baos.write((amountBytes.length >> 8) & 0xFF);
			baos.write(amountBytes.length & 0xFF);
			baos.write(amountBytes);
			if (emvConfiguration != null && emvConfiguration.length > 0) {
				baos.write((emvConfiguration.length >> 8) & 0xFF);
				baos.write(emvConfiguration.length & 0xFF);
				baos.write(emvConfiguration);
			}
		} catch (IOException ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());

		dispatchCommand(command);
		return command;
	}

	/**
	 * Sends 0x2C, then 1 or 0 for whether the TLV is protected by APDU encryption, then the TLV as
	 * given.
	 */
	protected BluePadCommand sendAuthResponse(boolean useAPDUCrypto, byte[] tlv) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(0x2C);
			if (useAPDUCrypto)
				baos.write(1);
			else
				baos.write(0);
			baos.write(tlv);
		} catch (IOException ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	/**
	 * Returns null when there are no payment settings. Otherwise it takes the CVM limits from the
	 * first Lighthouse entry, keeping defaults for missing card types; a later duplicate card type
	 * overwrites an earlier one. Visa, MCCS and UnionPay are sent as limit plus one, and
	 * Mastercard as the limit itself.
	 */
	private byte[] buildEmvConfiguration() {
		byte[] emvConfiguration = null;
		List<PaymentSettingsVO> paymentSettings = ReaderHandler.getLocalReaderApi().getPaymentSettingsVO();
		List<ContactlessCVMLimitVO> cvmList = null;

		if (paymentSettings != null && paymentSettings.size() > 0) {
			for (PaymentSettingsVO paymentSettingsVO : paymentSettings) {
				if (paymentSettingsVO.getReaderType() == ReaderHandlerType.ReaderHandlerTypeLighthouse
						.getReaderTypeValue()) {
					cvmList = paymentSettingsVO.getContactlessCVMLimitList();
					break;
				}
			}

			int visaCVM = EMVProcessor.visaCVMRequiredLimitValueDefault;
			int masterCVM = EMVProcessor.mastercardCVMRequiredLimitValueDefault;
			int mccsCVM = EMVProcessor.mccsCVMRequiredLimitValueDefault;
			int unionCVM = EMVProcessor.upiCVMRequiredLimitValueDefault;

			if (cvmList != null && cvmList.size() != 0) {
				for (ContactlessCVMLimitVO contactlessPaymentSetting : cvmList) {
					if (CardType.fromId(contactlessPaymentSetting.getCardType()) == CardType.CardTypeVisa) {
						visaCVM = contactlessPaymentSetting.getContactlessCvmRequiredLimit();
						continue;
					}
					if (CardType.fromId(contactlessPaymentSetting.getCardType()) == CardType.CardTypeMaster) {
						masterCVM = contactlessPaymentSetting.getContactlessCvmRequiredLimit();
						continue;
					}
					if (CardType.fromId(contactlessPaymentSetting.getCardType()) == CardType.CardTypeMccs) {
						mccsCVM = contactlessPaymentSetting.getContactlessCvmRequiredLimit();
						continue;
					}
					if (CardType.fromId(contactlessPaymentSetting.getCardType()) == CardType.CardTypeUnionPay) {
						unionCVM = contactlessPaymentSetting.getContactlessCvmRequiredLimit();
					}
				}
			}
			// For example, a Visa limit of 25000 is sent as 25001, which ByteBuffer writes
			// big-endian as 00 00 61 A9.
			int contactlessCvmRequiredLimitVisa = visaCVM + 1;
			int contactlessCvmRequiredLimitMccs = mccsCVM + 1;
			int contactlessCvmRequiredLimitUnion = unionCVM + 1;
			byte[] visaCVMContactlessArr = ByteBuffer.allocate(4)
					.putInt(contactlessCvmRequiredLimitVisa).array();
			byte[] mastercardCVMContactlessArr = ByteUtil.DecToBCDArray(masterCVM, 6);
			byte[] mccsCVMContactlessArr = ByteUtil.DecToBCDArray(contactlessCvmRequiredLimitMccs, 6);
			byte[] unionCVMContactlessArr = ByteBuffer.allocate(4)
					.putInt(contactlessCvmRequiredLimitUnion).array();
			// The final byte is 01 when debit opt-in is on and 02 otherwise.
			byte[] debitAppArr = ByteBuffer.allocate(1).put(
					ReaderHandler.getLocalReaderApi().getIsDebitOptIn() ? (byte) 0x01 : (byte) 0x02)
					.array();

			emvConfiguration = new byte[
			visaCVMContactlessArr.length + mastercardCVMContactlessArr.length + mccsCVMContactlessArr.length
			+ unionCVMContactlessArr.length + debitAppArr.length];

			int emvConfigurationI = 0;
			System.arraycopy(visaCVMContactlessArr, 0, emvConfiguration, emvConfigurationI, visaCVMContactlessArr.length);
			emvConfigurationI += visaCVMContactlessArr.length;

			System.arraycopy(mastercardCVMContactlessArr, 0, emvConfiguration, emvConfigurationI,
					mastercardCVMContactlessArr.length);
			emvConfigurationI += mastercardCVMContactlessArr.length;

			System.arraycopy(mccsCVMContactlessArr, 0, emvConfiguration, emvConfigurationI, mccsCVMContactlessArr.length);
			emvConfigurationI += mccsCVMContactlessArr.length;

			System.arraycopy(unionCVMContactlessArr, 0, emvConfiguration, emvConfigurationI,
					unionCVMContactlessArr.length);
			emvConfigurationI += unionCVMContactlessArr.length;

			System.arraycopy(debitAppArr, 0, emvConfiguration, emvConfigurationI, debitAppArr.length);

			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger()
						.info("===== emvConfiguration :: " + HexUtil.encodeToString(emvConfiguration));
		}
		return emvConfiguration;
	}

	private BluePadCommand sendSetupCommand(int identificationByte, int firstCursorPosi, int secondCursorPosi,
			int maxLengthPIN, int tryCounter, int pinInputTimeout) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(5);
		baos.write(identificationByte);
		baos.write(firstCursorPosi);
		baos.write(secondCursorPosi);
		baos.write(maxLengthPIN);
		baos.write(tryCounter);
		baos.write(pinInputTimeout);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(baos.toByteArray());
		dispatchCommand(command);

		return command;
	}

	/**
	 * Group 0x35 command 0x25; setWaitingState and stopWaitingForCard send it to end a card wait
	 * on the reader.
	 */
	private BluePadCommand sendStopCommand() {
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData((byte) 0x25);
		dispatchCommand(command);
		return command;
	}

	@Override
	public boolean checkReaderConnectivity() {
		return false;
	}

	/**
	 * Resets slot 0, cancels the keyboard and returns the reader to the ready screen.
	 */
	@Override
	public void powerOff() {
		sendResetCardCommand(0);
		sendCancelKeyboardCommand(true);
		setReaderWorkFlowState(ReaderWorkFlowState.ReaderWorkFlowStateReady);
	}

	@Override
	public void powerOffAndCloseReader() {
		powerOff();
	}

	/**
	 * Powers the slots (slot 0, slots 0x05, step 0), selects slot 0, then runs powerOnCard; either
	 * early error raises card-ready-failed and returns false.
	 */
	@Override
	public boolean powerOn() {
		BluePadCommand command1 = sendPowerCommand(0, 0x05, 0);
		if (command1.getResponseError() != null) {
			raiseCardReadyFailed();
			return false;
		}
		command1 = sendSelectCommand(0);
		if (command1.getResponseError() != null) {
			raiseCardReadyFailed();
			return false;
		}
		return powerOnCard();
	}

	private BluePadCommand sendPowerCommand(int slot, int slots, int step) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(1);
		baos.write(slot);
		baos.write(slots);
		baos.write(step);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x33).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	private BluePadCommand sendSelectCommand(int slot) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x04);
		baos.write(slot);
		BluePadCommand command = BluePadCommand.newCommand((byte) 0x33).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	@Override
	public String cpuID() {
		return cpuSerialNumber;
	}

	/**
	 * Payload: 0x0C, the verification type, the header, a format code (ISO0 is 4, ISO1 is 5,
	 * others 13), 16 zero bytes, the key slot, a big-endian block length, then the PIN block or 13
	 * zeros. Fixed-key mode with MID index 2 uses slot 22 with header 4; an 8-byte block gives 31
	 * bytes.
	 */
	private BluePadCommand sendOnlinePinCommand(PinVerificationVO pinVerification) {
		if (ReaderHandler.getLocalReaderApi().getIsSimulate()) {
			return cancelPinAndWait();
		}
		byte[] pinBlock = HexUtil.decode(pinVerification.getPinVerificationData());
		int pinBlockLen = 0;
		if (pinBlock != null) {
			pinBlockLen = pinBlock.length;
		}
		byte keySlot;
		int head;
		if (ReaderHandler.getLocalReaderApi().getPINEncryptMethod() == PINEncryptMethod.FIXKey) {
			int midIndex = readerInfo.indexOfSelectedMID();
			if (readerInfo != null && midIndex >= 0) {
				keySlot = (byte) ((midIndex + 20) & 0xFF);
				head = 4;
			} else {
				keySlot = 0;
				head = 2;
			}
		} else {
			keySlot = 0;
			head = 2;
		}
		byte[] buffer = new byte[1000];
		int offset = 0;

		buffer[offset++] = 0x0C;
		buffer[offset++] = (byte) (pinVerification.getPinVerificationType() & 0xFF);
		buffer[offset++] = (byte) head;
		switch (ReaderHandler.getLocalReaderApi().getPINISOFormat()) {
		case ISO0:
			buffer[offset++] = 4;
			break;
		case ISO1:
			buffer[offset++] = 5;
			break;
		default:
			buffer[offset++] = 13;
			break;
		}
		// Java evaluates the arguments left to right, so the fill starts at the old offset and
		// offset ends 16 bytes further on.
		Arrays.fill(buffer, offset, offset += 16, (byte) 0);

		buffer[offset++] = (byte) (keySlot & 0xFF);
		buffer[offset++] = (byte) ((pinBlockLen >> 8) & 255);
		buffer[offset++] = (byte) (pinBlockLen & 255);
		if (pinBlockLen > 0) {
			System.arraycopy(pinBlock, 0, buffer, offset, pinBlockLen);
			offset += pinBlockLen;
		} else {
			Arrays.fill(buffer, offset, offset += 13, (byte) 0);
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(buffer, 0, offset)
				.setTimeout(10000L);
		dispatchCommand(command);
		return command;
	}

	/**
	 * Moves the reader to the ready screen with a blocking command before cancelling the keyboard;
	 * the keyboard cancel command is returned.
	 */
	private BluePadCommand cancelPinAndWait() {
		sendIdleCommand();
		return sendCancelKeyboardCommand(true);
	}

	/**
	 * Polls the reader for the PIN result after processDoPinVerification starts it with a 2-second
	 * delay, and then reports the outcome to the listener and the kernel.
	 */
	private class PinResponseWaiter implements Runnable {
		private PinVerificationVO pinVerification;
		private boolean isBypass;

		private PinResponseWaiter(PinVerificationVO pinVerification, boolean isBypass) {
			this.pinVerification = pinVerification;
			this.isBypass = isBypass;
		}

		@Override
		public void run() {
			// Error 8 means not finished: it sleeps 200 ms and polls again. Error 41 is a bypass.
			// Other errors end the loop as failures, and a lost connection ends it at once. Code
			// 0, like a reply with no error, counts as success.
			boolean metErr = false;
			boolean bypassed = false;
			try {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger().info("Start Waiting PIN response");
				boolean shouldRetry;
				do {

					if (pinCancelled) {
						return;
					}
					shouldRetry = false;
					BluePadCommand command = sendPollPinResult();
					if (command.getResponseError() != null) {
						int error = command.getResponseError().getErrorCode();
						switch (error) {
						case 0:
							break;
						case 8:
							Thread.sleep(200);
							shouldRetry = true;
							break;
						case 41:
							bypassed = true;
							metErr = true;
							break;
						default:
							metErr = true;
							break;
						}
					} else {
						metErr = false;
					}
					if (!isReaderConnected()) {
						metErr = true;
						shouldRetry = false;
					}
				} while (shouldRetry);
			} catch (InterruptedException e) {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger().info("Interrupted : ", e);
				metErr = true;
			}
			// The authorising screen is shown after success or bypass and skipped after a plain
			// error.
			if (!(metErr && !bypassed)) {
				sendAuthorisingCommand();
			}

			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger().info("Complete PIN response");
			if (bypassed) {
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger().info("User By Pass PIN");
				if (pinVerificationListener != null) {
					pinVerificationListener.pinVerificationDidReceivedResponse(null, bypassed);
				}
				raisePinResult(true);
			} else if (metErr) {
				raisePinResult(false);
			} else {
				BluePadCommand command = sendOnlinePinCommand(pinVerification);
				if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
					ReaderHandler.getLocalReaderApi().getLogger().info("Online PIN : ****");
				if (command.getResponseError() != null) {
					raisePinResult(false);
					return;
				}
				if (pinVerificationListener != null) {
					pinVerificationListener.pinVerificationDidReceivedResponse(command.getResponseData(), bypassed);
				}
				raisePinResult(true);
			}
		}
	}

	/**
	 * Requires a scanned device whose name starts with "PP1".
	 */
	@Override
	public boolean isPreferredReader(BluetoothHandlerManager scanner) {
		return scanner != null && scanner.getBluetoothDevice() != null
				&& scanner.getBluetoothDevice().getName().indexOf(BLUETOOTH_PP1_PREFIX) == 0;
	}

	@Override
	public EnumSet<ReaderSupportFeatureType> getReaderSupportFeatureType() {
		return EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeICC,
				ReaderSupportFeatureType.ReaderSupportFeatureTypeMagstripe,
				ReaderSupportFeatureType.ReaderSupportFeatureTypeBluetooth,
				ReaderSupportFeatureType.ReaderSupportFeatureTypePIN,
				ReaderSupportFeatureType.ReaderSupportFeatureTypeOnBoardKernel,
				ReaderSupportFeatureType.ReaderSupportFeatureTypeContactless);
	}

	/**
	 * Always Bluetooth here, so dispatchCommand takes the Bluetooth branch unless a subclass
	 * overrides this.
	 */
	@Override
	public ReaderIOType getReaderIOType() {
		return ReaderIOType.ReaderIOTypeBluetooth;
	}

	@Override
	public String getSerialNumber() {
		return readerSerialNumber;
	}

	/**
	 * Hex-decodes the APDU and sends it with the DUKPT flag set; error code 25 marks an encryption
	 * error, and any error returns null. In analyst mode the reader round trip is logged in
	 * milliseconds.
	 */
	@Override
	public byte[] executeAPDUCrypto(String command) {
		if (ReaderHandler.getLocalReaderApi().getIsReaderAnalyst()) {
			analystStartTime = System.currentTimeMillis();
		}
		if (command == null || command.length() == 0)
			return null;
		byte[] buffer = HexUtil.decode(command);
		if (buffer == null || buffer.length < 1)
			return null;

		setIsEncryptionError(false);
		raiseUpdateProgress();

		BluePadCommand apducmd = sendApduCommand(true, 0, buffer);

		if (ReaderHandler.getLocalReaderApi().getIsReaderAnalyst()) {
			analystStartTime = System.currentTimeMillis() - analystStartTime;
			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger().info("\n\n" + "Reader IO : "
						+ String.valueOf(analystStartTime) + "ms" + "\n\n\n");
		}

		if (apducmd.getResponseError() != null) {
			if (apducmd.getResponseError().getErrorCode() == 25)
				setIsEncryptionError(true);
			return null;
		} else {
			return apducmd.getResponseData();
		}
	}

	/**
	 * Holds the start time during an encrypted APDU and then the elapsed milliseconds.
	 */
	private long analystStartTime = 0;

	/**
	 * Each field is sent as a two-byte tag (FF 8A, FF 89, FF 91, then 00 71), a big-endian
	 * two-byte length and the value. A two-byte response code 30 30 becomes FF 8A 00 02 30 30. All
	 * four arrays must be non-null; empty arrays send a zero length.
	 */
	@Override
	public void sendOnlineHostAuthenticationResponse(byte[] responseCode, byte[] authorisationCode,
			byte[] issuerAuthenticationData, byte[] scriptCommand) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(0x00);
			baos.write(0xFF);
			baos.write(0x8A); // tag 8a
			baos.write((responseCode.length >> 8) & 0xFF);
			baos.write(responseCode.length & 0xFF);
			baos.write(responseCode);
			baos.write(0xFF);
			baos.write(0x89); // tag 89
			baos.write((authorisationCode.length >> 8) & 0xFF);
			baos.write(authorisationCode.length & 0xFF);
			baos.write(authorisationCode);
			baos.write(0xFF);
			baos.write(0x91); // tag 91
			baos.write((issuerAuthenticationData.length >> 8) & 0xFF);
			baos.write(issuerAuthenticationData.length & 0xFF);
			baos.write(issuerAuthenticationData);
			baos.write(0x00);
			baos.write(0x71); // tag 71
			baos.write((scriptCommand.length >> 8) & 0xFF);
			baos.write(scriptCommand.length & 0xFF);
			baos.write(scriptCommand);
		} catch (IOException ignored) {
		}

		sendAuthResponse(false, baos.toByteArray());
	}

	@Override
	public void sendEncryptedOnlineHostAuthenticationResponse(byte[] tlvData) {
		boolean useAPDUCrypto = ReaderHandler.getLocalReaderApi().getIsAPDUCryptOn();
		sendAuthResponse(useAPDUCrypto, tlvData);
	}

	/**
	 * Clears emvInProgress and raises a not-approved result on a new thread, so the event thread
	 * is not held by the listener.
	 */
	@Override
	public void emvReaderKernelProcessDeclined() {
		emvInProgress = false;
		final PaymentReaderKernelVO paymentReaderKernel = new PaymentReaderKernelVO();
		paymentReaderKernel.setTrxOnlineApproved(false);
		new Thread() {
			@Override
			public void run() {
				raiseEMVReaderKernelDidReceivedPaymentResult(paymentReaderKernel);
			}
		}.start();

	}

	/**
	 * Adds the CVM type (D01E) and TSI (009B) from the approval event when present; the result is
	 * raised on a new thread.
	 */
	@Override
	public void emvReaderKernelProcessApproved() {
		emvInProgress = false;
		final PaymentReaderKernelVO paymentReaderKernel = new PaymentReaderKernelVO();
		paymentReaderKernel.setTrxOnlineApproved(true);
		if (approvedData != null) {
			String cvmType = ByteProcessUtil.parseTLVStringValue(approvedData, "D01E");
			if (cvmType != null)
				paymentReaderKernel.setContactlessCVMType(cvmType);
			String tsi = ByteProcessUtil.parseTLVStringValue(approvedData, "009B");
			if (tsi != null)
				paymentReaderKernel.setTsi(tsi);
		}
		new Thread() {
			@Override
			public void run() {
				raiseEMVReaderKernelDidReceivedPaymentResult(paymentReaderKernel);
			}
		}.start();
	}

	/**
	 * Takes the KSN from D021 and the PIN KSN from D022, and fills card details only in simulate
	 * mode. Tag D01A must be present and decimal, since Integer.parseInt throws otherwise.
	 */
	@Override
	public void emvReaderKernelPerformCardAuthentication(ReaderPaymentType paymentType) {
		String holderName = ByteProcessUtil.parseTLVStringValue(emvTlvData, "5F20");
		String pan = ByteProcessUtil.parseTLVStringValue(emvTlvData, "005A");
		String label = ByteProcessUtil.parseTLVStringValue(emvTlvData, "0050");

		String authorizeOnHost = ByteProcessUtil.parseTLVStringValue(emvTlvData, "00E0");
		String trxCVMEncryptedPIN = ByteProcessUtil.parseTLVStringValue(emvTlvData, "0099");
		String emvCvm = ByteProcessUtil.parseTLVStringValue(emvTlvData, "D01A");

		lastKsn = HexUtil.decode(ByteProcessUtil.parseTLVStringValue(emvTlvData, "D021"));
		lastMagstripeKsn = lastKsn;
		lastPinKsn = HexUtil.decode(ByteProcessUtil.parseTLVStringValue(emvTlvData, "D022"));

		if (ReaderHandler.getLocalReaderApi().getIsSimulate()) {
			CreditCardInfoVO cci = getCreditCardInfoVO();
			if (cci != null) {
				if (holderName != null)
					cci.setCardHolderName(HexUtil.fromHexString(holderName));
				else
					cci.setCardHolderName(null);
				if (pan != null)
					cci.setPrimaryAcctNo(pan);
				if (label != null) {
					cci.setApplicationLabel(HexUtil.fromHexString(label));
				}
			}
		}
		PaymentReaderKernelVO kernel = new PaymentReaderKernelVO();
		kernel.setTrxOnlineHostData(authorizeOnHost);
		if (trxCVMEncryptedPIN != null && trxCVMEncryptedPIN.length() != 0) {
			kernel.setEncryptedPinBlock(trxCVMEncryptedPIN);
		}
		kernel.setOnBoardKernelCvmType(Integer.parseInt(emvCvm));

		raiseEMVReaderKernelRequestOnlineHostAuthentication(kernel, paymentType);
	}

	/**
	 * Sends the APDU without DUKPT; a reply error returns null, and error code 25 also marks an
	 * encryption error.
	 */
	@Override
	public byte[] executeAPDU(byte[] apduCommand) {
		if (apduCommand == null || apduCommand.length < 1)
			return null;

		setIsEncryptionError(false);
		raiseUpdateProgress();

		BluePadCommand command = sendApduCommand(false, 0, apduCommand);
		if (command.getResponseError() != null) {
			if (command.getResponseError().getErrorCode() == 25)
				setIsEncryptionError(true);
			return null;
		} else {
			return command.getResponseData();
		}
	}

	/**
	 * Group 0x33 subcommand 5 followed by the DUKPT flag, the crypto method byte and the raw APDU
	 * bytes.
	 */
	private BluePadCommand sendApduCommand(boolean useDukpt, int mobileCryptoMethod, byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(0x05);
		baos.write(useDukpt ? 1 : 0);
		baos.write(mobileCryptoMethod);
		try {
			baos.write(data);
		} catch (IOException ignored) {
		}

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x33).setData(baos.toByteArray());
		dispatchCommand(command);
		return command;
	}

	@Override
	public Boolean productionReader() {
		return productionMode;
	}

	@Override
	public int getLastUpdatedBatteryLevel() {
		return lastBatteryLevel;
	}

	/**
	 * Reads the first reply byte as unsigned and clamps it to 100; on a failed or empty reply the
	 * previous level is returned.
	 */
	@Override
	public int getLatestBatteryLevel() {
		BluePadCommand command = getBatteryCommand();
		if (command.getResponseError() == null && command.getResponseData() != null
				&& command.getResponseData().length > 0) {
			lastBatteryLevel = 255 & command.getResponseData()[0];
			if (lastBatteryLevel > 100)
				lastBatteryLevel = 100;
		}
		return lastBatteryLevel;

	}

	/**
	 * Each KSN getter returns the stored bytes as hex text, or null when no KSN was recorded.
	 */
	@Override
	public String getLastUpdatedKsn() {
		byte[] ksn = this.lastKsn;
		if (ksn == null) {
			return null;
		}
		return HexUtil.encodeToString(ksn);
	}

	@Override
	public String getLastUpdatedMagstripeKsn() {
		byte[] ksn = this.lastMagstripeKsn;
		if (ksn == null) {
			return null;
		}
		return HexUtil.encodeToString(ksn);
	}

	@Override
	public String getLastUpdatedPINKsn() {
		byte[] ksn = this.lastPinKsn;
		if (ksn == null) {
			return null;
		}
		return HexUtil.encodeToString(ksn);
	}

	@Override
	public String getDeviceModel() {
		return readerDeviceModel;
	}

	@Override
	public boolean checkCardInserted() {
		return false;
	}

	/**
	 * Stored data is keyed by the reader serial number and kept as Base64 text, which is decoded
	 * here.
	 */
	@Override
	public byte[] getBinaryFromFile(String fileName) {
		String readerInfo = ReaderDataHandler.getInstance().getReaderInfo(getSerialNumber());
		if (readerInfo != null && readerInfo.length() > 0) {
			return Base64.decode(readerInfo);
		}
		return null;
	}

	/**
	 * A null binary is stored as null, and any other array is Base64-encoded under the serial
	 * number.
	 */
	@Override
	public void saveBinaryToFile(String fileName, byte[] binary) {
		String encoded = binary != null && binary.length >= 0 ? Base64.encodeToString(binary) : null;
		ReaderDataHandler.getInstance().setReaderInfo(encoded, getSerialNumber());
	}

	/**
	 * Cancels any card wait. If an EMV flow is running or the state is processing or authorising,
	 * it clears the flow flag and sends the cancelled screen.
	 */
	@Override
	public void handleReaderEnterBackground(Context context) {
		if (ReaderHandler.getLocalReaderApi().getLogger().isDebugEnabled())
			ReaderHandler.getLocalReaderApi().getLogger().debug("handleReaderEnterBackground");
		this.cancelWaitForContactAndContactlessCard(context);
		if (emvInProgress || this.workFlowState == ReaderWorkFlowState.ReaderWorkFlowStateProcessing
				|| workFlowState == ReaderWorkFlowState.ReaderWorkFlowStateAuthorising) {
			emvInProgress = false;

			if (ReaderHandler.getLocalReaderApi().getLogger().isDebugEnabled()) {
				ReaderHandler.getLocalReaderApi().getLogger()
						.debug("handleReaderEnterBackground:: setReaderWorkFlowState(ReaderWorkFlowStateCancelled)");
			}
			this.setReaderWorkFlowState(ReaderWorkFlowState.ReaderWorkFlowStateCancelled);
		}
	}

	@Override
	public boolean initReader(Context context) {
		UsbHandlerManager.getInstance().requestUSBPermission();
		return true;
	}

	@Override
	public int performHandshakeWithDevice(BluetoothHandlerManager manager) {
		return performHandshake();
	}

	@Override
	public int performHandshakeWithDevice(UsbHandlerManager manager) {
		return performHandshake();
	}

	/**
	 * Stores the state and sends the matching async screen command; states not listed, such as
	 * processing, are stored without a command.
	 */
	@Override
	public void setReaderWorkFlowState(ReaderWorkFlowState state) {
		workFlowState = state;
		switch (state) {
		case ReaderWorkFlowStateReady:
			sendReadyCommand();
			break;
		case ReaderWorkFlowStateAuthorising:
			sendAuthorisingCommand();
			break;
		case ReaderWorkFlowStateCancelled:
			sendCancelledCommand();
			break;
		case ReaderWorkFlowStateSucceed:
			sendSucceedCommand();
			break;
		case ReaderWorkFlowStateFailed:
			sendFailedCommand();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the flag before sending commands, so a PinResponseWaiter that checks it next returns
	 * without reporting.
	 */
	@Override
	public void processCancelPIN() {
		pinCancelled = true;
		sendCancelPinCommand();
		cancelPinAndWait();
	}

	@Override
	public void processRespondCvmTypeSelection(String cardType) {
	}

	/**
	 * Resets the screen, shows the PIN prompt, then clears the cancel flag. Unless the
	 * verification type is 3, a poller starts after 2 seconds; for type 3 none is started.
	 */
	@Override
	public void processDoPinVerification(PinVerificationVO pinVerification, boolean triedBefore,
			ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationListener) {
		this.pinVerification = pinVerification;
		this.pinVerificationListener = pinVerificationListener;

		sendResetSequence();
		sendPinPromptCommand(pinVerification, triedBefore);
		pinCancelled = false;
		if (pinVerification.getPinVerificationType() != 3) {
			SharedHandler.runBgThread(new PinResponseWaiter(pinVerification, triedBefore), 2000L);
		}
	}

	/**
	 * A timeout above 255 is read as milliseconds and divided by 1000, and 0 becomes 30; 3 seconds
	 * are then added, so 30000 and 0 both give 33. The payload is 10 bytes ending in a zero byte.
	 */
	private BluePadCommand sendPinPromptCommand(PinVerificationVO pinVerification, boolean isBypass) {
		byte[] buffer = new byte[255];
		int timeout = ReaderHandler.getLocalReaderApi().getPaymentUserInputTimeout();
		if (timeout > 255)
			timeout /= 1000;
		else if (timeout == 0)
			timeout = 30;
		timeout += 3;
		int i = 0;
		buffer[i++] = 0x20;
		buffer[i++] = 0x00;
		buffer[i++] = 1;
		buffer[i++] = 0x2A;
		buffer[i++] = (byte) (timeout & 255);
		buffer[i++] = (byte) (isBypass ? 1 : 0);
		buffer[i++] = (byte) (pinVerification.getPinVerificationTryCounter() & 255);
		buffer[i++] = (byte) (pinVerification.getPinVerificationType() & 255);
		buffer[i++] = (byte) (pinVerification.isPinVerificationHadError() ? 1 : 0);
		String ksn = "";
		System.arraycopy(ksn.getBytes(), 0, buffer, i, ksn.getBytes().length);
		buffer[i++] = 0;

		BluePadCommand command = BluePadCommand.newCommand((byte) 0x35).setData(buffer, 0, i);
		dispatchCommand(command);
		return command;
	}

	@Override
	public void performReaderKernelLoadConfiguration(ReaderOnBoardKernelType kernelType) {
	}

	/**
	 * Erases the region and writes 1024-byte chunks. A 3000-byte binary gives 3 blocks at offsets
	 * 0, 1024 and 2048, the last 952 bytes, with progress 0, 33 and 67 %. A failed chunk erases
	 * again instead of finishing. Each progress message also sends the reset sequence.
	 */
	@Override
	public void performReaderVersionUpdate() {
		ReaderInfo readerInfo = ReaderInfoPool.readerInfoForType(getReaderType());
		readerInfo.setArmVersion(true);
		byte[] binary = readerInfo.generateBinary();
		boolean fail = false;

		if (readerInfo != null && binary != null && binary.length > 0) {
			int finalLen = binary.length;
			int i = 0, l = finalLen;
			int binaryChunk = 0;
			eraseFirmwareRegions();

			int blockSize = getBlockSize();
			int totalBlockCount = l / blockSize + (l % getBlockSize() > 0 ? 1 : 0);

			if (ReaderHandler.getLocalReaderApi().getLogger().isInfoEnabled())
				ReaderHandler.getLocalReaderApi().getLogger().info("Start Updating Firmware");
			for (i = 0; i < l;) {
				int uploadSize = getBlockSize();

				if (getBlockSize() + i > l) {
					uploadSize = l - i;
				}

				BluePadCommand uploadCommand = sendWriteFirmwareChunk(BLE_FIRMWARE_ADDR + i, binary, i, uploadSize);

				if (uploadCommand.getResponseError() != null) {
					fail = true;
					break;
				}

				showDownloadProgress(((double) binaryChunk / (double) totalBlockCount) * 100);
				i += getBlockSize();
				++binaryChunk;
			}

			if (fail) {
				eraseFirmwareRegions();
			} else {
				sendFinishCommand();
			}

			promptUserUpdateReaderBinaryFinish(!fail);
			return;
		}

		promptUserUpdateReaderBinaryFinish(false);
	}

	/**
	 * The non-short-circuit | runs both cancels, so contact and contactless waits are both ended
	 * even when the first cancel succeeds.
	 */
	@Override
	public boolean cancelWaitForContactAndContactlessCard(Context context) {
		if (this.cancelWaitForCard(context) | this.cancelWaitForContactlessCard(context)) {
			if (ReaderHandler.getLocalReaderApi().getLogger().isDebugEnabled()) {
				ReaderHandler.getLocalReaderApi().getLogger().debug("cancelWaitForContactAndContactlessCard");
			}
			return true;
		}
		return false;
	}

	/**
	 * Loads the key into slot 8, with authority 1 and zero length on production readers, then
	 * sends the check value with authority 8, slot 0 and length 24. It succeeds only when both
	 * replies are free of errors.
	 */
	@Override
	public boolean loadKey(String keyName, String keyVal, String keyKcv) {
		BluePadCommand command;
		if (productionReader()) {
			command = sendLoadKeyCommand(1, 8, 0, 0, HexUtil.decode(keyVal));
		} else {
			command = sendLoadKeyCommand(0, 8, 8, 0, HexUtil.decode(keyVal));
		}
		if (command == null || command.getResponseError() != null) {
			return false;
		}
		command = sendLoadKeyCommand(8, 0, 24, 0, HexUtil.decode(keyKcv));
		return command != null && command.getResponseError() == null;
	}

}
