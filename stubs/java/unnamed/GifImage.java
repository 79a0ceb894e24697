package unnamed;

/**
 * Stand-in for the decoded GIF type (Glide's GifDrawable role), part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public class GifImage {
}
