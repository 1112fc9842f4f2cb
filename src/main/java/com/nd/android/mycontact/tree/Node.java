/*
 * A mutable tree node: id, parent id, name and data are fixed at construction, while level, expand
 * state and parent are set by TreeNodeBinder. Those setters are package-private, so only code in
 * this package rearranges the tree, and getChildren returns the live list the binder appends to.
 */
package com.nd.android.mycontact.tree;

import com.nd.android.mycontact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点
 */
public class Node {
	private long id;
	private long pId;
	private String name;
	private int level;
	private boolean isExpand;
	private Object objData;
	private Node parent;
	/**
	 * Never null, so isLeaf and the binder can use it without checks.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node(long id, long pId, String name, Object objData) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.objData = objData;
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

	/**
	 * 用户节点带有用户数据，组织节点没有
	 */
	public boolean isUser() {
		return objData != null;
	}

	public int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpand() {
		return isExpand;
	}

	void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * True for any node without children, including an empty organisation node, so
	 * expandOrCollapse leaves such a node unchanged.
	 */
	public boolean isLeaf() {
		return children.isEmpty();
	}

	public Node getParent() {
		return parent;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * 组织节点按展开状态显示图标，用户节点没有（-1）
	 */
	public int getIcon() {
		if (isUser()) {
			return -1;
		}
		// Organisation icons follow the expand flag, so they change only when the binder toggles
		// it.
		return isExpand ? R.drawable.tree_node_icon_expand : R.drawable.tree_node_icon_normal;
	}
}
