/*
 * Represents one member of the binary tree: its counts, its partner details, and the ids of its
 * parent and two children. Links are stored as ids and resolved through the owning Tree's
 * nodeArray, so getLeftNode, getParentNode and getSiblingsNode only find nodes that Tree has
 * already loaded. parse fills the fields from a JSON node object. setData updates the fields
 * directly and pushes the change to the NodeView, if one exists. getView creates that view lazily
 * on first request.
 */
package com.mimetor.baio.bean;

import android.content.Context;

import com.mimetor.baio.base.BaseBeanWithJSON;
import com.mimetor.baio.view.NodeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeNode extends BaseBeanWithJSON implements _ConstantTree {
    String tag = getClass().getSimpleName();
    boolean outOfDate = false;
    private long id;
    private long parentNodeId;
    private long leftNodeId;
    private long rightNodeId;
    private long bvLeft;// BV means business volume
    private long bvRight;
    private long weightLeft;// children count of the branch
    private long weightRight;
    private String partnerStatus;
    private String partnerName;
    private String time;
    private String email;
    /**
     * Owning tree; every id lookup in this class goes through its nodeArray, so it must be
     * non-null.
     */
    Tree tree;
    /**
     * Created lazily by getView and refreshed by setData once it exists.
     */
    NodeView nodeView;
    
    public TreeNode(Tree tree, long id) {
        this.tree = tree;
        setId(id);
    }

    @Override
    public String toString() {
        return "TreeNode [id=" + id + ", parentNodeId=" + parentNodeId
                + ", leftNodeId=" + leftNodeId + ", rightNodeId=" + rightNodeId
                + ", bvLeft=" + bvLeft + ", bvRight=" + bvRight
                + ", weightLeft=" + weightLeft + ", weightRight=" + weightRight
                + ", partnerStatus=" + partnerStatus + ", partnerName="
                + partnerName + ", time=" + time + ", email=" + email + "]";
    }

    public TreeNode setData(String status, String name, String time,
            String email, long bvLeft, long bvRight, long weightLeft,
            long weightRight) {
        this.partnerStatus = status;
        this.partnerName = name;
        this.time = time;
        this.email = email;
        this.bvLeft = bvLeft;
        this.bvRight = bvRight;
        this.weightLeft = weightLeft;
        this.weightRight = weightRight;
        // Only an existing view is refreshed; before getView has run, the data is just stored.
        if (nodeView != null)
            nodeView.setData(this);
        return this;
    }

    public NodeView getView(Context ctx) {
        // With a null context and no existing view, this returns null.
        if (nodeView == null && ctx != null) {
            nodeView = new NodeView(ctx).setData(this);
        }
        return nodeView;
    }

    public boolean isRootNode() {
        // Checks for a loaded parent rather than the parent id. A node whose parent is not in
        // nodeArray therefore counts as a root here, while hasParent still returns true.
        return getParentNode() == null;
    }

    public boolean isLeftNode() {
        // Compares by identity, which works because Tree keeps a single instance per id.
        return getParentNode() != null
                && getParentNode().getLeftNode() == this;
    }

    public boolean isRightNode() {
        return getParentNode() != null
                && getParentNode().getRightNode() == this;
    }

    public TreeNode getLeftNode() {
        return tree.nodeArray.get(getLeftNodeId());
    }

    public TreeNode setLeftNode(TreeNode leftNode) {
        // Also sets the child's parent id, so this one call keeps both directions of the link.
        setLeftNodeId(leftNode.getId());
        leftNode.setParentNodeId(getId());
        return this;
    }

    public TreeNode getRightNode() {
        return tree.nodeArray.get(getRightNodeId());
    }

    public TreeNode setRightNode(TreeNode rightNode) {
        setRightNodeId(rightNode.getId());
        rightNode.setParentNodeId(getId());
        return this;
    }

    public boolean hasParent() {
        // A parent id of 0 means no parent.
        return getParentNodeId() != 0;
    }

    public TreeNode getParentNode() {
        return tree.nodeArray.get(getParentNodeId());
    }

    private TreeNode setParentNode(TreeNode parentNode) {
        setParentNodeId(parentNode.getId());
        return this;
    }

    public TreeNode getSiblingsNode() {
        // Returns a sibling only when the parent and both of its children are loaded; otherwise
        // returns null.
        if (getParentNode() == null || getParentNode().getLeftNode() == null
                || getParentNode().getRightNode() == null) {
            return null;
        }
        // Identity checks pick whichever child is not this node.
        if (getParentNode().getLeftNode() != this)
            return getParentNode().getLeftNode();
        if (getParentNode().getRightNode() != this)
            return getParentNode().getRightNode();
        return null;
    }

    public boolean hasChild() {
        return hasLeftChild() || hasRightChild();
    }

    public boolean hasLeftChild() {
        return getLeftNodeId() != 0;
    }

    public boolean hasRightChild() {
        return getRightNodeId() != 0;
    }

    public static List<TreeNode> getBranchAllNodes(TreeNode node,
            List<TreeNode> resultList) {
        if (node.getLeftNode() != null) {
            getBranchAllNodes(node.getLeftNode(), resultList);
        }
        if (node.getRightNode() != null) {
            getBranchAllNodes(node.getRightNode(), resultList);
        }
        resultList.add(node);
        return resultList;
    }

    public TreeNode findNodeById(long id) {
        return tree.nodeArray.get(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public long getLeftNodeId() {
        return leftNodeId;
    }

    public void setLeftNodeId(long leftNodeId) {
        this.leftNodeId = leftNodeId;
    }

    public long getRightNodeId() {
        return rightNodeId;
    }

    public void setRightNodeId(long rightNodeId) {
        this.rightNodeId = rightNodeId;
    }

    public String getPartnerStatus() {
        return partnerStatus;
    }

    public void setPartnerStatus(String partnerStatus) {
        this.partnerStatus = partnerStatus;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getBvLeft() {
        return bvLeft;
    }

    public void setBvLeft(long bvLeft) {
        this.bvLeft = bvLeft;
    }

    public long getBvRight() {
        return bvRight;
    }

    public void setBvRight(long bvRight) {
        this.bvRight = bvRight;
    }

    public long getWeightLeft() {
        return weightLeft;
    }

    public void setWeightLeft(long weightLeft) {
        this.weightLeft = weightLeft;
    }

    public long getWeightRight() {
        return weightRight;
    }

    public void setWeightRight(long weightRight) {
        this.weightRight = weightRight;
    }

    @Override
    public TreeNode parse(JSONObject obj) throws JSONException {
        // Every key read here is required, and a missing key throws JSONException. time and email
        // are not read, so they keep any earlier values.
        setId(obj.getLong(ID));
        setLeftNodeId(obj.getLong(LEFT_NODE_ID));
        setRightNodeId(obj.getLong(RIGHT_NODE_ID));
        // When Tree links children, setLeftNode or setRightNode can later overwrite this parent id
        // from the JSON.
        setParentNodeId(obj.getLong(PARENT_NODE_ID));
        setWeightLeft(obj.getLong(CHILD_COUNT_LEFT));
        setWeightRight(obj.getLong(CHILD_COUNT_RIGHT));
        setBvLeft(obj.getLong(BUSNIESS_VOLUME_LEFT));
        setBvRight(obj.getLong(BUSNIESS_VOLUME_RIGHT));
        setPartnerStatus(obj.getString(PARTNER_STATUS));
        setPartnerName(obj.getString(PARTNER_NAME));
        return this;
    }

    public boolean isOutOfDate() {
        return outOfDate;
    }

    /**
     * Tree.setAllOutOfDate sets this for every node; parse does not reset it.
     */
    public void setOutOfDate(boolean outOfDate) {
        this.outOfDate = outOfDate;
    }
}
