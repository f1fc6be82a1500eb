/*
 * Feeds an ExpandableListView with search results in up to two groups: a "show" group backed by
 * TudouShow items and a "ugc" group backed by TudouUGC items, with up to seven results side by
 * side in each child row. UpdateData stores the lists and sets the group count and the type
 * string. getGroup, getChildrenCount, getGroupView and getChildView all read that type to map a
 * group position to "show" or "ugc". getChildrenCount also recomputes the row counts and last-row
 * remainders that the row binders read afterwards. The show header reports category choices
 * through the inner Handler, which refilters the show list and redraws, and UpdateData applies the
 * last chosen category again to new data.
 */
package com.eltevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.SearchResultShowHeader;
import com.eltevel.ui.fragment.SearchResultUGCHeader;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.phone.Youku.Type;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.TudouShow;
import com.youku.vo.TudouUGC;
import com.youku.vo.UGCFilter;
import com.youku.vo.UGCSort;

import java.util.ArrayList;

/**
 * 搜索结果列表Adapter
 */
public class SearchExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag shared by every Logger.d call in this adapter, including the ones inside click
     * listeners.
     */
    private static String tag = SearchExpandableListViewAdapter.class.getSimpleName();
    /**
     * Handler supplied by the caller; the constructor passes it only to the UGC header, while the
     * show header gets this adapter's own handler.
     */
    private Handler mh;

    /**
     * Instance field initializers run before this body no matter where they appear in the class,
     * so hander and the three lists are already non-null here. The context must be a BaseActivity,
     * because every slot binder casts it to reach getImageWorker().
     */
    public SearchExpandableListViewAdapter(Context c, Handler h) {
        this.mh = h;

        this.c = c;
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The show header talks back through hander, so picking a category there refilters
        // tempitems in this adapter.
        showHeader = new SearchResultShowHeader(c, hander);
        ugcHeader = new SearchResultUGCHeader(c, mh);
    }

    /**
     * Context used to inflate layouts, to reach the image worker and to start detail pages from
     * click listeners.
     */
    private Context c;

    private LayoutInflater layoutInflater;
    /**
     * One header view per group, built once and handed back by getGroupView on every call instead
     * of being inflated per row.
     */
    private SearchResultShowHeader showHeader;
    private SearchResultUGCHeader ugcHeader;
    /**
     * Full show result list as last given to UpdateData; the cid filter always starts from this
     * list.
     */
    ArrayList<TudouShow> items = new ArrayList<TudouShow>();
    /**
     * Show items that are actually displayed: either the same list as items when no category is
     * chosen, or a new list holding only the items whose cid matches.
     */
    ArrayList<TudouShow> tempitems = new ArrayList<TudouShow>();
    /**
     * UGC results; an empty list still yields one placeholder row when the UGC group is present.
     */
    ArrayList<TudouUGC> ugcItems = new ArrayList<TudouUGC>();
    /**
     * Search keyword stored by UpdateData; nothing else in this class reads it.
     */
    public String key;

    /**
     * Number of groups, 0, 1 or 2, as decided by UpdateData and returned by getGroupCount.
     */
    private int count = 0;
    /**
     * Which groups exist: "show" or "ugc" for a single group, "both" for two groups with show
     * first and UGC second.
     */
    private String type = "both";// both,show,ugc

    /**
     * Results on the last, partly filled row, that is size % 7, kept for each group; 0 means the
     * last row is full.
     */
    private int showMoreone = 0;// 剩余
    private int ugcMoreone = 0;

    /**
     * Row counts per group, set by getChildrenCount through getLine and read by the row binders to
     * spot the last row.
     */
    private int slines = 0;
    private int ulines = 0;

    /**
     * Category chosen in the show header; empty means no filter. It survives UpdateData so a new
     * result set is filtered the same way.
     */
    private String cid = "";

    /**
     * Replaces all data and recomputes count and type, but calls no notifyDataSetChanged, so the
     * list only changes when the caller triggers a redraw. Example: 10 shows, no UGC items,
     * isfilter false gives count 1 and type "show".
     */
    public void UpdateData(ArrayList<TudouShow> items, ArrayList<TudouUGC> ugcItems, String key, String ugcTotal, boolean isfilter) {
        this.ugcTotal = ugcTotal;
        // Resetting both values first keeps the counting below correct when the method runs again.
        count = 0;
        type = "both";
        this.key = key;
        this.items = items;
        this.isfilter = isfilter;
        // Applies the remembered category to the new list with the same rule as the handler: items
        // whose cid is empty never match.
        if (!TextUtils.isEmpty(cid)) {
            ArrayList<TudouShow> temps = new ArrayList<TudouShow>();
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.isEmpty(items.get(i).cid)) {
                    if (cid.equals(items.get(i).cid)) {
                        temps.add(items.get(i));
                    }
                }
            }
            this.tempitems = temps;
        } else {
            this.tempitems = items;
        }
        this.ugcItems = ugcItems;

        // While a UGC filter is active the UGC group is counted even with no UGC results, so the
        // user still sees its header and filter controls.
        if (isfilter) {
            count++;
            type = "ugc";
        } else {
            if (ugcItems != null && ugcItems.size() != 0) {
                count++;
                type = "ugc";
            }
        }

        // The show group is counted from the unfiltered list, so it stays present even when the
        // chosen category matches nothing.
        if (items != null && items.size() != 0) {
            count++;
            type = "show";
        }
        // Both groups found: the type becomes "both" even though "show" was written last, giving
        // show group 0 and UGC group 1.
        if (count == 2) {
            type = "both";
        }

    }

    /**
     * 得到总行数
     */
    public int getLine(int count) {
        // Rounds up to whole rows of seven: 15 gives 15 / 7 = 2 with remainder 1, so 3 rows; 14
        // gives exactly 2; 0 gives 0.
        int a;
        if (count == 0) {
            a = 0;
        } else {
            a = count / 7;
            int b = count % 7;
            if (b > 0) {
                a++;
            }
        }
        return a;
    }

    /**
     * Set by UpdateData and read only there, to decide whether an empty UGC list still counts as a
     * group.
     */
    private boolean isfilter = false;

    /**
     * Stores the filter and sort lists without redrawing; getGroupView passes them to the headers
     * the next time it runs.
     */
    public void UpdateDataFilter(ArrayList<String> showFilter, ArrayList<UGCFilter> ugcFilters, ArrayList<UGCSort> ugcSort) {
        this.sfilter = showFilter;
        this.ufilter = ugcFilters;
        this.usort = ugcSort;
    }

    /**
     * Filter and sort data for the two headers, null until UpdateDataFilter is called.
     */
    private ArrayList<String> sfilter;
    private ArrayList<UGCFilter> ufilter;
    private ArrayList<UGCSort> usort;

    /**
     * Returns the child index itself rather than a data object; row content is found by
     * childPosition * 7 inside the binders.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Total shown in the UGC header, passed through as given by UpdateData.
     */
    private String ugcTotal = "";

    /**
     * Besides returning the count, this sets slines, ulines, showMoreone and ugcMoreone, which
     * setShowItemView and setUgcItemView read later. Those fields therefore always reflect the
     * latest call here. Example: 10 shown items give slines 2 and showMoreone 3.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Logger.d(tag, "ugcSize -- " + ugcItems.size());
        // Counts rows from tempitems, not items, so a category filter shrinks the group's row
        // count.
        if (tempitems != null && tempitems.size() != 0) {// 普通视频
            slines = getLine(tempitems.size());
            showMoreone = tempitems.size() % 7;
            Logger.d(tag, "slines--" + slines + "---showMoreone---" + showMoreone);
        } else {
            slines = 0;
            showMoreone = 0;
        }
        // Same arithmetic for UGC: 20 results give ulines 3 and ugcMoreone 6.
        if (ugcItems != null && ugcItems.size() != 0) {// UGC视频
            ulines = getLine(ugcItems.size());
            ugcMoreone = ugcItems.size() % 7;
            Logger.d(tag, "ugc视频ulines--" + ulines + "---ugcMoreone---" + ugcMoreone);
        } else {
            // With both groups present and no UGC results, one row is reserved so setUgcItemView
            // can show the no-result layout under the UGC header.
            if (ugcItems.size() == 0 && "both".equalsIgnoreCase(type)) {
                ulines = 1;
                ugcMoreone = 0;
            }
        }

        // Maps a group position to its row count through type, matching the mapping in getGroup.
        if ("both".equalsIgnoreCase(type)) {
            if (groupPosition == 0) { // 普通视频
                return slines;
            } else if (1 == groupPosition) {// UGC视频
                return ulines;
            }
        } else {
            if ("show".equalsIgnoreCase(type)) {// 普通视频
                return slines;
            } else if ("ugc".equalsIgnoreCase(type)) {// UGC视频
                return ulines;
            }
        }
        // Positions outside the known groups get no rows.
        return 0;
    }

    /**
     * Chooses the binder by the group's type string, so group 0 is UGC whenever type is "ugc"
     * alone.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // getGroup returns a String, and String.valueOf turns it into text for a case-insensitive
        // match.
        if ("show".equalsIgnoreCase(String.valueOf(getGroup(groupPosition)))) {
            convertView = setShowItemView(childPosition, convertView);
        } else if ("ugc".equalsIgnoreCase(String.valueOf(getGroup(groupPosition)))) {
            convertView = setUgcItemView(childPosition, convertView, groupPosition);
        }
        return convertView;
    }

    /**
     * The child index serves as its id; hasStableIds reports these ids as stable.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns "show" or "ugc" for a valid position, or an empty string for a second group when
     * type is not "both". getGroupView and getChildView both rely on this string.
     */
    @Override
    public Object getGroup(int groupPosition) {
        String result = "";
        if ("both".equalsIgnoreCase(type)) {
            if (groupPosition == 0) {// 普通视频
                result = "show";
            } else if (1 == groupPosition) {// UGC视频
                result = "ugc";
            }
        } else {
            result = type;
        }
        return result;
    }

    /**
     * Matches the count from UpdateData: 0 while no data has been given.
     */
    @Override
    public int getGroupCount() {
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns the shared header instance for the group and ignores convertView, after loading it
     * with the current filters and result data.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The show header receives sfilter, which may still be null if UpdateDataFilter was never
        // called.
        if ("show".equalsIgnoreCase(String.valueOf(getGroup(groupPosition)))) {
            showHeader.setShowDataFilter(sfilter);
            showHeader.setResult("show");
            convertView = showHeader;
        } else if ("ugc".equalsIgnoreCase(String.valueOf(getGroup(groupPosition)))) {
            // The UGC header receives filters, sort options and the total string before being
            // returned.
            ugcHeader.setUGCDataFilter(ufilter, usort);
            ugcHeader.setResult(ugcTotal, "ugc");
            convertView = ugcHeader;
        }
        return convertView;
    }

    /**
     * Ids are plain group and child positions, as returned by getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Created without a Looper argument, so messages are handled on the thread that built the
     * adapter, where notifyDataSetChanged is safe to call. The show header is the only sender set
     * up here.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            // Any what other than 1000 is taken as a category id and filters the show items; 1000
            // clears the filter.
            if (msg.what != 1000) {
                // The integer is turned into text so it can be compared with each item's cid
                // string.
                cid = String.valueOf(msg.what);
                ArrayList<TudouShow> temps = new ArrayList<TudouShow>();
                for (int i = 0; i < items.size(); i++) {
                    if (!TextUtils.isEmpty(items.get(i).cid)) {
                        if (cid.equals(items.get(i).cid)) {
                            temps.add(items.get(i));
                        }
                    }
                }
                // tempitems is replaced, and the redraw makes getChildrenCount compute the rows
                // again from the new size.
                tempitems = temps;
                notifyDataSetChanged();
            } else {
                // Clearing cid also keeps UpdateData from filtering the next result set.
                cid = "";
                tempitems = items;
                notifyDataSetChanged();
            }
        };
    };

    // -----------------------------------------------普通视频-----------------------------------------------------
    /**
     * 普通视频
     */
    private View setShowItemView(int childPosition, View convertView) {
        // Reuses convertView only when its string tag is "show"; a view inflated for UGC or for
        // the no-result layout is inflated anew, so the cast of the holder stays valid.
        ViewHolder viewHolder;
        if (convertView == null || !"show".equalsIgnoreCase(String.valueOf(convertView.getTag()))) {
            convertView = layoutInflater.inflate(R.layout.search_result_item_video, null);// 普通视频
            viewHolder = new ViewHolder();
            initShowViewHolder(viewHolder, convertView);
            convertView.setTag("show");
            // The holder is kept under a resource-id key so the plain tag can still hold the
            // "show" marker checked above.
            convertView.setTag(R.id.search_show_item, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.search_show_item);
        }

        // Only the last row, and only when it is partly filled, goes to setShowLastLine. Example:
        // 10 items give slines 2 and showMoreone 3, so row 1 shows items 7, 8 and 9 and hides the
        // other four slots.
        if (showMoreone < 7 && showMoreone > 0 && childPosition == slines - 1) {
            // 不足一行的时候空View不显示
            convertView = setShowLastLine(childPosition, convertView, viewHolder);
        } else {
            // Row n covers items n*7 to n*7+6. Every slot is set VISIBLE again, which undoes slots
            // hidden by an earlier last-row use of this recycled view.
            setShowValueForView0(childPosition * 7, viewHolder);
            setShowValueForView1(childPosition * 7 + 1, viewHolder);
            setShowValueForView2(childPosition * 7 + 2, viewHolder);
            setShowValueForView3(childPosition * 7 + 3, viewHolder);
            setShowValueForView4(childPosition * 7 + 4, viewHolder);
            setShowValueForView5(childPosition * 7 + 5, viewHolder);
            setShowValueForView6(childPosition * 7 + 6, viewHolder);
        }

        return convertView;
    }

    /**
     * Fills the first showMoreone slots from cp * 7 onward and passes -1 to the rest, which the
     * slot binders treat as hide.
     */
    private View setShowLastLine(int cp, View convertView, ViewHolder viewHolder) {
        // Only values 1 to 6 reach this switch because of the check in setShowItemView; 0 would
        // fall to default and bind nothing.
        switch (showMoreone) {
        case 1:
            setShowValueForView0(cp * 7, viewHolder);
            // -1 is always below tempitems.size(), even for an empty list, so the hide branch in
            // each binder is always reached.
            setShowValueForView1(-1, viewHolder);
            setShowValueForView2(-1, viewHolder);
            setShowValueForView3(-1, viewHolder);
            setShowValueForView4(-1, viewHolder);
            setShowValueForView5(-1, viewHolder);
            setShowValueForView6(-1, viewHolder);
            break;
        case 2:
            setShowValueForView0(cp * 7, viewHolder);
            setShowValueForView1(cp * 7 + 1, viewHolder);
            setShowValueForView2(-1, viewHolder);
            setShowValueForView3(-1, viewHolder);
            setShowValueForView4(-1, viewHolder);
            setShowValueForView5(-1, viewHolder);
            setShowValueForView6(-1, viewHolder);
            break;
        case 3:
            setShowValueForView0(cp * 7, viewHolder);
            setShowValueForView1(cp * 7 + 1, viewHolder);
            setShowValueForView2(cp * 7 + 2, viewHolder);
            setShowValueForView3(-1, viewHolder);
            setShowValueForView4(-1, viewHolder);
            setShowValueForView5(-1, viewHolder);
            setShowValueForView6(-1, viewHolder);
            break;
        case 4:
            setShowValueForView0(cp * 7, viewHolder);
            setShowValueForView1(cp * 7 + 1, viewHolder);
            setShowValueForView2(cp * 7 + 2, viewHolder);
            setShowValueForView3(cp * 7 + 3, viewHolder);
            setShowValueForView4(-1, viewHolder);
            setShowValueForView5(-1, viewHolder);
            setShowValueForView6(-1, viewHolder);
            break;
        case 5:
            setShowValueForView0(cp * 7, viewHolder);
            setShowValueForView1(cp * 7 + 1, viewHolder);
            setShowValueForView2(cp * 7 + 2, viewHolder);
            setShowValueForView3(cp * 7 + 3, viewHolder);
            setShowValueForView4(cp * 7 + 4, viewHolder);
            setShowValueForView5(-1, viewHolder);
            setShowValueForView6(-1, viewHolder);
            break;
        case 6:
            setShowValueForView0(cp * 7, viewHolder);
            setShowValueForView1(cp * 7 + 1, viewHolder);
            setShowValueForView2(cp * 7 + 2, viewHolder);
            setShowValueForView3(cp * 7 + 3, viewHolder);
            setShowValueForView4(cp * 7 + 4, viewHolder);
            setShowValueForView5(cp * 7 + 5, viewHolder);
            setShowValueForView6(-1, viewHolder);
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * Binds slot 0 of a show row: -1 hides it, an index in range fills it, and an index at or past
     * the end changes nothing. The other six show binders follow the same pattern with their own
     * views.
     */
    private void setShowValueForView0(final int position, final ViewHolder viewHolder) {
        // An index past the end of tempitems is skipped silently instead of throwing, which covers
        // a row asked for beyond the data.
        if (position < tempitems.size()) {
            // INVISIBLE, not GONE, keeps the slot's space, so the slots still shown keep their
            // places in the row.
            if (position == -1) {
                viewHolder.driver1.setVisibility(View.INVISIBLE);
                viewHolder.showL.setVisibility(View.INVISIBLE);
            } else {
                // Set to VISIBLE on every bind, because a recycled view may have had this slot
                // hidden.
                viewHolder.driver1.setVisibility(View.VISIBLE);
                viewHolder.showL.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView);
                viewHolder.title.setText(tempitems.get(position).title);
                viewHolder.playcount.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus.setText(tempitems.get(position).stripe_bottom_right);
                // The listener keeps position and reads tempitems when clicked, opening the detail
                // page by albumid with Type.SHOWID.
                viewHolder.showL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.d(tag, "setShowValueForView0---position----" + position);
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Slot 1 binder; it toggles driver2 along with showL1 and fills the views with index 1.
     */
    private void setShowValueForView1(final int position, final ViewHolder viewHolder) {
        if (position < tempitems.size()) {
            if (position == -1) {
                viewHolder.driver2.setVisibility(View.INVISIBLE);
                viewHolder.showL1.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver2.setVisibility(View.VISIBLE);
                viewHolder.showL1.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView1);
                viewHolder.title1.setText(tempitems.get(position).title);
                viewHolder.playcount1.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus1.setText(tempitems.get(position).stripe_bottom_right);
                viewHolder.showL1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.d(tag, "setShowValueForView1---position----" + position);
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Slot 2 binder: driver3 and showL2.
     */
    private void setShowValueForView2(final int position, final ViewHolder viewHolder) {
        if (position < tempitems.size()) {
            if (position == -1) {
                viewHolder.driver3.setVisibility(View.INVISIBLE);
                viewHolder.showL2.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver3.setVisibility(View.VISIBLE);
                viewHolder.showL2.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView2);
                viewHolder.title2.setText(tempitems.get(position).title);
                viewHolder.playcount2.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus2.setText(tempitems.get(position).stripe_bottom_right);
                viewHolder.showL2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Slot 3 binder: driver4 and showL3.
     */
    private void setShowValueForView3(final int position, final ViewHolder viewHolder) {
        if (position < tempitems.size()) {
            if (position == -1) {
                viewHolder.driver4.setVisibility(View.INVISIBLE);
                viewHolder.showL3.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver4.setVisibility(View.VISIBLE);
                viewHolder.showL3.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView3);
                viewHolder.title3.setText(tempitems.get(position).title);
                viewHolder.playcount3.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus3.setText(tempitems.get(position).stripe_bottom_right);
                viewHolder.showL3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Slot 4 binder: driver5 and showL4.
     */
    private void setShowValueForView4(final int position, final ViewHolder viewHolder) {
        if (position < tempitems.size()) {
            if (position == -1) {
                viewHolder.driver5.setVisibility(View.INVISIBLE);
                viewHolder.showL4.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver5.setVisibility(View.VISIBLE);
                viewHolder.showL4.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView4);
                viewHolder.title4.setText(tempitems.get(position).title);
                viewHolder.playcount4.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus4.setText(tempitems.get(position).stripe_bottom_right);
                viewHolder.showL4.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Slot 5 binder: driver6 and showL5.
     */
    private void setShowValueForView5(final int position, final ViewHolder viewHolder) {
        if (position < tempitems.size()) {
            if (position == -1) {
                viewHolder.driver6.setVisibility(View.INVISIBLE);
                viewHolder.showL5.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver6.setVisibility(View.VISIBLE);
                viewHolder.showL5.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView5);
                viewHolder.title5.setText(tempitems.get(position).title);
                viewHolder.playcount5.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus5.setText(tempitems.get(position).stripe_bottom_right);
                viewHolder.showL5.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Slot 6 binder toggles only showL6, since the holder has six driver views for seven slots.
     */
    private void setShowValueForView6(final int position, final ViewHolder viewHolder) {
        if (position < tempitems.size()) {
            if (position == -1) {
                viewHolder.showL6.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.showL6.setVisibility(View.VISIBLE);

                ((BaseActivity) c).getImageWorker().loadImage(tempitems.get(position).picurl, viewHolder.imageView6);
                viewHolder.title6.setText(tempitems.get(position).title);
                viewHolder.playcount6.setText(subStr(tempitems.get(position).playtimes));
                viewHolder.updataStatus6.setText(tempitems.get(position).stripe_bottom_right);
                viewHolder.showL6.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, tempitems.get(position).albumid, Type.SHOWID, tempitems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Looks up every view of the seven show slots once per inflated row; the binders then reach
     * them through the holder without further findViewById calls.
     */
    private void initShowViewHolder(final ViewHolder holder, final View convertView) {
        holder.showL = (LinearLayout) convertView.findViewById(R.id.showL);
        holder.updataStatus = (TextView) convertView.findViewById(R.id.updataStatus);
        holder.imageView = (ImageView) convertView.findViewById(R.id.searchImg);
        holder.title = (TextView) convertView.findViewById(R.id.searchTitle);
        holder.playcount = (TextView) convertView.findViewById(R.id.searchTotlePlay);

        holder.showL1 = (LinearLayout) convertView.findViewById(R.id.showL1);
        holder.updataStatus1 = (TextView) convertView.findViewById(R.id.updataStatus1);
        holder.imageView1 = (ImageView) convertView.findViewById(R.id.searchImg1);
        holder.title1 = (TextView) convertView.findViewById(R.id.searchTitle1);
        holder.playcount1 = (TextView) convertView.findViewById(R.id.searchTotlePlay1);

        holder.showL2 = (LinearLayout) convertView.findViewById(R.id.showL2);
        holder.updataStatus2 = (TextView) convertView.findViewById(R.id.updataStatus2);
        holder.imageView2 = (ImageView) convertView.findViewById(R.id.searchImg2);
        holder.title2 = (TextView) convertView.findViewById(R.id.searchTitle2);
        holder.playcount2 = (TextView) convertView.findViewById(R.id.searchTotlePlay2);

        holder.showL3 = (LinearLayout) convertView.findViewById(R.id.showL3);
        holder.updataStatus3 = (TextView) convertView.findViewById(R.id.updataStatus3);
        holder.imageView3 = (ImageView) convertView.findViewById(R.id.searchImg3);
        holder.title3 = (TextView) convertView.findViewById(R.id.searchTitle3);
        holder.playcount3 = (TextView) convertView.findViewById(R.id.searchTotlePlay3);

        holder.showL4 = (LinearLayout) convertView.findViewById(R.id.showL4);
        holder.updataStatus4 = (TextView) convertView.findViewById(R.id.updataStatus4);
        holder.imageView4 = (ImageView) convertView.findViewById(R.id.searchImg4);
        holder.title4 = (TextView) convertView.findViewById(R.id.searchTitle4);
        holder.playcount4 = (TextView) convertView.findViewById(R.id.searchTotlePlay4);

        holder.showL5 = (LinearLayout) convertView.findViewById(R.id.showL5);
        holder.updataStatus5 = (TextView) convertView.findViewById(R.id.updataStatus5);
        holder.imageView5 = (ImageView) convertView.findViewById(R.id.searchImg5);
        holder.title5 = (TextView) convertView.findViewById(R.id.searchTitle5);
        holder.playcount5 = (TextView) convertView.findViewById(R.id.searchTotlePlay5);

        holder.showL6 = (LinearLayout) convertView.findViewById(R.id.showL6);
        holder.updataStatus6 = (TextView) convertView.findViewById(R.id.updataStatus6);
        holder.imageView6 = (ImageView) convertView.findViewById(R.id.searchImg6);
        holder.title6 = (TextView) convertView.findViewById(R.id.searchTitle6);
        holder.playcount6 = (TextView) convertView.findViewById(R.id.searchTotlePlay6);

        holder.driver1 = convertView.findViewById(R.id.showDriver1);
        holder.driver2 = convertView.findViewById(R.id.showDriver2);
        holder.driver3 = convertView.findViewById(R.id.showDriver3);
        holder.driver4 = convertView.findViewById(R.id.showDriver4);
        holder.driver5 = convertView.findViewById(R.id.showDriver5);
        holder.driver6 = convertView.findViewById(R.id.showDriver6);
    }

    /**
     * Holds the views of one show row: slots 0 to 6 have unsuffixed, then 1 to 6 suffixed fields,
     * plus driver1 to driver6.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView updataStatus;
        private TextView title;
        private TextView playcount;
        private LinearLayout showL;

        private ImageView imageView1;
        private TextView updataStatus1;
        private TextView title1;
        private TextView playcount1;
        private LinearLayout showL1;

        private ImageView imageView2;
        private TextView updataStatus2;
        private TextView title2;
        private TextView playcount2;
        private LinearLayout showL2;

        private ImageView imageView3;
        private TextView updataStatus3;
        private TextView title3;
        private TextView playcount3;
        private LinearLayout showL3;

        private ImageView imageView4;
        private TextView updataStatus4;
        private TextView title4;
        private TextView playcount4;
        private LinearLayout showL4;

        private ImageView imageView5;
        private TextView updataStatus5;
        private TextView title5;
        private TextView playcount5;
        private LinearLayout showL5;

        private ImageView imageView6;
        private TextView updataStatus6;
        private TextView title6;
        private TextView playcount6;
        private LinearLayout showL6;

        /**
         * driverN is hidden or shown together with slot N-1 by the matching binder.
         */
        private View driver1;
        private View driver2;
        private View driver3;
        private View driver4;
        private View driver5;
        private View driver6;
    }

    // -----------------------------------------------普通视频-----------------------------------------------------

    // -----------------------------------------------UGC-----------------------------------------------------
    @SuppressLint("ResourceAsColor")
    private View setUgcItemView(int childPosition, View convertView, int groupPosition) {
        // Builds a UGC row; an empty ugcItems list always yields the untagged no-result layout in
        // place of a row.
        UGCViewHolder viewHolder;
        Logger.d(tag, "childPosition---" + childPosition);

        // This branch covers the placeholder row reserved by getChildrenCount when type is "both"
        // and there are no UGC results.
        if (ugcItems.size() == 0) {
            convertView = layoutInflater.inflate(R.layout.fragment_result_ugc_no_result, null);
            return convertView;
        } else {

            // Reuse requires the "ugc" string tag, so show rows and no-result layouts are never
            // passed to the UGC binders.
            if (convertView == null || !"ugc".equalsIgnoreCase(String.valueOf(convertView.getTag()))) {
                Logger.d(tag, "==null");
                convertView = layoutInflater.inflate(R.layout.search_result_item_ugc, null);
                viewHolder = new UGCViewHolder();
                initUUGCViewHolder(viewHolder, convertView);
                convertView.setTag("ugc");
                convertView.setTag(R.id.search_ugc_item, viewHolder);
            } else {
                Logger.d(tag, "!=null");
                viewHolder = (UGCViewHolder) convertView.getTag(R.id.search_ugc_item);

                // Only recycled rows reach this step: each image's background is reset to
                // default_chart_h before the slots are bound again.
                viewHolder.ugcImage.setBackgroundResource(R.drawable.default_chart_h);
                viewHolder.ugcImage1.setBackgroundResource(R.drawable.default_chart_h);
                viewHolder.ugcImage2.setBackgroundResource(R.drawable.default_chart_h);
                viewHolder.ugcImage3.setBackgroundResource(R.drawable.default_chart_h);
                viewHolder.ugcImage4.setBackgroundResource(R.drawable.default_chart_h);
                viewHolder.ugcImage5.setBackgroundResource(R.drawable.default_chart_h);
                viewHolder.ugcImage6.setBackgroundResource(R.drawable.default_chart_h);
            }

            // The row container is made visible on every bind.
            viewHolder.ugcOneLine.setVisibility(View.VISIBLE);

            // Same last-row rule as the show group, using ugcMoreone and ulines: 20 results give
            // ulines 3 and ugcMoreone 6, so row 2 shows items 14 to 19 and hides slot 6.
            if (ugcMoreone < 7 && ugcMoreone > 0 && childPosition == ulines - 1) {
                // 不足一行
                convertView = setUGCLastLine(childPosition, convertView, viewHolder);
            } else {
                // A full row binds UGC items childPosition*7 to childPosition*7+6 and shows all
                // seven slots again.
                setValueForView0(childPosition * 7, viewHolder);
                setValueForView1(childPosition * 7 + 1, viewHolder);
                setValueForView2(childPosition * 7 + 2, viewHolder);
                setValueForView3(childPosition * 7 + 3, viewHolder);
                setValueForView4(childPosition * 7 + 4, viewHolder);
                setValueForView5(childPosition * 7 + 5, viewHolder);
                setValueForView6(childPosition * 7 + 6, viewHolder);
            }

        }
        return convertView;

    }

    /**
     * Fills the first ugcMoreone slots from cp * 7 and passes -1 to the rest to hide them; values
     * outside 1 to 6 bind nothing.
     */
    private View setUGCLastLine(int cp, View convertView, UGCViewHolder viewHolder) {
        // The log lines in each case print showMoreone, while the switch itself uses ugcMoreone.
        switch (ugcMoreone) {
        case 1:
            Logger.d(tag, "case 1--showMoreone--" + showMoreone);
            setValueForView0(cp * 7, viewHolder);
            setValueForView1(-1, viewHolder);
            setValueForView2(-1, viewHolder);
            setValueForView3(-1, viewHolder);
            setValueForView4(-1, viewHolder);
            setValueForView5(-1, viewHolder);
            setValueForView6(-1, viewHolder);
            break;
        case 2:
            Logger.d(tag, "case 2--showMoreone--" + showMoreone);
            setValueForView0(cp * 7, viewHolder);
            setValueForView1(cp * 7 + 1, viewHolder);
            setValueForView2(-1, viewHolder);
            setValueForView3(-1, viewHolder);
            setValueForView4(-1, viewHolder);
            setValueForView5(-1, viewHolder);
            setValueForView6(-1, viewHolder);
            break;
        case 3:
            Logger.d(tag, "case 3--showMoreone--" + showMoreone);
            setValueForView0(cp * 7, viewHolder);
            setValueForView1(cp * 7 + 1, viewHolder);
            setValueForView2(cp * 7 + 2, viewHolder);
            setValueForView3(-1, viewHolder);
            setValueForView4(-1, viewHolder);
            setValueForView5(-1, viewHolder);
            setValueForView6(-1, viewHolder);
            break;
        case 4:
            Logger.d(tag, "case 4--showMoreone--" + showMoreone);
            setValueForView0(cp * 7, viewHolder);
            setValueForView1(cp * 7 + 1, viewHolder);
            setValueForView2(cp * 7 + 2, viewHolder);
            setValueForView3(cp * 7 + 3, viewHolder);
            setValueForView4(-1, viewHolder);
            setValueForView5(-1, viewHolder);
            setValueForView6(-1, viewHolder);
            break;
        case 5:
            Logger.d(tag, "case 5--showMoreone--" + showMoreone);
            setValueForView0(cp * 7, viewHolder);
            setValueForView1(cp * 7 + 1, viewHolder);
            setValueForView2(cp * 7 + 2, viewHolder);
            setValueForView3(cp * 7 + 3, viewHolder);
            setValueForView4(cp * 7 + 4, viewHolder);
            setValueForView5(-1, viewHolder);
            setValueForView6(-1, viewHolder);
            break;
        case 6:
            Logger.d(tag, "case 6--showMoreone--" + showMoreone);
            setValueForView0(cp * 7, viewHolder);
            setValueForView1(cp * 7 + 1, viewHolder);
            setValueForView2(cp * 7 + 2, viewHolder);
            setValueForView3(cp * 7 + 3, viewHolder);
            setValueForView4(cp * 7 + 4, viewHolder);
            setValueForView5(cp * 7 + 5, viewHolder);
            setValueForView6(-1, viewHolder);
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * Binds UGC slot 6: -1 hides ugcL6, an index in range fills it, and an index past the end
     * leaves it unchanged.
     */
    private void setValueForView6(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView6--" + position + "---" + ugcItems.size());

        // -1 always passes this check, so a hidden slot is handled even when the list is empty.
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.ugcL6.setVisibility(View.INVISIBLE);
            } else {

                viewHolder.ugcL6.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime6.setText(subStr(ugcItems.get(position).playtimes));
                // The duration is set only when totaltime is not empty, and it must parse as a
                // number. It is divided by 1000 before Util.formatTime, so "125000" becomes 125.0.
                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes6.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage6);
                viewHolder.ugcTitle6.setText(ugcItems.get(position).title);
                // The click opens the detail page by itemid with Type.VIDEOID, reading ugcItems
                // when clicked.
                viewHolder.ugcL6.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Binds UGC slot 5 and toggles driver6 with ugcL5; slots 1 to 4 follow the same pattern with
     * driver2 to driver5.
     */
    private void setValueForView5(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView5--" + position + "---" + ugcItems.size());
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.driver6.setVisibility(View.INVISIBLE);
                viewHolder.ugcL5.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver6.setVisibility(View.VISIBLE);
                viewHolder.ugcL5.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime5.setText(subStr(ugcItems.get(position).playtimes));
                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes5.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage5);
                viewHolder.ugcTitle5.setText(ugcItems.get(position).title);

                viewHolder.ugcL5.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Binds UGC slot 4 with driver5 and ugcL4.
     */
    private void setValueForView4(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView4--" + position + "---" + ugcItems.size());
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.driver5.setVisibility(View.INVISIBLE);
                viewHolder.ugcL4.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver5.setVisibility(View.VISIBLE);
                viewHolder.ugcL4.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime4.setText(subStr(ugcItems.get(position).playtimes));
                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes4.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage4);
                viewHolder.ugcTitle4.setText(ugcItems.get(position).title);

                viewHolder.ugcL4.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Binds UGC slot 3 with driver4 and ugcL3.
     */
    private void setValueForView3(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView3--" + position + "---" + ugcItems.size());
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.driver4.setVisibility(View.INVISIBLE);
                viewHolder.ugcL3.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver4.setVisibility(View.VISIBLE);
                viewHolder.ugcL3.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime3.setText(subStr(ugcItems.get(position).playtimes));
                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes3.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage3);
                viewHolder.ugcTitle3.setText(ugcItems.get(position).title);

                viewHolder.ugcL3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Binds UGC slot 2 with driver3 and ugcL2.
     */
    private void setValueForView2(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView2--" + position + "---" + ugcItems.size());
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.driver3.setVisibility(View.INVISIBLE);
                viewHolder.ugcL2.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver3.setVisibility(View.VISIBLE);
                viewHolder.ugcL2.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime2.setText(subStr(ugcItems.get(position).playtimes));
                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes2.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage2);
                viewHolder.ugcTitle2.setText(ugcItems.get(position).title);

                viewHolder.ugcL2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Binds UGC slot 1 with driver2 and ugcL1.
     */
    private void setValueForView1(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView1--" + position + "---" + ugcItems.size());
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.driver2.setVisibility(View.INVISIBLE);
                viewHolder.ugcL1.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver2.setVisibility(View.VISIBLE);
                viewHolder.ugcL1.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime1.setText(subStr(ugcItems.get(position).playtimes));

                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes1.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage1);
                viewHolder.ugcTitle1.setText(ugcItems.get(position).title);

                viewHolder.ugcL1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Binds UGC slot 0 with driver1 and ugcL; it is called with cp * 7 on every row, including
     * partly filled last rows.
     */
    private void setValueForView0(final int position, final UGCViewHolder viewHolder) {
        Logger.d(tag, "setValueForView0--" + position + "---" + ugcItems.size());
        if (position < ugcItems.size()) {
            if (position == -1) {
                viewHolder.driver1.setVisibility(View.INVISIBLE);
                viewHolder.ugcL.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.driver1.setVisibility(View.VISIBLE);
                viewHolder.ugcL.setVisibility(View.VISIBLE);
                viewHolder.ugcTotalPlayTime.setText(subStr(ugcItems.get(position).playtimes));
                if (!TextUtils.isEmpty(ugcItems.get(position).totaltime)) {
                    viewHolder.ugcTotalTimes.setText(Util.formatTime(Double.parseDouble(ugcItems.get(position).totaltime) / 1000));
                }
                ((BaseActivity) c).getImageWorker().loadImage(ugcItems.get(position).picurl, viewHolder.ugcImage);
                viewHolder.ugcTitle.setText(ugcItems.get(position).title);

                viewHolder.ugcL.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Youku.goDetailById(c, ugcItems.get(position).itemid, Type.VIDEOID, ugcItems.get(position).title);
                    }
                });
            }
        }
    }

    /**
     * Looks up the row container, the seven slots' views and the six driver views once for each
     * inflated UGC row.
     */
    private void initUUGCViewHolder(UGCViewHolder holder, View convertView) {
        holder.ugcOneLine = (LinearLayout) convertView.findViewById(R.id.ugcOneLine);
        holder.ugcL = (LinearLayout) convertView.findViewById(R.id.ugcL);
        holder.ugcImage = (ImageView) convertView.findViewById(R.id.ugcImageItem);
        holder.ugcTitle = (TextView) convertView.findViewById(R.id.ugcItemTitle);
        holder.ugcTotalTimes = (TextView) convertView.findViewById(R.id.imgUgcTotalTime);
        holder.ugcTotalPlayTime = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime);

        holder.ugcL1 = (LinearLayout) convertView.findViewById(R.id.ugcL1);
        holder.ugcImage1 = (ImageView) convertView.findViewById(R.id.ugcImageItem1);
        holder.ugcTitle1 = (TextView) convertView.findViewById(R.id.ugcItemTitle1);
        holder.ugcTotalPlayTime1 = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime1);
        holder.ugcTotalTimes1 = (TextView) convertView.findViewById(R.id.imgUgcTotalTime1);

        holder.ugcL2 = (LinearLayout) convertView.findViewById(R.id.ugcL2);
        holder.ugcImage2 = (ImageView) convertView.findViewById(R.id.ugcImageItem2);
        holder.ugcTitle2 = (TextView) convertView.findViewById(R.id.ugcItemTitle2);
        holder.ugcTotalPlayTime2 = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime2);
        holder.ugcTotalTimes2 = (TextView) convertView.findViewById(R.id.imgUgcTotalTime2);

        holder.ugcL3 = (LinearLayout) convertView.findViewById(R.id.ugcL3);
        holder.ugcImage3 = (ImageView) convertView.findViewById(R.id.ugcImageItem3);
        holder.ugcTitle3 = (TextView) convertView.findViewById(R.id.ugcItemTitle3);
        holder.ugcTotalPlayTime3 = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime3);
        holder.ugcTotalTimes3 = (TextView) convertView.findViewById(R.id.imgUgcTotalTime3);

        holder.ugcL4 = (LinearLayout) convertView.findViewById(R.id.ugcL4);
        holder.ugcImage4 = (ImageView) convertView.findViewById(R.id.ugcImageItem4);
        holder.ugcTitle4 = (TextView) convertView.findViewById(R.id.ugcItemTitle4);
        holder.ugcTotalPlayTime4 = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime4);
        holder.ugcTotalTimes4 = (TextView) convertView.findViewById(R.id.imgUgcTotalTime4);

        holder.ugcL5 = (LinearLayout) convertView.findViewById(R.id.ugcL5);
        holder.ugcImage5 = (ImageView) convertView.findViewById(R.id.ugcImageItem5);
        holder.ugcTitle5 = (TextView) convertView.findViewById(R.id.ugcItemTitle5);
        holder.ugcTotalPlayTime5 = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime5);
        holder.ugcTotalTimes5 = (TextView) convertView.findViewById(R.id.imgUgcTotalTime5);

        holder.ugcL6 = (LinearLayout) convertView.findViewById(R.id.ugcL6);
        holder.ugcImage6 = (ImageView) convertView.findViewById(R.id.ugcImageItem6);
        holder.ugcTitle6 = (TextView) convertView.findViewById(R.id.ugcItemTitle6);
        holder.ugcTotalPlayTime6 = (TextView) convertView.findViewById(R.id.ugcTotlePlayTime6);
        holder.ugcTotalTimes6 = (TextView) convertView.findViewById(R.id.imgUgcTotalTime6);

        holder.driver1 = convertView.findViewById(R.id.ugcDriver1);
        holder.driver2 = convertView.findViewById(R.id.ugcDriver2);
        holder.driver3 = convertView.findViewById(R.id.ugcDriver3);
        holder.driver4 = convertView.findViewById(R.id.ugcDriver4);
        holder.driver5 = convertView.findViewById(R.id.ugcDriver5);
        holder.driver6 = convertView.findViewById(R.id.ugcDriver6);

    }

    /**
     * Holds the views of one UGC row: the row container, five views per slot for seven slots, and
     * six driver views.
     */
    class UGCViewHolder {
        private LinearLayout ugcOneLine;
        private LinearLayout ugcL;
        private ImageView ugcImage;
        private TextView ugcTitle;
        private TextView ugcTotalTimes;
        private TextView ugcTotalPlayTime;

        private LinearLayout ugcL1;
        private ImageView ugcImage1;
        private TextView ugcTitle1;
        private TextView ugcTotalTimes1;
        private TextView ugcTotalPlayTime1;

        private LinearLayout ugcL2;
        private ImageView ugcImage2;
        private TextView ugcTitle2;
        private TextView ugcTotalPlayTime2;
        private TextView ugcTotalTimes2;

        private LinearLayout ugcL3;
        private ImageView ugcImage3;
        private TextView ugcTitle3;
        private TextView ugcTotalPlayTime3;
        private TextView ugcTotalTimes3;

        private LinearLayout ugcL4;
        private ImageView ugcImage4;
        private TextView ugcTitle4;
        private TextView ugcTotalPlayTime4;
        private TextView ugcTotalTimes4;

        private LinearLayout ugcL5;
        private ImageView ugcImage5;
        private TextView ugcTitle5;
        private TextView ugcTotalPlayTime5;
        private TextView ugcTotalTimes5;

        private LinearLayout ugcL6;
        private ImageView ugcImage6;
        private TextView ugcTitle6;
        private TextView ugcTotalPlayTime6;
        private TextView ugcTotalTimes6;

        private View driver1;
        private View driver2;
        private View driver3;
        private View driver4;
        private View driver5;
        private View driver6;
    }

    /**
     * Shortens a count string by trimming digits, adding "万" for 5 to 8 digits and "亿" for longer
     * ones; strings of four characters or fewer come back as they are, and null or empty becomes
     * "".
     */
    private String subStr(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else if (str.length() > 4) {
            // Drops the last four digits: "12345" gives "1万" and "12345678" gives "1234万", with no
            // rounding.
            if (4 < str.length() && str.length() <= 8) {
                str = str.substring(0, str.length() - 4) + "万";
            } else {
                // temp1 drops the last six digits, and its last two digits become the decimals.
                // For "123456789", temp1 is "123", temp2 is "23" and temp3 is "1".
                String temp1 = str.substring(0, str.length() - 6);
                String temp2 = str.substring(temp1.length() - 2, temp1.length());
                String temp3 = str.substring(0, temp1.length() - 2);
                // The example above gives "1.23亿"; the digits after the second decimal place are
                // dropped, not rounded.
                str = temp3 + "." + temp2 + "亿";
            }
        }
        return str;
    }
}
