package unnamed;

/**
 * Stand-in for Material's internal start/end animation callback that AnimatorCallbackAdapter
 * forwards to: only what the first commit's files need to compile.
 */
public interface AnimatorEndListener {
    void onStart();

    void onEnd();
}
