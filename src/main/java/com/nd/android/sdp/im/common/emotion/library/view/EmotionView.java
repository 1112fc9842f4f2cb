/*
 * Builds the emotion panel from EmotionManager's groups: init splits each group's emotions into
 * pages, adds a tab per group and sets up a ViewPager whose pages are grids. The pages of all
 * groups sit in one flat list, mPages, so swiping runs from one group straight into the next, and
 * a tab jumps to its group's first page. Each page change redraws the dots for the current group
 * only and marks its tab. Taps go to onCellClick, which inserts into the bound EmotionEditText,
 * sends through IEmotionEvent for sent-alone groups, or deletes backward for the extra last cell.
 * Nothing shows until init runs.
 */
package com.nd.android.sdp.im.common.emotion.library.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.sdp.im.common.emotion.library.IEmotionEvent;
import com.nd.android.sdp.im.common.emotion.library.R;
import com.nd.android.sdp.im.common.emotion.library.bean.Emotion;
import com.nd.android.sdp.im.common.emotion.library.bean.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The emotion panel: a tab per group, its emotions on pages of a grid, dots for the pages. A
 * tapped emotion is typed into the text field, or, for a group sent alone, handed to the event;
 * the last cell of a typed group's page deletes backward.
 */
public class EmotionView extends LinearLayout {
    /**
     * Rows of a page for a typed group; the delete cell takes one place, so such a page holds ROWS
     * * columns - 1 emotions.
     */
    private static final int ROWS = 3;
    /**
     * Rows of a page for a sent-alone group, which also uses half as many columns.
     */
    private static final int PIC_ROWS = 2;

    private ViewPager mVpEmotion;
    private RadioGroup mRgDot;
    private LinearLayout mLlGroup;
    /**
     * The pages of every group in tab order; an index here is a ViewPager position, and the dot
     * ids are built from it.
     */
    private final List<Page> mPages = new ArrayList<>();
    private IEmotionEvent mEvent;
    private EmotionEditText mEditText;
    private int mColumns;
    /**
     * The width divided by columns; sent-alone pictures fill a cell and typed emotions get half of
     * it.
     */
    private int mCellSize;

    /** The emotions of one page and the group they belong to. */
    private static final class Page {
        final Group group;
        /**
         * A subList view over the group's emotion array, not a copy.
         */
        final List<Emotion> emotions;

        Page(Group group, List<Emotion> emotions) {
            this.group = group;
            this.emotions = emotions;
        }
    }

