package unnamed;

import java.io.InputStream;

/**
 * Stand-in for the decoder of a cached stream through a SourceImageDecoder, part of Glide's
 * LoadProvider family as the first commit's files shape it: only what they need to compile.
 */
public class StreamImageDecoder implements Decoder<InputStream, DecodedImage> {
    public StreamImageDecoder(SourceImageDecoder sourceDecoder) {
    }
}
