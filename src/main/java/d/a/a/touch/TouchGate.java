/*
 * Tracks whether a gesture is in progress, joining the TouchRegistry on ACTION_DOWN and leaving it
 * on ACTION_UP or ACTION_CANCEL. Outside a gesture it always allows dispatch; during one it defers
 * to its source.
 */
package d.a.a.touch;

import android.view.MotionEvent;

/**
 * 按下时登记到TouchRegistry，抬起或取消时移除
 */
public class TouchGate implements PagerSource {
    public boolean touching;

    public PagerSource source;

    @Override
    public boolean canDispatch() {
        return !touching || source.canDispatch();
    }

    @Override
    public int getCurrentItem() {
        return source == null ? 0 : source.getCurrentItem();
    }

    public void onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so the other pointer actions fall through unhandled.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            TouchRegistry.getInstance().register(this);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touching = false;
            TouchRegistry.getInstance().unregister(this);
            break;
        }
    }

    public TouchGate setSource(PagerSource source) {
        this.source = source;
        return this;
    }

}
