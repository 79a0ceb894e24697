/*
 * Constructing this FirebaseException rejects a null or empty arg_name through checkNotEmpty;
 * arg_name is not stored.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseException;

public class EmptyArgumentException extends FirebaseException {
    public EmptyArgumentException(String arg_name, String message) {
        super(message);

        Preconditions.checkNotEmpty(arg_name);
    }
}
