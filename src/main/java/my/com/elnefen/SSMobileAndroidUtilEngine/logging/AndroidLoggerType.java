package my.com.elnefen.SSMobileAndroidUtilEngine.logging;

public enum AndroidLoggerType {
    /** Debug, info and error to Android's log. */
    NormalLogger
}
