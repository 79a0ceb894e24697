/*
 * Holds a view's enter, exit, reenter and return transitions and their shared-element paths. Each
 * field starts as one static default object, so fields share that object until reassigned.
 */
package unnamed;

public class ViewTransitions {

    public static final ViewTransition DEFAULT_TRANSITION = new ViewTransition();
    public static final TransitionPath DEFAULT_PATH = new TransitionPath();

    public ViewTransition enterTransition = DEFAULT_TRANSITION;
    public ViewTransition exitTransition = DEFAULT_TRANSITION;
    public ViewTransition reenterTransition = DEFAULT_TRANSITION;
    public ViewTransition returnTransition = DEFAULT_TRANSITION;

    public TransitionPath sharedEnter = DEFAULT_PATH;
    public TransitionPath sharedExit = DEFAULT_PATH;
    public TransitionPath sharedReenter = DEFAULT_PATH;
    public TransitionPath sharedReturn = DEFAULT_PATH;

}
