/*
 * Stand-in for the New Relic Android agent (not served by any package registry): a pass-through
 * that makes the wrapped call directly and records nothing.
 */
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {
    private final String token;
    private boolean crashReporting;

    private NewRelic(String token) {
        this.token = token;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    public NewRelic withCrashReportingEnabled(boolean enabled) {
        crashReporting = enabled;
        return this;
    }

    /** Nothing is started: there is no agent to report to. */
    public void start(Context context) {
    }
}
