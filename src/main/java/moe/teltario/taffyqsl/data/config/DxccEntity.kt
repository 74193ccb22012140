package moe.teltario.taffyqsl.data.config

/**
 * A DXCC entity from TrustedQSL's station data. Each entity is a
 * geographic/political entity that receives its own DXCC number.
 */
data class DxccEntity(
    /** DXCC entity number (e.g. 291 for USA). */
    val arrlId: Int,
    val name: String,
    val deleted: Boolean = false,
    /** Zone map used to look up CQ and ITU zones. */
    val zoneMap: String = "",
    /** Field within the params used for state subdivision lookup (e.g. "state"). */
    val stateFieldId: String = "",
)
