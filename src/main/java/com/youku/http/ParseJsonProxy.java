/*
 * The static mIsTest flag chooses the home URL and the parser as a pair. When it is true, the code
 * uses the v3_1 URL with ParseJson1.parseHome1, and the constructor parses immediately.
 */
package com.youku.http;

public class ParseJsonProxy {
	private ParseJson mParseJson;
	private ParseJson1 mParseJson1;
	
	private static boolean mIsTest = true;
	
	public static String getHomeURL () {
		if (mIsTest) {
			return TudouURLContainer.getHomeV3_1();
		} else {
			return TudouURLContainer.getHomeURL();
		}
	}
	
	public ParseJsonProxy(String jsonString) {
 		if (mIsTest) {
			mParseJson1 = new ParseJson1(jsonString);
			mParseJson1.parseHome1();
		} else {
			mParseJson = new ParseJson(jsonString);
			mParseJson.parseHome();
		}
	}
}
