/*
 * Reports a failed ad post: after the base handling of the code, it posts an ERROR PostAdResponse
 * to the view model's resultEvent.
 */
package adpost

import se.bratato.api.error.ErrorHandler
import se.bratato.mvvm.model.PostAdResponse
import se.bratato.mvvm.model.PostAdResponseType

class PostAdErrorHandler internal constructor(private val adPost: AdPostViewModel) : ErrorHandler(
) {

    override fun onCode(code: Int) {
        super.onCode(code)
        adPost.resultEvent.postValue(
                PostAdResponse(PostAdResponseType.ERROR))
    }
}
