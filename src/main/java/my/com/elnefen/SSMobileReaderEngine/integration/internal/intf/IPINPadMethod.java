/*
 * The key calls report success as a boolean, except getPINKeyCheckValue, which returns bytes for a
 * key index. processDoPinVerification takes a PinVerificationVO, a plaintext flag and a pin
 * verification event, and the respond calls pass back a CVM type, an AID or a PIN block.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

import my.com.elnefen.SSMobileReaderEngine.integration.ReaderHandler;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;

/**
 * PIN entry and the keys behind it, and the cardholder's answers to the kernel's prompts.
 */
public interface IPINPadMethod {
    boolean loadKey(String curKey, String curKeyIndex, String curKeyBlock);

    boolean loadCipheredPINKey(byte[] keyString, int keyIndex);

    byte[] getPINKeyCheckValue(int iPinKeyIndex);

    boolean commitPINKeyExchange();

    boolean clearCipheredPINKey();

    void processDoPinVerification(PinVerificationVO pinVerificationVO, boolean plaintext, ReaderHandler.ReaderHandlerPinVerificationEvent pinVerificationEvent);

    void processCancelPIN();

    void processRespondCvmTypeSelection(String cvmType);

    void processRespondAppSelection(String aid);

    void processRespondPinFromCOTS(byte[] pinBlock);
}
