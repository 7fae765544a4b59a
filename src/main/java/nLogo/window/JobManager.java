/*
 * Lets callers block until work holding the engine's monitor has finished.
 */
package nLogo.window;

/**
 * STAND-IN for the engine's job manager: the stand-in engine runs each job to its end while it
 * holds its own lock, so waiting for the running jobs is waiting for that lock.
 */
public class JobManager {

  private final Engine engine;

  JobManager(Engine engine) {
    this.engine = engine;
  }

  public void waitForFinishedJobs() {
    // Entering the block waits for any thread holding the engine's monitor, and the monitor is let
    // go again at once.
    synchronized (engine) {
      return;
    }
  }

}
