/*
 * The JSON shape of a role list reply, filled by Jackson.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表的回包 {"items": [...]}.
 */
public final class RoleList {
    @JsonProperty("items")
    private List<Role> mItems = new ArrayList<Role>();

    public List<Role> getItems() {
        return mItems;
    }
}
