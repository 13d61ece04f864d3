/*
 * A suspendable callback that asks the fragment's view model to load popular tree children for the
 * fragment's field key and the captured value's key.
 */
package ad.review

import kotlinx.coroutines.CoroutineScope
import se.bratato.api.models.response.AdFormFieldTree

internal class FieldValueSaver(
    private val fragment: TreeFieldFragment,
    private val value: AdFormFieldTree.Value
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel
            .loadPopularTreeChildren(
                fragment.mFieldKey,
                value.key
            )
    }
}
