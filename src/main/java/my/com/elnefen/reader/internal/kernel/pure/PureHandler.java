/*
 * Runs one contactless card transaction through a native kernel reached via PureKernelJNI, and
 * turns its result into an integer code for the caller. One shared PureHandler owns a native
 * context handle that is created once in the constructor. Each initKernel call reuses that handle.
 * Each call unpacks the caller's BER-TLV templates, builds the transaction data, and loads a
 * configuration for the AID from two raw resources. It then computes a start-flags byte and issues
 * setup followed by start on that handle. Start runs on a worker thread, and card APDUs and UI
 * events are routed to the Kernel.Callback while the caller waits up to a timeout. The decoded
 * outcome goes either to SSKernelJNI.onlineProcessing or to a fixed result-code table, and any
 * failure or timeout is logged and becomes 7055.
 */
package my.com.elnefen.reader.internal.kernel.pure;

import android.content.Context;
import android.content.res.Resources;

import common.emv.configuration.ApplicationConfiguration;
import common.emv.configuration.ConfigurationTemplate;
import common.emv.configuration.DataObjectList;
import common.emv.kernel.TransactionData;
import common.emv.kernel.TransactionOutcome;
import common.emv.kernel.TransactionRequest;
import common.emv.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import my.com.elnefen.reader.ILogger;
import my.com.elnefen.reader.R;
import my.com.elnefen.reader.SSKernelJNI;
import my.com.elnefen.reader.TEEReaderEngine;
import my.com.elnefen.reader.internal.kernel.AIDInfo$1;
import my.com.elnefen.reader.internal.kernel.Kernel;
import my.com.elnefen.reader.internal.kernelconfig.BerTlv;
import my.com.elnefen.reader.internal.kernelconfig.KernelConfig$1;

import pure.PureKernelCallback;
import pure.PureKernelJNI;
import pure.util.BerTlvEncoder;
import pure.util.TransactionOutcomeDecoder;

/**
 * Holds the native kernel context, the logger and a kernel name. initKernel reads only the context
 * and the logger, and nothing in the class resets or replaces them after construction.
 */
public class PureHandler {
    /**
     * Built in the static block when the class initializes. It stays null if the constructor
     * throws PureHandler$ArrayOutOfBoundsException, so getInstance can return null and callers
     * must allow for that.
     */
    private static final PureHandler instance;

    static {
        PureHandler pureHandler;
        try {
            pureHandler = new PureHandler();
        } catch (PureHandler$ArrayOutOfBoundsException e) {
            // Exceptions of any other type are not caught here, so they propagate out of class
            // initialization instead of leaving instance null.
            pureHandler = null;
        }
        instance = pureHandler;
    }

    /**
     * Every caller receives the same object, so all transactions share one native context.
     */
    public static PureHandler getInstance() {
        return instance;
    }

    private final String kernelName;
    /**
     * Opaque native pointer from PureKernelJNI.newContext. The same value is passed to setup and
     * then to start inside the worker task, so both calls act on one kernel context.
     */
    private final long contextHandle;
    /**
     * Taken from the TEEReaderEngine singleton at construction time. Because the static block
     * constructs PureHandler, TEEReaderEngine.getInstance() must already return an engine with a
     * logger when this class is first touched.
     */
    private final ILogger logger;

    public PureHandler() {
        int seed = KernelConfig$1.lastIndexOf();
        // The name's text comes entirely from KernelConfig$1.lastIndexOf with a fixed argument. No
        // transaction or caller data feeds into it.
        kernelName = KernelConfig$1.lastIndexOf(-38, seed * 3 % seed == 0 ? "" : AIDInfo$1.copyValueOf("", 94));
        // Called once per PureHandler, so with the singleton this runs once per process.
        contextHandle = PureKernelJNI.newContext();
        logger = TEEReaderEngine.getInstance().getLogger();
    }

