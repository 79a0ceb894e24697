package unnamed;

import java.io.File;

/**
 * Stand-in for the load provider (Glide's DataLoadProvider role) that ImageLoaderFactory
 * implements, part of Glide's LoadProvider family as the first commit's files shape it: only what
 * they need to compile.
 */
public interface LoadProvider<T, Z> {
    Decoder<File, Z> getFileLoader();

    SourceEncoder<T> getSourceEncoder();

    DecodedImageEncoderBase<Z> getResourceEncoder();

    Decoder<T, Z> getBitmapLoader();
}
