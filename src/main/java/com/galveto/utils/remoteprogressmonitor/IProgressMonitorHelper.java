/*
 * Converts IProgressMonitor object references to and from CORBA Any values and streams, and
 * narrows plain CORBA objects to this interface, building a stub around the object's delegate when
 * the object is not already a local implementation.
 */
package com.galveto.utils.remoteprogressmonitor;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public abstract class IProgressMonitorHelper
{
  private static String  _id = "IDL:com/galveto/utils/remoteprogressmonitor/IProgressMonitor:1.0";

  public static void insert (Any a, IProgressMonitor that)
  {
    OutputStream out = a.create_output_stream ();
    // The Any gets its type code before the value is written and read back into it.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IProgressMonitor extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;

  /**
   * Synchronized so the type code is created once, on first use, through the singleton ORB.
   */
  public static synchronized TypeCode type ()
  {
    if (__typeCode == null) {
      __typeCode = ORB.init ().create_interface_tc (
          IProgressMonitorHelper.id (), "IProgressMonitor");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IProgressMonitor read (InputStream istream)
  {
    return narrow (istream.read_Object (_IProgressMonitorStub.class));
  }

  public static void write (OutputStream ostream, IProgressMonitor value)
  {
    ostream.write_Object ((org.omg.CORBA.Object)value);
  }

  public static IProgressMonitor narrow (org.omg.CORBA.Object obj)
  {

    if (obj == null)
      return null;
    else if (obj instanceof IProgressMonitor)
      return (IProgressMonitor)obj;
    else if (!obj._is_a (id ()))
      throw new BAD_PARAM ();

    Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
    _IProgressMonitorStub stub = new _IProgressMonitorStub ();
    stub._set_delegate (delegate);
    return stub;
  }

  public static IProgressMonitor unchecked_narrow (org.omg.CORBA.Object obj)
  {
    // Works like narrow but without the _is_a check, so no type query is sent and any object that
    // is neither null nor local gets wrapped.
    if (obj == null)
      return null;
    else if (obj instanceof IProgressMonitor)
      return (IProgressMonitor)obj;

    Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
    _IProgressMonitorStub stub = new _IProgressMonitorStub ();
    stub._set_delegate (delegate);
    return stub;
  }

}
