package my.com.elnefen.SSMobileMPOSCore.service.core;

import my.com.elnefen.SSMobileMPOSCore.service.dao.AppTerminalDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.MCCSAccountDAO;

/**
 * Holds the payment flow callback interfaces; the class itself has no members.
 */
public class PaymentFlowListeners {
    /**
     * Payment flow callback
     */
    public interface PaymentFlowCallback {
        /**
         * Notify an error
         */
        void onError(Boolean errorScenario, String errorMessage);

        /**
         * Payment's service response
         * 
         * @param serviceRequest
         *            Current type of service request
         */
        void onServiceResponse(CoreServiceTask.ServiceRequest serviceRequest);

        /**
         * Deliver selected terminal information
         * 
         * @param selectedTerminal
         *            Terminal is selected from the UI
         */
        void onTerminalSelected(AppTerminalDAO selectedTerminal);

        /**
         * Deliver selected EPP information
         * 
         * @param selectedTerminal
         *            Terminal is selected from the UI
         * @param selectedEppTier
         *            EPP Tier is selected from the UI
         */
        void onMidSelected(AppTerminalDAO selectedTerminal, EppTierDAO selectedEppTier);

        /**
         * Deliver selected account information
         * 
         * @param selectedAccount
         *            Account is selected
         */
        void onAccountSelected(MCCSAccountDAO selectedAccount);
        
        /**
         * Deliver selected reward point information
         * 
         * @param isRewardPointTrx
         *            Reward Point Transaction or not
         */
        void onRewardPointSelected(boolean isRewardPointTrx);
        
        /**
         * Deliver encrypted PiNBlock
         * 
         * @param encryptedPiNBlock
         *            Encrypted PinBlock
         */
        void onPinBlock(byte[] encryptedPiNBlock);
        
        /**
         * Pin entered status
         * 
         * @param encryptedPiNBlock
         *            Encrypted PinBlock
         * @param bypassed
         *            is Pin bypassed or not
         */
        void onPinEntered(byte[] encryptedPiNBlock, boolean bypassed);
    }
    
    /**
     * Callbacks for prompts shown during cardholder verification: a text message, the keyed-in
     * input, or cancellation.
     */
    public interface CvmPromptListener {
		/**
		 * 
		 * @param message
		 *            Plain text
		 */
		void onMessage(String message);

		/**
		 * Keyed-in input
		 * 
		 * @param keyedInInput
		 */
		void onInput(String keyedInInput);

		/**
		 * Reports that the prompt was cancelled; it carries no input.
		 */
		void onCancelled();
	}
}
