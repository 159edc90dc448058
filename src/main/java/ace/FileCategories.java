package ace;

/** Kinds of locations the app treats apart. */
public class FileCategories {
    public static class Category {
        /** Android/data, Android/obb, and the folders inside them. */
        public static final int ANDROID_DATA = 1;
        public static final int ANDROID_OBB = 2;
        public static final int ANDROID_DATA_CHILD = 3;
        public static final int ANDROID_OBB_CHILD = 4;
    }
}
