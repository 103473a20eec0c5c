/*
 * Tests ThreadedListProcessor and ItemsPerThreadCalculator. ThreadedListProcessor takes a subclass
 * that supplies one runnable per sublist, and each runnable processes its items one by one.
 * ItemsPerThreadCalculator splits a list into consecutive shares keyed from 0.
 */
package com.galveto.utils.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

public class ThreadedListProcessorTest {

	@Test
	public void everyItemIsProcessedOnceAcrossThreads() {
		List<Integer> items = IntStream.range(0, 1000).boxed().collect(Collectors.toList());
		Map<Integer, AtomicInteger> processed = new ConcurrentHashMap<>();
		Map<String, Boolean> threads = new ConcurrentHashMap<>();
		new ThreadedListProcessor<Integer>() {
			@Override
			public ThreadedListProcessorRunnable<Integer> createRunnableFactory(List<Integer> subList) {
				return new ThreadedListProcessorRunnable<Integer>(subList) {
					@Override
					protected void processOneItem(Integer item) {
						// A count per item exposes both missed and repeated items. Both maps are
						// concurrent because the runnables write to them from several threads.
						processed.computeIfAbsent(item, i -> new AtomicInteger()).incrementAndGet();
						threads.put(Thread.currentThread().getName(), true);
					}
				};
			}
		}.processList(items);

		assertEquals(1000, processed.size());
		assertTrue(processed.values().stream().allMatch(count -> count.get() == 1));
		// For 1000 items, the processor is expected to use exactly twice the processor count of
		// distinctly named threads.
		assertEquals(Runtime.getRuntime().availableProcessors() * 2, threads.size());
	}

	@Test
	public void sharesDifferByAtMostOneAndCoverTheListInOrder() {
		List<Integer> items = IntStream.range(0, 11).boxed().collect(Collectors.toList());
		// 11 items over 4 threads: 11 / 4 is 2 with remainder 3, so the first three shares get 3
		// items and the last gets 2.
		Map<Integer, List<Integer>> shares = ItemsPerThreadCalculator.calculateNumberItemsPerThread(items, 4);
		assertEquals(List.of(0, 1, 2), shares.get(0));
		assertEquals(List.of(3, 4, 5), shares.get(1));
		assertEquals(List.of(6, 7, 8), shares.get(2));
		assertEquals(List.of(9, 10), shares.get(3));

		// With fewer items than threads there is one share per item, so 3 items over 8 threads
		// give 3 shares.
		assertEquals(3, ItemsPerThreadCalculator.calculateNumberItemsPerThread(items.subList(0, 3), 8).size());
		// An empty list yields no shares.
		assertTrue(ItemsPerThreadCalculator.calculateNumberItemsPerThread(new ArrayList<Integer>(), 4).isEmpty());
	}
}
