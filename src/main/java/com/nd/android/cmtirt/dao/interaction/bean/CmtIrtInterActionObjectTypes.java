/*
 * Jackson writes this as an object holding one object_types array, in list order. With default
 * mapper settings, a null list goes out as null rather than as [].
 */
package com.nd.android.cmtirt.dao.interaction.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Request body: the object types an interaction list is filtered by.
 */
public class CmtIrtInterActionObjectTypes implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("object_types")
	private List<String> mObjectTypes;

	public List<String> getObjectTypes() {
		return mObjectTypes;
	}

	public void setObjectTypes(List<String> objectTypes) {
		this.mObjectTypes = objectTypes;
	}
}
