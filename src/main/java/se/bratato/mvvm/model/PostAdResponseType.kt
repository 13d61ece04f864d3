package se.bratato.mvvm.model

/**
 * Outcome of posting an ad, see [PostAdResponse].
 */
enum class PostAdResponseType {
    /**
     * There are only two outcomes, so a when over them needs no else branch.
     */
    SUCCESS,
    ERROR
}
