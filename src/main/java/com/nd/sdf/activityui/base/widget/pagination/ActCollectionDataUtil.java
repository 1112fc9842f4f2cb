/*
 * Removes duplicates from a list in place, keeping the survivors in their original relative order.
 * A caller-supplied DataDuplicate decides what counts as a duplicate, and a flag picks whether the
 * first or the last occurrence survives.
 */
package com.nd.sdf.activityui.base.widget.pagination;

import com.nd.sdf.activityui.common.util.ActLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一些集合通用工具类
 *
 */

public class ActCollectionDataUtil {
    public static String TAG = ActCollectionDataUtil.class.getSimpleName();

    /**
     * 业务对象是否有重复接口，因有的时候可能会根据多个字段来进行判断数据是否重复 若不是根据业务对象直接比较判断
     */
    public interface DataDuplicate<E> {
        /**
         * 判断数据是否重复
         */
        boolean isDataDuplicate(E oldData, E newData);
    }

    /**
     * 移除重复的数据,且保持数据原有顺序,并可通过参数指定升序或降序 依赖接口的实现来判断两个数据是否重复
     *
     * @param isOrderAsc true 保留靠前的数据, false 保留靠后的数据
     * @return 去重后的原集合
     */
    public static <T> List<T> removeDuplicate(List<T> list, boolean isOrderAsc, DataDuplicate<T> callBack) {
        // With no comparator the list is returned untouched after logging.
        if (callBack == null) {
            ActLogUtil.e(TAG, "removeDuplicate is fail! DataDuplicate<T> must not be  null! ");
        } else {
            /**
             * 正序
             */
            if (isOrderAsc) {
                for (int i = 0; i < list.size() - 1; i++) {
                    // Scanning j downward means removing index j never shifts the indices still to
                    // be checked, so [A,B,A,C,B] becomes [A,B,C].
                    for (int j = list.size() - 1; j > i; j--) {
                        if (callBack.isDataDuplicate(list.get(j), list.get(i))) {
                            list.remove(j);
                        }
                    }
                }
            } else {
                /**
                 * 如果是逆序就将集合的顺序翻过来
                 */
                int lsize = list.size();
                int x = 0;
                List<T> tempList = new ArrayList<T>();
                tempList.addAll(list);

                // Reverse, dedupe keeping the earliest, then reverse back: this keeps the latest
                // occurrences, so [A,B,C,A] becomes [B,C,A].
                for (T t: list) {
                    tempList.set(lsize - (x + 1), t);
                    x++;
                }
                tempList = removeDuplicate(tempList,true,callBack);

                // The passed-in list is refilled, so the returned reference is the caller's own
                // list.
                list.clear();
                list.addAll(tempList);
                lsize = tempList.size();
                x = 0;
                for (T t: tempList) {
                    list.set(lsize - (x + 1), t);
                    x++;
                }
            }
        }

        return list;
    }


}
