package unnamed;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Auth's FirebaseAuthException, the base of ProviderErrorException: only what
 * the first commit's files need to compile.
 */
public class AuthException extends FirebaseException {
    public AuthException(String message, String providerId) {
        super(message);
    }
}
