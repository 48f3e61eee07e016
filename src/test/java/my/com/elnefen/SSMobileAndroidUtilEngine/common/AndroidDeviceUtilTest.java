/*
 * Checks root detection: on Robolectric's default build checkDeviceRooted passes, and once the
 * build tags are set to test-keys it throws an SSError with code 9990.
 */
package my.com.elnefen.SSMobileAndroidUtilEngine.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import my.com.elnefen.SSMobileUtilEngine.exception.SSError;

@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceUtilTest {
    @Test
    public void aTestKeysBuildCountsAsRooted() throws Exception {
        // Must not throw; any SSError here fails the test before the tags change.
        AndroidDeviceUtil.checkDeviceRooted(RuntimeEnvironment.getApplication());

        ShadowBuild.setTags("test-keys");
        try {
            AndroidDeviceUtil.checkDeviceRooted(RuntimeEnvironment.getApplication());
            fail("rooted device passed");
        } catch (SSError e) {
            assertEquals("9990", e.getCode());
        }
    }
}
