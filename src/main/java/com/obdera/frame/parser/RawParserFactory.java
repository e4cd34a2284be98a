/*
 * Process-wide registry that maps data-type names to parsers. The single instance is created
 * lazily and seeds the map with DefaultParser under NO_TYPE. Parsers are stored by their
 * getDataType value and looked up by that same string.
 */
package com.obdera.frame.parser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册实现了多种解释器的工厂！
 * 
 */
public class RawParserFactory {
	public final static boolean debug = true;

	public final static String TAG = "RawParserFactory";

	/**
	 * Static and concurrent, so a registration from any thread is seen by every lookup.
	 */
	protected static Map<String, JsonParserHandler> parserMap = new ConcurrentHashMap<String, JsonParserHandler>();

	// 系统初始化工厂
	private static RawParserFactory INSTANCE = null;

	public static synchronized RawParserFactory getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new RawParserFactory();
			// 注册默认的解释器
			parserMap.put(JsonParserHandler.NO_TYPE, new DefaultParser());
		}

		return INSTANCE;
	}

	private RawParserFactory() {

	}

	// 注册各种新的解释器
	public void registerJsonParsers(List<JsonParserHandler> jsonParsers) {

		for (JsonParserHandler parser : jsonParsers) {
			// A parser with an already registered type replaces the earlier one. ConcurrentHashMap
			// rejects null keys, so a null getDataType makes this throw NullPointerException.
			parserMap.put(parser.getDataType(), parser);
		}
	}

	public void registerJsonParser(JsonParserHandler jsonParser) {
		List<JsonParserHandler> jsonParsers = new ArrayList<JsonParserHandler>();
		jsonParsers.add(jsonParser);
		registerJsonParsers(jsonParsers);
	}

	// 通过数据类型获得对应的解释器
	public final JsonParserHandler getParserByDataType(String dataType) {
		JsonParserHandler ret = null;
		if (TextUtils.isEmpty(dataType)) {
			if (debug) {
				Log.e(TAG, "unexpect dataType:" + (dataType == null ? "null" : dataType));
			}
			ret = parserMap.get(JsonParserHandler.NO_TYPE);
		} else {
			// A non-empty type with no registered parser returns null, not the default parser.
			ret = parserMap.get(dataType);
		}

		return ret;
	}

}
