/*
 * Keeps one shared, lazily created object for values that last across the session. Every caller of
 * getInstance reads and writes the same fields, so a value set in one place stays visible
 * everywhere until it is overwritten.
 */
package my.com.elnefen.SSMobileMPOSCore.util;

import my.com.elnefen.SSMobileThirdPartyEngine.shared.ThirdPartyEnum;

/**
 * State of the running application session: chosen payment mode, third-party integration, and
 * flags of the current day and payment.
 */
public final class CoreApplicationVO {
    private static CoreApplicationVO instance;

    private String paymentModeID;
    private ThirdPartyIntegrationRequestVO thirdPartyIntegrationRequestVO;
    /**
     * Both flags start as false and keep any value set until a setter changes it; nothing in this
     * class resets them per day or per payment.
     */
    private boolean todaySalesCalled;
    private boolean transactionDidConfirmPayment;

    private CoreApplicationVO() { }

    /**
     * Synchronized so that concurrent first calls create just one instance, which later calls
     * return; the accessors below take no lock.
     */
    public static synchronized CoreApplicationVO getInstance() {
        if (instance == null) instance = new CoreApplicationVO();
        return instance;
    }

    public String getPaymentModeID() { return paymentModeID; }
    public void setPaymentModeID(String paymentModeID) { this.paymentModeID = paymentModeID; }
    public ThirdPartyIntegrationRequestVO getThirdPartyIntegrationRequestVO() { return thirdPartyIntegrationRequestVO; }
    public void setThirdPartyIntegrationRequestVO(ThirdPartyIntegrationRequestVO vo) { this.thirdPartyIntegrationRequestVO = vo; }
    public boolean isTodaySalesCalled() { return todaySalesCalled; }
    public void setTodaySalesCalled(boolean todaySalesCalled) { this.todaySalesCalled = todaySalesCalled; }
    public boolean isTransactionDidConfirmPayment() { return transactionDidConfirmPayment; }
    public void setTransactionDidConfirmPayment(boolean confirmed) { this.transactionDidConfirmPayment = confirmed; }

    /** A request that came in from a third-party app. */
    public static class ThirdPartyIntegrationRequestVO {
        private ThirdPartyEnum.IntegrationType integrationType;

        public ThirdPartyEnum.IntegrationType getIntegrationType() { return integrationType; }
        public void setIntegrationType(ThirdPartyEnum.IntegrationType integrationType) { this.integrationType = integrationType; }
    }
}
