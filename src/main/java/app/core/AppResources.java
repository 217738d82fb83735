package app.core;

import com.ralrivia.danke.R;

/**
 * 应用资源的统一入口：自定义控件按下标读取的属性数组
 */
public final class AppResources {

    /**
     * Mirrors R.styleable: each view reads its attributes by index, in the order attrs.xml declares them.
     */
    public static final class Styleable {
        public static final int[] TabWidget = R.styleable.TabWidget;
        public static final int[] RatioImageView = R.styleable.RatioImageView;
        public static final int[] RoundedCornersIconView = R.styleable.RoundedCornersIconView;
        public static final int[] ActionBasicLayout = R.styleable.ActionBasicLayout;
        public static final int[] DividerTextView = R.styleable.DividerTextView;
        public static final int[] RoundTextView = R.styleable.RoundTextView;
        public static final int[] SolidTextView = R.styleable.SolidTextView;
        public static final int[] StrokeTextView = R.styleable.StrokeTextView;
    }
}
