/*
 * Client stub for the remote progress monitor: each method writes its arguments in order onto a
 * CORBA request named after the operation, sends it through the shared invoke helper and reads the
 * reply. Only isCanceled reads a result, a boolean; every other operation discards its reply.
 */
package com.galveto.utils.remoteprogressmonitor;

import java.util.function.Consumer;
import java.util.function.Function;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client stub of IDL interface "IProgressMonitor": each operation is
 * marshalled as IProgressMonitorPOA._invoke unmarshals it.
*/

public class _IProgressMonitorStub extends ObjectImpl
     implements IProgressMonitor
{
  private static String[] __ids = {
    "IDL:com/galveto/utils/remoteprogressmonitor/IProgressMonitor:1.0"};

  public String[] _ids ()
  {
    // A clone is returned so callers cannot alter the shared id array.
    return (String[])__ids.clone ();
  }

  /**
   * Sends a request, remarshalling it when asked to, and reads its reply.
   */
  private <T> T invoke (String operation, Consumer<OutputStream> arguments, Function<InputStream, T> reply)
  {
    // The loop rebuilds and resends the whole request, arguments included, whenever the ORB throws
    // RemarshalException.
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request (operation, true);
        arguments.accept (out);
        in = _invoke (out);
        return reply.apply (in);
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        // Any application exception becomes an unchecked exception carrying its repository id.
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        // Runs on every exit, retries and failures included; in is still null if _request or
        // _invoke threw.
        _releaseReply (in);
      }
    }
  }

  public void beginTask (String name, int totalWork)
  {
    // An IDL long is 32 bits, so write_long carries the Java int unchanged.
    invoke ("beginTask", out -> { out.write_string (name); out.write_long (totalWork); }, in -> null);
  }

  public void done ()
  {
    invoke ("done", out -> { }, in -> null);
  }

  public boolean isCanceled ()
  {
    return invoke ("isCanceled", out -> { }, InputStream::read_boolean);
  }

  public void setCanceled (boolean value)
  {
    invoke ("setCanceled", out -> out.write_boolean (value), in -> null);
  }

  public void setTaskName (String name)
  {
    invoke ("setTaskName", out -> out.write_string (name), in -> null);
  }

  public void subTask (String name)
  {
    invoke ("subTask", out -> out.write_string (name), in -> null);
  }

  public void worked (int work)
  {
    invoke ("worked", out -> out.write_long (work), in -> null);
  }

} // class _IProgressMonitorStub
