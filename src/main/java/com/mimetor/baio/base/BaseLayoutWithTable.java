/*
 * A layout built around a table. The constructor inflates a layout into this view, then initiate
 * finds the TableLayout with id table, clears its sample rows but keeps an optional header, and
 * may add a column-name row inflated from rowResId. addData turns values into a row from the same
 * row layout, and addRow appends it with alternating background colours. Colours changed by
 * setColors affect only rows added afterwards.
 */
package com.mimetor.baio.base;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mimetor.baio.R;

public abstract class BaseLayoutWithTable extends BaseLayout {
    public static final int COMMISSION_SUMMARY_ROW = 0;
    public static final int COMMISSION_DETAIL_ROW = 1;
    public static final int BUSNIESS_OPPO_ROW = 2;
    public static final int PARTNER_ROW = 3;
    public static final int COM_POINTS_ROW = 4;

    protected TableLayout tableLayout;
    HorizontalScrollView hScroll;
    ScrollView vScroll;

    boolean hasHeader = false;
    /**
     * Field initializers run right after super(context), so getContext() is already set here.
     */
    int rowOddColor = getContext().getResources().getColor(R.color.white);
    int rowEvenColor = getContext().getResources().getColor(R.color.baio_blue_holo);

    int textColor = getContext().getResources().getColor(R.color.black);

    boolean initColumnName = true;

    int rowResId;

    public BaseLayoutWithTable(Context context, int layoutResId, int rowResId, boolean initColumnName) {
        super(context);

        // The layout must be attached before initiate, which looks up the table by id and does
        // nothing if it is absent.
        inflate(context, layoutResId, this);

        this.rowResId = rowResId;
        // Assigned before initiate reads it, so the constructor argument decides whether the
        // column-name row is added.
        this.initColumnName = initColumnName;
        this.initiate();
    }

        public BaseLayoutWithTable(Context context, int layoutResId, int rowResId) {
            this(context, layoutResId, rowResId, true);
        }

    public void initiate() {
        tableLayout = (TableLayout) findViewById(R.id.table);

            if (tableLayout != null && tableLayout.getChildCount() > 0) {

                // 是否有头（列名）
                int start = 0, end = tableLayout.getChildCount();
                // Only child 0 is checked: if it is not a TableRow, it counts as a header and
                // survives the clearing.
                if (!(tableLayout.getChildAt(0) instanceof TableRow)) {
                    // 有头
                    hasHeader = true;
                    start = 1;
                }

                // Example: with a header and 4 children, start is 1 and 3 views are removed, which
                // leaves only the header.
                tableLayout.removeViews(start, end - start);

                if (initColumnName) {
                    // The column-name row is inflated unchanged, so its texts come from the row
                    // layout itself.
                    addRow(((TableRow) inflate(getContext(), rowResId, null)));
                }
            }

    }

    public void addData(Object... data) {
        addRow(generateRow(data));
    }

    protected void addRow(View row) {
        if (tableLayout != null && row != null) {
            // Parity comes from the current child count. Example: with 1 child the new row gets
            // rowOddColor, and with 2 children it gets rowEvenColor.
            row.setBackgroundColor(tableLayout.getChildCount() % 2 == 1 ? rowOddColor : rowEvenColor);
            tableLayout.addView(row);
        }
    }

    /**
     * Each value fills the child at the same index. An Integer is read as a string resource id,
     * and a missing id throws. Null gives null text. Values beyond the row's children, and
     * non-TextView children, are skipped.
     */
    protected TableRow generateRow(Object... datas) {
        TableRow row = (TableRow) inflate(getContext(), rowResId, null);
        if (row != null && datas != null) {
            for (int i = 0; i < datas.length; i++) {
                String value = null;
                if (datas[i] != null) {
                    if (datas[i] instanceof Integer) {
                        value = getContext().getString((Integer) datas[i]);
                    } else {
                        value = datas[i].toString();
                    }
                }
                if (row.getChildAt(i) instanceof TextView) {
                    ((TextView) row.getChildAt(i)).setText(value);
                    ((TextView) row.getChildAt(i)).setTextColor(textColor);
                }
            }
        }

        return row;
    }

    public void setColors(int textColor, int rowOddColor, int rowEvenColor) {
        // Rows already in the table keep the colours they were given.
        this.textColor = textColor;
        this.rowOddColor = rowOddColor;
        this.rowEvenColor = rowEvenColor;
    }


}
