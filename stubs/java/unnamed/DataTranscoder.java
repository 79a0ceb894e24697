package unnamed;

/**
 * Stand-in for the transcoder type (Glide's ResourceTranscoder role), part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public interface DataTranscoder<Z, R> {
}
