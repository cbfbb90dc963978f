// Stand-in for a library's merged executor lambdas (obfuscated, not served): each kind runs the
// task at once on the calling thread.
package exec;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public TaskExecutor(int kind) {
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
