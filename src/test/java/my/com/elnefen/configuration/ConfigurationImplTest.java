/*
 * Checks that configuration hands back typed values from a parameter map, rejects missing or
 * mistyped keys and empty maps, and decrypts its data only for targets that need AES.
 */
package my.com.elnefen.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import my.com.elnefen.configuration.internal.AesConfigDecryptor;
import my.com.elnefen.configuration.internal.ConfigurationImpl;

public class ConfigurationImplTest {
    @Test
    public void typedGettersAndRejections() {
        Map<String, Object> params = new HashMap<>();
        params.put("SIMULATE_MODE", true);
        // The port is stored as a Double, yet getInteger returns 8443, so numbers are converted
        // rather than cast.
        params.put("SERVER_PORT", 8443.0);
        params.put("SERVER_IP", "http://127.0.0.1");
        Configuration config = new ConfigurationImpl(ConfigurationTarget.development, params);

        assertTrue(config.getBoolean("SIMULATE_MODE"));
        assertEquals(8443, config.getInteger("SERVER_PORT"));
        assertEquals("http://127.0.0.1", config.getString("SERVER_IP"));
        // A missing key and a value of the wrong type both throw IllegalArgumentException instead
        // of giving null.
        assertThrows(IllegalArgumentException.class, () -> config.getString("MISSING"));
        assertThrows(IllegalArgumentException.class, () -> config.getBoolean("SERVER_IP"));
        // An empty parameter map is refused when the configuration is built.
        assertThrows(IllegalArgumentException.class, () -> new ConfigurationImpl(ConfigurationTarget.demo, new HashMap<>()));
    }

    @Test
    public void clearTargetsPassAndEncryptedTargetsNeedAes() {
        AesConfigDecryptor decryptor = new AesConfigDecryptor();
        // Demo data passes through as plain text, while production data that is not AES ciphertext
        // makes decrypt throw.
        assertEquals("{\"a\":1}", decryptor.decrypt(ConfigurationTarget.demo, "{\"a\":1}".getBytes()));
        assertThrows(RuntimeException.class, () -> decryptor.decrypt(ConfigurationTarget.production, "{\"a\":1}".getBytes()));
    }
}
