/*
 * Tree node with public id, label, icon, value and expanded flag; each node starts with an empty,
 * mutable list of children.
 */
package com.ralderel.common.item;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode {

	public String id, label, icon, value;
	public boolean expanded;
	
	public List children; //子节点

	public TreeNode(String nodeId, String nodeLabel, String nodeIcon, String nodeValue) {
		this.id = nodeId;
		this.label = nodeLabel;
		this.icon = nodeIcon;
		this.value = nodeValue;
		children = new ArrayList();
	}
	
}
