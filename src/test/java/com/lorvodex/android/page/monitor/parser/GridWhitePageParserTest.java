/*
 * Feeds GridWhitePageParser, made by the factory as "grid_parser" with 70, bitmaps of 102×202 px
 * that are white except for a red band across the top fraction given to page(). A blank page gives
 * ratio 100 and WHITE, a one-pixel red line down the right edge still gives WHITE, a 10% band
 * gives TOO_MANY and a half-page band gives MISS.
 */
package com.lorvodex.android.page.monitor.parser;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page framework: the white-screen check of a page's snapshot. */
@RunWith(RobolectricTestRunner.class)
public class GridWhitePageParserTest {

    private static Bitmap page(float drawnFraction) {
        Bitmap bmp = Bitmap.createBitmap(102, 202, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        // The row limit is 202 × fraction, compared as a float: 0.1 gives 20.2, so rows 0 to 20
        // (21 rows) turn red; 0.5 gives 101 rows; 0 gives none.
        for (int y = 0; y < 202 * drawnFraction; y++) {
            for (int x = 0; x < 102; x++) {
                bmp.setPixel(x, y, Color.RED);
            }
        }
        return bmp;
    }

    private static WhiteScreenResult parse(Bitmap bmp) {
        GridWhitePageParser parser = (GridWhitePageParser) WhitePageParserFactory.INSTANCE.create("grid_parser", 70);
        return parser.parse(bmp, null);
    }

    @Test
    public void blankPageIsWhite() {
        WhiteScreenResult result = parse(page(0f));
        assertEquals(100, result.getRatio());
        assertEquals(WhiteScreenResult.WHITE, result.getType());
    }

    @Test
    public void blankPageWithALineOnItsRightEdgeIsWhite() {
        Bitmap bmp = page(0f);
        for (int y = 0; y < 202; y++) {
            // x = 101 is the last column of the 102-px-wide bitmap, so the line runs down the
            // right edge from top to bottom.
            bmp.setPixel(101, y, Color.RED);
        }
        assertEquals(WhiteScreenResult.WHITE, parse(bmp).getType());
    }

    @Test
    public void mostlyBlankPageIsTooMany() {
        assertEquals(WhiteScreenResult.TOO_MANY, parse(page(0.1f)).getType());
    }

    @Test
    public void drawnPageIsMiss() {
        assertEquals(WhiteScreenResult.MISS, parse(page(0.5f)).getType());
    }
}
