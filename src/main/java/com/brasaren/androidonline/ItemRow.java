/*
 * Lays out a horizontal row of items separated by fixed gaps, optionally stretching one item to
 * take the remaining width. Section.layout calls measureHeight first, which records totalWidth and
 * leftover. arrangeChildren then reads those values to place the items, so the two calls must run
 * in that order. The row's height is the tallest visible item, read through getMargin.
 */
package com.brasaren.androidonline;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ItemRow extends Section {
	private final List items;
	private final int[] gaps;
	/**
	 * Sum of the visible item widths and all gaps, set by measureHeight.
	 */
	private int totalWidth;
	/**
	 * Width the expanding item was offered but did not take; it is inserted after that item so
	 * later items are pushed right.
	 */
	private int leftover;
	private final Alignment mainAlignment;
	// index of the item that takes the remaining width, or -1
	private final int expandIndex;
	
	public ItemRow(Bounds margins, Alignment boundsAlign, Alignment itemAlign, Resizable item) {
		this(margins, boundsAlign, itemAlign, itemAlign == Alignment.FILL ? 0 : -1,
			Collections.singletonList(item), new int[0]);
	}

	public ItemRow(Bounds margins, Alignment boundsAlign, Alignment itemAlign, int expandIndex, int gapSize,
			Resizable ...items) {
		// Every gap gets gapSize: three items with gap 40 give gaps {40, 40}.
		this(margins, boundsAlign, itemAlign, expandIndex, Arrays.asList(items), filledGaps(items.length - 1, gapSize));
	}
	
	private static int[] filledGaps(int count, int value) {
		int[] gaps = new int[count];
		Arrays.fill(gaps, value);
		return gaps;
	}
	
	@Override
	public final List getItems() {
		return items;
	}
	
	private ItemRow(Bounds margins, Alignment boundsAlign, Alignment itemAlign, int expandIndex, List items,
			int[] gaps) {
		super(margins, boundsAlign);
		Preconditions.checkNotNull(itemAlign);
		
		// FILL needs a valid index of the item to stretch; any other alignment must not stretch
		// one.
		if (itemAlign == Alignment.FILL) {
			Preconditions.check(expandIndex >= 0 && expandIndex < items.size());
		} else {
			Preconditions.check(expandIndex == -1);
		}
		
		Preconditions.checkNotNull(items);
		Preconditions.checkNotNull(gaps);
		Preconditions.checkEquals(items.size(), gaps.length + 1);
		mainAlignment = itemAlign;
		this.items = items;
		this.gaps = gaps;
		this.expandIndex = expandIndex;
	}
	
	@Override
	protected final int measureHeight(int availableWidth, int maxHeight) {
		totalWidth = 0;
		leftover = 0;
		// Stays -1 when no item is visible, which makes Section.layout skip the row.
		int calculatedHeight = -1;
		int i = 0;
		
		while (i < items.size()) {
			if (i != expandIndex) {
				Resizable item = (Resizable) items.get(i);
				
				if (item.isVisible()) {
					totalWidth += item.getSize();
					calculatedHeight = Math.max(calculatedHeight, item.getMargin());
				}
			}
			
			i++;
		}
		
		int[] gapArray = gaps;
		int gapLen = gapArray.length;
		i = 0;
		
		// Gaps are counted even next to invisible items.
		while (i < gapLen) {
			int gap = gapArray[i];
			totalWidth += gap;
			i++;
		}
		
		if (expandIndex != -1) {
			Resizable expandItem = (Resizable) items.get(expandIndex);
			
			if (expandItem.isVisible()) {
				// Example: available width 1040, one other item 160 wide and a gap of 50 give
				// totalWidth 210, so the expanding item is offered 830; if its setSize keeps only
				// 500, totalWidth becomes 710 and leftover 330.
				expandItem.setSize(availableWidth - totalWidth);
				
				// In a FILL section the expanding item also gets the full available height.
				if (alignment == Alignment.FILL) {
					expandItem.setMargin(maxHeight);
				}
				
				calculatedHeight = Math.max(calculatedHeight, expandItem.getMargin());
				totalWidth += expandItem.getSize();
				leftover = availableWidth - totalWidth;
			}
		}
		
		return calculatedHeight;
	}
	
	@Override
	protected final void arrangeChildren(Rect layout) {
		int currentX;
		
		// Start x is right-aligned for LAST, centred for CENTER, and at the left edge otherwise.
		switch (mainAlignment) {
		case LAST:
			currentX = layout.right - totalWidth;
			break;
		case CENTER:
			currentX = layout.left + (layout.width() - totalWidth) / 2;
			break;
		case FILL:
		case FIRST:
			currentX = layout.left;
			break;
		default:
			Preconditions.fail();
			return;
		}
		
		int i = 0;
		while (i < items.size()) {
			Resizable item = (Resizable) items.get(i);
			
			if (item.isVisible()) {
				int centeredY = layout.top + (layout.height() 
					- item.getMargin()) / 2;
				item.setBounds(currentX, centeredY);
				currentX += item.getSize();
				
				if (i == expandIndex) {
					currentX += leftover;
				}
			}
			
			if (i < gaps.length) {
				currentX += gaps[i];
			}
			i++;
		}
	}
}
