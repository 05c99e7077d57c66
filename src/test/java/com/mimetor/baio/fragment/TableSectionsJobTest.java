/*
 * Checks that the table sections show the TestShop server's data: the commission list, yearly
 * summary, com points, partners and business opportunities. Each test logs in to a fresh shop and
 * keeps the activity controller, so @After can destroy the activity and stop the shop. rows()
 * flattens a section's table into one "|"-joined string per row, so a whole table is checked in
 * one comparison. The spinner and page-picker tests change a choice, idle the main looper and
 * press reload, because the tests expect the new choice to show only after reload. Expected dates
 * are formatted with the JVM's default locale and time zone.
 */
package com.mimetor.baio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.TestShop;
import com.mimetor.baio.activity.MainActivity;
import com.mimetor.baio.bean.ComPoints;
import com.mimetor.baio.bean.CommissionBonusType;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TableSectionsJobTest {
	/**
	 * The commission list's header row, in the flattened form that rows() produces.
	 */
	static final String COMMISSION_HEADER = "ID|Date|From spot|Type|Value";
	TestShop shop;
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void login() throws Exception {
		shop = new TestShop();
		// The controller is kept because @After drives the activity's lifecycle through it.
		controller = TestShop.login(TestShop.EMAIL, TestShop.PASSWORD);
		main = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy(); // ends the notice polling
		shop.stop();
	}

	/** Opens the drawer section and returns the view it shows. */
	View open(int title) {
		TestShop.openSection(main, title);
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_container);
		return fragment.getView();
	}

	void reload() {
		// Presses the activity's reload menu item, which the tests use to apply a changed filter
		// or page.
		shadowOf(main).clickMenuItem(R.id.menu_reload);
	}

	/** Each row of the section's table as its cell texts joined by "|". */
	static List<String> rows(View section) {
		// Expects the section to hold a TableLayout whose every child is a TableRow of TextViews,
		// with the header as row 0.
		TableLayout table = (TableLayout) section.findViewById(R.id.table);
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			List<String> cells = new ArrayList<>();
			for (int c = 0; c < row.getChildCount(); c++)
				cells.add(((TextView) row.getChildAt(c)).getText().toString());
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	/** Waits until the table shows these rows; fails showing what it shows. */
	static void assertRows(View section, String... want) {
		// If waitFor times out, the AssertionError is caught and the comparison repeated with
		// assertEquals, so the failure message lists the expected and actual rows.
		try {
			TestShop.waitFor(() -> rows(section).equals(Arrays.asList(want)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(want), rows(section));
		}
	}

	static String text(View section, int id) {
		return ((TextView) section.findViewById(id)).getText().toString();
	}

	static String time(String pattern, long millis) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	static String commissionTime(long seconds) {
		// Server timestamps are in seconds, so they are scaled to milliseconds; for example,
		// 1600000000 becomes 1600000000000.
		return time("MMM dd, yyyy HH:mm", seconds * 1000);
	}

	@Test
	public void commissionsListShowsTheFirstPageOfAllTypes() {
		View list = open(R.string.commissions_list);
		// The three newest commissions fill the first page, newest first. Commission 101 appears
		// only on page 2, as pickedPageShowsAfterReload shows.
		assertRows(list, COMMISSION_HEADER,
				"104|" + commissionTime(1600300000) + "|71|⏰|€4.00",
				"103|" + commissionTime(1600200000) + "|73|👤|€2.50",
				"102|" + commissionTime(1600100000) + "|72|🚙|€200.00");
		assertEquals("1 of 2 pages", text(list, R.id.commissions_list_page));
	}

	@Test
	public void chosenTypeShowsOnlyThatTypeAfterReload() {
		View list = open(R.string.commissions_list);
		// Four rows, the header and three entries, means the first load has finished before the
		// filter is changed.
		TestShop.waitFor(() -> rows(list).size() == 4);
		((Spinner) list.findViewById(R.id.commissions_list_type_spinner)).setSelection(
				Arrays.asList(CommissionBonusType.TYPES).indexOf(CommissionBonusType.TYPE_TEAM_BONUS));
		// Lets the spinner's selection listener run before reload is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		reload();
		assertRows(list, COMMISSION_HEADER, "103|" + commissionTime(1600200000) + "|73|👤|€2.50",
				"101|" + commissionTime(1600000000) + "|71|👤|€10.00");
		// A single page is labelled "page", not "pages".
		assertEquals("1 of 1 page", text(list, R.id.commissions_list_page));
	}

	@Test
	public void pickedPageShowsAfterReload() {
		View list = open(R.string.commissions_list);
		TestShop.waitFor(() -> rows(list).size() == 4);
		// Tapping the page label opens a dialog whose view is a NumberPicker.
		list.findViewById(R.id.commissions_list_page).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) shadowOf(dialog).getView()).setValue(2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		reload();
		assertRows(list, COMMISSION_HEADER, "101|" + commissionTime(1600000000) + "|71|👤|€10.00");
		assertEquals("2 of 2 pages", text(list, R.id.commissions_list_page));
	}

	/** Adds a commission dated the 15th of that month (UTC) to the server's live state. */
	void addCommission(long id, int year, int month, String etype, double value) throws Exception {
		// Midnight UTC on the 15th falls inside the same month in every time zone, so the month a
		// commission is counted in does not depend on the JVM's zone.
		shop.account(TestShop.EMAIL).getJSONArray("commissions").put(new JSONObject().put("id", id).put("etype", etype)
				.put("created_at_timestamp", LocalDate.of(year, month, 15).atStartOfDay(ZoneOffset.UTC).toEpochSecond())
				.put("value", value).put("from_spot_id", 71));
	}

	/** A summary row: the type and twelve months, euro in the given month (1-12) and 0 elsewhere. */
	static String summaryRow(CommissionBonusType type, int month, String euro) {
		// Passing month 0 matches no m from 1 to 12, so every cell is €0.00 and a null euro is
		// never appended.
		StringBuilder row = new StringBuilder(type.toString());
		for (int m = 1; m <= 12; m++)
			row.append("|€").append(m == month ? euro : "0.00");
		return row.toString();
	}

	@Test
	public void yearlySummaryShowsTheChosenYearsMonthsPerType() throws Exception {
		// Date.getYear counts from 1900; adding 1900 gives the current calendar year in the
		// default zone.
		int year = new Date().getYear() + 1900;
		addCommission(105, year, 1, "car_bonus", 50.0);
		// The two binary_bonus entries add up to 7.25 + 1.5 = 8.75, expected in March of the
		// TYPE_TEAM_BONUS row. Entry 108 belongs to the previous year.
		addCommission(106, year, 3, "binary_bonus", 7.25);
		addCommission(107, year, 3, "binary_bonus", 1.5);
		addCommission(108, year - 1, 12, "fast_order_bonus", 3.0);
		String header = "Type|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec";
		View summary = open(R.string.commissions_yearly);
		assertRows(summary, header, summaryRow(CommissionBonusType.TYPE_FIRST_ORDER_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_FAST_ORDER_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_SPILL_OVER_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_TEAM_BONUS, 3, "8.75"),
				summaryRow(CommissionBonusType.TYPE_LUCKY_SHOT_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_CAR_BONUS, 1, "50.00"));
		((Spinner) summary.findViewById(R.id.commissions_year_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Year spinner position 1 must show last year, where only entry 108's December €3.00
		// appears.
		reload();
		assertRows(summary, header, summaryRow(CommissionBonusType.TYPE_FIRST_ORDER_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_FAST_ORDER_BONUS, 12, "3.00"),
				summaryRow(CommissionBonusType.TYPE_SPILL_OVER_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_TEAM_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_LUCKY_SHOT_BONUS, 0, null),
				summaryRow(CommissionBonusType.TYPE_CAR_BONUS, 0, null));
	}

	@Test
	public void comPointsShowTheTotalAndEachEntry() {
		View points = open(R.string.com_points);
		// The expected total is 40 + 2 = 42, displayed as "42.0".
		assertRows(points, "ID|Date|Points|Title", "301|" + commissionTime(1600000000) + "|40|Order A",
				"302|" + commissionTime(1600100000) + "|2|Order B");
		assertEquals("42.0", text(points, R.id.com_points_count));
		// the page the server answers is kept
		ComPoints.sync(TestShop.TOKEN, 1);
		assertEquals(1, ComPoints.page);
	}

	@Test
	public void partnersShowEachPartnerAndTheCount() {
		View partners = open(R.string.partners);
		assertRows(partners, "Status|Name|Spot ID|Binary partner|Partners|Waiting room|Created|Confirmed",
				"active|Vic Wahl|71|11|1|2|" + new Date(1600000000000L).toLocaleString() + "|\u2714",
				"pending|Wim Xu|79|0|0|0|" + new Date(1600100000000L).toLocaleString() + "|\u2716");
		assertEquals("2", text(partners, R.id.partner_count));
	}

	@Test
	public void businessOpportunitiesShowEachOpportunity() {
		View oppos = open(R.string.business_opportunities);
		assertRows(oppos, "Created|First name|Last name|Email|Birthday|Phone|Referrer",
				time("MMM dd, yyyy HH:mm", 1600000000000L) + "|Yara|Zorn|yara@example.test|" + time("yyyy-MM-dd", 0)
						+ "|+31 20 222|TESS7");
	}
}
