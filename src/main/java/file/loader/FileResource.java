/*
 * Holds a File as a Glide SimpleResource, so decoding yields the file itself.
 */
package file.loader;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileResource extends SimpleResource {
    public FileResource(File data) {
        super(data);
    }
}
