package com.rennenia.editor.v2.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Where the editor is in a file that it shows page by page: the file's pages and the one shown. */
public class PageInfo implements Serializable {
    /** A page holds at least this many bytes, up to the end of a line. */
    public static final int PAGE_SIZE = 128 * 1024;

    private final Catalog catalog;
    private final long page;

    public PageInfo(Catalog catalog, long page) {
        this.catalog = catalog;
        this.page = page;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** The page shown, from 0. */
    public long currentPage() {
        return page;
    }

    /** The byte offsets at which the pages of a file start, and the file's length last. */
    public static class Catalog implements Serializable {
        private final long[] offsets;

        public Catalog(long[] offsets) {
            this.offsets = offsets;
        }

        /**
         * Splits a file after the first line end that follows each PAGE_SIZE bytes. A line end is
         * one byte in the encodings that keep ASCII; UTF-16 text stays one page.
         */
        public static Catalog scan(File file, boolean onePage) throws IOException {
            long length = file.length();
            List<Long> starts = new ArrayList<>();
            starts.add(0L);
            if (!onePage && length > PAGE_SIZE) {
                try (InputStream in = new BufferedInputStream(new FileInputStream(file), 64 * 1024)) {
                    long pos = 0;
                    int b;
                    while ((b = in.read()) != -1) {
                        pos++;
                        if (b == '\n' && pos - starts.get(starts.size() - 1) >= PAGE_SIZE && pos < length) {
                            starts.add(pos);
                        }
                    }
                }
            }
            long[] offsets = new long[starts.size() + 1];
            for (int i = 0; i < starts.size(); i++) {
                offsets[i] = starts.get(i);
            }
            offsets[starts.size()] = length;
            return new Catalog(offsets);
        }

        public long getTotalPage() {
            return offsets.length - 1;
        }

        /** The length of the file this catalog was made of. */
        public long getLength() {
            return offsets[offsets.length - 1];
        }

        /** The bytes of one page. */
        public byte[] read(File file, int page) throws IOException {
            byte[] bytes = new byte[(int) (offsets[page + 1] - offsets[page])];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offsets[page]);
                in.readFully(bytes);
            }
            return bytes;
        }
    }
}
