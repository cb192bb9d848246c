/*
 * Binds the NewsBean rows of the inherited list into newsitem_layout views, reusing recycled rows.
 * Read state, font size and layout direction live in the adapter rather than in the beans, and
 * every getMyView reapplies them. For that reason setReadedId and setFontSize redraw at once,
 * while setLeftshow shows only on the next redraw. The reading mark comes from each bean's reading
 * flag, and stopPlay only halts the shared speech synthesizer.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.bumptech.glide.Glide;
import com.elrevex.R;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a news list: title (grey once read), picture, view count and the reading-aloud
 * mark. The picture sits above the title, or beside it when leftshow is false.
 */
public class NewsItemListViewAdapter extends ListBaseAdapter<NewsBean> {
    /**
     * Holds the ids of items marked read; it is a set, so marking an item twice changes nothing.
     */
    private final Set<String> readedIds = new HashSet<>();
    private boolean leftshow = true;
    /**
     * Title size in sp; the starting value 0 keeps the layout's own size.
     */
    private int fontSize;

    /** withad is true for the channels that show banner ads (303). */
    public NewsItemListViewAdapter(Activity activity, List<NewsBean> list, boolean withad, String tid) {
        super(activity);
        appendData(list, true);
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<NewsBean> getAdapterData() {
        return list;
    }

    public void setReadedId(String nid) {
        readedIds.add(nid);
        notifyDataSetChanged();
    }

    public void setLeftshow(boolean leftshow) {
        this.leftshow = leftshow;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        notifyDataSetChanged();
    }

    /** Stops reading a row aloud. */
    public void stopPlay() {
        // The synthesizer is a shared instance and may not exist yet; the beans' reading flags
        // stay as they are.
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
        }
    }

    /** Banner-ad hooks, empty: these lists get no ad rows, as nothing calls SearchNewsItemFragment.initAd(). */
    public void setAdadded(boolean adadded) {
    }

    public void stopplaybannerad() {
    }

    public void resumeplaybannerad() {
    }

    /** Redraws the writers (subscription) rows after a follow changed. */
    public void notifyDYHDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.newsitem_layout, parent, false);
        // The layout's root must be a LinearLayout, because the orientation step after this line
        // casts it.
        NewsBean nb = list.get(position);
        ((LinearLayout) view).setOrientation(leftshow ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        TextView title = (TextView) view.findViewById(R.id.newsitem_title);
        title.setText(nb.getTitle());
        // The colour is set on both branches, so a recycled row that showed a read item does not
        // keep its grey.
        title.setTextColor(activity.getResources().getColor(
                readedIds.contains(nb.getNid()) ? R.color.news_title_read : R.color.text_dark));
        if (fontSize > 0) {
            title.setTextSize(fontSize);
        }
        ((TextView) view.findViewById(R.id.newsitem_viewcount))
                .setText(activity.getString(R.string.news_viewcount, nb.getViewcount()));
        view.findViewById(R.id.newsitem_reading).setVisibility(nb.isReading() ? View.VISIBLE : View.GONE);
        // Glide replaces any earlier load into a recycled ImageView, so a late picture does not
        // land on the wrong row.
        Glide.with(activity).load(nb.getPic()).placeholder(R.drawable.news_pic_placeholder)
                .into((ImageView) view.findViewById(R.id.newsitem_pic));
        return view;
    }
}
