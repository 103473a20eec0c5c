package com.galveto.utils.remoteprogressmonitor;

import org.omg.PortableServer.POA;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public class IProgressMonitorPOATie extends IProgressMonitorPOA
{
  /**
   * Every operation forwards to _impl. With no _impl set, each call throws NullPointerException.
   */
  private IProgressMonitorOperations _impl;
  private POA _poa;

  /**
   * Without a POA, _default_POA falls back to the Servant default.
   */
  public IProgressMonitorPOATie (IProgressMonitorOperations delegate)
  {
    _impl = delegate;
  }

  public IProgressMonitorPOATie (IProgressMonitorOperations delegate, POA poa)
  {
    _impl = delegate;
    _poa = poa;
  }

  public IProgressMonitorOperations _delegate ()
  {
    return _impl;
  }

  /**
   * Redirects later calls while the servant object stays the same.
   */
  public void _delegate (IProgressMonitorOperations delegate)
  {
    _impl = delegate;
  }

  public POA _default_POA ()
  {
    // A POA given at construction takes precedence over the default.
    if (_poa != null)
      return _poa;

    return super._default_POA ();
  }

  // implementation of method: beginTask
  public void beginTask (String name, int totalWork)
  {
    _impl.beginTask(name,totalWork);
  }

  // implementation of method: done
  public void done ()
  {
    _impl.done();
  }

  // implementation of method: isCanceled
  public boolean isCanceled ()
  {
    return _impl.isCanceled();
  }

  // implementation of method: setCanceled
  public void setCanceled (boolean value)
  {
    _impl.setCanceled(value);
  }

  // implementation of method: setTaskName
  public void setTaskName (String name)
  {
    _impl.setTaskName(name);
  }

  // implementation of method: subTask
  public void subTask (String name)
  {
    _impl.subTask(name);
  }

  // implementation of method: worked
  public void worked (int work)
  {
    _impl.worked(work);
  }

} // class IProgressMonitorPOATie
