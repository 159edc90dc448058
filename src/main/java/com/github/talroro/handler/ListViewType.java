package com.github.talroro.handler;

/** The kind of a media-info row; its ordinal is the row's view type. */
public enum ListViewType {
    INFO, TITLE, DIVIDER
}
