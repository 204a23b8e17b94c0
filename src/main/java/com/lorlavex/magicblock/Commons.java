/*
 * Applies typefaces loaded from the app's assets folder to buttons and text views. Each call
 * builds a new Typeface from the named file, so that file must exist under assets.
 */
package com.lorlavex.magicblock;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class Commons {

    /**
     * Public and non-final, so callers can swap the font the Button overload loads.
     */
    public static String font1 = "monsterregular.TTF";

    public static void setIconFont(Context context, Button button){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font1);
        button.setTypeface(typeface);
    }
    public static void setIconFont(Context context, TextView textview){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "latoreg.ttf");
        textview.setTypeface(typeface);
    }
    public static void setIconFontBoard(Context context, TextView textview){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "latoblack.ttf");
        textview.setTypeface(typeface);
    }
}
