package unnamed;

/**
 * Adds the loader turning A into T and the transcoder turning Z into R.
 */
public interface TranscodingModelLoader<A, T, Z, R> extends LoadProvider<T, Z> {
    DataModelLoader<A, T> getModelLoader();
    DataTranscoder<Z, R> getTranscoder();
}
