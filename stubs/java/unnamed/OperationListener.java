package unnamed;

/**
 * Stand-in for Firebase Auth's internal listener type of an AuthOperation's listener list: only
 * what the first commit's files need to compile.
 */
public interface OperationListener {
}
