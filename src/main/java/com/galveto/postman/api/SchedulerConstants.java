/*
 * Collection paths for scheduler documents; each ends in a slash because Mailbox appends document
 * names directly to them.
 */
package com.galveto.postman.api;

public final class SchedulerConstants {
	public static final String SCHEDULER_TEMPLATES = "/system/scheduler/templates/";
	public static final String SCHEDULER_OUTBOX = "/scheduler/outbox/";
	public static final String SCHEDULER_SENTITEMS ="/scheduler/sentitems/";
}
