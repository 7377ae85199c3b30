package com.example.hitpool;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner whose sandbox leaves org.apache.http.* to the normal class path.
 * android-all carries a few old org.apache.http classes (HttpConnectionParams, HttpParams,
 * conn.ssl.SSLSocketFactory, conn.scheme.*, ConnectTimeoutException) and the sandbox prefers
 * them over httpcore/httpclient 4.5's: HTTPS via DefaultHttpClient then dies with
 * IncompatibleClassChangeError, HttpConnectionParams.setSoKeepalive with NoSuchMethodError.
 * Not acquiring the package makes all of org.apache.http come from httpclient/httpcore,
 * which Maven puts before android-all on the class path.
 * A spinner's setSelection reports onItemSelected only on a change, as on a device.
 */
public class HitpoolTestRunner extends RobolectricTestRunner {
    static {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // read by ShadowAbsSpinner
    }

    public HitpoolTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
