/*
 * Shows a TOCTree as a flat list of all its nodes in pre-order, leaving out the root, and can
 * scroll that list to a chosen node. List positions and nodes are matched by walking subtree
 * counts. getCount(tree) counts a node and every node below it, indexByPosition turns a list
 * position into a tree index, and getItem resolves that index through getTreeByParagraphNumber and
 * caches the node in myItems. selectItem runs the same walk upward to find a node's row.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenix.ereader.pf.TOCTree;
import com.cydenix.ereader.pz.ZLTree;

import java.util.HashMap;
import java.util.HashSet;

public class BookListAdapter extends BaseAdapter {

    boolean[] selected;
    /**
     * Nodes marked open. The root is added first, so the upward walk in openTree stops there.
     */
    private final HashSet<ZLTree<?>> myOpenItems = new HashSet<ZLTree<?>>();
    private final ListView myParent;

    private ZLTree<?> myTree;
    /**
     * Cache of resolved nodes, indexed by tree index minus one and sized from the root's getSize()
     * less one for the root.
     */
    private ZLTree<?>[] myItems;
    private Context context;
    private LayoutInflater inflater;
    private HashMap<String, String> Items;

    public BookListAdapter(Context conntext, ListView parent, TOCTree tree) {
        this.context = conntext;
        Items = new HashMap<String, String>();

        this.inflater = (LayoutInflater) conntext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        myParent = parent;
        myOpenItems.add(tree);
        myTree = tree;
        myItems = new ZLTree<?>[tree.getSize() - 1];

        // The adapter registers itself with the list, so building it is enough to fill the view.
        myParent.setAdapter(this);
    }

    protected final void openTree(ZLTree<?> tree) {
        if (tree == null) {
            return;
        }
        // Marks tree and each of its ancestors open, stopping at the first one already in the set.
        while (!myOpenItems.contains(tree)) {
            myOpenItems.add(tree);
            tree = tree.Parent;
        }
    }

    public final boolean isOpen(ZLTree<?> tree) {
        return myOpenItems.contains(tree);
    }

    public final void selectItem(ZLTree<?> tree) {
        if (tree == null) {
            return;
        }
        openTree(tree.Parent);
        int pos = 0;
        ZLTree<?> subtree = tree;
        // Builds pos as the node's pre-order index, with the root counted as 0. At each level it
        // adds the full counts of earlier siblings plus one for the parent. Example: a root has
        // children A (with child A1) and B; for B, pos = 2 + 1 = 3, and setSelection(2) points at
        // B among rows A, A1, B.
        while (true) {
            ZLTree<?> parentTree = subtree.Parent;
            if (parentTree == null) {
                if (pos > 0) {
                    myParent.setSelection(pos - 1);
                }
                return;
            }
            for (ZLTree<?> child : parentTree.subtrees()) {
                if (child == subtree) {
                    break;
                }
                pos += getCount(child);
            }
            ++pos;
            subtree = parentTree;
        }
    }

    private int getCount(ZLTree<?> tree) {
        int count = 1;
        for (ZLTree<?> subtree : tree.subtrees()) {
            count += getCount(subtree);
        }
        return count;
    }

    @Override
    public final int getCount() {
        // Takes one off because the root has no row; every descendant is counted whether or not it
        // is open.
        return getCount(myTree) - 1;
    }

    private final int indexByPosition(int position, ZLTree<?> tree) {
        // Position 0 means the tree itself. Otherwise the loop skips earlier children by their
        // counts while adding their getSize() to count, then recurses into the child holding the
        // position, one less for that child's own row.
        if (position == 0) {
            return 0;
        }
        int count = 1;
        for (ZLTree<?> subtree : tree.subtrees()) {
            int subtreeCount = getCount(subtree);
            if (position <= subtreeCount) {
                return count + indexByPosition(position - 1, subtree);
            }
            position -= subtreeCount;
            count += subtree.getSize();
        }
        // Reached only when position is greater than the number of nodes below tree.
        throw new RuntimeException("That's impossible!!!");
    }

    @Override
    public final ZLTree<?> getItem(int position) {
        // Adds one so that position 0 skips the root. Example: position 0 gives indexByPosition 1,
        // the first child, so index 0 and paragraph number 1.
        int index = indexByPosition(position + 1, myTree) - 1;
        ZLTree<?> tree = myItems[index];
        if (tree == null) {
            tree = myTree.getTreeByParagraphNumber(index + 1);
            myItems[index] = tree;
        }
        return tree;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView title;
        TextView free;
        View select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.left_menu_book_row,
                    null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.select = convertView.findViewById(R.id.select);
            holder.free = (TextView) convertView.findViewById(R.id.free);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.free.setVisibility(View.GONE);

        String s = ((TOCTree) this.getItem(position)).getText();

        holder.title.setPadding(
                24 * (((TOCTree) this.getItem(position)).Level - 1), 0, 0, 0);
        holder.select.setVisibility(View.INVISIBLE);
        if (((TOCTree) this.getItem(position)) == EPUBReader.myFBReaderApp.getCurrentTOCElement()) {

            holder.title.setTextColor(context.getResources().getColor(
                    R.color.light_blue));
        } else {
            holder.title.setTextColor(Color.BLACK);
        }

        holder.title.setText(s);
        holder.free.setVisibility(View.INVISIBLE);
        return convertView;
    }

}
