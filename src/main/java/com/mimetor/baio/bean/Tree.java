/*
 * Holds a binary tree of TreeNode objects fetched from the server and indexed by node id in
 * nodeArray. fetchNode downloads one node with its left and right children and passes the JSON to
 * parse. parse reuses any node already held for an id, refreshes its fields, and links parent and
 * children. Nodes refer to each other only by id, so every parent and child lookup in TreeNode
 * goes through this shared nodeArray. getRootNode, getDepth and getLevel walk those id links.
 */
package com.mimetor.baio.bean;

import android.support.v4.util.LongSparseArray;
import android.util.Log;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class Tree extends BaseBeanWithJSON implements _ConstantTree {
    /**
     * Keyed by node id. parse stores each node here once, and later responses update that same
     * instance, so a NodeView attached to a node stays attached after a refresh.
     */
    public LongSparseArray<TreeNode> nodeArray = new LongSparseArray<TreeNode>();
    
    public TreeNode fetchNode(String auth_token, long nodeId) {
        String url = "https://shop.vendor.example/api/v1/binary_tree/?authentication_token="
                + auth_token + "&";
        // A zero id leaves the n parameter off the query.
        if (nodeId != 0)
            url += "n=" + nodeId;
        Log.i(tag, "fetch binary tree node " + nodeId);
        try {
            Conn conn = new Conn(url);
            HttpResult result = conn.execute();
            // Returns null when the response is not OK, and also when the request or JSON parsing
            // throws any exception.
            if (result.isOK())
                return parse(new JSONObject(result.getEntityString()));
        } catch (Exception E) {
            E.printStackTrace();
        }
        return null;
    }
    
    @Override
    public TreeNode parse(JSONObject obj) throws JSONException {
        TreeNode node = null;
        // A response whose node entry is missing or JSON null yields null and leaves nodeArray
        // untouched.
        if (!obj.isNull(NODE)) {
            JSONObject nodeObj = obj.getJSONObject(NODE);
            long id = obj.getJSONObject(NODE).getLong(ID);
            node = nodeArray.get(id);
            if (node == null) {
                // A new node is parsed here and again on the next line; that second parse is what
                // refreshes nodes that were already cached.
                node = new TreeNode(this, nodeObj.getLong(ID)).parse(nodeObj);
                nodeArray.put(id, node);
            }
            node.parse(nodeObj);
            if (!obj.isNull(NODE_LEFT)) {
                JSONObject leftNodeObj = obj.getJSONObject(NODE_LEFT);
                if (leftNodeObj.has(ID)) {
                    long leftId = leftNodeObj.getLong(ID);
                    TreeNode leftNode = nodeArray.get(leftId);
                    if (leftNode == null) {
                        leftNode = new TreeNode(this, leftNodeObj.getLong(ID))
                                .parse(leftNodeObj);
                        nodeArray.put(leftId, leftNode);
                    }
                    leftNode.parse(leftNodeObj);
                    // The link is made after the child's parse because parse copies the parent id
                    // from the child's own JSON; setLeftNode then overwrites it with this node's
                    // id.
                    node.setLeftNode(leftNode);
                }
            }
            if (!obj.isNull(NODE_RIGHT)) {
                JSONObject rightNodeObj = obj.getJSONObject(NODE_RIGHT);
                // A right entry without an id is skipped, so the right link stays as parsed from
                // the node's own JSON.
                if (rightNodeObj.has(ID)) {
                    long rightId = rightNodeObj.getLong(ID);
                    Log.d(tag, "rightId=" + rightId);
                    TreeNode rightNode = nodeArray.get(rightId);
                    if (rightNode == null) {
                        rightNode = new TreeNode(this, rightNodeObj.getLong(ID))
                                .parse(rightNodeObj);
                        Log.d(tag, "rightNode=" + rightNode);
                        nodeArray.put(rightId, rightNode);
                    }
                    rightNode.parse(rightNodeObj);
                    node.setRightNode(rightNode);
                }
            }
            Log.d(tag, node.toString());
        }
        return node;
    }

    public TreeNode getRootNode() {
        for (int i = 0; i < nodeArray.size(); i++) {
            TreeNode node = nodeArray.get(nodeArray.keyAt(i));
            // Keys are visited in ascending id order, so the first node with parent id 0 wins.
            // Returns null if the array is empty or every node has a parent.
            if (!node.hasParent()) {
                return node;
            }
        }
        return null;
    }

    public TreeNode getNodeById(long id) {
        return nodeArray.get(id);
    }

    public int getDepth() {
        return getDepth(getRootNode());
    }

    private int getDepth(TreeNode node) {
        if (node == null)
            return 0;
        int leftDepth = getDepth(node.getLeftNode());
        int rightDepth = getDepth(node.getRightNode());
        // Depth counts the nodes on the longest path. A missing node gives 0 and a leaf gives 1; a
        // root whose only child is a leaf gives max(1, 0) + 1 = 2.
        return leftDepth > rightDepth ? leftDepth + 1 : rightDepth + 1;
    }

    public int getLevel(TreeNode node) {
        // Recurses up through the parents, so the root is level 1 and its children are level 2. A
        // node whose parent id is set but whose parent is not loaded also counts as level 1.
        return node.hasParent() && node.getParentNode() != null ? getLevel(node.getParentNode()) + 1 : 1;
    }

    @Override
    public String toString() {
        String value = new String();
        for (int i = 0; i < nodeArray.size(); i++) {
            value += "\n" + nodeArray.get(nodeArray.keyAt(i)).toString();
        }
        return "Tree [nodeArray.size()=" + nodeArray.size() + value + "]";
    }

    /**
     * Only sets the flag on each node; parse never clears it.
     */
    public void setAllOutOfDate() {
        for (int i = 0; i < nodeArray.size(); i++) {
            nodeArray.get(nodeArray.keyAt(i)).setOutOfDate(true);
        }
    }
}
