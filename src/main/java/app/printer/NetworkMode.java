package app.printer;

/**
 * Marks the network settings that IComboConfig.configNetwork accepts: ETHMode, WifiAPMode,
 * WifiSTAMode and GetParamsMode.
 */
public interface NetworkMode {
}
