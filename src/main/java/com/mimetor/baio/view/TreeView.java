/*
 * Shows one group of the tree at a time and moves around it: the constructor wires the three node
 * views to start a fetch for a neighbouring node, and each SyncTreeTask either reuses the cached
 * node from the shared Tree or fetches it with the stored token, then animates the group out,
 * binds the node and animates it back in. A progress dialog, when given, is shown while each task
 * runs. The first load asks for node id 0 with a fade.
 */
package com.mimetor.baio.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.mimetor.baio.R;
import com.mimetor.baio.bean.Tree;
import com.mimetor.baio.bean.TreeNode;

import java.util.HashSet;
import java.util.Set;

public class TreeView extends FrameLayout {

	static int ANIM_TIME_LONG = 600;
	static int ANIM_TIME_SHORT = 300;
	static int ANIM_TIME_NONE = 0;

	static int STROKE_WIDTH = 10;

	AlphaAnimation fadeIn, fadeOut;

	String tag = this.getClass().getSimpleName();

	Paint linesPaint;

	Tree tree = new Tree();
	Rect rect = new Rect();

	long currentNodeId = 1;
	Set<Long> nodeAttachedSet = new HashSet<Long>();
	ProgressDialog progressDialog;
	String auth_token;
	

	NodeGroupView nodeGroupView;

	public TreeView(Activity baioActivity,ProgressDialog progressDialog,String auth_token) {
		super(baioActivity);


		this.progressDialog = progressDialog;
		this.auth_token=auth_token;
		
		nodeGroupView = new NodeGroupView(getContext());
		nodeGroupView.nodeView0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the top view loads the parent of its tagged node, going up; a node with
				// no parent is ignored, so taps at the topmost node do nothing. The slide
				// direction follows whether that node is a left child.
				if (v.getTag() instanceof TreeNode && ((TreeNode) v.getTag()).getParentNode()!=null) {
					new SyncTreeTask(tree, ((TreeNode) v.getTag()).getParentNode().getId(), false,
							((TreeNode) v.getTag()).isLeftNode(),false).execute();
				}
			}
		});

		nodeGroupView.nodeView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof TreeNode) {
					// The two lower views load the left or right child id of their tagged node's
					// parent, going down.
					new SyncTreeTask(tree, ((TreeNode) v.getTag()).getParentNode().getLeftNodeId(), true,
							true,false).execute();
				}
			}
		});

		nodeGroupView.nodeView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof TreeNode) {
					new SyncTreeTask(tree, ((TreeNode) v.getTag()).getParentNode().getRightNodeId(), true,
							false,false).execute();
				}
			}
		});
		addView(nodeGroupView);
		new SyncTreeTask(tree, 0, false, false, true).execute();
	}

	/** Marks every cached node out of date and fetches the node on screen (the root before any) again. */
	public void reload() {
		tree.setAllOutOfDate();
		new SyncTreeTask(tree, nodeGroupView.node0 != null ? nodeGroupView.node0.getId() : 0, false, false, true).execute();
	}

	class SyncTreeTask extends AsyncTask<Long, Void, TreeNode> {

		long nodeId;
		boolean scrollToNode;
		boolean isGoingDown = false;
		boolean isLeft = false;
		boolean isEnter = false;

		Tree tree;
		TreeNode treeNode;
		int clickedType;

		/**
		 * The cached node is looked up here, on the UI thread when the task is created; the
		 * background step only decides whether that copy can be used.
		 */
		public SyncTreeTask(Tree tree, long nodeId, boolean isGoingDown, boolean isLeft,boolean isEnter) {
			this.tree = tree;
			this.nodeId = nodeId;
			this.treeNode = tree.getNodeById(nodeId);
			this.isGoingDown = isGoingDown;
			this.isLeft = isLeft;
			this.isEnter=isEnter;
		}

		protected void onPreExecute() {
			if(progressDialog!=null){
				progressDialog.show();
			}
			
		}

		@Override
		protected TreeNode doInBackground(Long... params) {
			// fetch from the server unless a fresh cached node with its children loaded is available
			if (treeNode == null || treeNode.isOutOfDate()
					|| treeNode.hasChild() && (treeNode.getLeftNode()==null && treeNode.getRightNode()==null)) {
				return tree.fetchNode(auth_token,nodeId);
			} else {
				return treeNode;
			}
		}

		/**
		 * The parameter is the fetched or cached node and hides the task's treeNode field.
		 */
		protected void onPostExecute(final TreeNode treeNode) {
			Log.i(tag,"node="+treeNode);
			if(progressDialog!=null){
				progressDialog.hide();
			}
			int outRes;
			int inRes;
			// Entering fades; otherwise direction and side pick the slides. Example: going down to
			// a left child plays slide_out_right_top and then slide_in_left_bottom, and going up
			// from a left node plays slide_out_left_bottom and then slide_in_right_top.
			if (isEnter) {
				outRes=android.R.anim.fade_out;
				inRes=android.R.anim.fade_in;
			}else if (isGoingDown) {
				if (isLeft) {
					outRes=R.anim.slide_out_right_top;
					inRes=R.anim.slide_in_left_bottom;
				} else {
					outRes=R.anim.slide_out_left_top;
					inRes=R.anim.slide_in_right_bottom;
				}
			} else {
				if (isLeft) {
					outRes=R.anim.slide_out_left_bottom;
					inRes=R.anim.slide_in_right_top;
				} else {
					outRes=R.anim.slide_out_right_bottom;
					inRes=R.anim.slide_in_left_top;
				}
			}
			final Animation out = AnimationUtils.loadAnimation(getContext(),
						outRes);
			final Animation in = AnimationUtils.loadAnimation(getContext(),
						inRes);
			out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The node is bound only after the old content has finished sliding out, and
					// then the in-animation plays, so both animations run on the same group view.
					nodeGroupView.setParentNode(treeNode);
					nodeGroupView.startAnimation(in);
					
				}
			});
			nodeGroupView.startAnimation(out);
		}
	}
}
