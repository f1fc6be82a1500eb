/*
 * Pairs a language code with a language string in package-private fields.
 */
package com.eltevel.ui.fragment;

class LanguageFileds {
	String languageCode;
	String languageString;
}
