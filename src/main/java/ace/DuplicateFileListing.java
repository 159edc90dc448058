/*
 * Flattens groups of same-content files into one list for the base listing, while keeping the
 * groups for callers that need them.
 */
package ace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Groups of files with the same content. */
public class DuplicateFileListing extends FileListing {
    private final Collection<List<FileItem2>> groups;

    public DuplicateFileListing(Collection<List<FileItem2>> groups) {
        super(new ArrayList<>());
        this.groups = groups;
        // Files are appended group by group, so each group stays together in the flat list.
        for (List<FileItem2> group : groups) getFiles().addAll(group);
    }

    public Collection<List<FileItem2>> getDuplicateGroups() {
        return groups;
    }
}
