/*
 * Cancels each unfinished work item with a given name, together with everything that depends on
 * it, in one database transaction, then optionally reschedules.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;

public final class CancelByNameRunnable extends WorkRunnable {
    public final String name;
    public final WorkManagerImpl manager;
    /**
     * When false, the schedulers are not asked to schedule again after the cancellation.
     */
    public final boolean reschedule;

    public CancelByNameRunnable(WorkManagerImpl manager, String name, boolean reschedule) {
        this.manager = manager;
        this.name = name;
        this.reschedule = reschedule;
    }

    @Override
    public final void runWork() {
        WorkDatabase workDatabase = manager.getWorkDatabase();
        // The transaction makes all the state changes commit together, so an exception from any
        // single cancellation rolls back the whole batch.
        workDatabase.beginTransaction();
        try {
            Iterator it = ((ArrayList) workDatabase.workSpecDao().getUnfinishedWorkWithName(this.name)).iterator();
            while (it.hasNext()) {
                WorkRunnable.cancelWorkRecursively(manager, (String) it.next());
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        if (this.reschedule) {
            Schedulers.schedule(manager.getConfiguration(), manager.getWorkDatabase(), manager.getSchedulers());
        }
    }
}
