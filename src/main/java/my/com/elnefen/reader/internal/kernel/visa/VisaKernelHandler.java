/*
 * Runs one contactless Visa transaction through a native kernel. initKernel reads terminal values
 * from TLV containers in sid and merges them into an application configuration loaded from raw
 * resources. It then passes that configuration and the CA keys to VISAKernelJNI.setup and runs
 * VISAKernelJNI.start. While the kernel runs, card APDU exchanges and UI updates come back through
 * a callback that forwards them to the static instance. The decoded outcome either goes to
 * SSKernelJNI online processing or is mapped to an int result, and each instance's native context
 * handle is shared by setup and start.
 */
package my.com.elnefen.reader.internal.kernel.visa;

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
import my.com.elnefen.reader.internal.kernel.AIDInfoStrings;
import my.com.elnefen.reader.internal.kernel.Kernel;
import my.com.elnefen.reader.internal.kernel.SSKernelHandler;
import my.com.elnefen.reader.internal.kernelconfig.BerTlv;
import my.com.elnefen.reader.internal.kernelconfig.Tag;

import visa.VISAKernelCallback;
import visa.VISAKernelJNI;
import visa.util.BerTlvEncoder;
import visa.util.TransactionOutcomeDecoder;

public class VisaKernelHandler implements SSKernelHandler {
    private final String label;
    private final long context;
    private final ILogger logger;
    /**
     * Created eagerly in the static block; it stays null if the constructor throws ParseException,
     * and any other exception from the constructor fails class initialization.
     */
    private static final VisaKernelHandler instance;

    static {
        VisaKernelHandler visaKernelHandler = null;
        try {
            visaKernelHandler = new VisaKernelHandler();
        } catch (ParseException e) {
        }
        instance = visaKernelHandler;
    }

    /**
     * Can return null (see the static block); the kernel callbacks in initKernel reach the handler
     * through here, not through the instance that started the transaction.
     */
    public static VisaKernelHandler getInstance() {
        return instance;
    }

    /**
     * Each call allocates a new native kernel context, and the logger is taken from
     * TEEReaderEngine, so that engine must already be usable when this class first loads.
     */
    public VisaKernelHandler() {
        this.label = AIDInfoStrings.getChars("", 2623);
        this.context = VISAKernelJNI.newContext();
        this.logger = TEEReaderEngine.getInstance().getLogger();
    }

