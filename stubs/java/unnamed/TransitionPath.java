package unnamed;

/**
 * Stand-in for the library-internal transition value that ViewTransitions holds in its fields:
 * only what the first commit's files need to compile.
 */
public class TransitionPath {
}
