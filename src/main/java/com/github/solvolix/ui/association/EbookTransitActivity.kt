/*
 * Hands the launching intent to the view model, then reacts to three live values: a book uri to
 * parse, a book url to open in ReadBookActivity, and an error message to toast. Both endings, the
 * opened reader and the error toast, finish this activity.
 */
package com.github.solvolix.ui.association

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import ace.ErrorLogger
import com.github.solvolix.databinding.EbActivityTranslucenceBinding
import com.github.solvolix.ui.book.read.ReadBookActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Takes a book from a VIEW intent (EPUB, TXT, MOBI, AZW), imports it and opens it in the reader. */
class EbookTransitActivity : AppCompatActivity() {
    private val viewModel: EbookTransitViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EbActivityTranslucenceBinding.inflate(layoutInflater).root)
        viewModel.bookUri.observe(this) { uri ->
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    viewModel.parseBookUrl(uri)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    viewModel.errorMessage.postValue(e.localizedMessage)
                }
            }
        }
        viewModel.bookUrl.observe(this) {
            startActivity(Intent(this, ReadBookActivity::class.java).putExtra(ReadBookActivity.EXTRA_BOOK_URL, it))
            finish()
        }
        viewModel.errorMessage.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            finish()
        }
        viewModel.dispatchIntent(intent)
    }
}
