package com.galveto.utils.remoteprogressmonitor;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public class _IProgressMonitorStub extends ObjectImpl
     implements IProgressMonitor
{
  private static String[] __ids = {
    "IDL:com/galveto/utils/remoteprogressmonitor/IProgressMonitor:1.0"};

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  public void beginTask (String name, int totalWork)
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("beginTask", true);
        out.write_string (name);
        out.write_long (totalWork);
        in = _invoke (out);
        return;
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

  public void done ()
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("done", true);
        in = _invoke (out);
        return;
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

  public boolean isCanceled ()
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("isCanceled", true);
        in = _invoke (out);
        return in.read_boolean ();
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

  public void setCanceled (boolean value)
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("setCanceled", true);
        out.write_boolean (value);
        in = _invoke (out);
        return;
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

  public void setTaskName (String name)
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("setTaskName", true);
        out.write_string (name);
        in = _invoke (out);
        return;
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

  public void subTask (String name)
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("subTask", true);
        out.write_string (name);
        in = _invoke (out);
        return;
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

  public void worked (int work)
  {
    while (true)
    {
      InputStream in = null;
      try {
        OutputStream out = _request ("worked", true);
        out.write_long (work);
        in = _invoke (out);
        return;
      } catch (RemarshalException rx) {
        continue;
      } catch (ApplicationException ax) {
        throw new RuntimeException ("Unexpected exception " + ax.getId ());
      } finally {
        _releaseReply (in);
      }
    }
  }

} // class _IProgressMonitorStub
