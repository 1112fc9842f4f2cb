/*
 * Serialized by Jackson as a single object_ids array, in list order. With default mapper settings,
 * a null list is written as null under the key, not as an empty array.
 */
package com.nd.android.cmtirt.dao.counter.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Request body: the ids of several objects.
 */
public class CmtIrtObjectIds implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("object_ids")
	private List<String> mObjectIds;

	public List<String> getObjectIds() {
		return mObjectIds;
	}

	public void setObjectIds(List<String> objectIds) {
		this.mObjectIds = objectIds;
	}
}
