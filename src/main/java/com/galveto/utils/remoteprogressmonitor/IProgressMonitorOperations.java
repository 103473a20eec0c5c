/*
 * Lists the remote progress monitor operations that the server skeleton dispatches to; unlike the
 * local interface it has no internalWorked and no UNKNOWN constant.
 */
package com.galveto.utils.remoteprogressmonitor;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public interface IProgressMonitorOperations
{
  void beginTask (
      String name,
      int totalWork
  );
  void done ();
  boolean isCanceled ();
  void setCanceled (
      boolean value
  );
  void setTaskName (
      String name
  );
  void subTask (
      String name
  );
  void worked (
      int work
  );
} // interface IProgressMonitorOperations
