/*
 * Checks that Gson reads one RID's CA public keys from JSON into the resource classes, and that
 * absent fields stay null.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceCAPublicKeyTest {

    @Test
    public void readsKeysOfOneRidFromJson() {
        String json = "{\"rid\":\"A000000003\",\"CAPublicKeys\":[{\"CA_Public_Key_Index\":\"92\","
                + "\"CA_Public_Key_Exponent\":\"03\",\"CA_Public_Key_Modulus\":\"996AF56F\"}]}";
        ResourceCAPublicKey key = new Gson().fromJson(json, ResourceCAPublicKey.class);
        assertEquals("A000000003", key.getRid());
        ResourceCAPK capk = key.getCapkList().get(0);
        assertEquals("92", capk.getIndex());
        assertEquals("996AF56F", capk.getPublicKeyAlgorithmModulus());
        // A field absent from the JSON, such as the checksum, stays null, and a RID with no key
        // array gives a null list rather than an empty one.
        assertNull(capk.getPublicKeyChecksum());
        assertNull(new Gson().fromJson("{\"rid\":\"A000000004\"}", ResourceCAPublicKey.class).getCapkList());
    }
}
