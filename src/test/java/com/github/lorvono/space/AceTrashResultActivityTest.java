/*
 * Checks that the trash-result screen, opened on one folder, lists every file below it, including
 * files in subfolders. It then deletes the checked files when the delete button is clicked and
 * returns their total size and their paths in its result Intent. The file and storage-access
 * helpers come from the by-type test, so the files land under the shadowed external storage.
 */
package com.github.lorvono.space;

import static com.github.lorvono.space.AceTrashResultByTypeActivityTest.file;
import static com.github.lorvono.space.AceTrashResultByTypeActivityTest.grantStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.vallenix.ex.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** One entry's folder as an app-trash dialog opens it (request 1): its files listed one by one, deleted, reported. */
@RunWith(RobolectricTestRunner.class)
public class AceTrashResultActivityTest {
    @Test
    public void listsTheFolderFilesAndDeletesTheChosen() throws IOException {
        grantStorage();
        File c1 = file("Android/data/com.example.app/cache/c1", 5);
        File c2 = file("Android/data/com.example.app/cache/sub/c2", 7);
        // "tr_fp" is the parent of c1, which is the cache folder. c2 sits one level deeper in sub,
        // so the count of 2 below shows that the listing descends into subfolders.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AceTrashResultActivity.class)
                .putExtra("tr_fp", c1.getParent()).putExtra("tr_ft", "App").putExtra("tr_pro", "tr_pro_oth");
        Activity activity = Robolectric.buildActivity(AceTrashResultActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.trash_result_list);
        assertEquals(2, list.getCount());

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        activity.findViewById(R.id.trash_result_delete).performClick();

        assertFalse(c1.exists());
        assertFalse(c2.exists());
        assertEquals(0, list.getCount());
        Intent result = shadowOf(activity).getResultIntent();
        // 12 is the sum of the two deleted files' sizes, 5 + 7 bytes.
        assertEquals(12, result.getLongExtra("extra_size_deleted", 0));
        String[] deleted = result.getStringArrayListExtra("extra_file_path_deleted").toArray(new String[0]);
        // Sorting removes any dependence on the order in which the activity reports deletions. The
        // expected list is already in path order, because "cache/c1" sorts before "cache/sub/c2"
        // ('c' < 's').
        Arrays.sort(deleted);
        assertEquals(Arrays.asList(c1.getPath(), c2.getPath()), Arrays.asList(deleted));
    }
}
