/*
 * Runs a three-step pipeline chosen by kind: kind 0, unless the owner is shut down, moves work to
 * the owner's worker executor; kind 1 builds a SpiralMesh there and posts it to the main handler
 * as kind 2, which passes it to owner.execute.
 */
package app.pattern;

import java.util.concurrent.ExecutorService;

public final class SpiralTask implements Runnable {
    public final int kind;
    public final LogDispatcher owner;
    public final Object arg;

    public SpiralTask(LogDispatcher owner, Object arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (!owner.isShutdown()) {
                    ((ExecutorService) owner.worker).execute(new SpiralTask(owner, arg, 1));
                }
                break;
            case 1:
                SpiralMesh result = owner.createTask(arg);
                owner.getMainHandler().post(new SpiralTask(owner, result, 2));
                break;
            default:
                owner.execute(arg);
                break;
        }
    }
}
