package file.loader;

import java.io.File;

import oa.h_2;
import oa.j_2;

import qa.v_2;

public class FileLoader implements j_2 {
    public v_2 loadFile(File file, int width, int height, h_2 options) {
        return new FileResource(file);
    }

    /**
     * Accepts every file without looking at the options.
     */
    public boolean acceptsFile(File file, h_2 o) {
        return true;
    }

    @Override
    public v_2 a(Object source, int width, int height, h_2 options) {
        // source must be a File, otherwise a ClassCastException is thrown. Width and height are
        // not used.
        return loadFile((File) source, width, height, options);
    }

    @Override
    public boolean b(Object source, h_2 options) {
        return acceptsFile((File) source,options);
    }

}
