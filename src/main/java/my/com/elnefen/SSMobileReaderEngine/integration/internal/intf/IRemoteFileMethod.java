package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

/**
 * Files kept for the reader, such as its firmware binary.
 */
public interface IRemoteFileMethod {
    byte[] getBinaryFromFile(String file);

    void saveBinaryToFile(String file, byte[] data);
}
