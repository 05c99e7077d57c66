/*
 * Shows a tree view as the fragment's content: onCreate builds the views with the host activity's
 * auth token, onCreateView hands back displayedTreeView, and reload is forwarded to that same
 * view.
 */
package com.mimetor.baio.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mimetor.baio.base.BAIOFragment;
import com.mimetor.baio.view.NodeGroupView;
import com.mimetor.baio.view.TreeView;

public class TreeFragment extends BAIOFragment
{
	TreeView treeView;
	NodeGroupView nodeGroupView;
	FrameLayout frameLayout;
	TreeView displayedTreeView;

	GestureDetector gestureDetector;
    boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		frameLayout = new FrameLayout(getActivity());
		// Both tree views read the auth token from the host activity, so onCreate must run after
		// the fragment is attached.
		treeView = new TreeView(getActivity(), null, getBaioActivity().getAuthToken());
		displayedTreeView = new TreeView(getActivity(), null, getBaioActivity().getAuthToken());

		nodeGroupView = new NodeGroupView(getActivity());
	}

	boolean isLandscape()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returns the instance built once in onCreate instead of inflating a layout.
		return displayedTreeView;
	}

	@Override
	public void reload()
	{
		displayedTreeView.reload();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Landscape leaves the frame layout unrotated; every other orientation turns it 90
		// degrees.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			frameLayout.setRotation(0);
		}
		else
		{
			frameLayout.setRotation(90);
		}
	}
}
