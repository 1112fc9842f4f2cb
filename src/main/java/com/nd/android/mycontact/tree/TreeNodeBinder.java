/*
 * Builds a forest of Nodes from flat beans and keeps a flattened preorder list of the visible ones
 * for a list adapter. setData rebuilds everything, expandNode and expandOrCollapse flip a flag and
 * rebuild the visible list, and getCount and getItem read that list by position. All public
 * methods are synchronized on the binder, and the visible list is replaced as a whole rather than
 * edited in place.
 */
package com.nd.android.mycontact.tree;

import com.nd.android.mycontact.bean.TreeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把数据项组成树，给出当前可见（祖先都已展开）的节点
 */
public class TreeNodeBinder<T extends TreeBean> {
	private List<Node> mRoots = new ArrayList<Node>();
	private List<Node> mVisibleNodes = new ArrayList<Node>();

	/**
	 * 按 id/pId 组树：父节点找不到的项为根；层级小于 defaultExpandLevel 的节点展开
	 */
	public synchronized void setData(List<T> datas, int defaultExpandLevel) {
		List<Node> nodes = new ArrayList<Node>();
		// Only organisation nodes are indexed, so a user can never be a parent; with duplicate org
		// ids the later one wins and receives the children.
		Map<Long, Node> orgs = new HashMap<Long, Node>();
		for (T bean : datas) {
			Node node = toNode(bean);
			nodes.add(node);
			if (!node.isUser()) {
				orgs.put(node.getId(), node);
			}
		}
		mRoots = new ArrayList<Node>();
		// A second pass, so children may come before their parent in the input; a pId that matches
		// no org, or the node itself, makes the node a root.
		for (Node node : nodes) {
			Node parent = orgs.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			} else {
				mRoots.add(node);
			}
		}
		for (Node root : mRoots) {
			// With defaultExpandLevel 1, the roots (level 0) start expanded and everything below
			// starts collapsed; 0 starts the whole tree collapsed.
			setLevel(root, 0, defaultExpandLevel);
		}
		refreshVisible();
	}

	/**
	 * 在父节点下加入一项
	 */
	public synchronized void addNode(Node parent, T bean) {
		Node node = toNode(bean);
		node.setParent(parent);
		// The new node is not put into the visible list here; it appears when the list is next
		// rebuilt by setData, expandNode or expandOrCollapse.
		node.setLevel(parent.getLevel() + 1);
		parent.getChildren().add(node);
	}

	/**
	 * 展开节点
	 *
	 * @return 节点在可见列表中的位置
	 */
	public synchronized int expandNode(Node node) {
		node.setExpand(true);
		refreshVisible();
		// Gives -1 when an ancestor is still collapsed, since indexOf then finds nothing.
		return mVisibleNodes.indexOf(node);
	}

	/**
	 * 展开或收起该位置的节点（叶子节点不变）
	 */
	public synchronized void expandOrCollapse(int position) {
		Node node = getItem(position);
		// Out-of-range positions give null, and leaves are skipped. E.g. visible [A, B, C] with B
		// collapsed over D: position 1 gives [A, B, D, C].
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			refreshVisible();
		}
	}

	public synchronized int getCount() {
		return mVisibleNodes.size();
	}

	public synchronized Node getItem(int position) {
		return position >= 0 && position < mVisibleNodes.size() ? mVisibleNodes.get(position) : null;
	}

	private Node toNode(T bean) {
		return new Node(bean.getId(), bean.getpId(), bean.getName(), bean.getObjData());
	}

	private void setLevel(Node node, int level, int defaultExpandLevel) {
		node.setLevel(level);
		node.setExpand(level < defaultExpandLevel);
		for (Node child : node.getChildren()) {
			setLevel(child, level + 1, defaultExpandLevel);
		}
	}

	private void refreshVisible() {
		List<Node> visible = new ArrayList<Node>();
		for (Node root : mRoots) {
			addVisible(root, visible);
		}
		mVisibleNodes = visible;
	}

	private void addVisible(Node node, List<Node> visible) {
		// Preorder: a node comes before its children, children keep their list order, and subtrees
		// under collapsed nodes are skipped.
		visible.add(node);
		if (node.isExpand()) {
			for (Node child : node.getChildren()) {
				addVisible(child, visible);
			}
		}
	}
}
