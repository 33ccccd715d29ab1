/*
 * Forwards avatar PNG bytes, the seconds value and both hashes to the delegate, adding the avatar
 * id given at construction; it does nothing without a delegate.
 */
package com.sellerex.id

internal class AvatarImageHandler(
    private val avatarId: String?
) : (ByteArray, Int, Int, Int) -> Unit {

    override fun invoke(pngData: ByteArray, seconds: Int, avatarHash: Int, definitionHash: Int) {
        SupercellId.delegate?.let {
            it.avatarImageData(pngData, seconds, avatarHash, definitionHash, avatarId)
        }
    }
}
