/*
 * Card for one tree node. It inflates the node layout, sizes itself to wrap its content inside a
 * FrameLayout parent, and setData copies a TreeNode's status, id, name, time, email and left and
 * right BV and weight values into its texts.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;
import com.mimetor.baio.bean.TreeNode;

public class NodeView extends BaseLayout {

	static String tag = NodeView.class.getSimpleName();

	TextView statusText;
	TextView indexText;
	TextView nameText;
	TextView timeText;
	TextView emailText;
	TextView bvLeftText;
	TextView bvRightText;
	TextView weightLeftText;
	TextView weightRightText;

	TreeNode node;

	public NodeView(Context context) {
		super(context);
		inflate(context, R.layout.node, this);
		// FrameLayout params suit NodeGroupView, which is a FrameLayout; wrapping the content
		// gives the measured size that NodeGroupView uses to centre each card.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		statusText = (TextView) findViewById(R.id.tree_node_status);
		indexText = (TextView) findViewById(R.id.tree_node_index);
		nameText = (TextView) findViewById(R.id.tree_node_name);
		timeText = (TextView) findViewById(R.id.tree_node_time);
		emailText = (TextView) findViewById(R.id.tree_node_email);
		bvLeftText = (TextView) findViewById(R.id.tree_node_bv_left);
		bvRightText = (TextView) findViewById(R.id.tree_node_bv_right);
		weightLeftText = (TextView) findViewById(R.id.tree_node_weight_left);
		weightRightText = (TextView) findViewById(R.id.tree_node_weight_right);

		setWillNotDraw(false);
	}

	public NodeView setData(TreeNode node) {
		this.node = node;
		// A null node only clears the stored field and leaves the old texts in place;
		// NodeGroupView hides the view in that case.
		if (node != null) {
			statusText.setText(node.getPartnerStatus());
			// The id gets a "#" prefix, so 42 shows as "#42".
			indexText.setText("#" + node.getId());
			nameText.setText(node.getPartnerName());
			timeText.setText(node.getTime());
			emailText.setText(node.getEmail());
			bvLeftText.setText(Long.toString(node.getBvLeft()));
			bvRightText.setText(Long.toString(node.getBvRight()));
			weightLeftText.setText(Long.toString(node.getWeightLeft()));
			// The BV and weight values are turned into text with Long.toString before display.
			weightRightText.setText(Long.toString(node.getWeightRight()));
		}
		return this;
	}

	public TreeNode getData() {
		return node;
	}
}
