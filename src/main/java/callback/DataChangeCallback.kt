package callback

/**
 * Called with the item the user picked or changed in a list (a suggestion, a phone number, ...).
 */
typealias DataChangeCallback = (Any) -> Unit
