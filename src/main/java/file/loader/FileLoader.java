/*
 * Adapts Glide resource decoding to plain files: decode and handles cast the source to File and
 * forward to loadFile and acceptsFile, which wrap the file unchanged and accept every file.
 */
package file.loader;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileLoader implements ResourceDecoder {
    public Resource loadFile(File file, int width, int height, Options options) {
        // Width, height and options are ignored, so the file itself becomes the resource's data.
        return new FileResource(file);
    }

    public boolean acceptsFile(File file, Options options) {
        return true;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return loadFile((File) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, Options options) {
        return acceptsFile((File) source,options);
    }

}
