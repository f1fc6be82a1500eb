/*
 * Plain data holder for one show's details: public fields for ids, text, image URLs, counts and
 * string lists, with no methods or validation.
 */
package com.youku.phone.detail;

import java.util.ArrayList;

public class ShowDetail {
    public String showid;
    public String showname;
    public float reputation;
    public String showcategory;
    public String deschead;
    public String showdesc;
    public String releasedate;
    public String show_vthumburl;
    public String show_thumburl;
    public String show_bannerurl;
    public String showcreatetime;
    public int showlength;
    public int episode_total;
    public int showtotal_comment;
    public int showtotal_fav;
    public int showtotal_vv;
    public int showyestoday_vr;
    public int showtotal_down;// 总踩数
    public int showtotal_up;// 总顶数
    public int episode_last;// 连载到
    public String firstepisode_videoid;
    public String lastepisode_videoid;

    /**
     * None of these lists is initialized here, so each stays null until the code filling this
     * object assigns it.
     */
    public ArrayList<String> mv_genre;
    public ArrayList<String> tv_genre;
    public ArrayList<String> host;
    public ArrayList<String> variety_genre;
    public ArrayList<String> performer;
    public ArrayList<String> singer;
    public ArrayList<String> area;
    public ArrayList<String> movie_genre;
    public ArrayList<String> voice;
    public ArrayList<String> anime_genre;
    public ArrayList<String> original;
    public ArrayList<String> station;

    /**
     * Static nested holder whose two fields are package-private, so only classes in
     * com.youku.phone.detail can read or set them.
     */
    public static class Director {
        String id;
        String name;
    }
}
