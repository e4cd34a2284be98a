/*
 * Contract for click logging; extending EventConstant gives implementers the JSON key names.
 */
package com.obdera.frame.analytics;

import com.obdera.frame.constant.EventConstant;

public interface Analytics extends EventConstant {
	void logOnClick(String category, String action, String label);
}
