/*
 * Checks that DeviceVersion's ROM checks and SystemPropertiesReflector read Robolectric's shadowed
 * system properties, both as set by default and after overrides.
 */
package app.reflect.core;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import app.reflect.system.SystemPropertiesReflector;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Device checks read the system properties through SystemPropertiesReflector. */
public class DeviceVersionTest extends AppHarness {

    /**
     * Clears the property overrides after each test so that the MIUI and EMUI values set below do
     * not reach other tests.
     */
    @After
    public void resetProperties() {
        ShadowSystemProperties.reset();
    }

    @Test
    public void romChecksFollowTheirPropertiesAndReadMissingOnesAsNo() {
        assertEquals("35", SystemPropertiesReflector.get.invoke("ro.build.version.sdk"));
        // A property that is not set gives the supplied default, 7.
        assertEquals(7, (int) SystemPropertiesReflector.getInt.invoke("no.such.property", 7));
        assertFalse(DeviceVersion.isMIUI());
        assertFalse(DeviceVersion.isEMUI());
        // At the emulated SDK 35, SDK_28_P is true and SDK_29_Q_LESS is false.
        assertTrue(DeviceVersion.SDK_28_P && !DeviceVersion.SDK_29_Q_LESS);

        // Setting only the properties is enough to flip both checks, which shows they read the
        // properties on each call rather than keeping the first answer.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "12");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        assertTrue(DeviceVersion.isMIUI());
        assertTrue(DeviceVersion.isEMUI());
    }
}
