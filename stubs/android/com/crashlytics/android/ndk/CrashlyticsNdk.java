/*
 * Stand-in for the Crashlytics NDK kit, which no package registry serves: it reports nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
