/*
 * Runs FTPSystemHelper against an embedded Apache FtpServer on 127.0.0.1. The server is started
 * before and stopped after every test, with one user whose home is a temporary folder. The tests
 * upload, list, download, fetch by suffix, delete and remove folders, then check the home folder
 * on disk. Refused logins, failed transfers and an unreachable server show up as false or null.
 * Output from the log4j transfer listener and from System.err is captured and checked.
 */
package com.galveto.utils.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTPSystemHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FtpServer server;
	private int port;
	private File home;

	@Before
	public void startFtpServer() throws Exception {
		home = folder.newFolder("home");
		BaseUser user = new BaseUser();
		user.setName("translator");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user store, delete and remove folders, which the put, delete
		// and removeDirectories calls need.
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		FtpServerFactory serverFactory = new FtpServerFactory();
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// The user manager is backed by a new empty file in the temporary folder.
		users.setFile(folder.newFile("users.properties"));
		serverFactory.setUserManager(users.createUserManager());
		serverFactory.getUserManager().save(user);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Opening and closing a socket on port 0 gets a free port for the server to bind to.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		server = serverFactory.createServer();
		server.start();
	}

	@After
	public void stopFtpServer() {
		server.stop();
	}

	@Test
	public void filesArePutListedDownloadedAndDeleted() throws Exception {
		// Making bundles/old also creates the /bundles upload folder, and gives removeDirectories
		// a folder to remove later.
		new File(home, "bundles/old").mkdirs();
		StringWriter transferLog = new StringWriter();
		Logger transferLogger = Logger.getLogger(FTPDataTransferListenerImpl.class);
		transferLogger.setLevel(Level.DEBUG);
		// FTPDataTransferListenerImpl logs at DEBUG through log4j. Its lines are collected here so
		// the test can check that one of them names fr.zip.
		transferLogger.addAppender(new WriterAppender(new SimpleLayout(), transferLog));

		FTPClientIXIA client = new FTPClientIXIA();
		assertTrue(FTPSystemHelper.connect(client, "127.0.0.1", port));
		assertTrue(FTPSystemHelper.login(client, "translator", "secret"));
		// 5000 bytes with a non-zero last byte checks that the end of a larger transfer arrives.
		byte[] bundle = new byte[5000];
		bundle[4999] = 42;
		assertTrue(FTPSystemHelper.put(client, "fr.zip", "/bundles", bundle));
		assertTrue(FTPSystemHelper.put(client, "de.zip", "/bundles", "de".getBytes()));
		assertTrue(FTPSystemHelper.put(client, "notes.txt", "/bundles", "notes".getBytes()));
		assertArrayEquals(bundle, Files.readAllBytes(new File(home, "bundles/fr.zip").toPath()));
		assertTrue(transferLog.toString(), transferLog.toString().contains("of fr.zip."));

		// The listing covers the current folder, which the puts left at /bundles. Two of the three
		// files end in .zip, and their order is not assumed.
		List<FTPFileIXIA> zips = FTPSystemHelper.listRemoteFiles(client, ".zip");
		assertEquals(2, zips.size());
		FTPFileIXIA fr = zips.get(0).getFile().getName().equals("fr.zip") ? zips.get(0) : zips.get(1);
		assertArrayEquals(bundle, FTPSystemHelper.download(client, fr));

		// mget returns a map from file name to content for each file with the suffix.
		Map<String, byte[]> fetched = FTPSystemHelper.mget(client, "/bundles", ".zip");
		assertEquals(2, fetched.size());
		assertArrayEquals("de".getBytes(), fetched.get("de.zip"));

		FTPSystemHelper.delete(client, List.of("fr.zip", "de.zip"));
		// notes.txt was not in the delete list, so it stays. The old folder is filtered out of the
		// listing.
		assertEquals(List.of("notes.txt"), List.of(new File(home, "bundles").list((dir, name) -> !name.equals("old"))));
		assertTrue(FTPSystemHelper.changeDirectory(client, "/"));
		// The relative path is resolved from the root folder set just above.
		FTPSystemHelper.removeDirectories(client, List.of("bundles/old"));
		assertFalse(new File(home, "bundles/old").exists());
		FTPSystemHelper.disconnect(client);
		// After disconnect, the underlying client is no longer connected.
		assertFalse(client.getClient().isConnected());
	}

	@Test
	public void refusalsAndFailedTransfersAreReportedAndBinaryFilesComeBackWhole() throws Exception {
		File bundles = new File(home, "bundles");
		new File(bundles, "old").mkdirs();
		byte[] binary = {1, '\r', '\n', 2};
		// In ASCII mode the CR LF bytes would be changed, so getting them back unchanged shows a
		// binary transfer.
		Files.write(new File(bundles, "fr.zip").toPath(), binary);

		FTPClientIXIA client = new FTPClientIXIA();
		assertTrue(FTPSystemHelper.connect(client, "127.0.0.1", port));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(printed, true));
		try {
			// The wrong password gives false, and the same connection can then log in.
			assertFalse(FTPSystemHelper.login(client, "translator", "wrong"));
			assertTrue(FTPSystemHelper.login(client, "translator", "secret"));
		} finally {
			System.setErr(err);
		}
		// The captured output shows the USER command but neither password.
		assertTrue(printed.toString(), printed.toString().contains("USER translator"));
		assertFalse(printed.toString(), printed.toString().contains("wrong") || printed.toString().contains("secret"));

		assertArrayEquals(binary, FTPSystemHelper.mget(client, "/bundles", ".zip").get("fr.zip"));
		FTPFileIXIA fr = FTPSystemHelper.listRemoteFiles(client, ".zip").get(0);
		new File(bundles, "fr.zip").delete();
		// The file is deleted from disk after it was listed, so download returns null.
		assertNull(FTPSystemHelper.download(client, fr));
		// old is a folder, so storing a file under that name fails.
		assertFalse(FTPSystemHelper.put(client, "old", "/bundles", binary));
		assertFalse(FTPSystemHelper.changeDirectory(client, "/missing"));
		// put fails when the target folder does not exist.
		assertFalse(FTPSystemHelper.put(client, "de.zip", "/missing", binary));
		FTPSystemHelper.disconnect(client);
	}

	@Test
	public void connectingWhereNothingListensFails() throws Exception {
		// The server is stopped early, and the @After method stops it again.
		server.stop();
		assertFalse(FTPSystemHelper.connect(new FTPClientIXIA(), "127.0.0.1", port));
	}
}
