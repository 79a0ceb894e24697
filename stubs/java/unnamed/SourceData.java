package unnamed;

/**
 * Stand-in for the source data type (Glide's ImageVideoWrapper role), part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public class SourceData {
}
