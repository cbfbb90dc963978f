/*
 * Drives CancelByIdOrTagRunnable and CancelByNameRunnable against a real WorkManagerImpl under
 * Robolectric. WorkManager is initialised with single-thread executors, and one immediate request
 * is allowed to finish. The test then enqueues hour-delayed requests so they stay unfinished. Each
 * cancel runnable runs on WorkManager's background executor before states are read back. Both
 * states and run block on futures for at most nine seconds, so a hang fails the test rather than
 * stalling it.
 */
package app.work;

import static androidx.work.WorkInfo.State.BLOCKED;
import static androidx.work.WorkInfo.State.CANCELLED;
import static androidx.work.WorkInfo.State.ENQUEUED;
import static androidx.work.WorkInfo.State.SUCCEEDED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CancelWorkTest {
    /**
     * Returns success at once, so a request that starts running reaches SUCCEEDED with no further
     * input.
     */
    public static class DoneWorker extends Worker {
        public DoneWorker(Context context, WorkerParameters params) { super(context, params); }

        @Override
        public Result doWork() { return Result.success(); }
    }

    private WorkManagerImpl manager;

    /**
     * An hour's initial delay keeps the request ENQUEUED, or BLOCKED behind a prerequisite, for
     * the whole test, so only a cancel changes its state.
     */
    private static OneTimeWorkRequest.Builder delayed() {
        return new OneTimeWorkRequest.Builder(DoneWorker.class).setInitialDelay(1, TimeUnit.HOURS);
    }

    /**
     * Returns the states in argument order, so each assertion can compare a whole List at once.
     */
    private List<WorkInfo.State> states(OneTimeWorkRequest... requests) throws Exception {
        List<WorkInfo.State> states = new ArrayList<>();
        for (OneTimeWorkRequest request : requests) {
            states.add(manager.getWorkInfoById(request.getId()).get(9, TimeUnit.SECONDS).getState());
        }
        return states;
    }

    // Room refuses queries on the main thread: run it on WorkManager's worker, as WorkManager does.
    private void run(WorkRunnable runnable) throws Exception {
        manager.getWorkTaskExecutor().executeOnBackgroundThread(runnable);
        // Waiting on the runnable's future keeps the following state queries from running before
        // the cancel completes.
        assertEquals(Operation.SUCCESS, runnable.future.getResult().get(9, TimeUnit.SECONDS));
    }

    @Test
    public void cancelByIdOrTagCancelsUnfinishedWorkAndDependentsAndCancelByNameCancelsOnlyThatName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build());
        manager = WorkManagerImpl.getInstance(context);
        OneTimeWorkRequest done = new OneTimeWorkRequest.Builder(DoneWorker.class).addTag("t").build();
        manager.enqueue(done);
        // Polls up to 500 times at 20 ms, about ten seconds, until the first request has
        // succeeded. Each round idles the main looper so callbacks posted there can run.
        for (int i = 0; i < 500 && !states(done).contains(SUCCEEDED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        OneTimeWorkRequest byId = delayed().build(), dependent = delayed().build(), tagged = delayed().addTag("t").build(),
                named = delayed().build(), other = delayed().build();
        // The task executor is serial: each enqueue is done before the next query.
        manager.beginWith(byId).then(dependent).enqueue();
        manager.enqueue(tagged);
        manager.enqueueUniqueWork("n", ExistingWorkPolicy.KEEP, named);
        manager.enqueueUniqueWork("m", ExistingWorkPolicy.KEEP, other);
        assertEquals(List.of(SUCCEEDED, ENQUEUED, BLOCKED), states(done, byId, dependent));

        // Cancelling an already finished request leaves it SUCCEEDED. Cancelling byId also cancels
        // dependent, which was chained after it, while tagged stays ENQUEUED.
        run(new CancelByIdOrTagRunnable(manager, done.getId(), 0));
        run(new CancelByIdOrTagRunnable(manager, byId.getId(), 0));
        assertEquals(List.of(SUCCEEDED, CANCELLED, CANCELLED, ENQUEUED), states(done, byId, dependent, tagged));
        // Tag t is on both done and tagged, yet only the unfinished tagged request becomes
        // CANCELLED.
        run(new CancelByIdOrTagRunnable(manager, "t", 1));
        assertEquals(List.of(SUCCEEDED, CANCELLED, ENQUEUED), states(done, tagged, named));
        // Cancelling unique name n leaves the request under m ENQUEUED.
        run(new CancelByNameRunnable(manager, "n", true));
        assertEquals(List.of(CANCELLED, ENQUEUED), states(named, other));
    }
}
