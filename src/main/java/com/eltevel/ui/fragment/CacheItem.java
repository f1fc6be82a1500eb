/*
 * Package-private holder of two strings and an int position, with no behavior.
 */
package com.eltevel.ui.fragment;

class CacheItem {
    /**
     * 分段vid
     */
    String vids;
    /**
     * 标题
     */
    String titles;
    /**
     * 位置
     */
    int position;

}
