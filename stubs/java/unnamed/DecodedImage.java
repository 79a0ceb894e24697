package unnamed;

/**
 * Stand-in for the decoded bitmap-or-GIF type (Glide's GifBitmapWrapper role), part of Glide's
 * LoadProvider family as the first commit's files shape it: only what they need to compile.
 */
public class DecodedImage {
}
