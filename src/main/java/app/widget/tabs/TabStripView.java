/*
 * Draws a row of text tabs directly onto a TextView canvas instead of using child views.
 * setStringArray builds the Tab list and measures each title, onLayout computes the vertical text
 * baseline, and each onDraw first lets the subclass place tab bounds in layoutTabs. It then draws
 * the titles and indicators and the bottom compound drawable, which slides to follow the selected
 * tab. setScrollState feeds in the current and next page and the scroll fraction. Touches are
 * mapped to tab indices through PressFeedback, and clicks are reported to the PageCallback.
 */
package app.widget.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrivia.danke.R;

import app.ui.util.DrawableStates;
import app.ui.util.PressFeedback;
import ui.callback.PageCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class TabStripView extends AppCompatTextView {

    /**
     * tabPadding holds twice the XML dimension; tabSpacing is the gap added between adjacent tabs
     * in the width and offset sums.
     */
    public float tabPadding = 0, tabSpacing = 0;
    public List<Tab> tabs = new ArrayList<>();
    /**
     * Mirrors tabs.size() after setStringArray; drawTabs and subclasses iterate up to this count.
     */
    public int tabCount = 0;
    public float baselineY = 0;
    public float scrollOffset = 0;
    /**
     * X position in pixels where the bottom drawable is centered. It is reset to scrollOffset on
     * every draw and advanced in drawTabs; as an int, each float addition is truncated.
     */
    public int drawX = 0;
    /**
     * Lets layoutTabs place bounds only once per tab set; setStringArray clears it so new titles
     * get new bounds.
     */
    public boolean tabsLaidOut = false;
    public int selectedIndex = 0;
    public int nextIndex = 0;
    /**
     * Index of the tab last hit by a touch, written in getPosition.
     */
    public int pressedIndex = 0;
    /**
     * Set once the bottom drawable's vertical placement has been computed, which needs a non-zero
     * height.
     */
    public boolean boundsComputed = false;
    public Rect drawableRect = new Rect();
    public Rect drawableLayoutRect = new Rect();
    public int indicatorColor = 0;
    /**
     * Scroll fraction from setScrollState that scales a tab's center-to-center offset, so the
     * bottom drawable moves smoothly between tabs.
     */
    public float selectionOffset = 0;
    public boolean boldSelected = false;
    public boolean boldUnselected = false;
    /**
     * A selectedTextSize of 0 means all tabs use one size. unselectedTextSize tracks the view's
     * own text size.
     */
    public float selectedTextSize = 0, unselectedTextSize = 0;
    public float touchSlop = 0;
    public PageCallback tabListener = null;// 监听回调

    public boolean center;// 是否水平居中
    public Drawable selectedIndicator;
    public Drawable unselectedIndicator;

    public TabStripView(Context context) {
        super(context);
        init(context);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TabWidget);
        // The styled attributes are read once here and recycled before init runs.
        tabPadding = 2 * arr.getDimension(R.styleable.TabWidget_tabPadding, 0);
        boldSelected = arr.getBoolean(R.styleable.TabWidget_tabBold, false);
        selectedTextSize = arr.getDimension(R.styleable.TabWidget_tabSelectedTextSize, 0);
        tabSpacing = arr.getDimension(R.styleable.TabWidget_tabSpacing, 0);
        indicatorColor = arr.getColor(R.styleable.TabWidget_tabIndicatorColor, 0);
        selectedIndicator = arr.getDrawable(R.styleable.TabWidget_tabSelectedIndicator);
        unselectedIndicator = arr.getDrawable(R.styleable.TabWidget_tabUnselectedIndicator);
        center = arr.getBoolean(R.styleable.TabWidget_tabCenter, false);// 水平居中控制
        arr.recycle();
        init(context);
        // Captured after super and init, so it reflects any XML text size and bold setting.
        unselectedTextSize = getTextSize();
        boldUnselected = getPaint().isFakeBoldText();
    }

    private void init(Context context) {
        setId(R.id.tab_widget);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        new PressFeedback.Builder(this).setCallback(new PressFeedback.Callback() {
            @Override
            public int getPosition(float x, float y) {

                // If no tab contains the point, -1: no position, so the touch clicks no tab.
                for (int i = 0; i < tabs.size(); i++) {
                    // Tabs are tested in list order and the first whose bounds contain the touch
                    // point wins; -1 means the touch hit no tab.
                    if (tabs.get(i).bounds.contains(x, y)) {
                        pressedIndex = i;
                        return getPressedIndex(TabStripView.this);
                    }
                }
                return -1;
            }

            @Override
            public void onClick(int position) {

                // Any exception thrown by the listener is printed and swallowed, so a failing
                // callback cannot break touch handling.
                try {
                    if (tabListener != null) {
                        // 通知上层
                        tabListener.onPageChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setClickable(true).build();
    }

    // 绘制跟随选中位置的底部图片
    public void drawBottomDrawable(Canvas canvas) {

        // Index 3 of getCompoundDrawables is the bottom drawable (order: left, top, right,
        // bottom).
        Drawable drawable = getCompoundDrawables()[3];
        if (drawable != null) {
            if (!boundsComputed && (getHeight() > 0)) {
                boundsComputed = true;
                // Puts the drawable just above the bottom padding. Example: height 100, bottom
                // padding 4 and an intrinsic height of 6 give top 90 and bottom 96.
                int top = getHeight() - getPaddingBottom() - drawable.getIntrinsicHeight();
                int left = 0;
                int right = left + drawable.getIntrinsicWidth();
                int bottom = top + drawable.getIntrinsicHeight();
                drawableRect.set(left, top, right, bottom);
            }

            // This also writes back into drawX, shifting the drawable left by half its width so it
            // is centered. Example: drawX 150 and width 20 give x 140.
            int x = drawX -= drawable.getIntrinsicWidth() / 2;
            drawableRect.offsetTo(x, drawableRect.top);
            drawable.setBounds(drawableRect);
            drawable.draw(canvas);
        }
    }

    /// Draw Tab Indicator
    public void drawTabIcon(Canvas c, Tab tab, boolean isFirst, boolean isLast, boolean isSelected) {

        // The selected tab gets selectedIndicator stretched over its bounds and the others get
        // unselectedIndicator; when the matching drawable is null, nothing is drawn.
        if (selectedIndicator != null && isSelected) {
            Drawable indicator = selectedIndicator;
            Rect rc = new Rect();
            rc.top = (int) tab.bounds.top;
            rc.left = (int) tab.bounds.left;
            rc.right = (int) tab.bounds.right;
            rc.bottom = (int) tab.bounds.bottom;

            indicator.setBounds(rc);
            indicator.draw(c);
        } else if (unselectedIndicator != null && !isSelected) {
            Drawable indicator = unselectedIndicator;
            Rect rc = new Rect();
            rc.top = (int) tab.bounds.top;
            rc.left = (int) tab.bounds.left;
            rc.right = (int) tab.bounds.right;
            rc.bottom = (int) tab.bounds.bottom;

            indicator.setBounds(rc);
            indicator.draw(c);
        }
    }

    public void drawTabs(Canvas c) {
        // Running left edge, starting at scrollOffset and moving to each tab's right edge; it is
        // passed only to onDrawTab.
        float x = scrollOffset;
        boolean afterSelected = false;
        for (int i = 0; i < tabCount; i++) {
            Tab t = tabs.get(i);

            float width = t.bounds.width();

            // The tab the drawable follows is nextIndex in both branches, which equals
            // selectedIndex when no scroll is in progress.
            int selected = (nextIndex == selectedIndex) ? selectedIndex : nextIndex;

            // Tabs before the target add their full width to drawX, the target adds half its width
            // plus offset × selectionOffset, and later tabs add nothing. Example: widths of 100,
            // target 2 and a fraction of 0 give scrollOffset + 250.
            if (selected == i) {
                drawX += width / 2;
                drawX += t.offset * selectionOffset;
                afterSelected = true;
            } else if (!afterSelected) {
                drawX += width;
            }

            // Text width used to center the title; the selected tab is re-measured when it uses
            // its own text size.
            float widthAdjustment = t.textWidth;
            if (selectedIndex == i) {
                getPaint().setColor(getTextColors().getColorForState(DrawableStates.selectedState, getTextColors().getDefaultColor()));
                if (selectedTextSize > 0) {
                    getPaint().setTextSize(selectedTextSize);
                    widthAdjustment = getPaint().measureText(t.title);
                }
                // The paint is shared across tabs, so each branch must set color, size and bold
                // again for the current tab.
                if (boldSelected) {
                    getPaint().setFakeBoldText(boldSelected);
                }
            } else {
                if (selectedTextSize > 0) {
                    getPaint().setTextSize(unselectedTextSize);
                }
                getPaint().setFakeBoldText(boldUnselected);
                getPaint().setColor(getTextColors().getDefaultColor());
            }

            // Example: a 120-pixel tab with 40-pixel text starts the title 40 pixels in.
            float tabTitleX = x + (t.bounds.width() - widthAdjustment) / 2;
            boolean isFirst = i == 0;
            boolean isLast = i == tabCount - 1;
            boolean isSelected = selectedIndex == i;
            drawTabIcon(c, t, isFirst, isLast, isSelected);
            onDrawTab(c, t, i, tabTitleX, baselineY);
            c.drawText(tabs.get(i).title, t.bounds.left + (t.bounds.width() - widthAdjustment) / 2, baselineY, getPaint());

            x = t.bounds.right;
        }
    }

    /**
     * 获取指定Tab偏移量
     *
     * @param index 索引
     * @return 偏移量
     */
    public int computeTabOffset(int index) {
        // Sums the widths of tabs 0 to index-2, plus tabSpacing for each tab after the first.
        // Example: index 3 gives width0 + width1 + spacing. Any exception, such as an index past
        // the list, yields 0.
        int offset = 0;
        try {
            for (int i = 0; i < index - 1; i++) {
                offset += tabs.get(i).bounds.width();
                if (i != 0) {
                    offset += tabSpacing;
                }
            }
            return offset;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设置标签上的文字
     *
     * @param index 位置索引
     * @param title 新的标签字符串
     */
    public void setTabTitle(int index, String title) {
        tabs.get(index).title = title;
        invalidate();
    }

    /**
     * 设置标签的滚动状态
     *
     * @param selectedIndex 当前选中
     * @param nextIndex     下一个选中
     * @param offset        偏移量
     */
    public void setScrollState(int selectedIndex, int nextIndex, float offset) {
        // Stores the paging state and redraws; drawTabs reads all three values.
        this.selectedIndex = selectedIndex;
        this.nextIndex = nextIndex;
        selectionOffset = offset;
        invalidate();
    }

    /**
     * 是否水平居中
     *
     * @param center
     */
    public void setCenter(boolean center) {
        this.center = center;
        invalidate();
    }

    public void setOnTabWidgetAction(PageCallback tabListener) {
        this.tabListener = tabListener;
    }

    public void setStringArray(String[] strarray) {
        // Gives subclasses a chance to clear per-tab state before the list is rebuilt.
        onTabsReset();
        tabsLaidOut = false;
        tabs.clear();
        for (String str : strarray) {
            Tab tab = new Tab();
            tab.title = str;
            tab.bounds = new RectF();
            tab.textWidth = getPaint().measureText(tab.title);
            // Reports each title's width plus spacing for every tab but the first. Example: widths
            // 30, 40 and 50 with spacing 10 report 30, 50 and 60, a total of 140.
            onContentWidthChanged(tab.textWidth + (tabs.isEmpty() ? 0 : tabSpacing));

            tabs.add(tab);
        }
        // requestLayout makes onLayout recompute the baseline, and the cleared tabsLaidOut makes
        // the next draw place bounds again.
        tabCount = tabs.size();
        requestLayout();
        invalidate();
    }

    public void onTabsReset() {

    }

    public void onContentWidthChanged(float added) {

    }

    @Override
    public void onDraw(Canvas c) {
        try {
            // Bounds must exist before drawing, and drawTabs must run before drawBottomDrawable
            // because it sets drawX. Exceptions are swallowed, so a failing frame is simply left
            // partly drawn.
            layoutTabs();
            drawX = (int) scrollOffset;
            drawTabs(c);
            drawBottomDrawable(c);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Centers the ascent-to-descent box in the padded height; ascent is negative. Example:
        // height 40, no padding, ascent -12 and descent 4 give (40 - 16) / 2 + 12 = 24.
        baselineY = getPaddingTop() + (height - (-getPaint().ascent() + getPaint().descent())) / 2 - getPaint().ascent();

        if (getCompoundDrawables()[3] != null) {
            drawableLayoutRect.left = 0;
            // A strip as wide as the view and as tall as the bottom drawable's current bounds,
            // along the bottom edge.
            drawableLayoutRect.top = getHeight() - getCompoundDrawables()[3].getBounds().height();
            drawableLayoutRect.right = getWidth();
            drawableLayoutRect.bottom = getHeight();
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps the size restored on unselected tabs in step with the newly set text size.
        unselectedTextSize = getTextSize();
    }

    /**
     * Subclasses set each tab's bounds (checking and setting tabsLaidOut) and each tab's offset to
     * the next tab.
     */
    public abstract void layoutTabs();

    /**
     * offset holds the center-to-center distance to the next tab, used to interpolate drawX during
     * scrolling.
     */
    public class Tab {

        public String title = "";
        public float textWidth = 0;
        public RectF bounds = new RectF();
        public Path path = new Path();
        public float offset = 0;
    }

    /**
     * Hook called for each tab before its title is drawn; x is derived from the running left edge
     * rather than from bounds.left.
     */
    public void onDrawTab(Canvas c, Tab tab, int index, float x, float y) {
    }

    public static int getPressedIndex(TabStripView v) {
        return v.pressedIndex;
    }

    public static int setPressedIndex(TabStripView v, int index) {
        return v.pressedIndex = index;
    }

}
