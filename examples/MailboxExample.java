/*
 * Posts a scheduler ticket built from the command line through a Mailbox opened on docbase
 * args[0], then logs a TEXTML manager into that docbase to print each outbox document and move it
 * to sent items, and finally logs out and closes the mailbox.
 */
import com.galveto.postman.api.Mailbox;
import com.galveto.postman.api.SchedulerConstants;
import com.galveto.postman.api.Ticket;
import com.galveto.utils.textml.IxiaTextMLManager;
import com.galveto.utils.textml.Server;
import com.galveto.utils.textml.ServerSecurity;
import com.galveto.utils.textml.User;
import com.ixia.textmlserver.IxiaDocumentServices;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a ticket to the scheduler of a docbase, lists the outbox and moves the ticket to sent items.
 * Usage: MailboxExample docbase task [name=value ...]
 */
public class MailboxExample {
	public static void main(String[] args) throws Exception {
		User user = new User("galveto", "author", "secret");
		Server server = new Server("localhost", 2500, ServerSecurity.NONE);
		// Insertion order keeps the parameters in command-line order in the ticket XML; a repeated
		// name takes the later value.
		Map<String, String> parameters = new LinkedHashMap<>();
		// Parameters start at index 2, after the docbase and the task.
		for (int i = 2; i < args.length; i++) {
			// Limit 2 keeps later '=' signs in the value: "a=b=c" gives name "a" and value "b=c",
			// while "a" alone gives an empty value.
			String[] parameter = args[i].split("=", 2);
			parameters.put(parameter[0], parameter.length > 1 ? parameter[1] : "");
		}
		Ticket ticket = new Ticket(args[1], parameters);

		Mailbox mailbox = new Mailbox(user, server);
		mailbox.open(args[0]);
		mailbox.send(ticket);
		System.out.println("Sent " + ticket.toXML(false));

		IxiaTextMLManager manager = new IxiaTextMLManager();
		manager.login(server, args[0], user);
		System.out.println("TEXTML Server version " + server.getVersion());
		for (IxiaDocumentServices.Result result : manager.getDocumentsFromCollection(SchedulerConstants.SCHEDULER_OUTBOX)) {
			System.out.println("In the outbox: " + result.document.GetCollection() + result.document.GetName());
			mailbox.moveDocumentToSentItem(result);
			System.out.println("Moved to " + SchedulerConstants.SCHEDULER_SENTITEMS + result.document.GetName());
		}
		manager.logout();
		mailbox.close();
	}
}
