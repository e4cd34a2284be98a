/*
 * Pass-through parser registered under NO_TYPE; parseObject returns rawData unchanged, null
 * included.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.model.Arg;

public class DefaultParser implements JsonParserHandler<String> {
	@Override
	public String getDataType() {
		return JsonParserHandler.NO_TYPE;

	}

	@Override
	public String parseObject(Context context, Arg arg, String rawData) {
		return rawData;
	}
}
