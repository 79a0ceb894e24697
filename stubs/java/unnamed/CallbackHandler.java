package unnamed;

/**
 * Stand-in for Firebase Auth's internal callback handler that each AuthOperation holds: only what
 * the first commit's files need to compile.
 */
public class CallbackHandler {
    public CallbackHandler(AuthOperation<?, ?> operation) {
    }
}
