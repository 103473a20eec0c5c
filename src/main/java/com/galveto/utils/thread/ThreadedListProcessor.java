package com.galveto.utils.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A threaded list processor (with threads)
 *
 *
 * @param <T>
 */
public abstract class ThreadedListProcessor<T> {

	/**
	 * Process a list (with threads)
	 * @param itemList the list to process
	 */
	public void processList(List<T> itemList) {
		// Starts one thread per slice and blocks until all have ended. A null or empty list starts
		// none. The slices are views of itemList, so it must not be structurally changed
		// meanwhile.
		List<Thread> threadList = new ArrayList<Thread>();

		Map<Integer,List<T>> itemPerThread = ItemsPerThreadCalculator.calculateNumberItemsPerThread(itemList, ItemsPerThreadCalculator.USE_PROCESSORS);
		int threadCount=0;
		for (List<T> subList: itemPerThread.values()) {
		
			Runnable runnableForThread = createRunnableFactory(subList);

			// create and start a thread
			Thread t = new Thread(runnableForThread);
			t.setName("ThreadedListProcessor thread " + (threadCount++));
			t.start();
			threadList.add(t);
		}

		// wait for threads to finish
		for (Thread th : threadList) {
			try {
				th.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag. While it is set, the following join calls throw at
				// once, so the remaining threads are not waited for.
				Thread.currentThread().interrupt();
			}
		}				
	}
	
	/**
	 * A runnable factory that returns a runnable created with a certain item list
	 * @param subList the sublist
	 * @return the runnable with the item list passed in
	 */
	public abstract ThreadedListProcessorRunnable<T> createRunnableFactory(List<T> subList);
	
	/**
	 * The runnable that has a list of items on which certain operations need to be executed
	 * Each item is processed using the processOneItem method
	 *
	 *
	 * @param <T>
	 */
	public static abstract class ThreadedListProcessorRunnable<T> implements Runnable {
		List<T> itemsToProcess;
		
		public ThreadedListProcessorRunnable(List<T> subList) {
			this.itemsToProcess = subList;
		}
		
		@Override
		public void run() {
			// Items of one slice run in order on one thread. An exception from processOneItem ends
			// that thread and skips the rest of its slice.
			for (T subItem : itemsToProcess) {
				processOneItem(subItem);
			}
		}
		
		protected abstract void processOneItem(T item);
	}
}
