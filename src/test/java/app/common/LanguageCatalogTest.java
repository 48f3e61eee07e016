/*
 * Checks that LanguageCatalog loads its languages resource under Robolectric, giving an "en" entry
 * whose approve text is "Approved".
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageCatalogTest {

    @Test
    public void loadsTheLanguagesResource() {
        LanguageCatalog catalog = new LanguageCatalog(RuntimeEnvironment.getApplication());
        // If the resource has no "en" key, english is null and the next line fails with a
        // NullPointerException rather than an assertion.
        LanguageCatalog.Language english = catalog.languages.get("en");
        assertEquals("en", english.getCode());
        assertEquals("Approved", english.getData().getApprove());
    }
}
