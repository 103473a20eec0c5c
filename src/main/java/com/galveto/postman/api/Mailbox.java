package com.galveto.postman.api;

import com.ixia.textmlserver.IxiaDocBaseServices;
import com.ixia.textmlserver.IxiaDocument;
import com.ixia.textmlserver.IxiaDocumentServices;
import com.ixia.textmlserver.TextmlserverError;
import com.galveto.postman.api.exception.CollectionNotExistException;
import com.galveto.utils.textml.IxiaTextMLManager;
import com.galveto.utils.textml.Server;
import com.galveto.utils.textml.User;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class enables the opening, and closing of the scheduler mailbox
 * residing inside a Galveto.TextMLServer. The basic usage is; 
 *   <ul>
 *     <li>Instantiate the Mailbox</li>
 *     <li>Open the Mailbox</li>
 *     <li>Send Ticket</li>
 *     <li>Close the mailbox
 *   </ul>
 */
public class Mailbox {
	
	private static Logger logger = Logger.getLogger(Mailbox.class);
			
	private  Server textmlserver = null;
	private  User user = null;
	private IxiaTextMLManager manager  = null;
	
	/**
	 * Build a mailbox instance to be opened later
	 * @param user user who's mailbox want to be opened
	 * @param textmlserver credentities to open a TextMLServer session
	 */
	public Mailbox(User user, Server textmlserver) {
		this.textmlserver = textmlserver;
		this.user = user;
	}
	
	/**
	 * Opens a Mailbox
	 * @param docbase Docbase to be used for the file system metaphor of the TextMLServer
	 * @throws Exception if the connection to the textmlserver is unsuccessful
	 */
	public void open(String docbase) throws Exception {
		logger.info("opening mailbox");
		// open must run before send, moveDocumentToSentItem or close, because those use the
		// manager and would throw NullPointerException without it.
		manager = new IxiaTextMLManager();
		manager.login(textmlserver,docbase,user);
	}

	/**
	 * Send a new ticket to the TextMLServer
	 * @param ticket ticket to be sent
	 * @throws CollectionNotExistException if the outbox collection does not exist;
	 *         any other refusal of the server is thrown as its TextmlserverError
	 */
	public void send(Ticket ticket) throws CollectionNotExistException {
		logger.info("Sending ticket "+ticket);
		IxiaDocument document = IxiaDocument.getInstance();
		document.SetCollection(SchedulerConstants.SCHEDULER_OUTBOX);
		// The name is the send time in milliseconds since the epoch, so a ticket sent at 1234567
		// ms is stored as "1234567.xml".
		document.SetName("" + new Date().getTime() +".xml");
		document.SetMimeType("text/xml");
		document.AttachContent(IxiaDocument.MakeContent(ticket.toXML(true)));
		
		IxiaDocBaseServices idbs = manager.getIdbs();
		TextmlserverError[] errors = idbs.DocumentServices().SetDocuments(
				new IxiaDocument[]{document},1L);
		// Only one document was sent, so only the first error slot matters; null there means the
		// server stored the ticket.
		if (errors[0] != null) {
			//We need to validate that we don't have the following exception type
			//getType() = 85
			//getTypeName() = "DOCBASE_COLLECTION_NOT_FOUND<ERROR>"
			if (errors[0].GetEvents().next().GetType() == TextmlserverError.DOCBASE_COLLECTION_NOT_FOUND) {
				throw new CollectionNotExistException("Collection " + SchedulerConstants.SCHEDULER_OUTBOX + " not found.");
			} else {
				logger.error(errors[0].getMessage(), errors[0]);	
				throw errors[0];
			}			
		}
	}
	
	/**
	 * Once the ticket has been process and the result saved, this method moved the document to the "sentItem"
	 * @param doc result matching the original ticket
	 * @throws Exception unable to move the Document to the "sentItem"
	 */
	public void moveDocumentToSentItem(IxiaDocumentServices.Result doc) throws Exception {
		String destinationCollection = SchedulerConstants.SCHEDULER_SENTITEMS;
		IxiaDocBaseServices idbs = manager.getIdbs();
		// Collection paths end with "/", so the full path is the collection joined directly to the
		// name, e.g. "/scheduler/outbox/" + "1234567.xml".
		TextmlserverError t =idbs.DocumentServices().MoveDocument(
				doc.document.GetCollection() + doc.document.GetName(),
				destinationCollection + doc.document.GetName(),
				true);
		if (t!=null) {
			throw new Exception("Unable to move provided document "+doc.document.GetName()+" to " +destinationCollection +", "+t);
		}
	}
	
	/**
	 * Closes the textmlserver mailbox, all question about the ticket should
	 * be done prior to closing the mailbox.
	 */
	public void close() {
		logger.debug("Closing mailbox");
		manager.logout();
		// Clearing the manager marks the session as logged out, so finalize does not log out a
		// second time.
		manager = null;
	}
	
	/**
	 * This runs only when close was never called; it logs out the session that was left open.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (manager !=null) {
			logger.info("Somebody forgot to close mailbox.");
			manager.logout();
		}
	}
	
}
