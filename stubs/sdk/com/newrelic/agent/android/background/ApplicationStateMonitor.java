/*
 * Stand-in for the New Relic Android agent (not served by any package registry): a pass-through
 * that makes the wrapped call directly and records nothing.
 */
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