    /**
     * Parameter names don't match use: tvr carries the AID bytes, merchantPin is the timeout in
     * milliseconds, ttq goes straight to the native start call, and sid is a TLV buffer holding
     * containers E0, E1 and E3. Returns the online processing result, the mapped outcome, or
     * 0x1B8F on any exception.
     */
    @Override
    public int initKernel(Context context, String amount, int merchantPin, byte[] tvr, byte[] ttq
            , byte[] sid, Kernel.Callback callback, boolean showAmount
            , boolean cvmResult, boolean requireCommend, boolean ssl) {
        this.logger.d(AIDInfoStrings.getChars("", 1175), AIDInfoStrings.getChars("", 4) + HexUtil.encodeToString(tvr));
        // E0 supplies the merchant category code, E1 the reader limit and TTQ, and E3 the amount
        // other, transaction type and currency values; each find result is dereferenced at once,
        // so each container must be present.
        byte[] otherParametersForTransaction = BerTlv.find(sid, 0xE0).getValue();
        byte[] transactionCertificate;
        byte[] kernelConfiguration;
        transactionCertificate = BerTlv.find(sid, 0xE1).getValue();
        kernelConfiguration = BerTlv.find(sid, 0xE3).getValue();
        // Amount Other is BCD, so its hex text reads as decimal digits: value 000000000150 gives
        // "000000000150", which parseLong later turns into 150.
        String amountOther = BerTlv.find(kernelConfiguration, 0x9F03).getValueAsHexString();
        TransactionData.TransactionType transactionType = TransactionData.TransactionType.of(BerTlv.find(kernelConfiguration, 0x9C).getValueAsHexString());

        TransactionData transactionData = new TransactionData()
                .setAmountAuth(Long.parseLong(amount));
        transactionData.setAmountOther(Long.parseLong(amountOther));
        transactionData.setTransactionType(transactionType);
        Tag tag4F = new Tag(0x4F);
        BerTlv berTlv4f = BerTlv.create(tag4F, tvr);
        // The AID is stored under tag 4F in the transaction data, so it is part of the terminal
        // data encoded before start.
        transactionData.getData().put(berTlv4f.getTag().toHexValue(), berTlv4f.getValueAsHexString());
        Resources resources = context.getResources();
        InputStream readerConfigs = resources.openRawResource(R.raw.config);
        // ssl picks the production CA key set; both streams feed one configuration template.
        InputStream caKeyset = context.getResources().openRawResource(ssl ? R.raw.ca_prod : R.raw.ca);
        ConfigurationTemplate configurationTemplate = ConfigurationTemplate.from(new InputStream[]{readerConfigs, caKeyset});
        String aidHex = HexUtil.encodeToString(tvr);
        String matchAid = null;
        // Matching is by prefix with no break, so when several configured AIDs match, the last one
        // in the set's iteration order wins; card AID A0000000031010 matches both A0000000031010
        // and A000000003.
        for (String supportedAid : configurationTemplate.supportedAIDSet()) {
            if (aidHex.startsWith(supportedAid)) {
                this.logger.d(AIDInfoStrings.getChars("", 189), AIDInfoStrings.getChars("", 5) + supportedAid);
                matchAid = supportedAid;
            }
        }
        // With no match, the full card AID hex is used to create the configuration.
        matchAid = matchAid == null ? HexUtil.encodeToString(tvr) : matchAid;

        ApplicationConfiguration applicationConfig = configurationTemplate.createConfiguration(matchAid);
        // The configuration is per transaction type, so the puts below only change this type's
        // list.
        DataObjectList kernelConfig = applicationConfig.getConfiguration(transactionType);

        if (otherParametersForTransaction != null) {
            BerTlv merchantCategoryTlv = BerTlv.find(otherParametersForTransaction, 0x9F15);
            String merchantCategoryCode = merchantCategoryTlv == null ? null : merchantCategoryTlv.getValueAsHexString();
            // Only a non-empty 9F15 overrides the configured value; the key is "9F15" after
            // uppercasing toHexString.
            if (merchantCategoryCode != null && !merchantCategoryCode.isEmpty()) {
                kernelConfig.put(Integer.toHexString(0x9F15).toUpperCase(), merchantCategoryCode);
            }
        }

        // Terminal country code 9F1A, transaction currency code 5F2A and currency exponent 5F36
        // from E3 override the configured values when present.
        if (kernelConfiguration != null) {
            if (BerTlv.find(kernelConfiguration, 0x9F1A) != null) {
                kernelConfig.put(Integer.toHexString(0x9F1A).toUpperCase(), BerTlv.find(kernelConfiguration, 0x9F1A).getValueAsHexString());
            }
            if (BerTlv.find(kernelConfiguration, 0x5F2A) != null) {
                kernelConfig.put(Integer.toHexString(0x5F2A).toUpperCase(), BerTlv.find(kernelConfiguration, 0x5F2A).getValueAsHexString());
            }
            if (BerTlv.find(kernelConfiguration, 0x5F36) != null) {
                kernelConfig.put(Integer.toHexString(0x5F36).toUpperCase(), BerTlv.find(kernelConfiguration, 0x5F36).getValueAsHexString());
            }
        }

        TransactionRequest request = new TransactionRequest(transactionData);
        // DF8126 from E1 is the reader CVM required limit; without it the CVM flag and the TTQ
        // keep their configured state.
        BerTlv readerLimit = BerTlv.find(transactionCertificate, 0xDF8126);

        if (readerLimit != null) {
            kernelConfig.put(readerLimit.getTag().toHexValue(), readerLimit.getValueAsHexString());
            kernelConfig.put(AIDInfoStrings.getChars("", 2), readerLimit.getValueAsHexString());
            long amountParam = Integer.parseInt("") == 0 ? Long.parseLong(amount) : 0;
            // Both sides are read as decimal digits, and an amount equal to the limit counts as
            // exceeding: amount 5000 against limit 000000005000 sets the flag.
            if (amountParam >= Long.parseLong(readerLimit.getValueAsHexString())) {
                request.setReaderCvmRequiredLimitExceed(true);
                byte[] ttqByte = Integer.parseInt("") == 0 ? BerTlv.find(transactionCertificate, 0x9F66).getValue() : null;
                // mark CVM as required in the TTQ
                if (Integer.parseInt("") == 0) {
                    ttqByte[1] = (byte) (ttqByte[1] | 0x40);
                }
                // The updated TTQ goes both into the transaction data and into the kernel
                // configuration.
                transactionData.setTTQ(HexUtil.encodeToString(ttqByte));
                kernelConfig.put(AIDInfoStrings.getChars("", 1537), HexUtil.encodeToString(ttqByte));
            }
        }

        // The same three E3 values are written again, so these keys end with the E3 values
        // whatever was put before.
        if (kernelConfiguration != null) {
            if (BerTlv.find(kernelConfiguration, 0x9F1A) != null) {
                kernelConfig.put(Integer.toHexString(0x9F1A).toUpperCase(), BerTlv.find(kernelConfiguration, 0x9F1A).getValueAsHexString());
            }
            if (BerTlv.find(kernelConfiguration, 0x5F2A) != null) {
                kernelConfig.put(Integer.toHexString(0x5F2A).toUpperCase(), BerTlv.find(kernelConfiguration, 0x5F2A).getValueAsHexString());
            }
            if (BerTlv.find(kernelConfiguration, 0x5F36) != null) {
                kernelConfig.put(Integer.toHexString(0x5F36).toUpperCase(), BerTlv.find(kernelConfiguration, 0x5F36).getValueAsHexString());
            }
        }

        DataObjectList dataObjectList = transactionData.getData();
        // Terminal data is the TLV encoding of the transaction data, including the 4F entry added
        // above.
        byte[] terminalDataByte = Integer.parseInt("") == 0 ? BerTlvEncoder.encode(dataObjectList) : null;
        this.logger.d(AIDInfoStrings.getChars("", 3), AIDInfoStrings.getChars("", 375) + HexUtil.encodeToString(terminalDataByte));
        this.logger.d(AIDInfoStrings.getChars("", 3), AIDInfoStrings.getChars("", 56) + request.isReaderCvmRequiredLimitExceed());
        this.logger.d(AIDInfoStrings.getChars("", 17), AIDInfoStrings.getChars("", 2035) + HexUtil.encodeToString(BerTlvEncoder.encode(kernelConfig)));

        // setup must run before start on the same context; it loads the kernel configuration and
        // the CA keys, which are encoded with two label strings.
        VISAKernelJNI.setup(Integer.parseInt("") == 0 ? this.context : 0
                , Integer.parseInt("") == 0 ? BerTlvEncoder.encode(kernelConfig) : null
                , Integer.parseInt("") == 0 ? BerTlvEncoder.encode(applicationConfig.getCa(), AIDInfoStrings.getChars("", 63), AIDInfoStrings.getChars("", 4)) : null);

        byte[] finalTerminalDataByte = terminalDataByte;
        // Wrapping the native run in a FutureTask makes any exception it throws, decoding
        // included, surface from get as an ExecutionException.
        FutureTask<TransactionOutcome> future = new FutureTask<>(() -> {
            byte[] out_tlv = VISAKernelJNI.start(this.context
                    , tvr
                    , ttq
                    , finalTerminalDataByte
                    , new VISAKernelCallback() {
                        @Override
                        public byte[] exchange(byte[] in_capdu) throws IOException {
                            try {
                                // APDUs go through the static instance; a ParseException becomes a
                                // null response to the kernel.
                                return VisaKernelHandler.getInstance().exchangeAPDU(in_capdu);
                            } catch (ParseException e) {
                                return null;
                            }
                        }

                        @Override
                        public int updateUI(int message_identifier) {
                            try {
                                // A ParseException here gives the kernel 0.
                                return VisaKernelHandler.getInstance().updateUI(message_identifier);
                            } catch (ParseException e) {
                                return 0;
                            }
                        }
                    });
            // The outcome is decoded against the request, which carries the CVM limit flag set
            // above.
            return TransactionOutcomeDecoder.decode(request, out_tlv);
        });
        // run executes the kernel on the calling thread and returns only when it finishes, so the
        // later get finds the task done and the timeout never cuts the transaction short.
        future.run();
        long timeOut = merchantPin;

        try {
            TransactionOutcome transactionOutcome =
                    Integer.parseInt("") == 0 ? future.get(timeOut, TimeUnit.MILLISECONDS) : null;
            this.logger.d(AIDInfoStrings.getChars("", 77), AIDInfoStrings.getChars("", 45) + transactionOutcome.getOutcome());
            if (transactionOutcome.getUiReqOnOutcome() != null) {
                if (transactionOutcome.getUiReqOnOutcome().getMessage() != null) {
                    this.logger.d(AIDInfoStrings.getChars("", 925), AIDInfoStrings.getChars("", 4) + transactionOutcome.getUiReqOnOutcome().getMessage());
                }
            }
            // The data record is logged only when present and non-empty.
            if (transactionOutcome.getDataRecord() != null && transactionOutcome.getDataRecord().length > 0) {
                this.logger.d(AIDInfoStrings.getChars("", -26), AIDInfoStrings.getChars("", 1677)
                        + HexUtil.encodeToString(transactionOutcome.getDataRecord()));
            }
            // The mapCVM result is passed to online processing as its isCdaFailed argument.
            int isCdaFailed = Integer.parseInt("") == 0 ? mapCVM(transactionOutcome) : 1;
            this.logger.d(AIDInfoStrings.getChars("", 549), AIDInfoStrings.getChars("", 212) + isCdaFailed);

            // For an online request, native online processing gets the amount string, the AID and
            // the data record, and its result is returned as is; ByteBuffer.wrap(...).array()
            // hands back the same record array.
            if (transactionOutcome.getOutcome() == TransactionOutcome.Outcome.OnlineRequest) {
                return SSKernelJNI.onlineProcessing(
                        amount
                        , tvr
                        , ByteBuffer.wrap(transactionOutcome.getDataRecord()).array()
                        , isCdaFailed, showAmount, cvmResult);
            }

            // Any other outcome becomes the return code through mapOutcome.
            return mapOutcome(transactionOutcome);
        } catch (Exception e) {
            this.logger.e(AIDInfoStrings.getChars("", 1037), AIDInfoStrings.getChars("", 87), e);
            return 0x1B8F;
        }
    }
}
