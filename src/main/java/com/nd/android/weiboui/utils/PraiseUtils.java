/*
 * Maps a post's like count to a hot level using WeiboComponent's three thresholds and shows that
 * level. setTwBgAndIconByPraiseCount sets a card background and a silver, golden or diamond icon,
 * and showToastAfterPraise shows a toast when a new like pushes the count over a threshold. Both
 * are gated by WeiboComponent.PROPERTY_HOT_LEVEL_SHOW. The toast text is picked at random between
 * a standings message and a "rose to" message for the reached level.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.view.View;

import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.weibo.WeiboComponent;

import java.util.Random;

/**
 * 点赞数所带来的属性
 * 
 */
public class PraiseUtils {

    public static final int PRAISE_SILVER_COUNT = 20;
    public static final int PRAISE_GOLDEN_COUNT = 50;
    public static final int PRAISE_DIAMOND_COUNT = 90;

    /**
     * 根据赞数设置卡片背景和头像框
     * 
     * @param praiseCount
     * @param llPraiseBg
     * @param praiseIcon
     */
    public static void setTwBgAndIconByPraiseCount(int praiseCount, View llPraiseBg, View praiseIcon) {
        // Tiers: LEVEL_ONE up to below LEVEL_TWO is silver, LEVEL_TWO up to below LEVEL_THREE is
        // golden, and LEVEL_THREE or more is diamond. Below LEVEL_ONE, iconResId stays 0, meaning
        // no icon and no background.
        if (WeiboComponent.PROPERTY_HOT_LEVEL_SHOW) {
            int iconResId = 0;
            boolean showPrBg = false;
            if (praiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_ONE
                    && praiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_TWO) {
                iconResId = R.drawable.weibo_xiaoyou_icon_silver;
                showPrBg = true;
            } else if (praiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_TWO
                    && praiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_THREE) {
                iconResId = R.drawable.weibo_xiaoyou_icon_golden;
                showPrBg = true;
            } else if (praiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_THREE) {
                iconResId = R.drawable.weibo_xiaoyou_icon_diamond;
                showPrBg = true;
            }

            // 卡片背景设置
            if (showPrBg) {
                llPraiseBg.setVisibility(View.VISIBLE);
            } else {
                llPraiseBg.setVisibility(View.GONE);
            }

            // 点赞icon设置
            int oldIconResId = 0;
            // The view's tag holds the last icon resource id set on it, so a reused view reloads
            // its background only when the level changed. The tag must be an Integer or unset.
            if (praiseIcon.getTag() != null) {
                oldIconResId = (Integer) praiseIcon.getTag();
            }
            if (iconResId == 0) {
                praiseIcon.setVisibility(View.GONE);
            } else {
                if (oldIconResId != iconResId) {
                    praiseIcon.setBackgroundResource(iconResId);
                }
                praiseIcon.setVisibility(View.VISIBLE);
                praiseIcon.setTag(Integer.valueOf(iconResId));
            }
        } else {
            // With levels turned off, only the icon is hidden; llPraiseBg is left as it was.
            praiseIcon.setVisibility(View.GONE);
        }
    }

    private static String getPraiseToastByPraiseCount(int praiseCount) {
        Context context = GlobalSetting.applicationContext;
        String toast = "";
        // 是否显示排名
        Random rand = new Random(System.currentTimeMillis());
        boolean showrand = rand.nextBoolean();
        // Below LEVEL_ONE no branch matches, and an empty string is returned.
        if (praiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_ONE
                && praiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_TWO) {
            if (showrand) {
                toast = context.getString(R.string.weibo_xiaoyou_silver_standings);
            } else {
                toast = String.format(context.getString(R.string.weibo_xiaoyou_rise_standings),
                        context.getString(R.string.weibo_xiaoyou_silver));
            }
        } else if (praiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_TWO
                && praiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_THREE) {
            if (showrand) {
                toast = context.getString(R.string.weibo_xiaoyou_golden_standings);
            } else {
                toast = String.format(context.getString(R.string.weibo_xiaoyou_rise_standings),
                        context.getString(R.string.weibo_xiaoyou_golden));
            }
        } else if (praiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_THREE) {
            if (showrand) {
                toast = context.getString(R.string.weibo_xiaoyou_diamond_standings);
            } else {
                toast = String.format(context.getString(R.string.weibo_xiaoyou_rise_standings),
                        context.getString(R.string.weibo_xiaoyou_diamond));
            }
        }

        return toast;
    }

    /**
     * 赞之后的属性提升提示
     * 
     * @param context
     * @param oldTotalPraiseCount
     * @param newTotalPraiseCount
     */
    public static void showToastAfterPraise(Context context, int oldTotalPraiseCount, int newTotalPraiseCount) {
        // Counts that fall or stay equal never produce a toast.
        if (WeiboComponent.PROPERTY_HOT_LEVEL_SHOW && newTotalPraiseCount > oldTotalPraiseCount) {
            boolean needToast = false;
            // Only the next threshold above the old count's tier is checked. Example: an old count
            // below LEVEL_ONE and a new one at or above LEVEL_ONE gives a toast even when the new
            // one also passes LEVEL_TWO, and the text then follows the new count's tier. An old
            // count already at LEVEL_THREE never toasts.
            if (oldTotalPraiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_ONE) {
                if (newTotalPraiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_ONE) {
                    needToast = true;
                }
            } else if (oldTotalPraiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_TWO) {
                if (newTotalPraiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_TWO) {
                    needToast = true;
                }
            } else if (oldTotalPraiseCount < WeiboComponent.PROPERTY_HOT_LEVEL_THREE) {
                if (newTotalPraiseCount >= WeiboComponent.PROPERTY_HOT_LEVEL_THREE) {
                    needToast = true;
                }
            }
            if (needToast) {
                ToastUtils.display(context, getPraiseToastByPraiseCount(newTotalPraiseCount));
            }
        }
    }
}
