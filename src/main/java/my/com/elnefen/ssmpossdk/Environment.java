package my.com.elnefen.ssmpossdk;

/**
 * The environment the SDK runs against. getValue() is the name of the settings target
 * (my.com.elnefen.configuration.ConfigurationTarget) whose settings the core loads.
 */
public enum Environment {
    DEV("development"), SIT("SIT"), UAT("UAT"), PROD("production"), DEMO("demo");

    private final String value;

    Environment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
