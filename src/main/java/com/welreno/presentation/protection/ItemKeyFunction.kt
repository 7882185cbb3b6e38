package com.welreno.presentation.protection

/** Maps a list index to the key of the item at that index. */
internal class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * Key comes from the item, not the index; index must be in range.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
