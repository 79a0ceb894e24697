package unnamed;

/**
 * Stand-in for the FirebaseApp instance an AuthOperation keeps (firebase-common is not on the class
 * path): only what the first commit's files need to compile.
 */
public class FirebaseAppHandle {
}
