package com.galveto.utils.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logs elapsed times through the shared timer logger at the level given to the constructor. Each
 * line is tab separated: name, message, object count, then milliseconds.
 */
public class  Timer  {
	
	long             startTime = 0;
	long             endTime   = 0;
	long 			 partialStartTime = 0;
	long             lastpartialStartTime = 0;

	public static final String TIMERS   = "com.galveto.utils.logging.timer";

	private Level   timerLevel;
	static final Logger logger = Logger.getLogger(TIMERS);

	Class callingClass = null;

	private int objProcessed = 0;
	private boolean subtimer = false;

	/**
	 * Constructor.
	 */
	public Timer(Class callingClass, Level level) {
		this.callingClass = callingClass;

		timerLevel = level;
		startTime = System.currentTimeMillis();
		partialStartTime = System.currentTimeMillis();
	}

	public void start(String pattern, int objectsProcessed) {
		logger.log(timerLevel, "****** " + pattern + " *******");
		// Resets both clocks, so stop and partial times count from here rather than from
		// construction.
		startTime = System.currentTimeMillis();
		partialStartTime = System.currentTimeMillis();
		objProcessed = objectsProcessed;
	}

	public void start(int objectsProcessed) {
		startTime = System.currentTimeMillis();
		partialStartTime = System.currentTimeMillis();
		objProcessed = objectsProcessed;
	}

	public void stopPartialTime(String timerName, String msg) {
		// A null or empty message logs nothing and keeps the partial clock running, so the next
		// partial covers both spans.
		if (msg == null || msg.length() == 0) {
			return;
		}

		endTime = System.currentTimeMillis();
		String toDisplay = timerName + "\t" + msg + "\t" + objProcessed +
			"\t" +  (endTime - partialStartTime);
		if (subtimer) {
			toDisplay += "\t" + toDisplay;
		}
		logger.log(timerLevel, toDisplay);
		// Keeps the start of the span just logged for getPartialElapsedTime.
		lastpartialStartTime = partialStartTime;
		partialStartTime = System.currentTimeMillis();
    }


	/**
	 * Stop the timer, and log the elapsed time since start.
	 */
	public void stop(String timerName, String msg) {
		endTime   = System.currentTimeMillis();

		String toDisplay = timerName + "\t" + msg + "\t" + objProcessed +
			"\t" +  (endTime - startTime);
		if (subtimer) {
			toDisplay += "\t" + toDisplay;
		}
		logger.log(timerLevel, toDisplay);
    }

	/**
	 * Returns the start time of the timer
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Method returns the elapsed time in milliseconds.
	 * this reuires that Timer.stop() was called at some point in time.
	 * @return Returns the elapsed time in milliseconds
	 */
	public long getTotalElapsedime() {
		// Until stop has run, endTime is 0 and this is negative.
		return endTime - startTime;
	}

	/**
	 * Method returns the time in milliseconds between the start of the timer
	 * and the start of the last completed partial time.
	 * this reuires that Timer.stopPartialTime() was called at some point in time.
	 * @return Returns the elapsed time in milliseconds
	 */
	public long getPartialElapsedTime() {
		// Partials logged at 100 and 250 ms after start give 100 here, the start of the last
		// logged span. Before any partial it is negative.
		return lastpartialStartTime - startTime;
	}

	public Level getTimerLevel() {
		return timerLevel;
	}

	public Class getCallingClass() {
		return callingClass;
	}

}
