/*
 * Stand-in for Fabric (not served by any package registry): starts none of the kits it is given,
 * as there is no service here for them to report to.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
