package my.com.elnefen.configuration;

/**
 * Where the SDK runs. development and demo settings are clear text; SIT, UAT and production are
 * encrypted (see AesConfigDecryptor).
 */
public enum ConfigurationTarget {
    development,
    SIT,
    UAT,
    production,
    demo
}
