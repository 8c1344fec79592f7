// Stand-in for androidx.multidex.MultiDexApplication: an Application; the JVM host has no dex files to install.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
