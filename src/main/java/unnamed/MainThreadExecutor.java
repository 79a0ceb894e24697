/*
 * Runs each submitted Runnable on the main thread by posting it to a Handler bound to the main
 * Looper; execute returns at once, even when called from the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.firebase_auth.zzj;

import java.util.concurrent.Executor;

/** An executor that posts on the main thread. */
public final class MainThreadExecutor implements Executor {
  public static MainThreadExecutor INSTANCE = new MainThreadExecutor();

  public Handler handler = new zzj(Looper.getMainLooper());

  @Override
  public final void execute(Runnable runnable) {
    handler.post(runnable);
  }
}
