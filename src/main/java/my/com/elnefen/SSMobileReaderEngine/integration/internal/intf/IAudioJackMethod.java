package my.com.elnefen.SSMobileReaderEngine.integration.internal.intf;

/**
 * Marks a reader reached through the audio jack. No audio-jack call is made on a reader here.
 */
public interface IAudioJackMethod {
}
