/*
 * Plain holder for whether sending is enabled, plus the button text and link that go with it.
 */
package com.mivanix.tickets.settings;

public class SendRules {
    public boolean enabled;
    public String buttonText;
    public String link;

    public SendRules(boolean enabled, String buttonText, String link) {
        this.enabled = enabled;
        this.buttonText = buttonText;
        this.link = link;
    }
}
