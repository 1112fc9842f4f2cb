/*
 * DragGridView calls setIsMovingMode and setHideItem around a drag and reorderItems as the finger
 * crosses items. For a handover it calls getOneItem and removeItem here and addOneItem on the
 * other grid.
 */
package com.nd.component.view;

/**
 * The adapter of a DragGridView: items can be reordered in the grid and handed over to the
 * other grid's adapter.
 */
public interface DragGridBaseAdapter {
	void reorderItems(int oldPosition, int newPosition);

	void setHideItem(int hidePosition);

	void removeItem(int position);

	/**
	 * @return false when the item is refused
	 */
	boolean addOneItem(Object obj);

	Object getOneItem(int position);

	void setMaxItemNum(int maxNum);

	void setIsMovingMode(boolean flag);
}
