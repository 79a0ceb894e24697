package unnamed;

/**
 * Stand-in for the decoder type (Glide's ResourceDecoder role), part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public interface Decoder<T, Z> {
}
