package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import storage.BaseDatabase;
import workcore.Schedulers;
import workcore.WorkManagerCore;

public final class CancelByIdOrTagRunnable extends WorkRunnable {
    // 0 cancels the work with the given UUID, any other value the unfinished work with the given tag
    public final int kind;
    public final WorkManagerCore manager;
    public final Object argument;

    public CancelByIdOrTagRunnable(WorkManagerCore manager, Object argument, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.argument = argument;
    }

    @Override
    public final void runWork() {
        int kind = this.kind;
        Object argument = this.argument;
        WorkManagerCore manager = this.manager;
        switch (kind) {
            case 0:
                BaseDatabase database = manager.workDatabase;
                // The whole dependency chain is cancelled in one transaction. If any step throws,
                // endTransaction in finally rolls back every state change.
                database.beginTransaction();
                try {
                    WorkRunnable.cancelWorkRecursively(manager, ((UUID) argument).toString());
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Runs after the transaction ends, so schedulers see the committed cancellations.
                Schedulers.schedule(manager.configuration, manager.workDatabase, manager.schedulers);
                return;
            default:
                WorkDatabase workDatabase = manager.workDatabase;
                workDatabase.beginTransaction();
                try {
                    // A tag with no unfinished work cancels nothing, but scheduling below still
                    // runs.
                    Iterator it = ((ArrayList) workDatabase.workSpecDao().getUnfinishedIdsForTag((String) argument)).iterator();
                    while (it.hasNext()) {
                        WorkRunnable.cancelWorkRecursively(manager, (String) it.next());
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                Schedulers.schedule(manager.configuration, manager.workDatabase, manager.schedulers);
                return;
        }
    }
}
