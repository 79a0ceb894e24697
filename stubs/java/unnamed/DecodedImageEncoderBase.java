package unnamed;

/**
 * Stand-in for the resource encoder type (Glide's ResourceEncoder role), part of Glide's
 * LoadProvider family as the first commit's files shape it: only what they need to compile.
 */
public interface DecodedImageEncoderBase<T> {
}
