package ace;

/** The operation FileOperationHelper runs on a list of files. */
public enum FileTask {
    DELETE
}
