package unnamed;

/**
 * Stand-in for Firebase Auth's internal API client that AuthOperation runs against: only what the
 * first commit's files need to compile.
 */
public class AuthApiClient {
}
