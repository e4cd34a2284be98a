/*
 * Contract for parsers that turn a raw reply string into a result object, keyed by the type name
 * from getDataType.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.model.Arg;

/**
 * RawData 解释器接口,JSON格式和格式化后的bean对象之间的转换
 * 
 * 
 */
public interface JsonParserHandler<D> {
	public String NO_TYPE = "NO_TYPE";

	// 获得解释器的数据类型
	String getDataType();

	// 解释成相应bean对象
	D parseObject(Context context, Arg arg, String rawData);
}
