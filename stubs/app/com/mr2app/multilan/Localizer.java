/*
 * Stand-in for the multilan library, which can't be had here: translates every text of a view tree
 * through Translator's table.
 */
package com.mr2app.multilan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Localizer {
    private final Translator translator;

    public Localizer(Context context, int language) {
        translator = new Translator(context, language);
    }

    public void localize(View view) {
        if (view instanceof TextView) {
            translator.apply((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                localize(group.getChildAt(i));
            }
        }
    }
}
