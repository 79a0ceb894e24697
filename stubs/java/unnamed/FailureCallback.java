package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Firebase Auth's internal external-failure callback of an AuthOperation: only what
 * the first commit's files need to compile.
 */
public interface FailureCallback {
    void onFailure(Status status);
}
