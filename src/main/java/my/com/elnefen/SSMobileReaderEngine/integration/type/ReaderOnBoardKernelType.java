package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Kernel configuration sets a reader can load; the setting READER_ONBOARD_KERNEL_CONFIGURATION holds the ordinal. */
public enum ReaderOnBoardKernelType {
    ConfigurationDefault,
    ConfigurationTaiwanK;

    /** The configuration with this ordinal; the default one for any other value. */
    public static ReaderOnBoardKernelType fromId(int id) {
        return id >= 0 && id < values().length ? values()[id] : ConfigurationDefault;
    }
}
