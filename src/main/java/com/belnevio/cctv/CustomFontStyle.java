/*
 * Loads bundled font files from the assets folder as Typeface objects, one method per font.
 */
package com.belnevio.cctv;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class CustomFontStyle {

    private Context _context;

    public CustomFontStyle(Context context) {
        _context = context;
    }

    public Typeface getTrajanProFont(){

        Typeface external = Typeface.createFromAsset(_context.getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "trajan_pro.ttf"));

        return external;
    }

    public Typeface getNeuropolFont(){

        Typeface external = Typeface.createFromAsset(_context.getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "neuropol.ttf"));

        return external;
    }

    public Typeface getComfortaaFont(){

        Typeface external = Typeface.createFromAsset(_context.getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "comfortaa.ttf"));

        return external;
    }
}
