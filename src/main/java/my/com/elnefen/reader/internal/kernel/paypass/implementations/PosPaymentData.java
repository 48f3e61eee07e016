/*
 * Collects EMV data objects, keyed by integer tag, into a map that the PayPass kernel reads
 * through getPaymentDataMap. Each constructor fills the map once. One builds it from a decimal
 * amount alone and adds the authorized amount plus a currency code and transaction type produced
 * by AidInfoHelper and DiscoverKernelHelper. The other takes an amount plus a BER-TLV buffer and
 * copies amount other, transaction type and, when present, the currency code and tag 5F36 from the
 * template found under tag 0xE3. Every entry goes through setPaymentDataEntry, so a later put with
 * the same tag replaces an earlier value.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations;

import com.sylatix.terminalsdk.emv.Tag;
import com.sylatix.terminalsdk.listeners.PaymentDataProvider;
import com.sylatix.terminalsdk.utility.ByteArrayWrapper;
import com.sylatix.terminalsdk.utility.ByteUtility;

import java.util.HashMap;

import my.com.elnefen.reader.internal.kernel.AidInfoHelper;
import my.com.elnefen.reader.internal.kernel.Tags;
import my.com.elnefen.reader.internal.kernel.discover.DiscoverKernelHelper;
import my.com.elnefen.reader.internal.kernelconfig.BerTlv;

/**
 * Provides payment data to the PayPass kernel.
 */
public class PosPaymentData implements PaymentDataProvider {

    /**
     * Tag number to value bytes; getPaymentDataMap hands out this same map, so what a caller
     * changes is what later readers see.
     */
    private HashMap<Integer, ByteArrayWrapper> entries = new HashMap<Integer, ByteArrayWrapper>();

    /**
     * Builds the payment data from an amount, with a fixed currency code and transaction type.
     * @param terminalFloorLimit the amount, as a decimal string
     */
    public PosPaymentData(String terminalFloorLimit) throws IllegalAccessException, NoSuchFieldException {
        super();
        initFromAmount(terminalFloorLimit);
    }

    /**
     * Builds the payment data from an amount and the given TLV data.
     * @param terminalFloorLimit the amount, as a decimal string
     * @param emvL1TlvData TLV data holding the other amount, transaction type and currency entries
     */
    public PosPaymentData(String terminalFloorLimit, byte[] emvL1TlvData) throws IllegalAccessException, NoSuchFieldException {
        super();
        initFromTlv(terminalFloorLimit, emvL1TlvData);
    }

    /**
     * Long.valueOf throws NumberFormatException for a non-numeric or out-of-range string before
     * any entry is written. The amount is BCD-encoded, padded to 6 bytes (room for 12 digits),
     * hex-encoded and decoded back to bytes, then stored under AMOUNT_AUTHORIZED_NUMERIC.
     */
    private void initFromAmount(String terminalFloorLimit) throws IllegalAccessException, NoSuchFieldException {
        Long longFloorLimit = Long.valueOf(terminalFloorLimit);
        String flag = "";
        // BCD packs two decimal digits per byte, so an amount of 1500 gives the bytes 0x15 0x00
        // before padding.
        byte[] n = ByteUtility.longToBcd(Integer.parseInt("") != 0 ? 0L : longFloorLimit.longValue());
        Tag.Format nFormat = Tag.Format.n;
        int branch = Integer.parseInt("");
        Integer amountKey = null;
        int step;
        String nextFlag;
        String hexFloorLimit;
        if (branch != 0) {
            step = 12;
            nextFlag = "";
            hexFloorLimit = null;
        } else {
            // Converting to hex text here and back to bytes below leaves the stored value equal to
            // the padded BCD bytes.
            hexFloorLimit = ByteUtility.byteArrayToHexString(ByteUtility.padData(n, 6, nFormat));
            nextFlag = "";
            step = 13;
        }
        int amountTag;
        PosPaymentData target;
        if (step != 0) {
            amountTag = Tags.AMOUNT_AUTHORIZED_NUMERIC.getTag();
            target = this;
        } else {
            amountTag = 1;
            flag = nextFlag;
            target = null;
        }
        ByteArrayWrapper wrappedAmount;
        if (Integer.parseInt(flag) != 0) {
            wrappedAmount = null;
        } else {
            amountKey = amountTag;
            wrappedAmount = new ByteArrayWrapper(ByteUtility.hexStringToByteArray(hexFloorLimit));
        }
        target.setPaymentDataEntry(amountKey, wrappedAmount);

        int key;
        // The currency code text comes from AidInfoHelper.getChars and is converted from hex text
        // to bytes before it is stored.
        String terminalCurrencyCode = AidInfoHelper.getChars((key = AidInfoHelper.getChars())
                * 3 % key != 0 ? AidInfoHelper.getChars("", 63) : "", 5);
        setPaymentDataEntry(Tags.TRANSACTION_CURRENCY_CODE.getTag(),
                new ByteArrayWrapper(ByteUtility.hexStringToByteArray(terminalCurrencyCode)));

        int typeKey;
        // The transaction type is built the same way as the currency code, with
        // DiscoverKernelHelper.startsWith supplying the inner argument.
        String terminalTransType = AidInfoHelper.getChars((typeKey = AidInfoHelper.getChars())
                * 2 % typeKey != 0
                ? DiscoverKernelHelper.startsWith(90, "")
                : "", 30);
        setPaymentDataEntry(Tags.TRANSACTION_TYPE.getTag(),
                new ByteArrayWrapper(ByteUtility.hexStringToByteArray(terminalTransType)));
    }

