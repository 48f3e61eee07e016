package my.com.elnefen.SSMobileThirdPartyEngine.shared;

public class ThirdPartyEnum {
    /** How a third-party app integrates with the core. */
    public enum IntegrationType {
        IntegrationTypeSSO
    }
}
