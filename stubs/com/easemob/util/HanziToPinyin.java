/*
 * Stand-in for the Easemob chat SDK's HanziToPinyin: it has no pinyin table, so each character is
 * its own token; a Chinese character therefore sorts under "#".
 */
package com.easemob.util;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin INSTANCE = new HanziToPinyin();

	public static class Token {
		public String source;
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			Token token = new Token();
			token.source = token.target = input.substring(i, i + 1);
			tokens.add(token);
		}
		return tokens;
	}
}
