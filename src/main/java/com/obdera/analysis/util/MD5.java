package com.obdera.analysis.util;

/** 与frame的MD5相同 */
public class MD5 extends com.obdera.frame.crypto.MD5 {
}