    /**
     * Only the 0xE3 template is searched for the other entries; the rest of the buffer is not
     * read. The amount gets the same BCD encoding, 6-byte padding and hex round-trip as in
     * initFromAmount, but is parsed with Long.parseLong.
     */
    private void initFromTlv(String terminalFloorLimit, byte[] emvL1TlvData) throws IllegalAccessException, NoSuchFieldException {
        // The later null checks treat a null from BerTlv.find as meaning the tag is absent.
        BerTlv Amount_OtherData = BerTlv.find(emvL1TlvData, 0x00e3);
        String flag = "";
        int branch = Integer.parseInt("");
        String otherFlag = "";
        Tags typeTag = null;
        long amountOtherData;
        byte[] amountOtherDataValue;
        String stepFlag;
        int step;
        if (branch != 0) {
            amountOtherData = 0L;
            stepFlag = "";
            step = 10;
            amountOtherDataValue = null;
        } else {
            amountOtherDataValue = Amount_OtherData.getValue();
            amountOtherData = Long.parseLong(terminalFloorLimit);
            step = 13;
            stepFlag = "";
        }
        int finalStep = 0;
        byte[] bcdFloorLimit;
        if (step != 0) {
            bcdFloorLimit = ByteUtility.longToBcd(amountOtherData);
            stepFlag = "";
            step = 0;
        } else {
            step += 11;
            bcdFloorLimit = null;
        }
        if (Integer.parseInt(stepFlag) != 0) {
            step += 7;
        } else {
            bcdFloorLimit = ByteUtility.padData(bcdFloorLimit, 6, Tag.Format.n);
            step += 3;
            stepFlag = "";
        }
        String hexFloorLimit;
        PosPaymentData target;
        int nextStep;
        if (step != 0) {
            hexFloorLimit = ByteUtility.byteArrayToHexString(bcdFloorLimit);
            target = this;
            stepFlag = "";
            nextStep = 0;
        } else {
            nextStep = step + 6;
            hexFloorLimit = null;
            target = null;
        }
        Integer otherAmountKey;
        if (Integer.parseInt(stepFlag) != 0) {
            nextStep += 6;
            otherAmountKey = null;
        } else {
            otherAmountKey = 0x9f03;
            nextStep += 14;
            stepFlag = "";
        }
        ByteArrayWrapper wrappedOtherAmount;
        if (nextStep != 0) {
            // Amount other (tag 9F03) is copied byte for byte from the template, without the
            // padding applied to the authorized amount.
            wrappedOtherAmount = new ByteArrayWrapper(BerTlv.find(amountOtherDataValue, 0x9f03).getValue());
            stepFlag = "";
        } else {
            finalStep = nextStep + 10;
            wrappedOtherAmount = null;
        }
        Tags amountTag;
        if (Integer.parseInt(stepFlag) != 0) {
            finalStep += 11;
            amountTag = null;
            otherFlag = stepFlag;
        } else {
            target.setPaymentDataEntry(otherAmountKey, wrappedOtherAmount);
            amountTag = Tags.AMOUNT_AUTHORIZED_NUMERIC;
            finalStep += 14;
            target = this;
        }
        Integer terminalCurrencyCode;
        ByteArrayWrapper wrappedCurrencyCode;
        if (finalStep != 0) {
            // This key is the authorized amount tag, and the value is the padded amount bytes,
            // whatever the variable names say.
            terminalCurrencyCode = amountTag.getTag();
            wrappedCurrencyCode = new ByteArrayWrapper(ByteUtility.hexStringToByteArray(hexFloorLimit));
        } else {
            flag = otherFlag;
            terminalCurrencyCode = null;
            wrappedCurrencyCode = null;
        }
        if (Integer.parseInt(flag) == 0) {
            target.setPaymentDataEntry(terminalCurrencyCode, wrappedCurrencyCode);
            typeTag = Tags.TRANSACTION_TYPE;
            target = this;
        }
        // The transaction type is copied from the template without a presence test, while the two
        // entries below are added only when their tags are found.
        target.setPaymentDataEntry(typeTag.getTag(),
                new ByteArrayWrapper(BerTlv.find(amountOtherDataValue, Tags.TRANSACTION_TYPE.getTag()).getValue()));
        // Each optional tag is looked up twice: once to test that it is present and once to read
        // its value.
        if (amountOtherDataValue != null) {
            if (BerTlv.find(amountOtherDataValue, Tags.TRANSACTION_CURRENCY_CODE.getTag()) != null) {
                byte transactionCurrencyCodeBiased[] = BerTlv.find(amountOtherDataValue, Tags.TRANSACTION_CURRENCY_CODE.getTag()).getValue();
                setPaymentDataEntry(Tags.TRANSACTION_CURRENCY_CODE.getTag(), new ByteArrayWrapper(transactionCurrencyCodeBiased));
            }
            if (BerTlv.find(amountOtherDataValue, 0x5f36) != null) {
                setPaymentDataEntry(0x5f36, new ByteArrayWrapper(BerTlv.find(amountOtherDataValue, 0x5f36).getValue()));
            }
        }
    }

    @Override
    public HashMap<Integer, ByteArrayWrapper> getPaymentDataMap() {
        return entries;
    }

    @Override
    public void setPaymentDataEntry(Integer key, ByteArrayWrapper value) {
        try {
            entries.put(key, value);
        } catch (PaymentDataException e) {
        }
    }
}
