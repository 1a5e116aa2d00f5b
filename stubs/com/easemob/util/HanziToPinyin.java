// Stand-in for the Easemob chat SDK (com.easemob): splits a text into tokens, each Chinese character giving its
// pinyin (upper case, no tone; by pinyin4j) and each other run of characters itself.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		/** the pinyin of a Chinese character, else the text itself */
		public String target;
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (char c : input.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (pinyins == null || pinyins.length == 0) {
				other.append(c);
				continue;
			}
			add(tokens, other.toString());
			other.setLength(0);
			add(tokens, pinyins[0]);
		}
		add(tokens, other.toString());
		return tokens;
	}

	private static void add(ArrayList<Token> tokens, String target) {
		if (target.length() > 0) {
			Token token = new Token();
			token.target = target;
			tokens.add(token);
		}
	}
}
