/*
 * Stores text in char blocks of at least blockSize. Each piece is appended at the end of the last
 * block, or in a new block when it would not fit. size and block read the list directly.
 */
package com.cydenix.ereader.pz;

import java.util.ArrayList;

/**
 * Blocks in memory, filled by a model writer: a piece never spans two blocks.
 */
public final class CachedCharStorage implements CharStorage {
	private final int myBlockSize;
	private final ArrayList<char[]> myBlocks = new ArrayList<char[]>();
	private int myLastBlockUsed;

	public CachedCharStorage(int blockSize) {
		myBlockSize = blockSize;
	}

	@Override
	public int size() {
		return myBlocks.size();
	}

	@Override
	public char[] block(int index) {
		return myBlocks.get(index);
	}

	/**
	 * Copies the characters in and returns {block, offset} where they start.
	 */
	int[] append(char[] data, int offset, int length) {
		if (myBlocks.isEmpty() || myLastBlockUsed + length > myBlocks.get(myBlocks.size() - 1).length) {
			// A piece longer than blockSize gets a block of its own length. Example: with size 100
			// and 90 used, a 20-char piece opens block 1 and returns {1, 0}.
			myBlocks.add(new char[Math.max(myBlockSize, length)]);
			myLastBlockUsed = 0;
		}
		final int block = myBlocks.size() - 1;
		System.arraycopy(data, offset, myBlocks.get(block), myLastBlockUsed, length);
		final int[] place = { block, myLastBlockUsed };
		myLastBlockUsed += length;
		return place;
	}
}
