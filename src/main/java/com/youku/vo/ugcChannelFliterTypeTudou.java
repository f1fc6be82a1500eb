package com.youku.vo;

/**
 * One filter row of a UGC channel (cat, title, items), parsed from the same JSON shape as the
 * show channels' filter rows.
 */
public class ugcChannelFliterTypeTudou extends ChannelFliterTypeTudou {
}
