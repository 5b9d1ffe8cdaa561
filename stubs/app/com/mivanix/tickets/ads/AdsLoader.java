/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ads.
 */
package com.mivanix.tickets.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public List<Object> load(Activity activity) {
        return new ArrayList<>();
    }
}
