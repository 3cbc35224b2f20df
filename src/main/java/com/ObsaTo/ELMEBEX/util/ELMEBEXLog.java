/*
 * Logs a string at error level under the tag "ELMEBEXLog", split into 4000-character entries by
 * recursion on the rest; for example 9000 characters give entries of 4000, 4000 and 1000.
 */
package com.ObsaTo.ELMEBEX.util;

import android.util.Log;

public class ELMEBEXLog {

	public static void print(String str)
	{
		if (str.length() > 4000) {
			Log.e("ELMEBEXLog", str.substring(0, 4000));
			ELMEBEXLog.print(str.substring(4000));
		} else {
			Log.e("ELMEBEXLog", str);
		}
	}
}
