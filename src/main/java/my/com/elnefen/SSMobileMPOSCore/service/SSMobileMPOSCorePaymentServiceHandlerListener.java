/*
 * Extends the result and error callbacks of SSMobileMPOSCoreServiceHandlerListener with one
 * callback per payment step. Callbacks with a parameter hand over what the step needs: accounts,
 * applications or terminals to choose from, a rebate, reward points or PIN verification details.
 * Those without one only signal that the step has been reached.
 */
package my.com.elnefen.SSMobileMPOSCore.service;

import java.util.List;

import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationIDDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.InstantRebateDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.RewardPointTransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.emv.PinVerificationDAO;

/**
 * Receives the steps of a card payment besides its outcome: the selections and PIN entries the
 * cardholder or merchant must make, and the reader's progress.
 */
public interface SSMobileMPOSCorePaymentServiceHandlerListener extends SSMobileMPOSCoreServiceHandlerListener {
    void coreServiceHandlerOfflineApproved();

    void coreServiceHandlerDoMCCSAccountSelection(List<MCCSAccountDAO> accounts);

    void coreServiceHandlerShouldDoInstantRebateConfirmation(InstantRebateDAO rebate);

    void coreServiceHandlerDoRewardPointSelection(RewardPointTransactionDAO rewardPoints);

    void coreServiceHandlerDoCVMPINVerification(PinVerificationDAO pinVerification);

    void coreServiceHandlerDoEMVUpdateFinalProgress();

    void coreServiceHandlerDoEMVAppSelection(List<ApplicationIDDAO> applications);

    /**
     * Takes the same PinVerificationDAO type as coreServiceHandlerDoCVMPINVerification; being a
     * separate callback, it lets a listener treat this step apart from that one.
     */
    void coreServiceHandlerRequirePINFromCOTS(PinVerificationDAO pinVerification);

    void coreServiceHandlerDoMIDSelection(List<AppTerminalDAO> terminals);

    void coreServiceHandlerDoCustomerDeviceCVMAndRepresentCard();

    void coreServiceHandlerDoCVMTypeSelection();

    void coreServiceHandlerHostRequiredCVMPINVerification();
}
