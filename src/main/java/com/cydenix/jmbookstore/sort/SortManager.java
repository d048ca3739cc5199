/*
 * Holds the fixed lists of sort keys and directions, and maps a picker position to the id saved in
 * the "sort" preferences file. init must be called first, because it sets the context and
 * preferences that every other method reads. Positions come from list order: name 0, date 1, read
 * 2, and increase 0, decrease 1. The picker arrays, the saved-position lookups and the save
 * methods all rely on fillSortData adding the items in that same order.
 */
package com.cydenix.jmbookstore.sort;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.SortItemInterface;
import com.cydenix.jmbookstore.interfaces.SortOrderInterface;
import com.cydenix.jmbookstore.pmtbroadcast.SortBroadcast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shelf's sort: what to sort by (title, release date, last read) and in which order, saved in
 * preferences by the item's id. Saving a choice sends the Sort broadcast, and the shelves that
 * listen sort their lists again with doSortWithBookInterface.
 */
public class SortManager {

    private static final String PREFS = "sort";
    private static final String SORT_ITEM = "sortItem";
    private static final String SORT_ORDER = "sortOrder";

    /**
     * One manager per process; its lists and preferences are shared by every screen that sorts.
     */
    private static SortManager mInstance;
    private Context context;
    private SharedPreferences sp;
    private final List<SortItemInterface> sortItems = new ArrayList<>();
    private final List<SortOrderInterface> sortOrders = new ArrayList<>();

    public static synchronized SortManager getInstance() {
        if (mInstance == null) {
            mInstance = new SortManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        // The application context is kept because this singleton outlives any activity; the
        // fallback covers a context whose getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        fillSortData();
    }

    /**
     * Builds the lists of sort items and orders the picker shows.
     */
    public void fillSortData() {
        // Clearing first means a second call rebuilds the lists instead of doubling them.
        sortItems.clear();
        sortItems.add(new SortByName());
        sortItems.add(new SortByDate());
        sortItems.add(new SortByRead());
        sortOrders.clear();
        sortOrders.add(new SortIncrease());
        sortOrders.add(new SortDecrease());
    }

    public int getSortItemSize() {
        return sortItems.size();
    }

    public int getSortOrderSize() {
        return sortOrders.size();
    }

    public String[] getSortItemArrays() {
        String[] names = new String[sortItems.size()];
        // Index i of the returned array is the position that saveSortItemByPosition(i) stores.
        for (int i = 0; i < names.length; i++) names[i] = sortItems.get(i).itemName(context);
        return names;
    }

    public String[] getSortOrderArrays() {
        String[] names = new String[sortOrders.size()];
        for (int i = 0; i < names.length; i++) names[i] = sortOrders.get(i).orderName(context);
        return names;
    }

    /**
     * The position of the saved item, -1 when none is saved.
     */
    public int getDefaultSortItemPosition() {
        String id = sp.getString(SORT_ITEM, null);
        for (int i = 0; i < sortItems.size(); i++) {
            // With nothing saved the id is null, no item's id matches it, and the method returns
            // -1.
            if (sortItems.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    public int getDefaultSortOrderPosition() {
        String id = sp.getString(SORT_ORDER, null);
        for (int i = 0; i < sortOrders.size(); i++) {
            if (sortOrders.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    public void saveSortItemByPosition(int position) {
        // An out-of-range position is ignored, and no broadcast is sent for it.
        if (position < 0 || position >= sortItems.size()) return;
        // commit writes synchronously, so the shelves that react to the broadcast already read the
        // new id.
        sp.edit().putString(SORT_ITEM, sortItems.get(position).getId()).commit();
        new SortBroadcast(context, null).send(null);
    }

    public void saveSortOrderByPosition(int position) {
        if (position < 0 || position >= sortOrders.size()) return;
        sp.edit().putString(SORT_ORDER, sortOrders.get(position).getId()).commit();
        new SortBroadcast(context, null).send(null);
    }

    /**
     * Sorts the list in place by the saved item and order; with no saved item it is left as is.
     */
    public void doSortWithBookInterface(List<BookInterface> list) {
        if (list == null) return;
        int item = getDefaultSortItemPosition();
        // No saved key means no sorting at all, even if a direction was saved.
        if (item == -1) return;
        // The cast holds because fillSortData only adds SortBy subclasses to sortItems.
        Comparator<BookInterface> comparator = ((SortBy) sortItems.get(item)).comparator();
        int order = getDefaultSortOrderPosition();
        // A missing direction counts as increasing; only SortDecrease reverses the comparator.
        if (order != -1 && sortOrders.get(order) instanceof SortDecrease) {
            comparator = Collections.reverseOrder(comparator);
        }
        // Collections.sort is stable, so books with equal keys keep their current relative order,
        // and they keep it when the comparator is reversed too.
        Collections.sort(list, comparator);
    }

    private static String text(String s) {
        // Null titles and dates become empty text, which sorts before any other text in increasing
        // order.
        return s == null ? "" : s;
    }

    private abstract static class SortBy extends SortItemInterface {
        abstract Comparator<BookInterface> comparator();
    }

    public static class SortByName extends SortBy {
        @Override
        public String itemName(Context context) {
            return context.getString(R.string.sort_name);
        }

        @Override
        Comparator<BookInterface> comparator() {
            // Case is ignored, so "apple" and "Apple" compare as equal and stay in their list
            // order.
            return (a, b) -> text(a.getBookTitle()).compareToIgnoreCase(text(b.getBookTitle()));
        }
    }

    public static class SortByDate extends SortBy {
        @Override
        public String itemName(Context context) {
            return context.getString(R.string.sort_date);
        }

        @Override
        Comparator<BookInterface> comparator() {
            // Dates compare as text, character by character: "2019-12-01" comes before
            // "2020-01-05" because of the year digits. The order is by time only when every date
            // uses the same fixed-width layout.
            return (a, b) -> text(a.getBookReleaseDate()).compareTo(text(b.getBookReleaseDate()));
        }
    }

    public static class SortByRead extends SortBy {
        @Override
        public String itemName(Context context) {
            return context.getString(R.string.sort_read);
        }

        @Override
        Comparator<BookInterface> comparator() {
            // Long.compare gives the sign without subtracting, so large read timestamps cannot
            // overflow.
            return (a, b) -> Long.compare(a.getRead_date(), b.getRead_date());
        }
    }

    public static class SortIncrease extends SortOrderInterface {
        @Override
        public String orderName(Context context) {
            return context.getString(R.string.sort_increase);
        }
    }

    public static class SortDecrease extends SortOrderInterface {
        @Override
        public String orderName(Context context) {
            return context.getString(R.string.sort_decrease);
        }
    }
}
