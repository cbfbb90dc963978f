/*
 * Base for background work tasks: run calls the subclass's runWork and records the outcome in an
 * Operation future. A shared helper cancels a work item together with its dependents.
 */
package app.work;

import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.WorkDatabase;

import java.util.Iterator;
import java.util.LinkedList;

import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkManagerImpl;

public abstract class WorkRunnable implements Runnable {
    /**
     * Completed by run() with SUCCESS, or with a FAILURE state carrying whatever runWork
     * threw.
     */
    public final OperationImpl future = new OperationImpl();

    /**
     * Marks the work and everything that depends on it as cancelled, then stops it in the
     * processor and in every scheduler.
     */
    public static void cancelWorkRecursively(WorkManagerImpl manager, String id) {
        WorkDatabase workDB = manager.getWorkDatabase();
        WorkSpecDao workSpecDao = workDB.workSpecDao();
        DependencyDao dependencyDao = workDB.dependencyDao();
        // Walks breadth-first from the given id through its dependents. For A with dependents B
        // and C, and D depending on B, states are set in the order A, B, C, D.
        LinkedList queue = new LinkedList();
        queue.add(id);
        while (!queue.isEmpty()) {
            String currentId = (String) queue.remove();
            WorkInfo.State state = workSpecDao.getState(currentId);
            // Finished work keeps its SUCCEEDED or FAILED state; every other state, including an
            // existing cancellation, is set to CANCELLED.
            if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
                workSpecDao.setState(WorkInfo.State.CANCELLED, currentId);
            }
            // Dependents are queued even when their parent had already finished. No visited set is
            // kept, so a work item reached through two parents is processed twice.
            queue.addAll(dependencyDao.getDependentWorkIds(currentId));
        }
        Processor processor = manager.getProcessor();
        // Only the starting id is stopped in the processor and cancelled in the schedulers; its
        // dependents get only the database state change.
        processor.stopAndCancelWork(id);
        Iterator it = manager.getSchedulers().iterator();
        while (it.hasNext()) {
            Scheduler listener = (Scheduler) it.next();
            listener.cancel(id);
        }
    }

    @Override
    public final void run() {
        try {
            runWork();
            future.setState(Operation.SUCCESS);
        } catch (Throwable th) {
            future.setState(new Operation.State.FAILURE(th));
        }
    }

    public abstract void runWork();
}
