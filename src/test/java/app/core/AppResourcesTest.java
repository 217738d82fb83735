package app.core;

import com.ralrivia.danke.R;

import org.junit.Test;

import static org.junit.Assert.*;

/** The views read their attributes by index: each index they read must be that attribute's slot. */
public class AppResourcesTest {

    @Test
    public void eachIndexAViewReadsIsThatAttributesSlot() {
        int[] read = {0, 1, 2, 4, 5, 6, 7, 8, 0, 1, 0, 1, 0, 0, 1, 2, 0, 1, 0, 1, 0, 1, 2};
        int[] slots = {R.styleable.TabWidget_tabBold, R.styleable.TabWidget_tabCenter,
                R.styleable.TabWidget_tabIndicatorColor, R.styleable.TabWidget_tabPadding,
                R.styleable.TabWidget_tabSelectedIndicator, R.styleable.TabWidget_tabSelectedTextSize,
                R.styleable.TabWidget_tabSpacing, R.styleable.TabWidget_tabUnselectedIndicator,
                R.styleable.RatioImageView_ratio_x, R.styleable.RatioImageView_ratio_y,
                R.styleable.RoundedCornersIconView_radius, R.styleable.RoundedCornersIconView_roundType,
                R.styleable.ActionBasicLayout_statusBarPadding,
                R.styleable.DividerTextView_dtvLineColor, R.styleable.DividerTextView_dtvLineSize,
                R.styleable.DividerTextView_dtvLineType,
                R.styleable.RoundTextView_bgColorNormal, R.styleable.RoundTextView_bgColorSelect,
                R.styleable.SolidTextView_solidColor, R.styleable.SolidTextView_solidRadius,
                R.styleable.StrokeTextView_strokeColor, R.styleable.StrokeTextView_strokeRadius,
                R.styleable.StrokeTextView_strokeWidth};
        assertArrayEquals(read, slots);
    }
}
