package my.com.elnefen.SSMobileMPOSCore;

import java.util.EnumSet;

import my.com.elnefen.SSMobileReaderEngine.integration.VO.CreditCardInfoVO;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.IReader;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderPaymentType;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderSupportFeatureType;

/**
 * Stand-in reader for the tests: its on-board kernel "reads" the card it is given, asks the host
 * for online authorisation, and reports the host's answer (authorisation response code "00" in
 * tag 008A) as its outcome, each step on its own thread as a reader's events arrive. With
 * declineAfterHost the kernel fails instead, as when the card declines after the host approved.
 */
class StandInReader extends IReader {
    private final boolean declineAfterHost;

    StandInReader(CreditCardInfoVO card, boolean declineAfterHost) {
        this.declineAfterHost = declineAfterHost;
        setReaderType(ReaderHandlerType.ReaderHandlerTypeBluepad);
        setCreditCardInfoVO(card);
        setReaderConnected(true, this);
        readerSerialNumber = "SN0001";
    }

    @Override
    public EnumSet<ReaderSupportFeatureType> getReaderSupportFeatureType() {
        return EnumSet.of(ReaderSupportFeatureType.ReaderSupportFeatureTypeOnBoardKernel);
    }

    @Override
    public void btStartReaderKernelEMVProcess(PaymentReaderKernelVO request) {
        PaymentReaderKernelVO cardData = new PaymentReaderKernelVO();
        cardData.setTrxOnlineHostData("5A08" + getCreditCardInfoVO().getPrimaryAcctNo() + "9F0206" + String.format("%012d", Long.parseLong(request.getAmount())));
        cardData.setOnBoardKernelCvmType(2);
        new Thread(() -> raiseEMVReaderKernelRequestContactlessOnlineHostAuthentication(cardData)).start();
    }

    @Override
    public void sendEncryptedOnlineHostAuthenticationResponse(byte[] response) {
        if (declineAfterHost) {
            new Thread(() -> raiseEMVReaderKernelDidFailedWithError("7005", ReaderPaymentType.ReaderPaymentTypeContact)).start();
            return;
        }
        PaymentReaderKernelVO outcome = new PaymentReaderKernelVO();
        outcome.setTrxOnlineApproved(authorisationResponseCode(response).equals("00"));
        new Thread(() -> raiseEMVReaderKernelDidReceivedPaymentResult(outcome)).start();
    }

    /** Reads tag 008A from the host's answer, written as 2-byte tags with 2-byte lengths. */
    private static String authorisationResponseCode(byte[] tlv) {
        for (int i = 0; i + 4 <= tlv.length; ) {
            int tag = ((tlv[i] & 0xFF) << 8) | (tlv[i + 1] & 0xFF);
            int length = ((tlv[i + 2] & 0xFF) << 8) | (tlv[i + 3] & 0xFF);
            if (tag == 0x8A) {
                return new String(tlv, i + 4, length);
            }
            i += 4 + length;
        }
        return "";
    }
}
