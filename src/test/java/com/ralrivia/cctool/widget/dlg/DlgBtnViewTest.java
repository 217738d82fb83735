/*
 * Inflates the notice dialog without a parent, takes its close button and renders it to a bitmap
 * through the shared pixel helper. It checks that a light grey line across the full width of the
 * top row appears only after setHasLine(true).
 */
package com.ralrivia.cctool.widget.dlg;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static testsupport.Pixels.render;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DlgBtnViewTest {

    @Test
    public void topLineShowsOnlyWhenAsked() {
        View dialog = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dlg_notice, null);
        DlgBtnView close = dialog.findViewById(R.id.dlg_close);
        assertEquals(0, render(close, 100, 48).getPixel(50, 0));
        close.setHasLine(true);
        Bitmap b = render(close, 100, 48);
        assertEquals(0xffe5e5e5, b.getPixel(50, 0));
        assertEquals(0xffe5e5e5, b.getPixel(99, 0));
        // Row 1 stays transparent, so the line is exactly one pixel tall.
        assertEquals(0, b.getPixel(50, 1));
    }
}
