package moe.teltario.taffyqsl.data.config

/**
 * A subdivision value with its optional CQ and ITU zones.
 */
data class StateValue(
    val abbrev: String,
    val name: String,
    val cqZone: String = "",
    val ituZone: String = "",
)
