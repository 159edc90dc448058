/*
 * Supplies a lazy binding property for fragments, tied to the fragment's view.
 */
package ace

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object ViewBindingDelegates {
    /** A fragment's view binding, made on first use and dropped with the fragment's view. */
    fun <VB : ViewBinding> viewBinding(fragment: Fragment, bind: (Fragment) -> VB) = object : ReadOnlyProperty<Fragment, VB> {
        private var binding: VB? = null

        // The first read must come while the fragment has a view, since viewLifecycleOwner is read
        // at once; the binding then lives until that view's ON_DESTROY, and a later read binds the
        // next view.
        override fun getValue(thisRef: Fragment, property: KProperty<*>): VB = binding ?: bind(fragment).also {
            binding = it
            fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
    }
}
