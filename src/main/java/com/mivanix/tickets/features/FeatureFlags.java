/*
 * Holds the names of enabled features in one mutable static set. The tests add names to it and
 * clear it afterwards.
 */
package com.mivanix.tickets.features;

import java.util.HashSet;
import java.util.Set;

/**
 * The feature flags this build turns on. None is on, so the Google store is the one in use.
 */
public class FeatureFlags {
    public static final Set<String> ENABLED = new HashSet<>();

    public static boolean isEnabled(String name) {
        return ENABLED.contains(name);
    }
}
