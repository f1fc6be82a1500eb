package com.eltevel.player.goplay;

/**
 * One audio language of a video. Each language is its own video, named by vid. isDisplay marks
 * the language being played.
 */
public class Language {
	public boolean isDisplay;
	public String lang;
	public String vid;
	public String langCode;
}
