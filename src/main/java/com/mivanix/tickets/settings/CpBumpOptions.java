/*
 * Mutable holder whose fields all start as empty strings, so readers get null only if some caller
 * assigns it.
 */
package com.mivanix.tickets.settings;

/**
 * The "cpbump_options" settings, as texts; each is empty until the settings give it.
 */
public class CpBumpOptions {
    public String defaultWaitHours = "";
    public String showBumpInLoop = "";
    public String bumpFormHelp = "";
    public String chargeForBump = "";
    public String extendExpiration = "";
    public String cpbump = "";
}
