package com.welreno.presentation.protection

/** Content type lookup that yields no content type for any item. */
internal object ItemNullContentType : (Any?) -> Nothing? {
    /**
     * Every item reports null, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
