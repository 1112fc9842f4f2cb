/*
 * The JSON shape of a user list reply, filled by Jackson.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表的回包 {"items": [...]}.
 */
public final class UserList {
    @JsonProperty("items")
    private List<User> mItems = new ArrayList<User>();

    public List<User> getItems() {
        return mItems;
    }
}
