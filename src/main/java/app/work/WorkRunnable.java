package app.work;

import androidx.appcompat.widget.b0_2;
import androidx.work.impl.WorkDatabase;

import java.util.Iterator;
import java.util.LinkedList;

import model.DependencyDao;
import model.WorkSpecDao;
import workapi.Logger;
import workapi.OperationFailure;
import workapi.OperationResult;
import workapi.WorkState;
import workcore.Processor;
import workcore.Scheduler;
import workcore.WorkManagerCore;
import workcore.WorkerWrapper;

public abstract class WorkRunnable implements Runnable {
    /**
     * Completed by run() with SUCCESS, or with an OperationFailure carrying whatever runWork
     * threw.
     */
    public final b0_2 future = new b0_2(9);

    /**
     * Marks the work and everything that depends on it as cancelled, then stops it in the
     * processor and in every scheduler.
     */
    public static void cancelWorkRecursively(WorkManagerCore manager, String id) {
        WorkDatabase workDB = manager.workDatabase;
        WorkSpecDao workSpecDao = workDB.workSpecDao();
        DependencyDao dependencyDao = workDB.dependencyDao();
        // Breadth-first walk over dependents. A dependent reached through two parents is visited
        // twice, which only repeats the same state write.
        LinkedList queue = new LinkedList();
        queue.add(id);
        while (!queue.isEmpty()) {
            String currentId = (String) queue.remove();
            WorkState state = workSpecDao.getState(currentId);
            // SUCCEEDED and FAILED work keeps its state; everything else becomes CANCELLED.
            if (state != WorkState.SUCCEEDED && state != WorkState.FAILED) {
                workSpecDao.setState(WorkState.CANCELLED, currentId);
            }
            queue.addAll(dependencyDao.getDependentIds(currentId));
        }
        Processor processor = manager.processor;
        // Only the root id is stopped in the processor and schedulers; dependents only change
        // state in the database.
        synchronized (processor.lock) {
            Logger.get().debug(Processor.TAG, String.format("Processor cancelling %s", id));
            processor.cancelledIds.add(id);
            WorkerWrapper removed = (WorkerWrapper) processor.enqueuedWork.remove(id);
            // onEnqueuedWorkRemoved runs only for work taken from enqueuedWork, not from
            // pendingWork.
            boolean wasEnqueued = removed != null;
            if (removed == null) {
                removed = (WorkerWrapper) processor.pendingWork.remove(id);
            }
            Processor.interrupt(id, removed);
            if (wasEnqueued) {
                processor.onEnqueuedWorkRemoved();
            }
        }
        Iterator it = manager.schedulers.iterator();
        while (it.hasNext()) {
            Scheduler listener = (Scheduler) it.next();
            listener.cancel(id);
        }
    }

    @Override
    public final void run() {
        b0_2 future = this.future;
        // Any Throwable is caught and reported through the future, so run() never throws.
        try {
            runWork();
            future.l(OperationResult.SUCCESS);
        } catch (Throwable th) {
            future.l(new OperationFailure(th));
        }
    }

    public abstract void runWork();
}
