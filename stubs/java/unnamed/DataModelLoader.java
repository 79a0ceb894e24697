package unnamed;

/**
 * Stand-in for the model loader type (Glide's ModelLoader role), part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public interface DataModelLoader<A, T> {
}
