/*
 * Runs one card transaction through a native payment kernel and turns its result into an integer
 * code. It reads terminal data from the DOL response TLV and builds the transaction data. It loads
 * the configuration and CA resources, picks the application configuration by AID prefix, adds the
 * terminal values and hands all of it to the native setup call. The kernel then runs on a
 * background thread, passing card commands and UI updates through the caller's callback, while the
 * calling thread waits up to the timeout. An online request or a declined refund goes on to online
 * processing; any other outcome goes to the outcome mapping.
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
import java.nio.ByteBuffer;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import my.com.elnefen.reader.ILogger;
import my.com.elnefen.reader.R;
import my.com.elnefen.reader.SSKernelJNI;
import my.com.elnefen.reader.TEEReaderEngine;
import my.com.elnefen.reader.internal.kernel.AIDInfo$1;
import my.com.elnefen.reader.internal.kernel.Kernel;
import my.com.elnefen.reader.internal.kernel.SSKernelHandler;
import my.com.elnefen.reader.internal.kernel.discover.DiscoverKernelHandlerKt$1;
import my.com.elnefen.reader.internal.kernelconfig.BerTlv;
import my.com.elnefen.reader.internal.kernelconfig.Tag;

import pure.PureKernelCallback;
import pure.PureKernelJNI;
import pure.util.BerTlvEncoder;
import pure.util.TransactionOutcomeDecoder;

public class PureKernelHandler implements SSKernelHandler {

    public static class ParseException extends RuntimeException {}

    /**
     * Stays null when the constructor throws ParseException, so getInstance can return null; any
     * other exception from the constructor fails class initialisation with
     * ExceptionInInitializerError.
     */
    private final static PureKernelHandler instance;
    static {
        PureKernelHandler handler = null;
        try {
            handler = new PureKernelHandler();
        } catch (ParseException e) {
        }
        instance = handler;
    }
    public static PureKernelHandler getInstance() {
        return instance;
    }

    private final String tag = AIDInfo$1.getChars("", 83);
    /**
     * One native context is created per instance and reused by every initKernel call; setup must
     * be called on it before start.
     */
    private final long nativeContext;
    private final ILogger logger;

    public PureKernelHandler() {
        super();
        nativeContext = PureKernelJNI.newContext();
        this.logger = TEEReaderEngine.getInstance().getLogger();
    }

    @Override
    public int initKernel(Context cxt, String amountAuth, int timeout, byte[] aid, byte[] dol, byte[] dolResponse, final Kernel.Callback callback, boolean reserved_value, boolean isCompleted, boolean idCheck, final boolean enableMode) {

        logger.d(AIDInfo$1.getChars("", -20), AIDInfo$1.getChars("", 102) + HexUtil.encodeToString(aid));

        // These lookups run before the try block, so a missing 0xE0, 0xE1 or 0xE3 container or a
        // missing 9F03 or 9C tag throws out of initKernel instead of returning the error code.
        BerTlv ctq = BerTlv.find(dolResponse, 0xE0);
        byte[] terminalCapabilities = ctq.getValue();
        ctq = BerTlv.find(dolResponse, 0xE1);
        byte[] terminalAdditionCapabilities = ctq.getValue();
        BerTlv termType = BerTlv.find(dolResponse, 0xE3);
        byte[] needCVMCommands = termType.getValue();
        ctq = BerTlv.find(needCVMCommands, 0x9F03);
        String countryCode = ctq.getValueAsHexString();
        ctq = BerTlv.find(needCVMCommands, 0x9C);
        TransactionData.TransactionType txnCode = TransactionData.TransactionType.of(ctq.getValueAsHexString());

        // Long.parseLong needs a decimal string, so a malformed amountAuth also throws before the
        // try block.
        TransactionData txnData = new TransactionData()
                .setAmountAuth(Long.parseLong(amountAuth));
        txnData.setAmountOther(Long.parseLong(countryCode));
        txnData.setTransactionType(txnCode);

        // Encoded once here and captured by the kernel task as its transaction data argument.
        byte[] data = BerTlvEncoder.encode(txnData.getData());
        logger.d(AIDInfo$1.getChars("", 6), AIDInfo$1.getChars("", 793) + HexUtil.encodeToString(data));

        // load kernel configuration
        Resources resources = cxt.getResources();
        InputStream config = resources.openRawResource(R.raw.config);
        InputStream ca = cxt.getResources().openRawResource(enableMode ? R.raw.ca_prod : R.raw.ca);

        // select application configuration for given aid
        ConfigurationTemplate repo = ConfigurationTemplate.from(new InputStream[]{config, ca});
        String aidString = HexUtil.encodeToString(aid);

        String matchedAid = null;
        // Prefix match, for example aidString "A0000001523010" matches a supported entry
        // "A000000152"; with several matches the last one in set iteration order is kept.
        for (String supportedAid : repo.supportedAIDSet()) {
            if (aidString.startsWith(supportedAid)) {
                logger.d(AIDInfo$1.getChars("", 725), AIDInfo$1.getChars("", 105) + supportedAid);
                matchedAid = supportedAid; // the last matching aid wins
            }
        }

        // With no prefix match the full AID string is passed as the configuration key.
        ApplicationConfiguration aidConfig = repo.createConfiguration(matchedAid == null ? aidString : matchedAid);
        DataObjectList configurationData = aidConfig.getConfiguration(txnCode);

        // set bit 0x10 when the amount reaches the configured limit
        byte tacMode = 0x24;
        BerTlv tacMostTlv = BerTlv.find(terminalAdditionCapabilities, 0xDF8126);
        long amountOverFP = Long.parseLong(amountAuth);
        // The hex text of the value is parsed as decimal, for example value bytes 00 00 00 01 00
        // 00 give "000000010000", which is 10000. An amount of 15000 is at least that, so tacMode
        // becomes 0x24 | 0x10 = 0x34. Without the tag the limit is Long.MAX_VALUE and the bit is
        // never set.
        long amountFloorLimit = tacMostTlv == null ? Long.MAX_VALUE : Long.parseLong(tacMostTlv.getValueAsHexString());
        if (amountOverFP >= amountFloorLimit) {
            tacMode |= 0x10;
        }
        logger.d(AIDInfo$1.getChars("", 95), AIDInfo$1.getChars("", 144) + Integer.toHexString(tacMode));

        // find required data for pure
        if (terminalCapabilities != null) {
            BerTlv tacTlv = BerTlv.find(terminalCapabilities, 0x9F15);
            String tacText = tacTlv == null ? null : tacTlv.getValueAsHexString();
            if (tacText != null && !tacText.isEmpty()) {
                configurationData.put(Integer.toHexString(0x9F15).toUpperCase(), tacText);
            }
        }
        if (needCVMCommands != null) {
            if (BerTlv.find(needCVMCommands, 0x9F1A) != null)
                configurationData.put(Integer.toHexString(0x9F1A).toUpperCase(), BerTlv.find(needCVMCommands, 0x9F1A).getValueAsHexString());
            if (BerTlv.find(needCVMCommands, 0x5F2A) != null)
                configurationData.put(Integer.toHexString(0x5F2A).toUpperCase(), BerTlv.find(needCVMCommands, 0x5F2A).getValueAsHexString());
            if (BerTlv.find(needCVMCommands, 0x5F36) != null)
                configurationData.put(Integer.toHexString(0x5F36).toUpperCase(), BerTlv.find(needCVMCommands, 0x5F36).getValueAsHexString());
        }

        byte[] encodedCTQ = BerTlvEncoder.encode(configurationData);
        byte[] CAContent = BerTlvEncoder.encode(aidConfig.getCa(), AIDInfo$1.getChars("", 3), AIDInfo$1.getChars("", -9));

        // Loads the merged configuration and CA data into the native context; start below depends
        // on it.
        PureKernelJNI.setup(nativeContext, encodedCTQ, CAContent);

        // The lambda can only capture effectively final locals, so the values are copied here.
        final byte finalTacMode = tacMode;
        final TransactionData finalTxnData = txnData;
        FutureTask<TransactionOutcome> future = new FutureTask<>(() -> {

            logger.d(DiscoverKernelHandlerKt$1.startsWith(6, ""), DiscoverKernelHandlerKt$1.startsWith(-12, ""));
            // Blocks until the kernel finishes and calls exchange once for each command it sends
            // to the card.
            byte[] response = PureKernelJNI.start(nativeContext, aid, dol, finalTacMode, data, new PureKernelCallback() {
                @Override
                public byte[] exchange(byte[] command) throws IOException {
                    try {
                        return callback.exchangeAPDU(command);
                    } catch (ParseException e) {
                        return null;
                    }
                }

                @Override
                public int updateUI(int arg) {
                    try {
                        return callback.updateUI(arg);
                    } catch (ParseException e) {
                        return 0;
                    }
                }
            });
            // The raw kernel response is decoded against a request built from the same transaction
            // data.
            final TransactionOutcome outcome = TransactionOutcomeDecoder.decode(new TransactionRequest(finalTxnData), response);
            return outcome;
        });


        // the kernel runs on its own thread, so the wait below ends at the timeout
        new Thread(future).start();

        try {

            // Throws TimeoutException once the timeout passes; the catch below turns that into the
            // error code.
            final TransactionOutcome outcome = future.get(timeout, TimeUnit.MILLISECONDS);

            logger.d(AIDInfo$1.getChars("", 6), AIDInfo$1.getChars("", -45) + outcome.getOutcome());
            if (outcome.getUiReqOnOutcome() != null && outcome.getUiReqOnOutcome().getMessage() != null) {
                logger.d(AIDInfo$1.getChars("", 6), AIDInfo$1.getChars("", 697) + outcome.getUiReqOnOutcome().getMessage());
            }
            if (outcome.getDataRecord() != null && outcome.getDataRecord().length > 0) {
                logger.d(AIDInfo$1.getChars("", -68), AIDInfo$1.getChars("", 3087) + HexUtil.encodeToString(outcome.getDataRecord()));
            }

            // Computed before the branch so it is logged for every outcome; only the online
            // processing call uses it.
            int cvm = mapCVM(outcome);
            logger.d(AIDInfo$1.getChars("", 6), AIDInfo$1.getChars("", 369) + cvm);

            // A declined outcome counts as online only for refunds; every other declined outcome
            // goes to mapOutcome.
            if (outcome.getOutcome() == TransactionOutcome.Outcome.OnlineRequest ||
                    (txnCode == TransactionData.TransactionType.Refund && outcome.getOutcome() == TransactionOutcome.Outcome.Declined)) {

                ByteBuffer buffer = ByteBuffer.wrap(outcome.getDataRecord());
                // For one specific AID, an extra TLV with tag id 40823 is appended when the data
                // record lacks it.
                if (HexUtil.encodeToString(aid).equals(AIDInfo$1.getChars("", 4))) {

                    int id = 40823;
                    if (BerTlv.find(outcome.getDataRecord(), id) == null) {
                        BerTlv tlv = BerTlv.create(new Tag(id), HexUtil.decode(AIDInfo$1.getChars("", 16)));
                        // The new buffer holds the old record followed by the TLV, for example 120
                        // bytes plus a 5-byte TLV gives 125 bytes.
                        buffer = ByteBuffer.allocate(buffer.capacity() + tlv.toByteArray().length).put(buffer.array()).put(tlv.toByteArray());
                    }
                }

                // The native online processing result is returned to the caller as is.
                return SSKernelJNI.onlineProcessing(amountAuth, aid, buffer.array(), cvm, reserved_value, isCompleted);
            }

            return mapOutcome(outcome);

        } catch (Exception e) {
            logger.e(AIDInfo$1.getChars("", 4), AIDInfo$1.getChars("", 10), e);
            return 7055;
        }
    }

}
