/*
 * Steps LoadingDrawable one frame delay at a time on the main looper. The arc sweep must cycle
 * through grow, hold, shrink, wait and idle phases while staying within its minimum and maximum.
 * Stopping freezes the sweep. It also draws the two opposed arcs into a bitmap.
 */
package d.a.a.loading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pixels.solid;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingDrawableTest {

    LoadingDrawable spinner = new LoadingDrawable();

    /**
     * Advances the main looper by exactly one frame delay, so each call runs one scheduled frame.
     */
    void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingDrawable.FRAME_DELAY_MS));
    }

    @Test
    public void arcsGrowHoldShrinkAndPauseUntilStopped() {
        // Calling setRunning(true) twice must not schedule two frame loops. After one frame the
        // sweep is exactly one step.
        spinner.setRunning(true);
        spinner.setRunning(true);
        frame();
        assertEquals(LoadingDrawable.SWEEP_STEP, spinner.sweepAngle);
        StringBuilder runs = new StringBuilder();
        LoadingDrawable.SpinnerState last = spinner.state;
        int count = 1;
        for (int i = 0; i < 68; i++) {
            frame();
            assertTrue(spinner.sweepAngle >= LoadingDrawable.MIN_SWEEP && spinner.sweepAngle <= LoadingDrawable.MAX_SWEEP);
            if (spinner.state == last) {
                count++;
            } else {
                runs.append(last).append(count).append(' ');
                last = spinner.state;
                count = 1;
            }
        }
        // Run lengths over 68 frames: 25 growing, 12 holding, 25 shrinking, 5 waiting, then 1
        // idle. The run still open after the last frame is not appended.
        assertEquals("ADD25 KEEP12 SUB25 WAIT5 IDLE1 ", runs.toString());

        spinner.setRunning(false);
        int sweep = spinner.sweepAngle;
        frame();
        frame();
        // Once stopped, two more frame delays leave the sweep unchanged.
        assertEquals(sweep, spinner.sweepAngle);
    }

    @Test
    public void drawsTwoOpposedArcsInsideItsBounds() {
        spinner.setBounds(0, 0, 40, 40);
        spinner.sweepAngle = 90;
        Bitmap b = solid(40, 40, 0);
        spinner.draw(new Canvas(b));
        // arcs from 0 and 180 degrees, sweeping clockwise: bottom-right and top-left quarters
        assertTrue(Color.alpha(b.getPixel(20 + 13, 20 + 13)) > 0);
        assertTrue(Color.alpha(b.getPixel(20 - 13, 20 - 13)) > 0);
        assertEquals(0, b.getPixel(20 + 13, 20 - 13));
        assertEquals(0, b.getPixel(20 - 13, 20 + 13));
        // The centre stays empty, so the arcs do not fill in to the middle.
        assertEquals(0, b.getPixel(20, 20));
    }
}
