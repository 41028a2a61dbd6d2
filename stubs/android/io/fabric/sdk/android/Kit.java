/*
 * Stand-in for Fabric's kit type, which no package registry serves: a kit that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
