/*
 * An immutable value: the section name and count are fixed at construction and only read
 * afterwards.
 */
package com.nd.module_im.group.bean;

/**
 * 群列表的分段标题: a section name and the number of groups under it.
 */
public class GroupTag {
    private final String mName;
    private final int mCount;

    public GroupTag(String name, int count) {
        mName = name;
        mCount = count;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }
}
