package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Printer command sets: ESC/POS. */
public enum PrinterHandlerType {
    PrinterHandlerTypeESCP
}
