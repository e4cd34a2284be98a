package com.obdera.analysis.util;

/** 与frame的PhoneUtil相同 */
public class PhoneUtil extends com.obdera.frame.utils.PhoneUtil {
}
