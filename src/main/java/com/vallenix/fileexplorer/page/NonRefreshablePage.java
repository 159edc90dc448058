package com.vallenix.fileexplorer.page;

/**
 * Marks a page that has no pull-to-refresh.
 */
public interface NonRefreshablePage {
}
