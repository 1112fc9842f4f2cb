/*
 * Ranks a praise count into tiers at 20, 50 and 90. setTwBgAndIconByPraiseCount shows or hides a
 * card background and a tier icon. showToastAfterPraise toasts the tier name when a new count
 * reaches a higher tier. Both check from the highest tier down, so the highest tier reached wins.
 */
package com.nd.android.homepage.utils.common;

import android.content.Context;
import android.view.View;

import com.nd.android.homepage.R;

/**
 * 点赞数所带来的属性：赞数到银、金、钻石档时卡片显示背景和头像框
 */
public class PraiseUtils {

    public static final int PRAISE_SILVER_COUNT = 20;
    public static final int PRAISE_GOLDEN_COUNT = 50;
    public static final int PRAISE_DIAMOND_COUNT = 90;

    /**
     * 根据赞数设置卡片背景和头像框
     */
    public static void setTwBgAndIconByPraiseCount(int praiseCount, View llPraiseBg, View praiseIcon) {
        // 0 means below every tier. For example, 60 gives golden, 90 gives diamond and 19 gives
        // none.
        int iconResId = 0;
        if (praiseCount >= PRAISE_DIAMOND_COUNT) {
            iconResId = R.drawable.hp_xiaoyou_icon_diamond;
        } else if (praiseCount >= PRAISE_GOLDEN_COUNT) {
            iconResId = R.drawable.hp_xiaoyou_icon_golden;
        } else if (praiseCount >= PRAISE_SILVER_COUNT) {
            iconResId = R.drawable.hp_xiaoyou_icon_silver;
        }
        // The background and the icon are always shown together or hidden together.
        llPraiseBg.setVisibility(iconResId != 0 ? View.VISIBLE : View.GONE);
        if (iconResId == 0) {
            praiseIcon.setVisibility(View.GONE);
        } else {
            praiseIcon.setBackgroundResource(iconResId);
            praiseIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 赞之后升到新的一档时提示
     */
    public static void showToastAfterPraise(Context context, int oldTotalPraiseCount, int newTotalPraiseCount) {
        int oldLevel = getLevel(oldTotalPraiseCount);
        int newLevel = getLevel(newTotalPraiseCount);
        // Only a rise shows a toast, and only for the tier reached, so going from 19 to 95 shows
        // just the diamond name. Going down, such as 50 to 49, shows nothing. Index 0 of
        // levelNames is never read, because newLevel is at least 1 here.
        if (newLevel > oldLevel) {
            int[] levelNames = {0, R.string.weibo_xiaoyou_silver_standings, R.string.weibo_xiaoyou_golden_standings,
                    R.string.weibo_xiaoyou_diamond_standings};
            ToastUtils.display(context, levelNames[newLevel]);
        }
    }

    private static int getLevel(int praiseCount) {
        if (praiseCount >= PRAISE_DIAMOND_COUNT) {
            return 3;
        } else if (praiseCount >= PRAISE_GOLDEN_COUNT) {
            return 2;
        } else if (praiseCount >= PRAISE_SILVER_COUNT) {
            return 1;
        }
        return 0;
    }
}
