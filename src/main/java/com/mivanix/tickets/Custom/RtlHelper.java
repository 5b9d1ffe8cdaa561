/*
 * Keeps a context so that callers can later ask for its layout direction. Each call reads the
 * configuration anew, so a locale change is seen.
 */
package com.mivanix.tickets.Custom;

import android.content.Context;
import android.view.View;

public class RtlHelper {
    Context context;

    public RtlHelper(Context context) {
        this.context = context;
    }

    /**
     * True when the current configuration lays out right to left.
     */
    public boolean isRtl() {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
