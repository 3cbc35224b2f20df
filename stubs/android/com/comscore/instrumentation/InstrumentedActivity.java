/* Stand-in for the comScore SDK's instrumented activity: a plain Activity. */
package com.comscore.instrumentation;

public class InstrumentedActivity extends android.app.Activity {
}
