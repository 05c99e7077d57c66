/*
 * Tests the binary tree and waiting room sections against a TestShop server. The tree shows a
 * three-node group, a top node and its left and right children, and each group is read as strings
 * shaped like the constants below. Tapping a child makes it the top node, and tapping the top node
 * moves back up. The waiting room lists entries in a grid, and placing one to the left or right
 * adds a server node at the bottom of that leg and removes the entry. A tree opened earlier shows
 * the change only after reload. Because views animate, await advances the main looper's clock
 * while it polls.
 */
package com.mimetor.baio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.TestShop;
import com.mimetor.baio.activity.MainActivity;
import com.mimetor.baio.view.NodeGroupView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TreeWaitingJobTest {
	/**
	 * Each constant is the exact string shown() builds for a node: index, status, name, left/right
	 * bv and left/right count. NONE stands for a hidden node.
	 */
	static final String TESS = "#10 active Tess Ulm bv 300/120 count 2/1", VIC = "#11 active Vic Wahl bv 50/0 count 1/0",
			EVA = "#12 inactive Eva Fink bv 0/0 count 0/0", GUS = "#13 active Gus Hart bv 0/0 count 0/0", NONE = "-";
	TestShop shop;
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void login() throws Exception {
		shop = new TestShop();
		controller = TestShop.login(TestShop.EMAIL, TestShop.PASSWORD);
		main = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy(); // ends the notice polling
		shop.stop();
	}

	<T> T open(int title, Class<T> type) {
		TestShop.openSection(main, title);
		// Throws ClassCastException if the content container holds a fragment of some other type.
		return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_container));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The top node and its left and right children as the binary tree shows them. */
	static List<String> shown(NodeGroupView group) {
		List<String> nodes = new ArrayList<>();
		// Reads the nodes in a fixed order: top, left child, right child.
		for (View node : new View[] { group.nodeView0, group.nodeView1, group.nodeView2 })
			nodes.add(node.getVisibility() != View.VISIBLE ? NONE : text(node, R.id.tree_node_index) + " "
					+ text(node, R.id.tree_node_status) + " " + text(node, R.id.tree_node_name) + " bv "
					+ text(node, R.id.tree_node_bv_left) + "/" + text(node, R.id.tree_node_bv_right) + " count "
					+ text(node, R.id.tree_node_weight_left) + "/" + text(node, R.id.tree_node_weight_right));
		return nodes;
	}

	/** Waits, letting the clock run so view animations finish, until the value is the one wanted. */
	static <T> void await(T want, Callable<T> seen) throws Exception {
		try {
			TestShop.waitFor(() -> {
				// Each poll advances the main looper by 100 ms of simulated time, so running
				// animations and delayed posts can complete.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return want.equals(seen.call());
			});
		} catch (AssertionError e) {
			// On timeout, the comparison is repeated with assertEquals so the failure shows the
			// values actually seen.
			assertEquals(want, seen.call());
		}
	}

	NodeGroupView openTree(String... want) throws Exception {
		// The first child of the displayed tree view is the current node group.
		NodeGroupView group = (NodeGroupView) open(R.string.binary_tree, TreeFragment.class).displayedTreeView.getChildAt(0);
		await(Arrays.asList(want), () -> shown(group));
		return group;
	}

	@Test
	public void binaryTreeOpensOnTheOwnNodeAndWalksDownAndUp() throws Exception {
		NodeGroupView group = openTree(TESS, VIC, EVA);
		// Tapping the left child moves down one level, making it the top node. It has a left child
		// and no right child.
		group.nodeView1.performClick();
		await(Arrays.asList(VIC, GUS, NONE), () -> shown(group));
		group.nodeView0.performClick();
		await(Arrays.asList(TESS, VIC, EVA), () -> shown(group));
	}

	/** The waiting room's cells, laid out in a grid of a phone's size. */
	static List<String> cells(WaitingRoomFragment room) {
		GridView grid = (GridView) room.roomView.findViewById(R.id.grid_view);
		// A GridView creates its cell views only during layout, so without this measure and layout
		// pass it would have no children to read.
		grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Reads whichever of the paid and unpaid labels is visible.
			int paid = cell.findViewById(R.id.waiting_cell_paid).getVisibility() == View.VISIBLE ? R.id.waiting_cell_paid : R.id.waiting_cell_unpaid;
			cells.add(text(cell, R.id.waiting_cell_name) + "|" + text(cell, R.id.waiting_cell_time) + "|" + text(cell, paid));
		}
		return cells;
	}

	/** Taps a button of the waiting room's cell at that index. */
	static void tap(WaitingRoomFragment room, int cell, int button) {
		((GridView) room.roomView.findViewById(R.id.grid_view)).getChildAt(cell).findViewById(button).performClick();
	}

	/**
	 * Expected waiting-room cells as cells() renders them: name, waiting-since text and paid
	 * state.
	 */
	static final String ABE = "Abe Bos|Waiting since " + since(1600000000000L) + "|Paid",
			CAS = "Cas Dam|Waiting since " + since(1600100000000L) + "|Unpaid";

	static String since(long millis) {
		return new SimpleDateFormat("MMM dd, yyyy HH:mm").format(new Date(millis));
	}

	JSONObject serverNode(long id) throws Exception {
		// Searches the server's raw node list by id and returns null when none matches.
		JSONArray nodes = shop.server.data.getJSONArray("nodes");
		for (int i = 0; i < nodes.length(); i++)
			if (nodes.getJSONObject(i).getLong("id") == id)
				return nodes.getJSONObject(i);
		return null;
	}

	@Test
	public void waitingRoomPlacesEntriesAtTheBottomOfTheChosenLeg() throws Exception {
		WaitingRoomFragment room = open(R.string.waiting_room, WaitingRoomFragment.class);
		await(Arrays.asList(ABE, CAS), () -> cells(room));
		// Places the first entry on the left leg. Afterwards only the second entry remains, and
		// the server links new node 14 under node 13.
		tap(room, 0, R.id.waiting_cell_place_left);
		await(Arrays.asList(CAS), () -> cells(room));
		// the left leg 10 -> 11 -> 13 ends at 13; the right leg 10 -> 12 at 12
		assertEquals(14, serverNode(13).getLong("left_node_id"));
		assertEquals("Abe Bos", serverNode(14).getString("partner_name"));
		// The remaining entry is now cell 0. Placing it right attaches node 15 below node 12.
		tap(room, 0, R.id.waiting_cell_place_right);
		await(Arrays.asList(), () -> cells(room));
		assertEquals(15, serverNode(12).getLong("right_node_id"));

		// The two placements raise the left and right counts along both legs; re-opening the tree
		// must show the new figures.
		NodeGroupView group = openTree("#10 active Tess Ulm bv 300/120 count 3/2", "#11 active Vic Wahl bv 50/0 count 2/0",
				"#12 inactive Eva Fink bv 0/0 count 0/1");
		// Tapping the right child makes node 12 the top node, showing node 15 on its right.
		group.nodeView2.performClick();
		await(Arrays.asList("#12 inactive Eva Fink bv 0/0 count 0/1", NONE, "#15 inactive Cas Dam bv 0/0 count 0/0"),
				() -> shown(group));
	}

	@Test
	public void reloadShowsAPlacementInATreeOpenedBeforeIt() throws Exception {
		NodeGroupView group = openTree(TESS, VIC, EVA);
		group.nodeView1.performClick();
		await(Arrays.asList(VIC, GUS, NONE), () -> shown(group));
		WaitingRoomFragment room = open(R.string.waiting_room, WaitingRoomFragment.class);
		await(Arrays.asList(ABE, CAS), () -> cells(room));
		tap(room, 0, R.id.waiting_cell_place_left);
		await(Arrays.asList(CAS), () -> cells(room));

		// Returning to the tree shows the group it already had, still without the placement, until
		// reload fetches fresh data.
		TestShop.openSection(main, R.string.binary_tree);
		await(Arrays.asList(VIC, GUS, NONE), () -> shown(group));
		shadowOf(main).clickMenuItem(R.id.menu_reload);
		String gus = "#13 active Gus Hart bv 0/0 count 1/0";
		await(Arrays.asList("#11 active Vic Wahl bv 50/0 count 2/0", gus, NONE), () -> shown(group));
		group.nodeView1.performClick();
		// Moving down from node 13 shows the newly placed node 14 as its left child.
		await(Arrays.asList(gus, "#14 active Abe Bos bv 0/0 count 0/0", NONE), () -> shown(group));
	}

	@Test
	public void placingAnEntryTheServerNoLongerHasReloadsTheGrid() throws Exception {
		WaitingRoomFragment room = open(R.string.waiting_room, WaitingRoomFragment.class);
		await(Arrays.asList(ABE, CAS), () -> cells(room));
		// Removing the second entry on the server leaves the grid still showing it. The tap then
		// tries to place an entry the server no longer has, and the grid must reload to show only
		// the first entry.
		shop.account(TestShop.EMAIL).getJSONArray("waiting_room").remove(1);
		tap(room, 1, R.id.waiting_cell_place_left);
		await(Arrays.asList(ABE), () -> cells(room));
		assertEquals(5, shop.server.data.getJSONArray("nodes").length());
	}
}
