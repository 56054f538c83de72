/*
 * Works around AsyncTask on Android 8.0 and 8.1 by swapping its internal FutureTask for a subclass
 * whose done callback passes the result straight to AsyncTask's private postResultIfNotInvoked.
 * The static block resolves the mWorker and mFuture fields and that method only on those two API
 * levels. It sets sHOOK only when all three are found, and hook does nothing otherwise.
 */
package com.lorneria.android.xqb.tools.compat;

import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Android8.0和Android8.1 上 AsyncTask 的兼容处理<br/>
 * 让FutureTask完成的时候就调用PostResult
 */
public final class AsyncTaskCompact {

	private static boolean sHOOK;
	
	/** {@code AsyncTask.mWorker} */
	private static Field sFIELD_WORKER;

	/** {@code AsyncTask.mFuture} */
	private static Field sFIELD_FUTURE;

	/** {@code AsyncTask.postResultIfNotInvoked(Object)} */
	private static Method sMETHOD_POSTRESULT;

	static {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            try {
				sFIELD_WORKER = AsyncTask.class.getDeclaredField("mWorker");
				sFIELD_WORKER.setAccessible(true);

				sFIELD_FUTURE = AsyncTask.class.getDeclaredField("mFuture");
				sFIELD_FUTURE.setAccessible(true);

				sMETHOD_POSTRESULT = AsyncTask.class.getDeclaredMethod("postResultIfNotInvoked", Object.class);
				sMETHOD_POSTRESULT.setAccessible(true);

				// Any reflection failure jumps to the catch and leaves sHOOK false, so hook
				// returns tasks untouched.
				sHOOK = sFIELD_WORKER != null && sFIELD_FUTURE != null && sMETHOD_POSTRESULT != null;
			} catch (Throwable e) {
            }
        }
	}

	/**
     * 在execute之前将对象hook<br/>
     * <code>AsyncTaskCompact.hook(new MyTask()).execute()</code>
     */
    public static synchronized AsyncTask hook(AsyncTask task) {
        if (sHOOK && task != null) {
            try {
                Callable callable = (Callable) sFIELD_WORKER.get(task);
                Object future = sFIELD_FUTURE.get(task);
                if (future != null) {
					Class<?> fclz = future.getClass();
					// The exact class check makes a second hook call on the same task a no-op
					// instead of building another proxy.
					if (FutureTaskProxy.class != fclz) {
						FutureTaskProxy proxy = new FutureTaskProxy(callable);
						proxy.setOwner(task);
						// Replacing the field only matters before executeOnExecutor hands mFuture
						// to the executor. The proxy wraps the same mWorker callable, so the
						// background work itself is unchanged.
						sFIELD_FUTURE.set(task, proxy);
					}
                }

            } catch (Throwable e) {
            }
        }

		return task;
	}

	/**
     * 继承FutureTask, 在FutureTask运行完毕时执行postResult
     */
    private static class FutureTaskProxy<V> extends FutureTask {

		private AsyncTask owner;

		FutureTaskProxy(Callable callable) {
			super(callable);
		}

		void setOwner(AsyncTask owner) {
			this.owner = owner;
		}

        @Override
        protected void done() {
	        // owner is null only if setOwner was never called, and the proxy then behaves like a
	        // plain FutureTask.
	        if (owner == null) return;

			try {
				Object result = get();
				postResult(sMETHOD_POSTRESULT, result);

			} catch (InterruptedException ignored) {

			} catch (ExecutionException | CancellationException e) {
				// A failed or cancelled computation still posts, passing a null result to
				// postResultIfNotInvoked.
				postResult(sMETHOD_POSTRESULT, null);
			}
		}

		private void postResult(Method method, Object result) {
			try {
				method.invoke(owner, result);

			} catch (Throwable e) {
			}
		}
	}
}
