/* Stand-in for the comScore SDK's instrumented fragment activity: a plain support FragmentActivity. */
package com.comscore.instrumentation;

public class InstrumentedFragmentActivity extends android.support.v4.app.FragmentActivity {
}
