// Stand-in for the host platform's thread pools: the task runs once on a new, non-daemon thread.
package kd.bos.threads;

public class ThreadPools {

	public static void executeOnce(String name, Runnable task) {
		Thread thread = new Thread(task, name);
		thread.setDaemon(false);
		thread.start();
	}
}
