/* Stand-in for Google Analytics hit builders: plain maps with keys type, category, action, label. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> m = new HashMap<>();
			m.put("type", "appview");
			return m;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> m = new HashMap<>();

		public EventBuilder() {
			m.put("type", "event");
		}

		public EventBuilder setCategory(String v) {
			m.put("category", v);
			return this;
		}

		public EventBuilder setAction(String v) {
			m.put("action", v);
			return this;
		}

		public EventBuilder setLabel(String v) {
			m.put("label", v);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(m);
		}
	}
}
