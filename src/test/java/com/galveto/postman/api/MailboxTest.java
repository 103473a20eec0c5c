/*
 * Exercises Mailbox against a TEXTML store kept in a temporary folder, so collections such as
 * demo/scheduler/outbox are plain folders that each test creates and inspects. Sending a ticket
 * writes it as an XML document into the outbox, and moveDocumentToSentItem moves one document from
 * there into sentitems. A missing outbox, or a ticket that cannot be stored, ends in an exception.
 * A Mailbox is opened on a docbase before any send and closed at the end.
 */
package com.galveto.postman.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galveto.postman.api.exception.CollectionNotExistException;
import com.galveto.utils.textml.IxiaTextMLManager;
import com.galveto.utils.textml.Server;
import com.galveto.utils.textml.ServerSecurity;
import com.galveto.utils.textml.User;
import com.ixia.textmlserver.IxiaDocumentServices;
import com.ixia.textmlserver.TextmlserverError;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailboxTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final User user = new User("galveto", "author", "secret");
	private final Server server = new Server("localhost", 2500, ServerSecurity.NONE);

	@Before
	public void pointTheStandInAtTheDataFolder() {
		// Runs before every test so that Mailbox and IxiaTextMLManager work under the fresh
		// temporary root where that test builds its docbase folders.
		System.setProperty("textml.data", data.getRoot().getPath());
	}

	@Test
	public void ticketsAreSentToTheOutboxAndMovedToSentItems() throws Exception {
		File outbox = data.newFolder("demo", "scheduler", "outbox");
		File sentItems = data.newFolder("demo", "scheduler", "sentitems");
		Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put("map", "/content/a&b.ditamap");
		parameters.put("format", "pdf");

		Mailbox mailbox = new Mailbox(user, server);
		mailbox.open("demo");
		mailbox.send(new Ticket("publish", parameters));
		// Two sends in the same millisecond would get the same name, so this short pause keeps the
		// two documents distinct.
		Thread.sleep(5); // tickets are named after the time they are sent
		mailbox.send(new Ticket("export", new LinkedHashMap<>()));

		IxiaTextMLManager manager = new IxiaTextMLManager();
		manager.login(server, "demo", user);
		// The outbox is read through a separate session, which is logged out before the assertions
		// run.
		IxiaDocumentServices.Result[] sent = manager.getDocumentsFromCollection(SchedulerConstants.SCHEDULER_OUTBOX);
		manager.logout();
		assertEquals(2, sent.length);
		// sent[0] is taken to be the publish ticket, and the content check below relies on that
		// order.
		mailbox.moveDocumentToSentItem(sent[0]);
		mailbox.close();

		assertEquals(1, outbox.list().length);
		String moved = Files.readString(new File(sentItems, sent[0].document.GetName()).toPath());
		// The ticket is written with the XML declaration and its parameters in LinkedHashMap
		// insertion order. The & in the map value is escaped as &amp;.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ticket task=\"publish\">"
				+ "<parameter name=\"map\">/content/a&amp;b.ditamap</parameter>"
				+ "<parameter name=\"format\">pdf</parameter></ticket>", moved);
		// Only the export ticket is left in the outbox. A ticket with no parameters gives an empty
		// ticket element.
		assertTrue(Files.readString(outbox.listFiles()[0].toPath()).endsWith("<ticket task=\"export\"></ticket>"));
	}

	@Test
	public void aMissingOutboxOrARefusedTicketEndsInAnException() throws Exception {
		data.newFolder("demo");
		Mailbox mailbox = new Mailbox(user, server);
		mailbox.open("demo");
		// The docbase folder exists but has no scheduler/outbox under it, so send throws
		// CollectionNotExistException.
		assertThrows(CollectionNotExistException.class, () -> mailbox.send(new Ticket("publish", new LinkedHashMap<>())));

		// every name the next ticket can take is a folder already, so it cannot be stored
		File outbox = data.newFolder("demo", "scheduler", "outbox");
		long now = System.currentTimeMillis();
		// A ticket's name is the current time in milliseconds plus .xml, so a folder at every name
		// for the next ten seconds blocks the next send.
		for (long time = now; time < now + 10000; time++) {
			new File(outbox, time + ".xml").mkdir();
		}
		assertThrows(TextmlserverError.class, () -> mailbox.send(new Ticket("publish", new LinkedHashMap<>())));
		mailbox.close();
	}
}
