/*
 * Draws one three-node slice of a binary tree: a parent in nodeView0 and its left and right
 * children in nodeView1 and nodeView2, joined by lines. setParentNode or setTreeNodes fills the
 * three NodeViews and hides any view whose node is null. onLayout then moves the measured children
 * to fixed fractions of the group's size, and onDraw reads those bounds to draw lines up to the
 * parent, across and down to each child, and down to grandchildren. Layout has to run before
 * drawing because every line end comes from the children's current bounds.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.mimetor.baio.R;
import com.mimetor.baio.bean.TreeNode;

public class NodeGroupView extends FrameLayout {

	String tag = getClass().getSimpleName();
	public NodeView nodeView0;
	public NodeView nodeView1;
	public NodeView nodeView2;

	TreeNode node0;
	TreeNode node1;
	TreeNode node2;

	/**
	 * Also used, halved with integer division to 5, to offset segment ends at the corners of the
	 * connector lines.
	 */
	static int STROKE_WIDTH = 10;
	/**
	 * Shared by all groups; it is built on the first construction with the colour from resources.
	 */
	static Paint linePaint;

	public NodeGroupView(Context context) {
		super(context);
		nodeView0 = new NodeView(context);
		nodeView1 = new NodeView(context);
		nodeView2 = new NodeView(context);
		addView(nodeView0);
		addView(nodeView1);
		addView(nodeView2);
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(getContext().getResources().getColor(
					R.color.tree_line_color));
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(STROKE_WIDTH);
		}
		// The node fields are still null at this point, so all three child views start out hidden
		// until data arrives.
		setTreeNodes(node0, node1, node2);
		// ViewGroups skip onDraw by default; clearing this flag lets the connector lines be drawn.
		setWillNotDraw(false);
	}

	/**
	 * Draws one three-node slice of a binary tree: a parent in nodeView0 and its left and right
	 * children in nodeView1 and nodeView2, joined by lines. setParentNode or setTreeNodes fills
	 * the three NodeViews and hides any view whose node is null. onLayout then moves the measured
	 * children to fixed fractions of the group's size, and onDraw reads those bounds to draw lines
	 * up to the parent, across and down to each child, and down to grandchildren. Layout has to
	 * run before drawing because every line end comes from the children's current bounds.
	 */
	public void setParentNode(TreeNode node) {
		if (node != null) {
			setTreeNodes(node, node.getLeftNode(), node.getRightNode());
		}
	}

	public void setTreeNodes(TreeNode node0, TreeNode node1, TreeNode node2) {
		this.node0 = node0;
		this.node1 = node1;
		this.node2 = node2;
		nodeView0.setData(node0);
		nodeView1.setData(node1);
		nodeView2.setData(node2);
		// Each view carries its node as a tag, so code that holds only the view can recover the
		// node.
		nodeView0.setTag(node0);
		nodeView1.setTag(node1);
		nodeView2.setTag(node2);
		nodeView0.setVisibility(node0 != null ? View.VISIBLE : View.GONE);
		nodeView1.setVisibility(node1 != null ? View.VISIBLE : View.GONE);
		nodeView2.setVisibility(node2 != null ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i(tag, "changed=" + changed + " l=" + l + " t=" + t + " r=" + r
				+ " b=" + b);
		// The FrameLayout pass places the children first, and the lines after it overwrite their
		// left and top.
		super.onLayout(changed, l, t, r, b);
		// The parent is centred at half the width and the children at one quarter and three
		// quarters. For example, width 800 and child width 200 give lefts of 300, 100 and 500.
		nodeView0.setLeft((r - l) / 2 - nodeView0.getMeasuredWidth() / 2);
		nodeView1.setLeft((r - l) / 4 - nodeView1.getMeasuredWidth() / 2);
		nodeView2.setLeft((r - l) / 2 + (r - l) / 4 - nodeView2.getMeasuredWidth() / 2);

		// In landscape the parent is centred at a quarter of the height and both children at three
		// quarters.
		if (isLandscape()) {
			nodeView0.setTop((b - t) / 4 - nodeView0.getMeasuredHeight() / 2);
			nodeView1.setTop((b - t) / 2 + (b - t) / 4 - nodeView1.getMeasuredHeight() / 2);
			nodeView2.setTop((b - t) / 2 + (b - t) / 4 - nodeView2.getMeasuredHeight() / 2);
		} else {
			// In portrait the height is split into thirds and the parent is centred in the first;
			// height 900 and node height 100 give a top of 150 - 50 = 100.
			nodeView0.setTop((b - t) / 3 / 2 - nodeView0.getMeasuredHeight() / 2);
			// True when there is no parent node, or node0 is its parent's left child; then the
			// left child goes to the bottom third and the right child to the middle third, and
			// otherwise the two swap. With height 900 the centres are 750 and 450.
			boolean leftLong = node0 == null
					|| node0.getParentNode() == null
					|| node0.getParentNode().getLeftNode() == node0;
			if (leftLong) {
				nodeView1.setTop((b - t) / 3 * 2 + (b - t) / 3 / 2 - nodeView1.getMeasuredHeight() / 2);
				nodeView2.setTop((b - t) / 3 + (b - t) / 3 / 2 - nodeView2.getMeasuredHeight() / 2);
			} else {
				nodeView1.setTop((b - t) / 3 + (b - t) / 3 / 2 - nodeView1.getMeasuredHeight() / 2);
				nodeView2.setTop((b - t) / 3 * 2 + (b - t) / 3 / 2 - nodeView2.getMeasuredHeight() / 2);
			}
		}

		// Right and bottom are rebuilt from the measured size, so each child keeps its size after
		// its left and top were moved.
		nodeView0.setRight(nodeView0.getLeft() + nodeView0.getMeasuredWidth());
		nodeView1.setRight(nodeView1.getLeft() + nodeView1.getMeasuredWidth());
		nodeView2.setRight(nodeView2.getLeft() + nodeView2.getMeasuredWidth());
		nodeView1.setBottom(nodeView1.getTop() + nodeView1.getMeasuredHeight());
		nodeView0.setBottom(nodeView0.getTop() + nodeView0.getMeasuredHeight());
		nodeView2.setBottom(nodeView2.getTop() + nodeView2.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A parent with its own parent gets a line to the group's top edge, where it meets the
		// group above.
		if (node0 != null && node0.hasParent()) {
			canvas.drawLines(getTopLines(), linePaint);
		}
		if (node1 != null) {
			canvas.drawLines(getLeftRightLines(nodeView1), linePaint);
			if (node1.hasChild())
				canvas.drawLines(getBottomLines(nodeView1), linePaint);
		}
		if (node2 != null) {
			canvas.drawLines(getLeftRightLines(nodeView2), linePaint);
			if (node2.hasChild())
				canvas.drawLines(getBottomLines(nodeView2), linePaint);
		}
	}

	boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * One vertical segment from the parent's top centre up to y = 0.
	 */
	public float[] getTopLines() {
		return new float[] {
				nodeView0.getLeft() + nodeView0.getWidth() / 2,
				nodeView0.getTop(),
				nodeView0.getLeft() + nodeView0.getWidth() / 2, 0 };
	}

	/**
	 * Three segments: down from the parent's bottom centre to a row halfway between the parent's
	 * bottom and the higher child top, across to the child's centre, then down to the child's top.
	 * The STROKE_WIDTH / 2 offsets move the starts of the second and third segments by half a
	 * stroke.
	 */
	public float[] getLeftRightLines(NodeView childNodeView) {
		float[] lines = new float[12];
		lines[0] = (nodeView0.getLeft() + nodeView0.getRight()) / 2;
		lines[1] = nodeView0.getBottom();
		lines[2] = lines[0];
		lines[3] = (Math.min(nodeView1.getTop(), nodeView2.getTop()) + nodeView0
				.getBottom()) / 2;
		lines[4] = lines[2] + STROKE_WIDTH / 2;
		lines[5] = lines[3];
		lines[6] = (childNodeView.getLeft() + childNodeView.getRight()) / 2;
		lines[7] = lines[3];
		lines[8] = lines[6];
		lines[9] = lines[7] - STROKE_WIDTH / 2;
		lines[10] = lines[6];
		lines[11] = childNodeView.getTop();
		return lines;
	}

	/**
	 * A vertical segment from the child's bottom centre to the group's own height, the bottom edge
	 * in local coordinates.
	 */
	public float[] getBottomLines(NodeView childNodeView) {
		float[] lines = new float[4];
		lines[0] = childNodeView.getLeft() + childNodeView.getWidth() / 2;
		lines[1] = childNodeView.getBottom();
		lines[2] = lines[0];
		lines[3] = getBottom() - getTop();
		return lines;
	}
}
