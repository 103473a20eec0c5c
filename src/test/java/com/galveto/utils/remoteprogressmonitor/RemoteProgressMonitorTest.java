/*
 * Runs a progress monitor across two ORBs in one JVM. A Recorder delegate is tied to an
 * IProgressMonitorPOATie and activated on the server ORB's root POA. Its reference is turned into
 * a stringified IOR, and the client ORB narrows that string into a stub whose calls must reach the
 * delegate in order. The test also round-trips the reference through an Any with the helper and
 * checks the holder's type code.
 */
package com.galveto.utils.remoteprogressmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class RemoteProgressMonitorTest {

    /** Delegate recording every call it receives. */
    static class Recorder implements IProgressMonitorOperations {
        final List<String> calls = new ArrayList<>();
        boolean canceled;

        public void beginTask(String name, int totalWork) { calls.add("beginTask " + name + " " + totalWork); }
        public void done() { calls.add("done"); }
        /**
         * Each query is recorded as well, so the expected call list shows both isCanceled calls.
         */
        public boolean isCanceled() { calls.add("isCanceled"); return canceled; }
        public void setCanceled(boolean value) { calls.add("setCanceled " + value); canceled = value; }
        public void setTaskName(String name) { calls.add("setTaskName " + name); }
        public void subTask(String name) { calls.add("subTask " + name); }
        public void worked(int work) { calls.add("worked " + work); }
    }

    @Test
    public void operationsReachTheServedDelegateFromAnotherOrb() throws Exception {
        ORB serverOrb = ORB.init(new String[0], null);
        ORB clientOrb = ORB.init(new String[0], null);
        try {
            POA rootPoa = POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA"));
            // Activating the POA manager lets the root POA dispatch incoming requests to the
            // servant.
            rootPoa.the_POAManager().activate();
            Recorder recorder = new Recorder();
            org.omg.CORBA.Object served = rootPoa.servant_to_reference(new IProgressMonitorPOATie(recorder));
            // The reference reaches the other ORB only as this string, which the stub assertion
            // below relies on.
            String ior = serverOrb.object_to_string(served);

            IProgressMonitor monitor = IProgressMonitorHelper.narrow(clientOrb.string_to_object(ior));
            assertTrue(monitor instanceof _IProgressMonitorStub);
            monitor.beginTask("export", 10);
            monitor.worked(3);
            monitor.subTask("topics");
            monitor.setTaskName("publish");
            assertEquals(false, monitor.isCanceled());
            monitor.setCanceled(true);
            // setCanceled from the client changes the delegate's flag, which the next query then
            // reports.
            assertEquals(true, monitor.isCanceled());
            monitor.done();
            assertEquals(List.of("beginTask export 10", "worked 3", "subTask topics", "setTaskName publish",
                    "isCanceled", "setCanceled true", "isCanceled", "done"), recorder.calls);

            Any any = clientOrb.create_any();
            IProgressMonitorHelper.insert(any, monitor);
            // The reference taken out of the Any still reaches the same delegate, shown by "worked
            // 7" being recorded last.
            IProgressMonitor extracted = IProgressMonitorHelper.extract(any);
            extracted.worked(7);
            assertEquals("worked 7", recorder.calls.get(recorder.calls.size() - 1));
            IProgressMonitorHolder holder = new IProgressMonitorHolder(monitor);
            assertEquals(IProgressMonitorHelper.type(), holder._type());
        } finally {
            // shutdown(true) waits for pending requests to complete. The client ORB is shut down
            // before the server ORB.
            clientOrb.shutdown(true);
            serverOrb.shutdown(true);
        }
    }
}
