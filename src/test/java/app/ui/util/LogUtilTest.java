/*
 * Checks LogUtil's debug text output. Fields are dumped as name:value lines and Bundles as key
 * >>>>> value lines, and null input gives a fixed message. A time formatter accepts either seconds
 * or milliseconds.
 */
package app.ui.util;

import android.os.Bundle;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogUtilTest extends AppHarness {

    static class Sample {
        String name = "n";
        Object none;
    }

    @Test
    public void dumpsListEachFieldOrKeyAndSayWhenThereIsNone() {
        String fields = LogUtil.dumpFields(new Sample());
        // Field order is not checked. Each field only has to appear, and a null field prints as
        // null.
        assertTrue(fields, fields.contains("name:n\n") && fields.contains("none:null\n"));
        assertEquals("o == null", LogUtil.dumpFields(null));

        Bundle bundle = new Bundle();
        bundle.putInt("count", 3);
        assertEquals("count >>>>> 3\n", LogUtil.dumpBundle(bundle));
        assertEquals("bundle == null", LogUtil.dumpBundle(null));
    }

    @Test
    public void timeInSecondsOrMillisFormatsAlike() {
        String expected = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(1700000000000L));
        // 1700000000 seconds and 1700000000000 milliseconds are the same instant. Both must format
        // to the same local-time string.
        assertEquals(expected, LogUtil.formatTime(1700000000L));
        assertEquals(expected, LogUtil.formatTime(1700000000000L));
    }
}
