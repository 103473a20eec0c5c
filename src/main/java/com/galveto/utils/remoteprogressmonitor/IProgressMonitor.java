package com.galveto.utils.remoteprogressmonitor;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Generated from IDL interface "IProgressMonitor".
*/

public interface IProgressMonitor
     extends IProgressMonitorOperations,
             org.omg.CORBA.Object,
             IDLEntity
{
} // interface IProgressMonitor
