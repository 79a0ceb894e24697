package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzee;
import com.google.android.gms.internal.firebase_auth.zzeh;
import com.google.android.gms.internal.firebase_auth.zzer;
import com.google.android.gms.internal.firebase_auth.zzex;
import com.google.android.gms.internal.firebase_auth.zzfe;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Base class of an auth operation that reports its result to a task and callbacks. */
public abstract class AuthOperation<ResultT, CallbackT> implements ApiTask<AuthApiClient, ResultT> {

  /** The type of the operation to execute. */
  public final int operationType;

  /** The params for the operation. */
  public zzee passwordRequest;

  public zzeh providerRequest;

  public zzfe verifyRequest;

  public zzer tokenRequest;

  public zzex authRequest;

  public String providerId;

  public String phoneNumber;

  public String verificationId;

  public boolean skipVerification;

  public String accessToken;

  @VisibleForTesting
  public final CallbackHandler callbackHandler =
      new CallbackHandler(this);

  /** The saved instance of the current FirebaseApp. */
  public FirebaseAppHandle app;

  /** Receives the result of the operation. */
  public TaskResultSource<ResultT> resultSource;

  public final List<OperationListener> listeners = new ArrayList<>();

  /** Whether a success or failure was set on this operation. */
  public boolean completed;

  public boolean cancelled;

  @VisibleForTesting
  public boolean executed;

  /** The FirebaseUser being used in linking flows. */
  public FirebaseUser user;

  public AuthCredential credential;

  /** The callback being provided, of the user-provided callback type. */
  public CallbackT callback;

  /** The external failure callback provided by the user. */
  public FailureCallback failureCallback;

  public Executor executor;

  /**
   * Runs the operation synchronously; an implementation that returns before setting success or
   * failure triggers an IllegalStateException here.
   */
  public static void checkCompleted(AuthOperation<?, ?> operation) {
    operation.executeOperation();
    Preconditions.checkState(
        operation.completed, "no success or failure set on method implementation");
  }

  /**
   * Only notifies the external failure callback, if set; it neither completes the task nor sets
   * completed.
   */
  public static void failWithStatus(AuthOperation<?, ?> operation, Status status) {
    if (operation.failureCallback != null) {
      operation.failureCallback.onFailure(status);
    }
  }

  public AuthOperation(int operationType) {
    this.operationType = operationType;
  }

  public final AuthOperation<ResultT, CallbackT> setUser(FirebaseUser user) {
    // Setters reject null via checkNotNull and return this for chaining.
    this.user = Preconditions.checkNotNull(user, "firebaseUser cannot be null");
    return this;
  }

  public final AuthOperation<ResultT, CallbackT> setFailureCallback(FailureCallback failureCallback) {
    this.failureCallback =
        Preconditions.checkNotNull(failureCallback, "external failure callback cannot be null");
    return this;
  }

  public final AuthOperation<ResultT, CallbackT> setCallback(CallbackT callback) {
    this.callback = Preconditions.checkNotNull(callback, "external callback cannot be null");
    return this;
  }

  public final AuthOperation<ResultT, CallbackT> setApp(FirebaseAppHandle app) {
    this.app = Preconditions.checkNotNull(app, "firebaseApp cannot be null");
    return this;
  }

  /**
   * Runs the operation; an implementation must set a success or failure.
   */
  public abstract void executeOperation();

  /** Sets the failure on the task and marks this operation as completed. */
  public final void fail(Status status) {
    // completed is set first; resultSource must already be set, and the task then gets a null
    // result with the failure status.
    this.completed = true;
    this.resultSource.setResult(null, status);
  }

}
