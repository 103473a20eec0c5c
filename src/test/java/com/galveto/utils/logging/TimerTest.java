/*
 * Checks that a Timer made for a class and a level writes through the logger named by
 * Timer.TIMERS. It writes a header line on start and one tab-separated line for each labelled
 * partial or final stop, and its total elapsed time covers both sleeps.
 */
package com.galveto.utils.logging;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class TimerTest {

	@Test
	public void logsPartialAndTotalTimesAtItsLevel() throws Exception {
		StringWriter log = new StringWriter();
		// The appender captures the timers logger's output in a string. SimpleLayout prefixes each
		// line with the level and " - ".
		Logger.getLogger(Timer.TIMERS).addAppender(new WriterAppender(new SimpleLayout(), log));
		Timer timer = new Timer(TimerTest.class, Level.INFO);

		timer.start("export", 12);
		Thread.sleep(20);
		timer.stopPartialTime("export", "topics");
		// A partial stop with an empty label must write nothing, because only three lines are
		// expected.
		timer.stopPartialTime("export", "");
		Thread.sleep(20);
		timer.stop("export", "done");

		String[] lines = log.toString().split("\\R");
		assertTrue(log.toString(), lines.length == 3 && lines[0].equals("INFO - ****** export *******"));
		// The fields are the name, the label, the number 12 given to start, and the elapsed
		// milliseconds.
		assertTrue(lines[1], lines[1].matches("INFO - export\ttopics\t12\t\\d+"));
		assertTrue(lines[2], lines[2].matches("INFO - export\tdone\t12\t\\d+"));
		assertTrue(timer.getTotalElapsedime() >= 40);
		// The partial time is taken before the second sleep, so it must be below the total.
		assertTrue(Long.parseLong(lines[1].split("\t")[3]) < timer.getTotalElapsedime());
	}
}
