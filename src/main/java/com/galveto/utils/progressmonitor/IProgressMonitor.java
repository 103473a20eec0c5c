/*
 * Declares how a task reports progress: it begins with a name and a total amount of work, moves
 * forward through worked or internalWorked, and can be marked cancelled.
 */
package com.galveto.utils.progressmonitor;

public interface IProgressMonitor {

    public static final int   UNKNOWN   = -1;


    public abstract void beginTask(String name, int totalWork);

    public abstract void done();

    public abstract void internalWorked(double work);

    public abstract boolean isCanceled();

    public abstract void setCanceled(boolean value);

    public abstract void setTaskName(String name);

    public abstract void subTask(String name);

    public abstract void worked(int work);
}
