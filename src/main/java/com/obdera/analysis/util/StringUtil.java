package com.obdera.analysis.util;

/** 与frame的StringUtil相同 */
public class StringUtil extends com.obdera.frame.utils.StringUtil {
}
