package com.galveto.utils.thread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemsPerThreadCalculator {

	public static final int USE_PROCESSORS = 0;
	
	/**
	 * Calculates the number of items per number of threads. Takes all the
	 * results we get from TexTML and divide that fairly over Threads so they are
	 * all equal
	 * 
	 * @return returns a <code>Map</code> where the key is the thread and the
	 *         <code>List</code> the list of items for this thread
	 */
	public static <T> Map<Integer, List<T>> calculateNumberItemsPerThread(List<T> results, int maxNumberOfThread) {
		Map<Integer, List<T>> resultPerThread = new HashMap<Integer, List<T>>();
		if (results == null || results.size() == 0) {
			return resultPerThread;
		}
		
		int numberOfthreads = 0;

		// Zero means twice the available processors.
		if (maxNumberOfThread == USE_PROCESSORS) {
			// Get number of processors
			Runtime runtime = Runtime.getRuntime();
			numberOfthreads = runtime.availableProcessors() * 2;
		} else {
			// use the requested number of threads
			numberOfthreads = maxNumberOfThread;
		}

		// make sure we don't use more threads than we have number of items
		int numberOfItemsReceivedFromTextml = results.size();
		// Capping at the item count keeps any thread from getting an empty slice. The list is not
		// empty here, so the divisor is at least one.
		if (numberOfItemsReceivedFromTextml < numberOfthreads) {
			numberOfthreads = numberOfItemsReceivedFromTextml;
		}

		// Example: 10 items on 4 threads give 2 each. The remainder of 2 goes to keys 0 and 1,
		// giving slices of 3, 3, 2 and 2.
		int numberOfItemsPerThread = numberOfItemsReceivedFromTextml / numberOfthreads;

		// store for each thread (by key) the number of items to process
		Map<Integer, Integer> itemsPerThread = new HashMap<Integer, Integer>();

		// fill the itemsperthread list with the int number
		for (int i = 0; i < numberOfthreads; i++) {
			itemsPerThread.put(i, numberOfItemsPerThread);
		}
		
		// get the number of items left which is the modulo and add this to the
		// first X in the list
		for (int i = 0; i < (numberOfItemsReceivedFromTextml % numberOfthreads); i++) {
			int threadItemSize = itemsPerThread.get(i);
			if (itemsPerThread.get(i) != null) {
				itemsPerThread.put(i, threadItemSize + 1);
			}
		}
		int fromIndex = 0;
		// Slices are cut one after another in the map's iteration order, so together they cover
		// each item exactly once. They are subList views backed by results.
		for (int i : itemsPerThread.keySet()) {
			int toIndex = itemsPerThread.get(i);
			resultPerThread.put(i, results.subList(fromIndex, toIndex + fromIndex));
			fromIndex += toIndex;
		}
		return resultPerThread;
	}
}
