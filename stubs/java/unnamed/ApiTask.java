package unnamed;

/**
 * Stand-in for Firebase Auth's internal API task type that AuthOperation implements: only what the
 * first commit's files need to compile.
 */
public interface ApiTask<A, R> {
}
