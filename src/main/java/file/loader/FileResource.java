package file.loader;

import java.io.File;

import wa.m_2;

/**
 * Passes the File straight to the superclass and adds nothing else.
 */
public class FileResource extends m_2 {
    public FileResource(File data) {
        super(data);
    }
}
