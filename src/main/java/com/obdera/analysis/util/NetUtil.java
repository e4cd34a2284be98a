package com.obdera.analysis.util;

/** 与frame的NetUtil相同 */
public class NetUtil extends com.obdera.frame.utils.NetUtil {
}