    public EmotionView(Context context) {
        this(context, null);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.emtioin_view, this, true);
        mVpEmotion = (ViewPager) findViewById(R.id.vpEmotion);
        mRgDot = (RadioGroup) findViewById(R.id.rgDot);
        mLlGroup = (LinearLayout) findViewById(R.id.llGroup);
    }

    public void init(int columns, IEmotionEvent event, EmotionEditText editText) {
        init(columns, event, editText, 0);
    }

    /**
     * A width of 0 or less means the screen width. columns must be above zero, and at least 2
     * where a group is sent alone, since perPage would otherwise be 0.
     */
    public void init(int columns, IEmotionEvent event, EmotionEditText editText, int width) {
        mColumns = columns;
        mEvent = event;
        mEditText = editText;
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // e.g. a width of 1080px and 7 columns give cells of 154px; the remainder is dropped.
        mCellSize = width / columns;
        // The groups are loaded before they are read below.
        EmotionManager.getInstance().initData(getContext());
        // Clearing first makes a second init rebuild the panel rather than add to it.
        mPages.clear();
        mLlGroup.removeAllViews();
        for (final Group group : EmotionManager.getInstance().getGroups()) {
            // The index of this group's first page, captured for its tab's click.
            final int first = mPages.size();
            List<Emotion> all = Arrays.asList(group.getEmotionArrays());
            // e.g. with 7 columns a typed group gets 3*7-1 = 20 emotions a page and a sent-alone
            // group 2*(7/2) = 6.
            int perPage = group.isSendAlone() ? PIC_ROWS * (columns / 2) : ROWS * columns - 1;
            // e.g. 45 typed emotions at 20 a page make pages of 20, 20 and 5; an empty group adds
            // no page but still gets a tab.
            for (int i = 0; i < all.size(); i += perPage) {
                mPages.add(new Page(group, all.subList(i, Math.min(all.size(), i + perPage))));
            }
            ImageView tab = new ImageView(getContext());
            int padding = getResources().getDimensionPixelSize(R.dimen.emotion_view_group_image_padding);
            tab.setPadding(padding, padding, padding, padding);
            tab.setBackgroundResource(R.drawable.emotion_view_bg_group);
            Emotion[] emotions = group.getEmotionArrays();
            // A group with no emotions gets a tab with no picture.
            if (emotions.length > 0) {
                tab.setImageDrawable(EmotionManager.getInstance().getDrawable(getContext(), emotions[0], mCellSize / 2, mCellSize / 2));
            }
            tab.setContentDescription(group.getId());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps without the scroll animation; when the page changes,
                    // onPageSelected still redraws the dots.
                    mVpEmotion.setCurrentItem(first, false);
                }
            });
            // A zero width with weight 1 gives every tab an equal share of the row.
            mLlGroup.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mVpEmotion.setAdapter(new EmotionPagerAdapter());
        mVpEmotion.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Draws the first page's dots and tab, since the listener fires only on later changes.
        showPage(0);
    }

    /** Marks the page's group tab and draws a dot per page of its group. */
    private void showPage(int position) {
        // With no pages there is nothing to mark.
        if (mPages.isEmpty()) {
            return;
        }
        Group group = mPages.get(position).group;
        mRgDot.removeAllViews();
        int checked = -1;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).group == group) {
                RadioButton dot = new RadioButton(getContext());
                dot.setButtonDrawable(R.drawable.emotion_view_dot);
                // The dots only show the page; they take no taps.
                dot.setClickable(false);
                // Ids are the page index plus one, so none is -1, which check takes as clearing.
                // e.g. if a group owns pages 3 to 5, its dots get ids 4, 5 and 6, and position 4
                // checks 5.
                dot.setId(i + 1);
                mRgDot.addView(dot);
                if (i == position) {
                    checked = dot.getId();
                }
            }
        }
        mRgDot.check(checked);
        List<Group> groups = EmotionManager.getInstance().getGroups();
        // Tabs were added in getGroups order, so child i is group i as long as the manager's list
        // is the one init read.
        for (int i = 0; i < mLlGroup.getChildCount(); i++) {
            mLlGroup.getChildAt(i).setSelected(groups.get(i) == group);
        }
    }

    private void onCellClick(Page page, int position) {
        // A position past the emotions is the extra delete cell, which only typed pages have.
        if (position >= page.emotions.size()) {
            if (mEditText != null) {
                mEditText.deleteBackward();
            }
            return;
        }
        Emotion emotion = page.emotions.get(position);
        // Sent-alone groups skip the text field and hand the emotion's code to the event; with no
        // event or field set, the tap does nothing.
        if (page.group.isSendAlone()) {
            if (mEvent != null) {
                mEvent.onEmotionSend(emotion.encode());
            }
        } else if (mEditText != null) {
            mEditText.insertEmotion(emotion);
        }
    }

    /**
     * Each page is built as a new grid when the pager asks for it, and removed when it leaves the
     * range the pager keeps.
     */
    private class EmotionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Page page = mPages.get(position);
            GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.pager_emotion, container, false);
            // Half the columns for sent-alone groups, matching the page size worked out in init.
            grid.setNumColumns(page.group.isSendAlone() ? mColumns / 2 : mColumns);
            grid.setAdapter(new CellAdapter(page));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    onCellClick(page, pos);
                }
            });
            container.addView(grid);
            // The grid itself is the key object, which isViewFromObject compares by identity.
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class CellAdapter extends BaseAdapter {
        private final Page mPage;

        CellAdapter(Page page) {
            mPage = page;
        }

        @Override
        public int getCount() {
            // Typed groups get one extra cell, the delete key, always last; e.g. 5 emotions give 6
            // cells.
            return mPage.emotions.size() + (mPage.group.isSendAlone() ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no item.
            return position < mPage.emotions.size() ? mPage.emotions.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean pic = mPage.group.isSendAlone();
            // A reused cell always has this page's layout kind, since each grid's adapter serves
            // one page only.
            ImageView cell = (ImageView) (convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(pic ? R.layout.emotion_view_item_pic_emotion : R.layout.emotion_view_item_emotion, parent, false));
            if (position < mPage.emotions.size()) {
                Emotion emotion = mPage.emotions.get(position);
                // Pictures fill the cell; typed emotions take half of it.
                int size = pic ? mCellSize : mCellSize / 2;
                cell.setImageDrawable(EmotionManager.getInstance().getDrawable(getContext(), emotion, size, size));
                cell.setContentDescription(emotion.getText(Locale.getDefault()));
            } else {
                cell.setImageResource(R.drawable.emotion_view_backspace);
                // Cleared so that a reused cell keeps no emotion's text.
                cell.setContentDescription(null);
            }
            return cell;
        }
    }
}
