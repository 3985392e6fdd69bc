// Stand-in for the crash-reporting SDK's crash kit, which MainActivity passes to Fabric.with when
// it starts reporting.
package com.crashlytics.android;

public class Crashlytics {
}
