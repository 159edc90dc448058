package com.github.lorvono.space;

/**
 * The files of one junk entry: its folder ({@code tr_fp}, titled {@code tr_ft}) or its own file
 * list ({@code tr_files}), listed and deleted as {@link AceTrashResultByTypeActivity} does.
 */
public class AceTrashResultActivity extends AceTrashResultByTypeActivity {
}
