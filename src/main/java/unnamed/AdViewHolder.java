package unnamed;

/**
 * Base of the holders of an ad row's views, kept as the row view's tag.
 */
public abstract class AdViewHolder {
}
