package my.com.elnefen.SSMobileReaderEngine.integration.type;

/**
 * The command language a receipt printer speaks.
 */
public enum PrinterHandlerType {
    PrinterHandlerTypeESCP
}
