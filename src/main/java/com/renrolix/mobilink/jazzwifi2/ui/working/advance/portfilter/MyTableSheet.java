/*
 * Shows rows of text as a list, where every row is a MyTableSheetItem split into columns of fixed
 * pixel widths. Cell strings live in one flat row-major list, values, that callers fill directly.
 * The adapter derives the row count and each row's cells from that list and the column widths.
 * Callers must call initAdapter before refresh, and refresh after changing values so the list
 * redraws.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.portfilter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class MyTableSheet extends ListView {
    MyTableSheetItem headerItem;
    public ArrayList<String> values;
    public ArrayList<Integer> columns;
    SheetAdapter adapter;
    int textSize = 18;

    private String getCell(int rowNumber, int columnNumber) {
        // Row-major index: with 3 columns, row 2 column 1 reads values[7].
        return values.get(rowNumber * columns.size() + columnNumber);
    }

    public void setHeaderItem(MyTableSheetItem header) {
        headerItem = header;
        addHeaderView(header);
    }

    public MyTableSheet(Context context, int textSize, ArrayList<Integer> columns) {
        super(context);
        this.columns = columns;
        this.textSize = textSize;
        values = new ArrayList<>();
    }

    public void initAdapter() {
        adapter = new SheetAdapter();
        setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public class SheetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Integer division, so leftover values that do not fill a whole row are not shown: 7
            // values in 3 columns give 2 rows. columns must not be empty.
            return values.size() / columns.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and otherwise builds a new one with
            // the sheet's text size.
            MyTableSheetItem item = (convertView == null ? new MyTableSheetItem(getContext(), textSize) : (MyTableSheetItem) convertView);
            item.setTopAndBottomPadding(10);
            // Row height is twice the text size after sp-to-pixel conversion, so a textSize of 18
            // asks for 36sp.
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.spToPx(getContext(), textSize * 2)));
            List<MyGridView.GridCell> cells = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                String dimension = getCell(position, i);
                // The column value is used directly as the cell's pixel width when the row draws.
                int dimensionWeight = columns.get(i);
                MyGridView.GridCell cell = new MyGridView.GridCell(dimension, dimensionWeight);
                cells.add(cell);
            }
            item.setCells(cells);
            item.invalidate();
            return item;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height so every row is laid out
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
