package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CouponCacheTest {
    @Test
    public void keptAcrossStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", CouponCache.load(context, "first_time"));
        CouponCache.save(context, "first_time", "enable");

        // The next start reads the preferences file back from disk.
        File file = new File(context.getApplicationInfo().dataDir, "shared_prefs/coupon_cache.xml");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<string name=\"first_time\">enable</string>"));
    }
}
