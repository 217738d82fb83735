/*
 * Checks how TouchGate and the TouchRegistry singleton cooperate. A gate touched with a pager
 * source registers with the registry, which then blocks touches unless that pager's canDispatch
 * returns true. The gate unregisters when the touch ends on UP or CANCEL but not on a secondary
 * pointer going up. A gate with no source never blocks.
 */
package d.a.a.touch;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TouchGateTest {

    /**
     * Toggled by the test to change what the pager's canDispatch reports.
     */
    boolean pagerAllows;
    PagerSource pager = new PagerSource() {
        public boolean canDispatch() {
            return pagerAllows;
        }

        public int getCurrentItem() {
            return 0;
        }
    };

    @After
    public void clearRegistry() {
        // Clearing the singleton lets the next test start with a fresh registry.
        TouchRegistry.instance = null;
    }

    static MotionEvent event(int action) {
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    @Test
    public void aTouchedGateBlocksWhileItsPagerRefuses() {
        TouchRegistry registry = TouchRegistry.getInstance();
        TouchGate gate = new TouchGate().setSource(pager);
        assertTrue(registry.allowsTouch());
        gate.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        // The repeated DOWN must not register the gate twice, since one UP later leaves the
        // listener list empty.
        gate.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertFalse(registry.allowsTouch());
        // a second finger going up (pointer 1) does not end the touch
        gate.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
        assertFalse(registry.allowsTouch());
        // Even while the gate is touched, the registry allows touches once the pager reports it
        // can dispatch.
        pagerAllows = true;
        assertTrue(registry.allowsTouch());
        pagerAllows = false;
        gate.onTouchEvent(event(MotionEvent.ACTION_UP));
        assertTrue(registry.allowsTouch());
        assertEquals(0, registry.listeners.size());

        gate.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        // CANCEL ends the touch just as UP does.
        gate.onTouchEvent(event(MotionEvent.ACTION_CANCEL));
        assertTrue(registry.allowsTouch());

        // a gate touched without a pager is skipped, not blocking
        new TouchGate().onTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertTrue(registry.allowsTouch());
    }
}
