package com.um.widget;

import android.database.DataSetObserver;

/**
 * Supplies a title per index and tells registered DataSetObservers when the titles change.
 */
public interface LabelAdapter {

	/**
	 * Returns the title for the given position.
	 * 
	 * @return The title.
	 */
	String getTitle(int idx);

	/**
	 * Registers a data set observer that is informed about adapter changes.
	 * 
	 * @param observer
	 *            The Observer to register.
	 */
	void registerObserver(DataSetObserver observer);

	/**
	 * Remove a previously registered data set observer.
	 * 
	 * @param observer
	 *            The Observer to unregister.
	 */
	void unregisterObserver(DataSetObserver observer);
}
