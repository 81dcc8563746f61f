/*
 * Stand-in for the New Relic Android agent (not served by any package registry): a pass-through
 * that makes the wrapped call directly and records nothing.
 */
package com.newrelic.agent.android.instrumentation;

import com.google.gson.Gson;

public final class GsonInstrumentation {
    private GsonInstrumentation() {
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
