package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PaymentReaderKernelVO;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderOnBoardKernelType;

/**
 * The reader's own EMV kernel: it reads the card, asks the host through the kernel delegate and
 * takes the host's answer here.
 */
public interface IOnBoardKernelMethod {
    void btStartReaderKernelEMVProcess(PaymentReaderKernelVO kernelReaderVO);

    void sendEncryptedOnlineHostAuthenticationResponse(byte[] encryptedResponse);

    void sendFailedOnlineHostAuthentication();

    void sendOnlineHostAuthenticationCVMRequired(ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationEvent);

    void sendOnlineHostAuthenticationResponse(byte[] authorisationResponseCode, byte[] issuerAuthenticationData, byte[] issuerScriptTemplate1, byte[] issuerScriptTemplate2);

    void performReaderKernelLoadConfiguration(ReaderOnBoardKernelType kernelType);

    void stopAutoConfig();

    void performAutoConfig();
}
