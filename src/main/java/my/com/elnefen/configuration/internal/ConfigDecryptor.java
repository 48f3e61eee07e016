/*
 * Contract for turning raw configuration bytes for a target into text.
 */
package my.com.elnefen.configuration.internal;

import my.com.elnefen.configuration.ConfigurationTarget;

public interface ConfigDecryptor {
    String decrypt(ConfigurationTarget target, byte[] configData);
}
