package unnamed;

/**
 * Stand-in for the source encoder type (Glide's Encoder role), part of Glide's LoadProvider family
 * as the first commit's files shape it: only what they need to compile.
 */
public interface SourceEncoder<T> {
}
