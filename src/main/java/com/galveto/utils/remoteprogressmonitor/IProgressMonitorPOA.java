/*
 * Server-side skeleton for the remote progress monitor. The ORB calls _invoke with an operation
 * name, and the name is mapped to a case number. The arguments are then read in order, the
 * matching abstract operation that a subclass implements is called, and a reply is built. The
 * class also reports the one repository id it supports and can narrow its own activated reference.
 */
package com.galveto.utils.remoteprogressmonitor;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public abstract class IProgressMonitorPOA extends Servant
     implements IProgressMonitorOperations,
                InvokeHandler
{

  /**
   * Maps each operation name to a case number; the numbers must match the switch cases in _invoke.
   */
  private static Hashtable _methods = new Hashtable ();

  static
  {
    _methods.put ("beginTask", new Integer (0));
    _methods.put ("done", new Integer (1));
    _methods.put ("isCanceled", new Integer (2));
    _methods.put ("setCanceled", new Integer (3));
    _methods.put ("setTaskName", new Integer (4));
    _methods.put ("subTask", new Integer (5));
    _methods.put ("worked", new Integer (6));
  }

  public OutputStream _invoke (String method, InputStream in, ResponseHandler handler)
  {
    OutputStream out = null;
    Integer __method = (Integer)_methods.get (method);
    // Any name that is not in the table is rejected with BAD_OPERATION.
    if (__method == null)
      throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
             case 0: {
                // Arguments are read in the order the caller wrote them, and an IDL long is read
                // into a Java int.
                String name = in.read_string ();
                int totalWork = in.read_long ();
                this.beginTask (name,totalWork);
                out = handler.createReply();
              } break;

             case 1: {
                
                this.done ();
                out = handler.createReply();
              } break;

             case 2: {
                boolean result;
                result = this.isCanceled ();
                // The reply is created first, and the boolean result is then written into it.
                out = handler.createReply();
                out.write_boolean (result);
              } break;

             case 3: {
                boolean value = in.read_boolean ();
                this.setCanceled (value);
                out = handler.createReply();
              } break;

             case 4: {
                String name = in.read_string ();
                this.setTaskName (name);
                out = handler.createReply();
              } break;

             case 5: {
                String name = in.read_string ();
                this.subTask (name);
                out = handler.createReply();
              } break;

             case 6: {
                int work = in.read_long ();
                this.worked (work);
                out = handler.createReply();
              } break;

      // Reached only if the table holds a number that has no case.
      default:
        throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  }

  private static String[] __ids = {
    "IDL:com/galveto/utils/remoteprogressmonitor/IProgressMonitor:1.0"};

  public String[] _all_interfaces (POA poa, byte[] objectId)
  {
    // Returns a copy so that callers cannot change the shared id array.
    return (String[])__ids.clone ();
  }

  public IProgressMonitor _this ()
  {
    // Narrows this servant's reference through the helper.
    return IProgressMonitorHelper.narrow (super._this_object ());
  }

  public IProgressMonitor _this (ORB orb)
  {
    return IProgressMonitorHelper.narrow (super._this_object (orb));
  }

} // class IProgressMonitorPOA
