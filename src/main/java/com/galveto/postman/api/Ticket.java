package com.galveto.postman.api;

import com.galveto.utils.xml.EscapeUtils;

import java.util.Map;

/**
 * A ticket sent to the scheduler through the {@link Mailbox}: the task
 * the scheduler is asked to run and the parameters of that task.
 */
public class Ticket {

	private String task = null;
	private Map<String, String> parameters = null;

	/**
	 * Build a ticket
	 * @param task task the scheduler is asked to run
	 * @param parameters parameters of the task, name to value, in their order
	 */
	public Ticket(String task, Map<String, String> parameters) {
		this.task = task;
		this.parameters = parameters;
	}

	/**
	 * XML form of the ticket, as the scheduler reads it from its outbox
	 * @param withDeclaration true to start with the XML declaration
	 * @return the ticket as XML
	 */
	public String toXML(boolean withDeclaration) {
		StringBuilder xml = new StringBuilder();
		if (withDeclaration) {
			xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		}
		xml.append("<ticket task=\"").append(EscapeUtils.escapeXml(task)).append("\">");
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			xml.append("<parameter name=\"").append(EscapeUtils.escapeXml(parameter.getKey())).append("\">")
				.append(EscapeUtils.escapeXml(parameter.getValue())).append("</parameter>");
		}
		xml.append("</ticket>");
		return xml.toString();
	}

	@Override
	public String toString() {
		return "Ticket{task=" + task + ", parameters=" + parameters + "}";
	}
}
