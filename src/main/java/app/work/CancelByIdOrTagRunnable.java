/*
 * Cancels WorkManager work either by id or by tag, as chosen by kind, and runs as a WorkRunnable.
 * Either branch marks the matching work and its dependents cancelled inside one database
 * transaction. It then asks the schedulers to schedule again from the updated database.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import androidx.room.RoomDatabase;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;

public final class CancelByIdOrTagRunnable extends WorkRunnable {
    // 0 cancels the work with the given UUID, any other value the unfinished work with the given tag
    public final int kind;
    public final WorkManagerImpl manager;
    public final Object argument;

    public CancelByIdOrTagRunnable(WorkManagerImpl manager, Object argument, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.argument = argument;
    }

    @Override
    public final void runWork() {
        switch (kind) {
            case 0:
                RoomDatabase database = manager.getWorkDatabase();
                database.beginTransaction();
                try {
                    // argument must be a UUID in this branch. Any other type fails with
                    // ClassCastException before anything is written, and the transaction ends
                    // without committing.
                    WorkRunnable.cancelWorkRecursively(manager, ((UUID) argument).toString());
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Runs after endTransaction, so scheduling reads the committed cancellation
                // states.
                Schedulers.schedule(manager.getConfiguration(), manager.getWorkDatabase(), manager.getSchedulers());
                return;
            default:
                WorkDatabase workDatabase = manager.getWorkDatabase();
                workDatabase.beginTransaction();
                try {
                    // Only unfinished work with the tag is cancelled, and argument must be a
                    // String here. An empty result leaves the database unchanged apart from the
                    // rescheduling call.
                    Iterator it = ((ArrayList) workDatabase.workSpecDao().getUnfinishedWorkWithTag((String) argument)).iterator();
                    while (it.hasNext()) {
                        WorkRunnable.cancelWorkRecursively(manager, (String) it.next());
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                Schedulers.schedule(manager.getConfiguration(), manager.getWorkDatabase(), manager.getSchedulers());
                return;
        }
    }
}
