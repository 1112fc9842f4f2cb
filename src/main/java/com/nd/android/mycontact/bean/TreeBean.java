/*
 * Carries one flat input item for the org tree: its id, its parent's id and a name, plus optional
 * data that TreeNodeBinder copies into a Node.
 */
package com.nd.android.mycontact.bean;

/**
 * 组织树的一项：组织节点或用户（用户带有其User对象）
 */
public class TreeBean {
	private long id;
	private long pId;
	private String name;
	/**
	 * Left null for organisation items; a non-null value is what makes the bound Node report
	 * isUser true.
	 */
	private Object objData;

	public TreeBean(long id, long pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public long getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public Object getObjData() {
		return objData;
	}

	public void setObjData(Object objData) {
		this.objData = objData;
	}
}
