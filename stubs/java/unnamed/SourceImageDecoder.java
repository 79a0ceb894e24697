package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Stand-in for the decoder of source data into a bitmap or a GIF, part of Glide's LoadProvider
 * family as the first commit's files shape it: only what they need to compile.
 */
public class SourceImageDecoder implements Decoder<SourceData, DecodedImage> {
    public SourceImageDecoder(Decoder<SourceData, Bitmap> bitmapDecoder, Decoder<InputStream, GifImage> gifDecoder,
            BitmapStore bitmapPool) {
    }
}
