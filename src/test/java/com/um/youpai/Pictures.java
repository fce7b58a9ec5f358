package com.um.youpai;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: pictures the tests put on the card, and what they measure in the ones the app makes. */
public final class Pictures {
    private Pictures() {
    }

    /** A w x h picture of one colour, written as a JPEG file (its folder made first). */
    public static File jpeg(File file, int w, int h, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Brightest minus darkest red value in a 16x16 square at (x, y). */
    public static int contrast(Bitmap b, int x, int y) {
        int min = 255, max = 0;
        for (int j = y; j < y + 16; j++) {
            for (int i = x; i < x + 16; i++) {
                min = Math.min(min, Color.red(b.getPixel(i, j)));
                max = Math.max(max, Color.red(b.getPixel(i, j)));
            }
        }
        return max - min;
    }
}
