/*
 * Keeps a tree in which each node registers itself with its parent when it is built, so children
 * are listed in creation order and every ancestor's size grows by one. getTreeByParagraphNumber
 * and allTrees both walk the nodes in depth-first preorder and use the stored sizes to do it
 * without recounting. The shown code only ever adds nodes, so the stored sizes always match the
 * real counts.
 */
package com.cydenix.ereader.pz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tree whose nodes know their parent, depth and size (the node and all its descendants).
 */
public abstract class ZLTree<T extends ZLTree<T>> {
	public final T Parent;
	public final int Level;
	private final ArrayList<T> mySubtrees = new ArrayList<T>();
	private int mySize = 1;

	protected ZLTree() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	protected ZLTree(T parent) {
		Parent = parent;
		Level = parent == null ? 0 : parent.Level + 1;
		if (parent != null) {
			((ZLTree<T>) parent).mySubtrees.add((T) this);
			// Walks up from the parent to the root and adds 1 at each step: a new grandchild of
			// the root raises both its parent and the root by one.
			for (ZLTree<?> t = parent; t != null; t = t.Parent) {
				t.mySize++;
			}
		}
	}

	public final int getSize() {
		return mySize;
	}

	public final boolean hasChildren() {
		return !mySubtrees.isEmpty();
	}

	public final List<T> subtrees() {
		return Collections.unmodifiableList(mySubtrees);
	}

	/**
	 * The node at this index in depth-first order, the node itself being 0; null past the end.
	 */
	@SuppressWarnings("unchecked")
	public final T getTreeByParagraphNumber(int index) {
		if (index < 0 || index >= mySize) {
			return null;
		}
		if (index == 0) {
			return (T) this;
		}
		// Trace: index 4 with two children of sizes 3 and 2 first becomes 3. The first child is
		// skipped because 3 < 3 is false, which leaves 0. The second child then returns itself.
		--index;
		for (T subtree : mySubtrees) {
			if (index < subtree.getSize()) {
				return subtree.getTreeByParagraphNumber(index);
			}
			index -= subtree.getSize();
		}
		return null;
	}

	/**
	 * This node and all its descendants, in depth-first order.
	 */
	@SuppressWarnings("unchecked")
	public final List<T> allTrees() {
		// The capacity is mySize, which is exactly the number of nodes the list will hold.
		final ArrayList<T> list = new ArrayList<T>(mySize);
		list.add((T) this);
		for (T subtree : mySubtrees) {
			list.addAll(subtree.allTrees());
		}
		return list;
	}
}
