package unnamed;

/**
 * Stand-in for the bitmap pool type (Glide's BitmapPool role), part of Glide's LoadProvider family
 * as the first commit's files shape it: only what they need to compile.
 */
public interface BitmapStore {
}
