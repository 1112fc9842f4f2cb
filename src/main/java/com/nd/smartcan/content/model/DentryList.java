/*
 * Maps the content server's listing reply to its items array; unknown keys are ignored, and a
 * reply without an items key leaves the empty list.
 */
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** A page of dentries as the content server lists them ({"items": [...]}). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DentryList {

    @JsonProperty("items")
    private List<Dentry> items = new ArrayList<Dentry>();

    public List<Dentry> getDentries() {
        return items;
    }
}
