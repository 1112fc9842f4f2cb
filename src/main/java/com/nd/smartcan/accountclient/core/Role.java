/*
 * A serializable value of a role id and role name, filled by Jackson from role_id and role_name.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户在某个应用域（realm）中的角色.
 */
public final class Role implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Jackson writes the private fields directly through these annotations, so the class needs no
     * setters.
     */
    @JsonProperty("role_id")
    private long mRoleId;

    @JsonProperty("role_name")
    private String mRoleName;

    public long getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }
}
