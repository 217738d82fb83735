/*
 * Process-wide list of PagerSource gates that are mid-gesture; allowsTouch asks them, newest
 * first, whether touch dispatch may go ahead.
 */
package d.a.a.touch;

import java.util.ArrayList;
import java.util.List;

public class TouchRegistry {
    public static TouchRegistry instance;

    public List<PagerSource> listeners = new ArrayList<PagerSource>();

    public static TouchRegistry getInstance() {
        synchronized (TouchRegistry.class) {
            if (null == instance) {
                instance = new TouchRegistry();
            }

            return instance;
        }
    }

    public void register(PagerSource source) {
        // A source is added only once, so repeated ACTION_DOWN events from the same gate do not
        // stack entries.
        if (!listeners.contains(source)) {
            listeners.add(source);
        }
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * An empty list allows touch. The first refusal returns false at once, and a source that
     * throws is logged and treated as allowing.
     */
    public boolean allowsTouch() {
        boolean allow = true;

        int size = listeners.size();
        for (int i = size - 1; i >= 0; i--) {
            try {
                PagerSource source = listeners.get(i);
                allow = source.canDispatch();
                if (!allow) {
                    return allow;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return allow;
    }

    public void unregister(PagerSource source) {
        if (listeners != null) {
            listeners.remove(source);
        }
    }

}
