/*
 * Runs one card transaction through a native kernel context and turns its outcome into an int
 * status. initKernel reads the E0, E1 and E3 templates from kernelConfig, builds transaction data,
 * and loads the config and CA raw resources for the AID. It then overlays chosen tags, applies the
 * DF8124 amount limit, and calls JCBKernelJNI.setup and then start on a worker thread. A callback
 * forwards APDUs and UI events to Kernel.Callback and records the GPO reply in noResponse and
 * errorStatus. Online requests and declined refunds go to SSKernelJNI.onlineProcessing; other
 * outcomes go through mapStatus.
 */
package my.com.elnefen.reader.internal.kernel.jcb;

import android.content.Context;

import common.emv.configuration.ApplicationConfiguration;
import common.emv.configuration.ConfigurationTemplate;
import common.emv.configuration.DataObjectList;
import common.emv.kernel.TransactionData;
import common.emv.kernel.TransactionOutcome;
import common.emv.kernel.TransactionRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jcb.JCBKernelCallback;
import jcb.JCBKernelJNI;
import jcb.util.BerTlvEncoder;
import jcb.util.TransactionOutcomeDecoder;

import my.com.elnefen.reader.ILogger;
import my.com.elnefen.reader.R;
import my.com.elnefen.reader.SSKernelJNI;
import my.com.elnefen.reader.TEEReaderEngine;
import my.com.elnefen.reader.internal.kernel.AIDInfoStrings;
import my.com.elnefen.reader.internal.kernel.Kernel;
import my.com.elnefen.reader.internal.kernel.SSKernelHandler;
import my.com.elnefen.reader.internal.kernel.discover.DiscoverKernelHandlerKtStrings;
import my.com.elnefen.reader.internal.kernelconfig.BerTlv;
import my.com.elnefen.reader.internal.kernelconfig.HexUtil;

public class JCBKernelHandler implements SSKernelHandler {

    private static JCBKernelHandler instance;

    /**
     * Created once per instance and passed to every setup and start call, so successive
     * transactions reuse one native context.
     */
    private final long contextHandle;

    private final String logTag;
    private final ILogger logger;

    // Error handling
    boolean noResponse;
    /**
     * The exchange callback sets these on the kernel thread and mapStatus reads them on the
     * calling thread; initKernel resets both before each run.
     */
    boolean errorStatus;

    static {
        // If the constructor throws KernelHandlerException, instance stays null and getInstance
        // returns null.
        try {
            instance = new JCBKernelHandler();
        } catch (KernelHandlerException e) {
        }
    }

    public JCBKernelHandler() {
        logTag = DiscoverKernelHandlerKtStrings.startsWith(5, "");
        contextHandle = JCBKernelJNI.newContext();
        logger = TEEReaderEngine.getInstance().getLogger();
    }

    /**
     * Takes mapOutcome's code, then lets the GPO flags override it: 7502 for a 6F00 status word,
     * then 7501 for an empty reply, so 7501 wins if both were set.
     */
    private int mapStatus(TransactionOutcome outcome) {
        int status = mapOutcome(outcome);
        if (errorStatus) {
            status = 7502;
        }
        if (noResponse) {
            status = 7501;
        }
        return status;
    }

    // GET PROCESSING OPTIONS command (CLA 0x80, INS 0xA8)
    private boolean isGpoResponse(byte[] command) {
        // Only CLA and INS are compared, so any GPO matches whatever its P1, P2 or data; null or
        // one-byte commands never match.
        return command != null && command.length >= 2 && command[0] == (byte) 0x80 && command[1] == (byte) 0xA8;
    }

    // status word 6F00
    final boolean isErrorResponse(byte[] data) {
        // A reply shorter than two bytes holds no status word, so null or empty replies count as
        // noResponse and never as errorStatus.
        if (data == null || data.length < 2) {
            return false;
        }

        int length = data.length;
        // The status word is the last two bytes: a reply ending 6F 00 gives true, one ending 90 00
        // gives false.
        byte sw1 = data[length - 2];
        byte sw2 = data[length - 1];

        return sw1 == 0x6F && sw2 == 0x00;
    }

    public static JCBKernelHandler getInstance() {
        return instance;
    }

