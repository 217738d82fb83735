/*
 * Exercises two image views through measuring and rendering. RatioImageView must derive its free
 * side from the exact one using the ratio_x and ratio_y attributes. RoundedCornersIconView must
 * cut only the corners named in roundType, both on the clipping path and on the pre-API-28 masking
 * path. It also must not receive the placeholder drawable that a plain BaseIconView gets once
 * attached to an activity window.
 */
package com.ralrivia.cctool.widget.icon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import app.core.common.widget.icon.BaseIconView;

import static org.junit.Assert.*;
import static testsupport.Pixels.cutCorners;
import static testsupport.Pixels.render;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconViewsTest {

    @Test
    public void ratioImageViewSizesTheFreeSideFromTheExactOne() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratio_x, "36").addAttribute(R.attr.ratio_y, "13").build());
        // Width is exact at 360 and height is free, so height becomes 360 × 13 / 36 = 130.
        view.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(130, view.getMeasuredHeight());
        // Now the height is exact at 26 and the width is only bounded, so width becomes 26 × 36 /
        // 13 = 72. The 500 limit plays no part.
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(26, MeasureSpec.EXACTLY));
        assertEquals(72, view.getMeasuredWidth());
        // A negative ratio_x makes the view measure to zero height even with 100 available.
        view.setRatio_x(-1);
        view.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        assertEquals(0, view.getMeasuredHeight());
    }

    @Test
    public void roundedIconClipsTheChosenCornersAndSkipsTheDefaultPlaceholder() {
        RoundedCornersIconView view = new RoundedCornersIconView(RuntimeEnvironment.getApplication(), Robolectric
                .buildAttributeSet().addAttribute(R.attr.radius, "10").addAttribute(R.attr.roundType, "topLeft|bottomRight").build());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap b = render(view, 40, 40);
        // The helper's count for topLeft|bottomRight at radius 10 must be 9. The centre keeps the
        // drawable's red, so only the corners are affected.
        assertEquals(9, cutCorners(b));
        assertEquals(Color.RED, b.getPixel(20, 20));
        RoundedCornersIconView plain = new RoundedCornersIconView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        plain.setImageDrawable(new ColorDrawable(Color.RED));
        // A view built with no attributes yields 15 from the same helper, unlike the two-corner
        // setup above.
        assertEquals(15, cutCorners(render(plain, 40, 40)));
        // below API 28 the corners are masked after drawing instead of clipped
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is temporarily set to API 27 to force the masking branch. The finally block
        // restores it so later tests in the sandbox see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            b = render(view, 40, 40);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(9, cutCorners(b));
        assertEquals(Color.RED, b.getPixel(20, 20));

        // Attaching both views to a real activity window is what triggers the placeholder logic.
        // The plain base view ends up with a drawable; the rounded one stays empty.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        BaseIconView base = new BaseIconView(activity);
        RoundedCornersIconView rounded = new RoundedCornersIconView(activity, Robolectric.buildAttributeSet().build());
        root.addView(base);
        root.addView(rounded);
        activity.setContentView(root);
        assertNotNull(base.getDrawable());
        assertNull(rounded.getDrawable());
    }
}
