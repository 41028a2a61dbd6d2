package com.synomex;

/**
 * Constants for Shared Preferences for the example.
 */
public class QuickstartPreferences {
    /**
     * Preference and broadcast key names; any code that reads or writes them must use these exact
     * strings.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
