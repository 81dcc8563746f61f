/*
 * Stand-in for Fabric (not served by any package registry): the type of what Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
