package unnamed;

import java.security.MessageDigest;

/**
 * Stand-in for the cache key interface that EmptySignature implements, part of Glide's
 * LoadProvider family as the first commit's files shape it: only what they need to compile.
 */
public interface CacheKey {
    void updateDigest(MessageDigest messageDigest);
}
