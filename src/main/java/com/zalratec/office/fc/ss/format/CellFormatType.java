/*
 * Lists the kinds of cell format and maps each one to the matching POI formatter built from a
 * pattern. Each kind also says which pattern characters are special for it. Only DATE reports any
 * character as special.
 */
package com.zalratec.office.fc.ss.format;

import org.apache.poi.ss.format.*;

public enum CellFormatType {
    GENERAL {
        @Override
        CellFormatter formatter(String pattern) {
            // The GENERAL formatter ignores the pattern.
            return new CellGeneralFormatter();
        }

        @Override
        boolean isSpecial(char ch) {
            return false;
        }
    },
    NUMBER {
        @Override
        CellFormatter formatter(String pattern) {
            return new CellNumberFormatter(pattern);
        }

        @Override
        boolean isSpecial(char ch) {
            return false;
        }
    },
    DATE {
        @Override
        CellFormatter formatter(String pattern) {
            return (new CellDateFormatter(pattern));
        }

        @Override
        boolean isSpecial(char ch) {
            // A single quote or an ASCII letter (up to '\177') is special: 'y' is special, while
            // '0' and a non-ASCII letter such as 'é' are not.
            return ((ch == '\'') || ((ch <= '\177') && (Character.isLetter(ch))));
        }
    },
    ELAPSED {
        @Override
        CellFormatter formatter(String pattern) {
            return new CellElapsedFormatter(pattern);
        }

        @Override
        boolean isSpecial(char ch) {
            return false;
        }
    },
    TEXT {
        @Override
        CellFormatter formatter(String pattern) {
            return new CellTextFormatter(pattern);
        }

        @Override
        boolean isSpecial(char ch) {
            return false;
        }
    };

    abstract CellFormatter formatter(String s);

    abstract boolean isSpecial(char c);
}