    /**
     * Runs one transaction end to end and returns a result code. amount must be a plain decimal
     * digit string, because it goes through Long.parseLong twice: once for the authorised amount
     * and once for the limit test. tlvData must hold templates E0, E1 and E3. aid is used both
     * raw, for start, and hex-encoded, for the configuration lookup. allowOnline and onlineOption
     * are only forwarded to onlineProcessing.
     */
    public int initKernel(Context context, String amount, int timeoutMillis, byte[] aid, byte[] selectData,
            byte[] tlvData, Kernel.Callback callback, boolean allowOnline, boolean onlineOption) {
        ILogger initLogger = this.logger;
        int initTagSeed;
        int initTagDivisor;
        int initTagFactor;
        if (Integer.parseInt("") != 0) {
            initTagSeed = 1;
            initTagDivisor = 1;
            initTagFactor = 1;
        } else {
            initTagSeed = AIDInfo$1.copyValueOf();
            initTagDivisor = initTagSeed;
            initTagFactor = 4;
        }
        String initTag;
        if (initTagSeed * initTagFactor % initTagDivisor == 0) {
            initTag = "";
        } else {
            initTag = AIDInfo$1.copyValueOf("", 12);
        }
        int initTagStep;
        if (Integer.parseInt("") != 0) {
            initTagStep = 12;
        } else {
            // Log tags and message prefixes in this method are produced by AIDInfo$1.copyValueOf
            // and KernelConfig$1.lastIndexOf. Only the values appended after them come from
            // transaction state: hex data, flags, the outcome and the CVM code.
            initTag = AIDInfo$1.copyValueOf(initTag, 399);
            initTagStep = 7;
        }
        int initMessageSeed;
        int initMessageDivisor;
        int initMessageFactor;
        if (initTagStep != 0) {
            initMessageSeed = AIDInfo$1.copyValueOf();
            initMessageDivisor = initMessageSeed;
            initMessageFactor = 5;
        } else {
            initMessageSeed = 1;
            initMessageDivisor = 1;
            initMessageFactor = 1;
        }
        String initMessage;
        if (initMessageSeed * initMessageFactor % initMessageDivisor != 0) {
            initMessage = KernelConfig$1.lastIndexOf(62, "");
        } else {
            initMessage = "";
        }
        int initMessageCheck = Integer.parseInt("");
        String cvmCheck = "";
        int initMessageStep;
        String tlvCheck;
        if (initMessageCheck != 0) {
            initMessageStep = 14;
            tlvCheck = "";
        } else {
            initMessage = AIDInfo$1.copyValueOf(initMessage, 203);
            tlvCheck = "";
            initMessageStep = 2;
        }
        BerTlv tlv;
        int tlvStep;
        if (initMessageStep != 0) {
            initLogger.d(initTag, initMessage);
            // Tag 224 is template E0. Its value is kept as entryTemplate, and later only tag 9F15
            // is read out of it.
            tlv = BerTlv.find(tlvData, 224);
            tlvCheck = "";
            tlvStep = 0;
        } else {
            tlvStep = initMessageStep + 12;
            tlv = null;
        }
        int templateStep;
        byte[] entryTemplate;
        if (Integer.parseInt(tlvCheck) != 0) {
            templateStep = tlvStep + 12;
            entryTemplate = null;
        } else {
            // The result of BerTlv.find is dereferenced without a check here and for E1 and E3
            // below, so callers must always supply all three templates.
            entryTemplate = tlv.getValue();
            // Tag 225 is template E1. Its value is kept as limitTemplate and is searched for tag
            // DF8126 when the start flags are computed.
            tlv = BerTlv.find(tlvData, 225);
            templateStep = tlvStep + 7;
            tlvCheck = "";
        }
        byte[] limitTemplate;
        int transactionStep;
        if (templateStep != 0) {
            limitTemplate = tlv.getValue();
            // Tag 227 is template E3. It carries the per-transaction fields read next and the
            // terminal tags copied into the configuration further down.
            tlv = BerTlv.find(tlvData, 227);
            tlvCheck = "";
            transactionStep = 0;
        } else {
            transactionStep = templateStep + 4;
            limitTemplate = null;
        }
        int transactionCheck = Integer.parseInt(tlvCheck);
        int cvmPartStep = 8;
        byte[] transactionTemplate;
        if (transactionCheck != 0) {
            transactionStep += 8;
            transactionTemplate = null;
        } else {
            transactionTemplate = tlv.getValue();
            // Tag 40707 is 9F03, the EMV Amount Other field, looked up inside E3.
            tlv = BerTlv.find(transactionTemplate, 40707);
            transactionStep += 11;
            tlvCheck = "";
        }
        int cvmLogStep = 13;
        String amountOtherHex;
        if (transactionStep != 0) {
            // The hex text of a BCD numeric value reads as its decimal digits. For example, value
            // bytes 00 00 00 00 01 50 give "000000000150", which Long.parseLong later turns into
            // 150.
            amountOtherHex = tlv.getValueAsHexString();
            // Tag 156 is 9C, the EMV transaction type, also taken from E3. It selects both the
            // TransactionType and the per-type configuration.
            tlv = BerTlv.find(transactionTemplate, 156);
            tlvCheck = "";
            transactionStep = 0;
        } else {
            transactionStep += 13;
            amountOtherHex = null;
        }
        TransactionData.TransactionType type;
        if (Integer.parseInt(tlvCheck) != 0) {
            transactionStep += 14;
            type = null;
        } else {
            type = TransactionData.TransactionType.of(tlv.getValueAsHexString());
            transactionStep += 13;
            tlvCheck = "";
        }
        TransactionData transactionData;
        int amountStep;
        if (transactionStep != 0) {
            transactionData = new TransactionData();
            tlvCheck = "";
            amountStep = 0;
        } else {
            amountStep = transactionStep + 12;
            transactionData = null;
        }
        int amountCheck = Integer.parseInt(tlvCheck);
        int outcomePartStep = 9;
        if (amountCheck != 0) {
            amountStep += 9;
        } else {
            // amount is parsed as decimal, not hex. For example, "1250" gives 1250.
            transactionData = transactionData.setAmountAuth(Long.parseLong(amount));
            amountStep += 6;
            tlvCheck = "";
        }
        if (amountStep != 0) {
            // Uses the 9F03 digits from above. A value with any non-decimal hex digit would make
            // parseLong throw.
            transactionData.setAmountOther(Long.parseLong(amountOtherHex));
            tlvCheck = "";
            amountStep = 0;
        } else {
            amountStep += 9;
            transactionData = null;
        }
        int typeStep;
        if (Integer.parseInt(tlvCheck) != 0) {
            typeStep = amountStep + 6;
        } else {
            transactionData.setTransactionType(type);
            typeStep = amountStep + 6;
            tlvCheck = "";
        }
        DataObjectList transactionObjects;
        int dataStep;
        if (typeStep != 0) {
            // The data objects collected from amounts and type are BER-TLV encoded into
            // encodedData. That byte array later becomes the transaction data argument of
            // PureKernelJNI.start.
            transactionObjects = transactionData.getData();
            tlvCheck = "";
            dataStep = 0;
        } else {
            dataStep = typeStep + 10;
            transactionObjects = null;
        }
        int encodeStep;
        PureHandler handler;
        byte[] encodedData;
        if (Integer.parseInt(tlvCheck) != 0) {
            encodeStep = dataStep + 6;
            handler = null;
            encodedData = null;
        } else {
            encodedData = BerTlvEncoder.encode(transactionObjects);
            encodeStep = dataStep + 3;
            handler = this;
        }
        ILogger dataLogger;
        int dataTagSeed;
        int dataTagDivisor;
        if (encodeStep != 0) {
            dataLogger = handler.logger;
            dataTagSeed = AIDInfo$1.copyValueOf();
            dataTagDivisor = dataTagSeed;
        } else {
            dataLogger = null;
            dataTagSeed = 1;
            dataTagDivisor = 1;
        }
        String dataTag;
        if (dataTagSeed * 4 % dataTagDivisor != 0) {
            dataTag = AIDInfo$1.copyValueOf("", 69);
        } else {
            dataTag = "";
        }
        int dataTagStep;
        String dataLogCheck;
        if (Integer.parseInt("") != 0) {
            dataTagStep = 14;
            dataLogCheck = "";
        } else {
            dataTag = AIDInfo$1.copyValueOf(dataTag, 171);
            dataTagStep = 7;
            dataLogCheck = "";
        }
        StringBuilder dataMessage;
        if (dataTagStep != 0) {
            dataMessage = new StringBuilder();
            dataLogCheck = "";
        } else {
            dataMessage = null;
        }
        int dataPartSeed;
        int dataPartFactor;
        int dataPartDivisor;
        if (Integer.parseInt(dataLogCheck) != 0) {
            dataPartSeed = 1;
            dataPartFactor = 1;
            dataPartDivisor = 1;
        } else {
            dataPartSeed = AIDInfo$1.copyValueOf();
            dataPartDivisor = dataPartSeed;
            dataPartFactor = 5;
        }
        String dataPart;
        if (dataPartSeed * dataPartFactor % dataPartDivisor == 0) {
            dataPart = "";
        } else {
            dataPart = AIDInfo$1.copyValueOf("", 39);
        }
        String configCheck;
        int dataLogStep;
        if (Integer.parseInt("") != 0) {
            configCheck = "";
            dataLogStep = 4;
        } else {
            dataPart = AIDInfo$1.copyValueOf(dataPart, 51);
            configCheck = "";
            dataLogStep = 13;
        }
        if (dataLogStep != 0) {
            dataMessage = dataMessage.append(dataPart);
            dataPart = HexUtil.encodeToString(encodedData);
            configCheck = "";
            dataLogStep = 0;
        } else {
            dataLogStep += 15;
        }
        if (Integer.parseInt(configCheck) != 0) {
            dataLogStep += 14;
        } else {
            // Logs the encoded transaction data as a hex string after the helper-built prefix.
            dataLogger.d(dataTag, dataMessage.append(dataPart).toString());
            dataLogStep += 8;
            configCheck = "";
        }
        Resources resources;
        int configResource;
        int streamStep;
        if (dataLogStep != 0) {
            resources = context.getResources();
            // The first raw resource holds the application configuration, and R.raw.ca below holds
            // the CA data. Both are read through ConfigurationTemplate.
            configResource = R.raw.config;
            configCheck = "";
            streamStep = 0;
        } else {
            streamStep = dataLogStep + 6;
            resources = null;
            configResource = 1;
        }
        InputStream configStream;
        if (Integer.parseInt(configCheck) != 0) {
            streamStep += 8;
            configStream = null;
        } else {
            configStream = resources.openRawResource(configResource);
            resources = context.getResources();
            streamStep += 6;
            configCheck = "";
        }
        InputStream caStream;
        int arrayStep;
        if (streamStep != 0) {
            caStream = resources.openRawResource(R.raw.ca);
            configCheck = "";
            arrayStep = 0;
        } else {
            arrayStep = streamStep + 7;
            caStream = null;
        }
        int fillStep;
        InputStream[] streams;
        InputStream[] newStreams;
        if (Integer.parseInt(configCheck) != 0) {
            fillStep = arrayStep + 14;
            streams = null;
            newStreams = null;
        } else {
            // The array order is fixed, with index 0 for the config stream and index 1 for the CA
            // stream, and ConfigurationTemplate.from receives them in that order.
            newStreams = new InputStream[2];
            fillStep = arrayStep + 12;
            streams = newStreams;
            configCheck = "";
        }
        if (fillStep != 0) {
            newStreams[0] = configStream;
            configCheck = "";
            fillStep = 0;
        } else {
            fillStep += 8;
        }
        if (Integer.parseInt(configCheck) != 0) {
            fillStep += 8;
        } else {
            streams[1] = caStream;
            fillStep += 10;
            configCheck = "";
        }
        ApplicationConfiguration configuration;
        int configStep;
        if (fillStep != 0) {
            // Builds a configuration for this AID. The AID is passed as a hex string, so the
            // lookup key is the hex text of the raw bytes.
            configuration = ConfigurationTemplate.from(streams).createConfiguration(HexUtil.encodeToString(aid));
            configCheck = "";
            configStep = 0;
        } else {
            configStep = fillStep + 6;
            configuration = null;
        }
        int flagsStep;
        DataObjectList configObjects;
        if (Integer.parseInt(configCheck) != 0) {
            flagsStep = configStep + 11;
            configObjects = null;
            configuration = null;
        } else {
            // Picks the data object list for the transaction type read from 9C. Terminal tags from
            // E0 and E3 are added to this same list below, before it is encoded for setup.
            configObjects = configuration.getConfiguration(type);
            flagsStep = configStep + 4;
            configCheck = "";
        }
        byte flags;
        if (flagsStep != 0) {
            // The base start-flags value is 0x24, and it is sent to start unchanged unless the
            // limit test below adds bit 0x10.
            flags = 36;
            configCheck = "";
            flagsStep = 0;
        } else {
            flagsStep += 13;
            configObjects = null;
            flags = 1;
        }
        int flagsLogStep;
        int limitStep;
        BerTlv limitTlv;
        if (Integer.parseInt(configCheck) != 0) {
            flagsLogStep = 12;
            limitStep = flagsStep + 12;
            limitTlv = null;
        } else {
            flagsLogStep = 12;
            // 14647590 is tag DF8126, looked up in the E1 template.
            limitTlv = BerTlv.find(limitTemplate, 14647590);
            limitStep = flagsStep + 2;
        }
        String limitHex;
        long amountValue;
        if (limitStep != 0) {
            // Like the amounts, the limit's hex text is parsed as decimal digits, so it must hold
            // only digits 0 to 9.
            limitHex = limitTlv.getValueAsHexString();
            amountValue = Long.parseLong(amount);
        } else {
            amountValue = 0L;
            limitHex = null;
        }
        // Set the extra flag bit when the amount reaches the limit taken from template E1
        if (amountValue >= Long.parseLong(limitHex)) {
            // Worked example: with amount "5000" and DF8126 bytes 00 00 00 00 30 00, the limit
            // reads as 3000. Since 5000 >= 3000, flags becomes 0x24 | 0x10 = 0x34. An amount of
            // exactly 3000 also sets the bit, while 2999 leaves 0x24.
            flags |= 0x10;
        }
        ILogger flagsLogger = this.logger;
        int flagsTagSeed;
        int flagsTagFactor;
        int flagsTagDivisor;
        if (Integer.parseInt("") != 0) {
            flagsTagSeed = 1;
            flagsTagFactor = 1;
            flagsTagDivisor = 1;
        } else {
            flagsTagSeed = AIDInfo$1.copyValueOf();
            flagsTagDivisor = flagsTagSeed;
            flagsTagFactor = 5;
        }
        String flagsTag;
        if (flagsTagSeed * flagsTagFactor % flagsTagDivisor == 0) {
            flagsTag = "";
        } else {
            flagsTag = KernelConfig$1.lastIndexOf(43, "");
        }
        String flagsLogCheck;
        if (Integer.parseInt("") != 0) {
            flagsLogCheck = "";
        } else {
            flagsTag = AIDInfo$1.copyValueOf(flagsTag, 2303);
            flagsLogCheck = "";
            flagsLogStep = 2;
        }
        StringBuilder flagsMessage;
        if (flagsLogStep != 0) {
            flagsMessage = new StringBuilder();
            flagsLogCheck = "";
        } else {
            flagsMessage = null;
        }
        int flagsPartSeed;
        int flagsPartDivisor;
        int flagsPartFactor;
        if (Integer.parseInt(flagsLogCheck) != 0) {
            flagsPartSeed = 1;
            flagsPartDivisor = 1;
            flagsPartFactor = 1;
        } else {
            flagsPartSeed = AIDInfo$1.copyValueOf();
            flagsPartDivisor = flagsPartSeed;
            flagsPartFactor = 2;
        }
        String flagsPart;
        if (flagsPartSeed * flagsPartFactor % flagsPartDivisor == 0) {
            flagsPart = "";
        } else {
            flagsPart = KernelConfig$1.lastIndexOf(11, "");
        }
        int flagsPartStep;
        if (Integer.parseInt("") != 0) {
            flagsPartStep = 8;
        } else {
            flagsPart = AIDInfo$1.copyValueOf(flagsPart, 6);
            flagsPartStep = 9;
        }
        if (flagsPartStep != 0) {
            flagsMessage = flagsMessage.append(flagsPart);
            // flags is at most 0x34 on this path, so the sign-extended byte still prints as two
            // hex digits, "24" or "34".
            flagsPart = Integer.toHexString(flags);
        }
        flagsLogger.d(flagsTag, flagsMessage.append(flagsPart).toString());
        // Tag 40725 is 9F15, the merchant category code. It is copied from E0 into the
        // configuration only when present and non-empty, under the upper-case key "9F15".
        if (entryTemplate != null) {
            BerTlv entryTlv = BerTlv.find(entryTemplate, 40725);
            String entryValue = entryTlv != null ? entryTlv.getValueAsHexString() : null;
            if (entryValue != null && !entryValue.isEmpty()) {
                // Integer.toHexString gives lower-case text such as "9f15", so toUpperCase is what
                // makes the key match upper-case tag names.
                configObjects.put(Integer.toHexString(40725).toUpperCase(), entryValue);
            }
        }
        // Copies 9F1A (40730), 5F2A (24362) and 5F36 (24374) from E3 into the configuration when
        // present. Unlike 9F15, an empty value is still copied. Each tag is searched twice, once
        // for the presence test and once for its value.
        if (transactionTemplate != null) {
            if (BerTlv.find(transactionTemplate, 40730) != null) {
                configObjects.put(Integer.toHexString(40730).toUpperCase(),
                        BerTlv.find(transactionTemplate, 40730).getValueAsHexString());
            }
            if (BerTlv.find(transactionTemplate, 24362) != null) {
                configObjects.put(Integer.toHexString(24362).toUpperCase(),
                        BerTlv.find(transactionTemplate, 24362).getValueAsHexString());
            }
            if (BerTlv.find(transactionTemplate, 24374) != null) {
                configObjects.put(Integer.toHexString(24374).toUpperCase(),
                        BerTlv.find(transactionTemplate, 24374).getValueAsHexString());
            }
        }
        long handle = this.contextHandle;
        int setupStep;
        byte[] encodedConfig;
        List<DataObjectList> caList;
        if (Integer.parseInt("") != 0) {
            setupStep = 10;
            encodedConfig = null;
            caList = null;
        } else {
            // Encoding must come after the tag additions above, or the terminal values from E0 and
            // E3 would be missing from the setup data.
            encodedConfig = BerTlvEncoder.encode(configObjects);
            // The CA list from the same configuration is encoded at the setup call, with a key
            // name and a value name built by the helpers below.
            caList = configuration.getCa();
            setupStep = 11;
        }
        int caKeySeed;
        int caKeyDivisor;
        int caKeyFactor;
        if (setupStep != 0) {
            caKeySeed = AIDInfo$1.copyValueOf();
            caKeyDivisor = caKeySeed;
            caKeyFactor = 4;
        } else {
            caKeyDivisor = 1;
            caKeyFactor = 1;
            caKeySeed = 1;
        }
        String caKeyName;
        if (caKeySeed * caKeyFactor % caKeyDivisor != 0) {
            caKeyName = KernelConfig$1.lastIndexOf(65, "");
        } else {
            caKeyName = "";
        }
        int caKeyStep;
        if (Integer.parseInt("") != 0) {
            caKeyStep = 4;
        } else {
            caKeyName = AIDInfo$1.copyValueOf(caKeyName, 165);
            caKeyStep = 5;
        }
        int caValueSeed;
        int caValueDivisor;
        int caValueFactor;
        if (caKeyStep != 0) {
            caValueSeed = AIDInfo$1.copyValueOf();
            caValueDivisor = caValueSeed;
            caValueFactor = 4;
        } else {
            caValueDivisor = 1;
            caValueSeed = 1;
            caValueFactor = 1;
        }
        String caValueName;
        if (caValueSeed * caValueFactor % caValueDivisor == 0) {
            caValueName = "";
        } else {
            caValueName = AIDInfo$1.copyValueOf("", 87);
        }
        int caValueStep;
        if (Integer.parseInt("") != 0) {
            caValueStep = 5;
        } else {
            caValueName = AIDInfo$1.copyValueOf(caValueName, 2255);
            caValueStep = 13;
        }
        if (caValueStep != 0) {
            // Setup is issued on the shared context before the worker thread starts, so start
            // always runs against the configuration and CA data from this call.
            PureKernelJNI.setup(handle, encodedConfig, BerTlvEncoder.encode(caList, caKeyName, caValueName));
        } else {
            flags = 1;
        }
        // Copies into locals that are never reassigned, because flags, encodedData and
        // transactionData were reassigned above and a lambda can capture only effectively final
        // variables.
        byte startFlags = flags;
        byte[] startData = encodedData;
        TransactionData requestData = transactionData;
        // The task runs the blocking native start on its own thread, so this method can bound the
        // wait with timeoutMillis. Its result is the decoded TransactionOutcome, and anything
        // thrown inside surfaces from task.get as an ExecutionException.
        FutureTask task = new FutureTask<>(() -> {
            ILogger startLogger = this.logger;
            int startCheck = Integer.parseInt("");
            int startMessageSeed = 1;
            int startKeyStep;
            int startKey;
            if (startCheck != 0) {
                startKeyStep = 7;
                startKey = 1;
            } else {
                startKey = 477;
                startKeyStep = 10;
            }
            int startTagSeed;
            int startTagFactor;
            int startTagDivisor;
            if (startKeyStep != 0) {
                startTagSeed = KernelConfig$1.lastIndexOf();
                startTagFactor = 5;
                startTagDivisor = startTagSeed;
            } else {
                startTagSeed = 1;
                startTagDivisor = 1;
                startTagFactor = 1;
            }
            String startTag = KernelConfig$1.lastIndexOf(startKey,
                    startTagSeed * startTagFactor % startTagDivisor != 0 ? KernelConfig$1.lastIndexOf(10, "") : "");
            int startMessageCheck = Integer.parseInt("");
            int startHandleStep = 4;
            int startMessageStep;
            int startMessageKey;
            if (startMessageCheck != 0) {
                startMessageStep = 15;
                startMessageKey = 1;
            } else {
                startMessageStep = 4;
                startMessageKey = 4;
            }
            int startMessageDivisor;
            int startMessageFactor;
            if (startMessageStep != 0) {
                startMessageSeed = KernelConfig$1.lastIndexOf();
                startMessageDivisor = startMessageSeed;
                startMessageFactor = 4;
            } else {
                startMessageFactor = 1;
                startMessageDivisor = 1;
            }
            String startMessage = KernelConfig$1.lastIndexOf(startMessageKey,
                    startMessageSeed * startMessageFactor % startMessageDivisor == 0 ? ""
                    : KernelConfig$1.lastIndexOf(63, ""));
            long kernelContext;
            if (Integer.parseInt("") != 0) {
                kernelContext = 0L;
            } else {
                // Logs a start message with a tag and text built from KernelConfig$1 helpers, then
                // reads the same contextHandle that setup used.
                startLogger.d(startTag, startMessage);
                kernelContext = this.contextHandle;
                startHandleStep = 14;
            }
            // Start receives the raw AID, the selection response data, the flags byte and the
            // encoded transaction data. Card I/O and UI updates reach the caller only through the
            // PureKernelCallback passed here.
            byte[] response = startHandleStep != 0 ? PureKernelJNI.start(kernelContext, aid, selectData, startFlags,
                    startData, new PureKernelCallback() {
                @Override
                public byte[] exchange(byte[] command) throws IOException {
                    try {
                        return callback.exchangeAPDU(command);
                    } catch (PureHandler$ArrayOutOfBoundsException ignored) {
                        return null;
                    }
                }

                @Override
                public int updateUI(int uiEvent) {
                    try {
                        return callback.updateUI(uiEvent);
                    } catch (PureHandler$ArrayOutOfBoundsException ignored) {
                        return 0;
                    }
                }
            }) : null;
            // The outcome is decoded against a request built from the same TransactionData that
            // was encoded for start, so both describe the same amounts and type.
            return TransactionOutcomeDecoder.decode(new TransactionRequest(requestData), response);
        });
        // Each initKernel call starts a fresh unpooled thread for its kernel run.
        new Thread(task).start();
        long timeout = timeoutMillis;
        int errorMessageDivisor;
        Exception error;
        handleOutcome: {
            TransactionOutcome outcome;
            int cvmOrdinal;
            try {
                // Blocks at most timeoutMillis. A timeout, interruption, failure inside the task
                // or a failed cast all jump to the catch below, which exits handleOutcome and
                // returns 7055.
                Object taskResult = task.get(timeout, TimeUnit.MILLISECONDS);
                PureHandler owner;
                int outcomeTagStep;
                if (Integer.parseInt("") != 0) {
                    outcome = null;
                    owner = null;
                    outcomeTagStep = 8;
                } else {
                    outcome = (TransactionOutcome) taskResult;
                    owner = this;
                    outcomeTagStep = 2;
                }
                ILogger outcomeLogger;
                int outcomeTagSeed;
                int outcomeTagDivisor;
                if (outcomeTagStep != 0) {
                    outcomeLogger = owner.logger;
                    outcomeTagSeed = AIDInfo$1.copyValueOf();
                    outcomeTagDivisor = outcomeTagSeed;
                } else {
                    outcomeLogger = null;
                    outcomeTagDivisor = 1;
                    outcomeTagSeed = 1;
                }
                String outcomeTag;
                if (outcomeTagSeed * 3 % outcomeTagDivisor != 0) {
                    outcomeTag = AIDInfo$1.copyValueOf("", 66);
                } else {
                    outcomeTag = "";
                }
                String outcomeLogCheck;
                int outcomeBuildStep;
                if (Integer.parseInt("") != 0) {
                    outcomeLogCheck = "";
                    outcomeBuildStep = 11;
                } else {
                    outcomeTag = AIDInfo$1.copyValueOf(outcomeTag, 4);
                    outcomeLogCheck = "";
                    outcomeBuildStep = 9;
                }
                StringBuilder outcomeMessage;
                if (outcomeBuildStep != 0) {
                    outcomeMessage = new StringBuilder();
                    outcomeLogCheck = "";
                } else {
                    outcomeMessage = null;
                }
                int outcomePartSeed;
                int outcomePartFactor;
                int outcomePartDivisor;
                if (Integer.parseInt(outcomeLogCheck) != 0) {
                    outcomePartSeed = 1;
                    outcomePartFactor = 1;
                    outcomePartDivisor = 1;
                } else {
                    outcomePartSeed = AIDInfo$1.copyValueOf();
                    outcomePartDivisor = outcomePartSeed;
                    outcomePartFactor = 4;
                }
                String outcomePart;
                if (outcomePartSeed * outcomePartFactor % outcomePartDivisor != 0) {
                    outcomePart = AIDInfo$1.copyValueOf("", 47);
                } else {
                    outcomePart = "";
                }
                String outcomeAppendCheck;
                if (Integer.parseInt("") != 0) {
                    outcomeAppendCheck = "";
                } else {
                    outcomePart = AIDInfo$1.copyValueOf(outcomePart, 21);
                    outcomePartStep = 11;
                    outcomeAppendCheck = "";
                }
                TransactionOutcome.Outcome outcomeValue;
                if (outcomePartStep != 0) {
                    outcomeMessage = outcomeMessage.append(outcomePart);
                    outcomeValue = outcome.getOutcome();
                    outcomeAppendCheck = "";
                } else {
                    outcomeValue = null;
                }
                if (Integer.parseInt(outcomeAppendCheck) == 0) {
                    // Logs the outcome enum after a helper-built prefix.
                    outcomeLogger.d(outcomeTag, outcomeMessage.append(outcomeValue).toString());
                }
                // The mapping below depends on the declaration order of the CVM enum, so
                // reordering its constants changes which code is sent online.
                cvmOrdinal = outcome.getCvm().ordinal();
            } catch (Exception caught) {
                error = caught;
                errorMessageDivisor = 1;
                break handleOutcome;
            }
            errorMessageDivisor = 1;
            int cvmCode;
            // Maps the CVM ordinal to the code passed to onlineProcessing. Ordinal 1 gives 15, 2
            // gives 1, 3 gives 2 and 4 gives 3, and every other ordinal, including 0, gives 0. For
            // example, ordinal 3 yields cvmCode 2.
            switch (cvmOrdinal) {
                case 1:
                    cvmCode = 15;
                    break;
                case 3:
                    cvmCode = 2;
                    break;
                case 2:
                    cvmCode = 1;
                    break;
                case 4:
                    cvmCode = 3;
                    break;
                default:
                    cvmCode = 0;
                    break;
            }
            try {
                ILogger cvmLogger = this.logger;
                int cvmTagSeed;
                int cvmTagFactor;
                int cvmTagDivisor;
                if (Integer.parseInt("") != 0) {
                    cvmTagSeed = 1;
                    cvmTagFactor = 1;
                    cvmTagDivisor = 1;
                } else {
                    cvmTagSeed = AIDInfo$1.copyValueOf();
                    cvmTagDivisor = cvmTagSeed;
                    cvmTagFactor = 4;
                }
                String cvmTag;
                if (cvmTagSeed * cvmTagFactor % cvmTagDivisor == 0) {
                    cvmTag = "";
                } else {
                    cvmTag = KernelConfig$1.lastIndexOf(103, "");
                }
                String cvmLogCheck;
                if (Integer.parseInt("") != 0) {
                    cvmLogCheck = "";
                } else {
                    cvmTag = AIDInfo$1.copyValueOf(cvmTag, 3);
                    cvmLogCheck = "";
                    cvmLogStep = 5;
                }
                StringBuilder cvmMessage;
                if (cvmLogStep != 0) {
                    cvmMessage = new StringBuilder();
                    cvmLogCheck = "";
                } else {
                    cvmMessage = null;
                }
                int cvmPartSeed;
                int cvmPartFactor;
                int cvmPartDivisor;
                if (Integer.parseInt(cvmLogCheck) != 0) {
                    cvmPartSeed = 1;
                    cvmPartFactor = 1;
                    cvmPartDivisor = 1;
                } else {
                    cvmPartSeed = AIDInfo$1.copyValueOf();
                    cvmPartDivisor = cvmPartSeed;
                    cvmPartFactor = 3;
                }
                String cvmPart;
                if (cvmPartSeed * cvmPartFactor % cvmPartDivisor == 0) {
                    cvmPart = "";
                } else {
                    cvmPart = KernelConfig$1.lastIndexOf(105, "");
                }
                if (Integer.parseInt("") != 0) {
                    cvmCheck = "";
                } else {
                    cvmPart = AIDInfo$1.copyValueOf(cvmPart, 1767);
                    cvmPartStep = 3;
                }
                int loggedCvm;
                if (cvmPartStep != 0) {
                    cvmMessage = cvmMessage.append(cvmPart);
                    cvmCheck = "";
                    loggedCvm = cvmCode;
                } else {
                    loggedCvm = 1;
                }
                if (Integer.parseInt(cvmCheck) == 0) {
                    // Logs the mapped cvmCode, not the enum ordinal.
                    cvmLogger.d(cvmTag, cvmMessage.append(loggedCvm).toString());
                }
                // Only OnlineRequest goes to SSKernelJNI.onlineProcessing, together with the
                // outcome's data record and the mapped CVM code. Its int result is returned as is.
                // Every other outcome is translated by resultCodeOf.
                return outcome.getOutcome() == TransactionOutcome.Outcome.OnlineRequest
                        ? SSKernelJNI.onlineProcessing(amount, aid, outcome.getDataRecord(), cvmCode, allowOnline,
                                onlineOption)
                        : resultCodeOf(outcome);
            } catch (Exception caught) {
                // Exceptions thrown while logging, in onlineProcessing or in resultCodeOf fall
                // through to the same error log and 7055 result as a failed or timed-out kernel
                // run.
                error = caught;
            }
        }
        int errorTagDivisor;
        int errorTagSeed;
        ILogger errorLogger;
        if (Integer.parseInt("") != 0) {
            errorTagDivisor = 1;
            errorTagSeed = 1;
            errorLogger = null;
        } else {
            errorLogger = this.logger;
            errorTagSeed = AIDInfo$1.copyValueOf();
            errorTagDivisor = errorTagSeed;
        }
        String errorTag;
        if (errorTagSeed * 5 % errorTagDivisor == 0) {
            errorTag = "";
        } else {
            errorTag = KernelConfig$1.lastIndexOf(22, "");
        }
        int errorTagStep;
        if (Integer.parseInt("") != 0) {
            errorTagStep = 11;
        } else {
            errorTag = AIDInfo$1.copyValueOf(errorTag, 3);
            errorTagStep = 3;
        }
        int errorMessageSeed;
        int errorMessageFactor;
        if (errorTagStep != 0) {
            errorMessageSeed = AIDInfo$1.copyValueOf();
            errorMessageDivisor = errorMessageSeed;
            errorMessageFactor = 4;
        } else {
            errorMessageSeed = 1;
            errorMessageFactor = 1;
        }
        String errorMessage;
        if (errorMessageSeed * errorMessageFactor % errorMessageDivisor != 0) {
            errorMessage = AIDInfo$1.copyValueOf("", 109);
        } else {
            errorMessage = "";
        }
        // Logs the caught exception with a helper-built tag and message.
        errorLogger.e(errorTag, Integer.parseInt("") == 0 ? AIDInfo$1.copyValueOf(errorMessage, 3) : errorMessage,
                error);
        // 7055 is also the code resultCodeOf gives for EndApplication, so a caller cannot tell a
        // failure or timeout apart from that outcome by the return value alone.
        return 7055;
    }

    /**
     * Translates a non-online outcome into a result code: SelectNext gives 7053, TryAgain 7056,
     * EndApplication 7055 and Declined 7004, and any other outcome gives 0. When the outcome asks
     * for a UI message on restart, 7056 wins over the table, so Declined with that request returns
     * 7056, not 7004.
     */
    private int resultCodeOf(TransactionOutcome transactionOutcome) {
        int i = 0;
        switch (transactionOutcome.getOutcome()) {
            case SelectNext:
                i = 7053;
                break;
            case TryAgain:
                i = 7056;
                break;
            case EndApplication:
                i = 7055;
                break;
            case Declined:
                i = 7004;
                break;
        }
        return !transactionOutcome.isUiReqOnRestartPresent() ? i : 7056;
    }
}
