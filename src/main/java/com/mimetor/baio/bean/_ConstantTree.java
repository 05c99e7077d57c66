/*
 * Holds the string keys for a binary tree node record (its links to left, right and parent nodes,
 * child counts, business volume per side, partner details) and the tree endpoint address.
 * Implementers also inherit the keys of _ConstantBean.
 */
package com.mimetor.baio.bean;

public interface _ConstantTree extends _ConstantBean {
	public static final String NODE = "node";
	public static final String LEFT_NODE_ID = "left_node_id";
	public static final String RIGHT_NODE_ID = "right_node_id";
	public static final String PARENT_NODE_ID = "parent_node_id";
	public static final String CHILD_COUNT_LEFT = "children_count_left";
	public static final String CHILD_COUNT_RIGHT = "children_count_right";
	/**
	 * Each side of a node has its own volume key and its own child-count key.
	 */
	public static final String BUSNIESS_VOLUME_LEFT = "business_volume_left";
	public static final String BUSNIESS_VOLUME_RIGHT = "business_volume_right";
	
	/**
	 * These name the left and right child nodes, apart from their ids above.
	 */
	public static final String NODE_LEFT = "node_left";
	public static final String NODE_RIGHT = "node_right";
	public static final String PARTNER_STATUS = "partner_status";
	public static final String PARTNER_NAME = "partner_name";

	public static final String URL_NODE = "https://store.example/api/v1/binary_tree/";
}
