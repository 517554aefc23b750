/*
 * Filters directory listings by file extension, for FilenameFilter callers such as File.list.
 */
package app.view;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Locale;

/**
 * Accepts the file names whose extension is one of the given ones.
 */
public final class FileSuffixFilter implements FilenameFilter {

    public final List<String> extensions;
    public final int kind;

    public FileSuffixFilter(List<String> extensions, int kind) {
        this.extensions = extensions;
        this.kind = kind;
    }

    @Override
    public boolean accept(File dir, String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 rejects names without a dot and names that only start with one. The suffix is
        // lowercased, so "A.PNG" passes when the list holds "png".
        return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
