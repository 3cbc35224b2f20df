/* Stand-in for the comScore analytics SDK: records the label maps the app sends, for tests to read. */
package com.comscore.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class comScore {
	public static final List<HashMap<String, String>> views = new ArrayList<>();
	public static final List<HashMap<String, String>> hiddens = new ArrayList<>();

	public static void view(HashMap<String, String> labels) {
		views.add(new HashMap<>(labels));
	}

	public static void hidden(HashMap<String, String> labels) {
		hiddens.add(new HashMap<>(labels));
	}
}
