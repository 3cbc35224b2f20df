package com.ObsaTo.ELMEBEX.util;

import org.json.JSONObject;

/**
 * Receives the parsed ad response of AdvManager.
 */
public interface loadAd {
	void loadAdv(JSONObject json);
}
