/*
 * Package-private holder of two strings, format and language, with no behavior.
 */
package com.eltevel.ui.fragment;

class CacheFields {
    /**
     * 格式
     */
    String format;
    /**
     * 音轨
     */
    String language;

}
