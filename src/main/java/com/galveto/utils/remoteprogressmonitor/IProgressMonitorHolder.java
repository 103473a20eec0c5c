/*
 * Holds an IProgressMonitor reference for CORBA out and inout parameters, leaving marshalling and
 * the type code to IProgressMonitorHelper.
 */
package com.galveto.utils.remoteprogressmonitor;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public final class IProgressMonitorHolder
     implements Streamable
{

  public IProgressMonitor value = null;

  public IProgressMonitorHolder ()
  {
  }

  public IProgressMonitorHolder (IProgressMonitor initialValue)
  {
    value = initialValue;
  }

  /**
   * Replaces value with the reference read from the stream, which is null when the stream carries
   * a null object.
   */
  public void _read (InputStream i)
  {
    value = IProgressMonitorHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    IProgressMonitorHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return IProgressMonitorHelper.type ();
  }

}
