package unnamed;

import java.io.File;
import java.io.InputStream;

/**
 * Stand-in for the decoder of a cached file through a stream decoder, part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public class FileDecoder<Z> implements Decoder<File, Z> {
    public FileDecoder(Decoder<InputStream, Z> streamDecoder) {
    }
}
