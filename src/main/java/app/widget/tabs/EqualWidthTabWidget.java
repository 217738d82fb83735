package app.widget.tabs;

import android.content.Context;
import android.util.AttributeSet;

public class EqualWidthTabWidget extends TabStripView {

    public EqualWidthTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offsets are in pixels here. Every tab gets an equal share of the width, placed left to right,
     * and each tab stores the distance between its center and the next tab's center.
     */
    @Override
    public void layoutTabs() {

        // Tabs are laid out once per title set, and only after the view has a width;
        // setStringArray clears the flag.
        if (getWidth() > 0 && !tabsLaidOut && !tabs.isEmpty()) {
            float curx = 0;
            tabsLaidOut = true;
            // Integer division drops the remainder, e.g. a width of 100 with 3 tabs gives 33 px
            // each and leaves 1 px unused on the right.
            int eachWidth = getWidth() / tabs.size();
            float bottom = getHeight();
            float top = getPaddingTop();
            float right = eachWidth;
            for (Tab tab : tabs) {
                tab.bounds.set(curx, top, right, bottom);
                curx += eachWidth;
                right += eachWidth;
            }
            scrollOffset = 0;
        }

        // For equal widths the offset equals one tab width, the distance the indicator moves at
        // selectionOffset 1.
        for (int i = 0; i < tabCount - 1; i++)
            tabs.get(i).offset = tabs.get(i).bounds.width() / 2 + tabs.get(i + 1).bounds.width() / 2;

    }

}
