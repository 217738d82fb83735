/*
 * Renders the custom text views into bitmaps under native Robolectric graphics and checks pixels
 * for their drawn lines, shapes, and pressed or selected colours. The attribute sets are built in
 * code rather than taken from layouts. cutCorners reports a bit mask of transparent corners, where
 * 15 means all four. The last test traces how LeftDrawableTextView centres its icon and text as
 * one block inside the padding.
 */
package app.ui.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static testsupport.Pixels.cutCorners;
import static testsupport.Pixels.render;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewsTest {

    Context app = RuntimeEnvironment.getApplication();

    AttributeSetBuilder attrs() {
        return Robolectric.buildAttributeSet();
    }

    /**
     * Builds a divider with a red 4-pixel line. Only the line type varies between calls.
     */
    DividerTextView divider(String type) {
        AttributeSetBuilder a = attrs().addAttribute(R.attr.dtvLineColor, "#ff0000").addAttribute(R.attr.dtvLineSize, "4px");
        return new DividerTextView(app, a.addAttribute(R.attr.dtvLineType, type).build());
    }

    @Test
    public void dividerLinesFollowTheirTypeUntilHideLinesHidesThem() {
        // On a view 20 pixels tall, a 4-pixel top line covers rows 0 to 3, so row 3 is red and row
        // 17 is transparent. A bottom line covers the bottom rows, checked here at row 16.
        Bitmap top = render(divider("top"), 50, 20);
        assertEquals(Color.RED, top.getPixel(25, 3));
        assertEquals(0, top.getPixel(25, 17));
        Bitmap bottom = render(divider("bottom"), 50, 20);
        assertEquals(0, bottom.getPixel(25, 3));
        assertEquals(Color.RED, bottom.getPixel(25, 16));

        // With no attributes at all, the view still draws a line, 0xffeeeeee on the bottom row 19,
        // until setHideLines(true) clears it.
        DividerTextView plain = new DividerTextView(app, attrs().build());
        assertEquals(0xffeeeeee, render(plain, 50, 20).getPixel(25, 19));
        plain.setHideLines(true);
        assertEquals(0, render(plain, 50, 20).getPixel(25, 19));
    }

    @Test
    public void solidAndStrokeShapesFadeWhilePressed() {
        SolidTextView solid = new SolidTextView(app, attrs()
                .addAttribute(R.attr.solidColor, "#ff0000").addAttribute(R.attr.solidRadius, "10px").build());
        Bitmap b = render(solid, 60, 30);
        // Radius 10 on a 60x30 view cuts all four corners (mask 15) while the middle stays solid
        // red. Pressing halves the alpha to 0x80.
        assertEquals(15, cutCorners(b));
        assertEquals(Color.RED, b.getPixel(30, 15));
        solid.setPressed(true);
        assertEquals(0x80, Color.alpha(render(solid, 60, 30).getPixel(30, 15)));

        StrokeTextView stroke = new StrokeTextView(app, attrs()
                .addAttribute(R.attr.strokeColor, "#0000ff").addAttribute(R.attr.strokeWidth, "4px").build());
        b = render(stroke, 60, 30);
        // A 4-pixel stroke colours the edges, seen on the top row and the left column, and leaves
        // the inside transparent.
        assertEquals(Color.BLUE, b.getPixel(30, 0));
        assertEquals(Color.BLUE, b.getPixel(0, 15));
        assertEquals(0, b.getPixel(30, 15));
        stroke.setPressed(true);
        assertEquals(0x80, Color.alpha(render(stroke, 60, 30).getPixel(30, 0)));
    }

    @Test
    public void roundTextViewIsAPillInItsStateColour() {
        RoundTextView pill = new RoundTextView(app, attrs()
                .addAttribute(R.attr.bgColorNormal, "#00ff00").addAttribute(R.attr.bgColorSelect, "#ff0000").build());
        Bitmap b = render(pill, 60, 20);
        // With no radius attribute the shape still rounds all four corners, like a pill, and fills
        // with the normal or the selected colour according to the selection state.
        assertEquals(15, cutCorners(b));
        assertEquals(Color.GREEN, b.getPixel(30, 10));
        pill.setSelected(true);
        assertEquals(Color.RED, render(pill, 60, 20).getPixel(30, 10));

        pill.setSelected(false);
        // A transparent select colour gives no pressed colour of its own, so a press on the
        // clickable view has to use the fallback.
        pill.setBgColorSelect(Color.TRANSPARENT);
        pill.setClickable(true);
        // the pressed fallback dims the colour last shown
        assertEquals(Color.GREEN, render(pill, 60, 20).getPixel(30, 10));
        long now = SystemClock.uptimeMillis();
        pill.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 10, 0));
        // After ACTION_DOWN the view is pressed, and the pixel keeps green's RGB, 0x00ff00, at
        // alpha 0x80.
        int pressed = render(pill, 60, 20).getPixel(30, 10);
        assertEquals(0x80, Color.alpha(pressed));
        assertEquals(0xff00, pressed & 0xffffff);

        // without a normal colour there is no background, selected or not
        RoundTextView bare = new RoundTextView(app, attrs().build());
        assertEquals(0, render(bare, 60, 20).getPixel(30, 10));
        bare.setSelected(true);
        assertEquals(0, render(bare, 60, 20).getPixel(30, 10));
    }

    @Test
    public void leftDrawableAndTextAreCentredAsOneBlockInsideThePadding() {
        // Without an icon, text of width w is centred in the 180 pixels to the right of the
        // 20-pixel padding: textX = 20 + (180 - w) / 2, for example 103 when w = 14.
        LeftDrawableTextView view = new LeftDrawableTextView(app);
        view.setText("Hi");
        view.setPadding(20, 0, 0, 0);
        float text = view.getPaint().measureText("Hi");
        render(view, 200, 40);
        assertEquals((int) (20 + (180 - text) / 2f), view.textX);

        // A 16-pixel icon plus 4 pixels of drawable padding makes a block 20 + w wide, centred in
        // the same space. This gives iconX = 20 + (160 - w) / 2, for example 93 when w = 14, with
        // the text 20 pixels later at 113.
        GradientDrawable icon = new GradientDrawable();
        icon.setColor(Color.BLUE);
        icon.setSize(16, 16);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        view.setCompoundDrawablePadding(4);
        Bitmap b = render(view, 200, 40);
        int iconX = (int) ((180 - 20 - text) / 2f) + 20;
        // iconX + 8 is the icon's middle column, and two pixels to the left of iconX is outside
        // the block.
        assertEquals(Color.BLUE, b.getPixel(iconX + 8, 20));
        assertEquals(0, b.getPixel(iconX - 2, 20));
        assertEquals(iconX + 20, view.textX);
    }
}
