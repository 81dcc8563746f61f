/*
 * Stand-in for the New Relic Android agent (not served by any package registry): a pass-through
 * that makes the wrapped call directly and records nothing.
 */
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
