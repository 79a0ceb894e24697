package unnamed;

import java.security.MessageDigest;

/**
 * Adds no bytes to a digest; one shared INSTANCE serves everywhere.
 */
public final class EmptySignature implements CacheKey {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }

}