    @Override
    public int initKernel(Context context, String amount, int timout, byte[] aid, byte[] terminalData,
                          byte[] kernelConfig, Kernel.Callback callback, boolean bCompatible, boolean bProcess, boolean bContactless, boolean isProd) {
        byte[] paramConfig;
        byte[] paramConfigAcq;
        byte[] paramConfigDevice;
        String amountOther;
        TransactionData.TransactionType transactionType;
        BerTlv berTlv;

        // Precondition: kernelConfig holds E0, E1 and E3, and E3 holds 9F03 and 9C, because their
        // values are used directly.
        berTlv = BerTlv.find(kernelConfig, 0xE0);
        paramConfig = berTlv.getValue();

        berTlv = BerTlv.find(kernelConfig, 0xE1);
        paramConfigAcq = berTlv.getValue();

        berTlv = BerTlv.find(kernelConfig, 0xE3);
        paramConfigDevice = berTlv.getValue();
        berTlv = BerTlv.find(paramConfigDevice, 0x9F03);
        // This hex string is later parsed as a decimal long, so the BCD digits 000000000150 become
        // 150.
        amountOther = berTlv.getValueAsHexString();

        berTlv = BerTlv.find(paramConfigDevice, 0x9C);
        transactionType = TransactionData.TransactionType.of(berTlv.getValueAsHexString());

        TransactionData transactionData = new TransactionData()
                .setAmountAuth(Long.parseLong(amount));
        transactionData.setAmountOther(Long.parseLong(amountOther));
        transactionData.setTransactionType(transactionType);
        DataObjectList dataObjectList = transactionData.getData();
        byte[] txData = BerTlvEncoder.encode(dataObjectList);

        InputStream jcbConfig = context.getResources().openRawResource(R.raw.config);
        // Only the CA file depends on isProd; the kernel config resource is the same for both.
        int rawId = isProd ? R.raw.ca_prod : R.raw.ca;
        InputStream ca = context.getResources().openRawResource(rawId);

        ApplicationConfiguration configuration = ConfigurationTemplate.from(new InputStream[]{jcbConfig, ca}).createConfiguration(HexUtil.byteArrayToHexString(aid, true));

        // The list is chosen by transaction type; the steps below change it before it is encoded
        // for setup.
        DataObjectList dataObjectListConfig = configuration.getConfiguration(transactionType);

        // add additional config
        if (paramConfig != null) {
            berTlv = BerTlv.find(paramConfig, 0x9F15);
            String value = berTlv == null ? null : berTlv.getValueAsHexString();
            if (value != null && !value.isEmpty()) {
                dataObjectListConfig.put(Integer.toHexString(0x9F15).toUpperCase(), value);
            }
        }

        if (paramConfigAcq != null) {
            // The acquirer's DF8126 replaces the file value whenever the tag is present.
            berTlv = BerTlv.find(paramConfigAcq, 0xDF8126);
            if (berTlv != null) {
                dataObjectListConfig.put(Integer.toHexString(0xDF8126).toUpperCase(), BerTlv.find(paramConfigAcq, 0xDF8126).getValueAsHexString());
            }
        }

        // Device values for 9F1A, 5F2A and 5F36 each override the file value when present.
        if (paramConfigDevice != null) {
            berTlv = BerTlv.find(paramConfigDevice, 0x9F1A);
            if (berTlv != null) {
                dataObjectListConfig.put(Integer.toHexString(0x9F1A).toUpperCase(), BerTlv.find(paramConfigDevice, 0x9F1A).getValueAsHexString());
            }

            berTlv = BerTlv.find(paramConfigDevice, 0x5F2A);
            if (berTlv != null) {
                dataObjectListConfig.put(Integer.toHexString(0x5F2A).toUpperCase(), BerTlv.find(paramConfigDevice, 0x5F2A).getValueAsHexString());
            }

            berTlv = BerTlv.find(paramConfigDevice, 0x5F36);
            if (berTlv != null) {
                dataObjectListConfig.put(Integer.toHexString(0x5F36).toUpperCase(), BerTlv.find(paramConfigDevice, 0x5F36).getValueAsHexString());
            }
        }

        // Clears the flags so a previous transaction's GPO result cannot change this one's status.
        noResponse = false;
        errorStatus = false;

        // This encoding is used only to look up DF8124; setup gets a separate encoding from
        // jcb.util.BerTlvEncoder.
        byte[] config = eftpos.util.BerTlvEncoder.encode(dataObjectListConfig);
        berTlv = BerTlv.find(config, 0xDF8124);
        if (berTlv != null) {
            // Parsed as decimal: "000000010000" gives 10000, so an amount of 10000 is rejected and
            // 9999 passes; a limit of 0 turns the check off.
            long limit = Long.parseLong(berTlv.getValueAsHexString());
            // reject amounts at or above the configured limit
            if (limit > 0 && Long.parseLong(amount) >= limit) {
                logger.e(AIDInfoStrings.getChars("", 3), AIDInfoStrings.getChars("", 6));
                // This is thrown before the try, so the caller gets the exception rather than
                // 7055.
                throw new IllegalArgumentException();
            }
        }

        // Setup must come before start on the same contextHandle; the CA list is encoded with two
        // fixed string arguments.
        JCBKernelJNI.setup(contextHandle,
                BerTlvEncoder.encode(dataObjectListConfig),
                BerTlvEncoder.encode(configuration.getCa(), AIDInfoStrings.getChars("", 1107), AIDInfoStrings.getChars("", 111)));

        // The kernel runs on its own thread so the caller's wait can be bounded by timout.
        FutureTask<TransactionOutcome> futureTask =
                new FutureTask<TransactionOutcome>(() -> {
                    byte[] data = JCBKernelJNI.start(contextHandle, aid, terminalData, txData, new JCBKernelCallback() {
                        @Override
                        public byte[] exchange(byte[] command) throws IOException {
                            byte[] result = callback.exchangeAPDU(command);
                            // Every APDU is forwarded, but only the reply to a GPO updates the
                            // status flags.
                            if (isGpoResponse(command)) {
                                noResponse = (result == null || result.length <= 0);
                                errorStatus = isErrorResponse(result);
                            }
                            return result;
                        }

                        @Override
                        public int updateUI(int event) {
                            // If the callback throws KernelHandlerException, the kernel receives 0
                            // and goes on.
                            int status = 0;
                            try {
                                status = callback.updateUI(event);
                            } catch (KernelHandlerException e) {
                            }
                            return status;
                        }
                    });
                    // Decodes the native output bytes against a request built from the same
                    // transactionData.
                    return TransactionOutcomeDecoder.decode(new TransactionRequest(transactionData), data);
                });
        new Thread(futureTask).start();
        try {
            // Waits at most timout milliseconds; a timeout or any kernel failure goes to the catch
            // and gives 7055.
            TransactionOutcome transactionOutcome = futureTask.get(timout, TimeUnit.MILLISECONDS);
            logger.d(AIDInfoStrings.getChars("", 255), AIDInfoStrings.getChars("", 3) + transactionOutcome.getOutcome());
            if (transactionOutcome.getUiReqOnOutcome() != null && transactionOutcome.getUiReqOnOutcome().getMessage() != null) {
                logger.d(AIDInfoStrings.getChars("", 1189), AIDInfoStrings.getChars("", 59) + transactionOutcome.getUiReqOnOutcome().getMessage());
            }
            int cvMethod = mapCVM(transactionOutcome);
            logger.d(AIDInfoStrings.getChars("", 9), AIDInfoStrings.getChars("", 2655) + cvMethod);

            // An OnlineRequest, or a Declined refund, is handed to online processing with the
            // mapped CVM, and that call's result is returned unchanged.
            if (transactionOutcome.getOutcome() == TransactionOutcome.Outcome.OnlineRequest ||
                    (transactionType == TransactionData.TransactionType.Refund && transactionOutcome.getOutcome() == TransactionOutcome.Outcome.Declined)) {
                return SSKernelJNI.onlineProcessing(amount, aid, transactionOutcome.getDataRecord(), cvMethod, bCompatible, bProcess);
            } else {
                return mapStatus(transactionOutcome);
            }
        } catch (Exception e) {
            logger.e(AIDInfoStrings.getChars("", 4), AIDInfoStrings.getChars("", 33), e);
        }

        // Reached only after an exception in the try block.
        return 7055;
    }
}
