/*
 * Builds a Glide data-load provider for GifBitmapWrapper by combining one provider that handles
 * bitmaps from ImageVideoWrapper with one that handles GIFs from InputStream. The constructor
 * assembles all four codecs once from the two providers and the bitmap pool, and the getters only
 * return those final fields. The source and cache decoders wrap the same
 * GifBitmapWrapperResourceDecoder, so decoding fresh and cached data goes through one path.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResourceDecoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResourceEncoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperStreamResourceDecoder;
import com.bumptech.glide.provider.DataLoadProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Merges a bitmap provider and a GIF provider into one provider of GifBitmapWrapper.
 */
public class ImageLoaderFactory implements DataLoadProvider<ImageVideoWrapper, GifBitmapWrapper>{
    public final ResourceEncoder<GifBitmapWrapper> resourceEncoder;
    public final Encoder<ImageVideoWrapper> sourceEncoder;
    public final ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> sourceDecoder;
    public final ResourceDecoder<File, GifBitmapWrapper> cacheDecoder;

    public ImageLoaderFactory(DataLoadProvider<ImageVideoWrapper, Bitmap> bitmapProvider,
                       DataLoadProvider<InputStream, GifDrawable> gifProvider,
                       BitmapPool bitmapPool) {
        // Combines the bitmap provider's and the GIF provider's source decoders into one decoder,
        // with the pool supplied for the bitmaps it produces.
        GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(
                bitmapProvider.getSourceDecoder(), gifProvider.getSourceDecoder(), bitmapPool);

        // Cached files are decoded through the same GifBitmapWrapperResourceDecoder as source data,
        // wrapped to read from a stream, so both paths yield GifBitmapWrapper the same way.
        cacheDecoder = new FileToStreamDecoder<>(new GifBitmapWrapperStreamResourceDecoder(decoder));
        sourceDecoder = decoder;
        // Encoding a decoded GifBitmapWrapper goes through the bitmap and GIF providers' resource
        // encoders combined into one.
        resourceEncoder = new GifBitmapWrapperResourceEncoder(bitmapProvider.getEncoder(),
                gifProvider.getEncoder());

        // Source data is written only by the bitmap provider's source encoder; the GIF provider's
        // source encoder is not used.
        sourceEncoder = bitmapProvider.getSourceEncoder();
    }

    @Override
    public ResourceDecoder<File, GifBitmapWrapper> getCacheDecoder() {
        return cacheDecoder;
    }

    @Override
    public Encoder<ImageVideoWrapper> getSourceEncoder() {
        return sourceEncoder;
    }

    @Override
    public ResourceEncoder<GifBitmapWrapper> getEncoder() {
        return resourceEncoder;
    }

    @Override
    public ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> getSourceDecoder() {
        return sourceDecoder;
    }
}
