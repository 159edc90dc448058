/*
 * Keeps each folder's own file listing in insertion order, and also lists the folder itself in the
 * flat file list inherited from FileListing.
 */
package ace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A listing of folder groups, each with its own files. */
public class GroupedListing extends FileListing {
    private final Map<FolderItem, FileListing> groups = new LinkedHashMap<>();

    public GroupedListing() {
        super(new ArrayList<>());
    }

    /**
     * Re-adding a folder replaces its listing in the map but appends the folder to the flat list
     * again.
     */
    public void addGroup(FolderItem folder, FileListing files) {
        groups.put(folder, files);
        getFiles().add(folder);
    }

    public Map<FolderItem, FileListing> getGroups() {
        return groups;
    }
}
