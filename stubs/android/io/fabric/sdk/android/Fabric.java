/*
 * Stand-in for the Fabric SDK, which no package registry serves. with() starts no kit and sends
 * nothing anywhere: crash reports go nowhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
