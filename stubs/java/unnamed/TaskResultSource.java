package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Firebase Auth's internal receiver of an AuthOperation's result: only what the first
 * commit's files need to compile.
 */
public interface TaskResultSource<T> {
    void setResult(T result, Status status);
}
